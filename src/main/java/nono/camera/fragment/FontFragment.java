/*
 * Builds the font resource screen: a two-page ViewPager with a local page and an online page,
 * linked to a tab strip. onCreateView creates both pages, attaches the adapter and tab strip, and
 * then picks the start page from an integer argument. onPageSelected sends an entry event for each
 * page the user moves to. newInstance writes the argument under the same key that onCreateView
 * reads.
 */
package nono.camera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import nono.camera.R;
import nono.camera.adapter.ResourceCenterPagerAdapter;
import nono.camera.model.ResourceCenterViewPagerItem;

public final class FontFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Bundle key shared by newInstance and onCreateView; a missing key is treated as 12, which
     * opens the online page.
     */
    public static final String PARAM_FONT_CATEGORY_POSITION = "font_fragment_position";

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The view is not attached here; the fragment framework adds the returned view to the
        // container.
        final View view = inflater.inflate(R.layout.fragment_font, container, false);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.font_pager);
        // Registered before setCurrentItem so that opening on page 1 already triggers
        // onPageSelected and its event.
        viewPager.addOnPageChangeListener(this);

        // Index 0 is the local PackageListFragment and index 1 the online FontListFragment; both
        // switches below depend on this order.
        final List<ResourceCenterViewPagerItem> items = new ArrayList<>();

        final ResourceCenterViewPagerItem item0 = new ResourceCenterViewPagerItem();
        item0.mTitle = getString(R.string.resource_category_local_title);
        item0.mFragment = new PackageListFragment();
        items.add(item0);

        final ResourceCenterViewPagerItem item1 = new ResourceCenterViewPagerItem();
        item1.mTitle = getString(R.string.resource_category_online_title);
        item1.mFragment = new FontListFragment();
        items.add(item1);

        // Using the child fragment manager keeps the two page fragments nested under this
        // fragment.
        final ResourceCenterPagerAdapter adapter = new ResourceCenterPagerAdapter(getChildFragmentManager(), items);
        viewPager.setAdapter(adapter);

        final PagerSlidingTabStrip tabLayout = (PagerSlidingTabStrip) view.findViewById(R.id.font_tab_layout);
        // Two pages means this branch is always taken and the tabs are stretched to fill the
        // strip.
        if (items.size() > 1) {
            tabLayout.setShouldExpand(true);
            tabLayout.setViewPager(viewPager);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        final int position;
        Bundle bundle = getArguments();
        // Checking containsKey keeps a missing argument from reading as 0 through getInt.
        if (bundle != null && bundle.containsKey(PARAM_FONT_CATEGORY_POSITION)) {
            position = bundle.getInt(PARAM_FONT_CATEGORY_POSITION);
        } else {
            position = 12;
        }
        // Only 12 moves the pager to page 1. Any other value, e.g. newInstance(0), keeps page 0,
        // and because no page change happens the local entry event is sent here instead of from
        // onPageSelected.
        switch (position) {
            case 12:
                viewPager.setCurrentItem(1);
                break;
            default:
                BitmapScaleUtils.trackEvent(getActivity(), "font_local_enter", "enter", null);
                break;
        }

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Inside onDestroyView getView() still returns the layout, so the tab wrapper's children
        // can be removed.
        final View view = getView();
        if (view != null) {
            final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.font_tab_layout_wrapper);
            if (linearLayout != null) {
                linearLayout.removeAllViews();
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Index 0 sends the local entry event and index 1 the online one; other indices cannot
        // occur with two pages and are ignored.
        switch (position) {
            case 0:
                BitmapScaleUtils.trackEvent(getActivity(), "font_local_enter", "enter", null);
                break;
            case 1:
                BitmapScaleUtils.trackEvent(getActivity(), "font_online_enter", "enter", null);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * Only 12 opens the online page; every other value opens the local page.
     */
    public static FontFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(PARAM_FONT_CATEGORY_POSITION, position);
        FontFragment myFragment = new FontFragment();
        myFragment.setArguments(args);
        return myFragment;
    }
}
