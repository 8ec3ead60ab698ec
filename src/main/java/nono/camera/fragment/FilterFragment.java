/*
 * Builds the filter resource screen: a ViewPager of five category pages with a tab strip, opened
 * on a page chosen by an integer argument. onCreateView fills the page list in a fixed order,
 * gives it to a ResourceCenterPagerAdapter and links the tab strip. It then maps the argument to a
 * page index. onPageSelected sends an entry event for whichever page the user lands on.
 * newInstance stores the argument that onCreateView later reads, so the two must agree on the key
 * and on the set of accepted values.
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

public final class FilterFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Bundle key written by newInstance and read in onCreateView; when the key is absent the
     * screen behaves as if 22 had been passed.
     */
    public static final String PARAM_FILTER_CATEGORY_POSITION = "filter_fragment_position";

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
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_filter, container, false);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.filter_pager);
        // The listener is registered before setCurrentItem further down, so the initial jump to a
        // non-zero page already reaches onPageSelected and sends its event.
        viewPager.addOnPageChangeListener(this);

        // The order of this list fixes the page indices that both switch statements below rely on;
        // adding or reordering pages means updating the argument switch and onPageSelected
        // together.
        final List<ResourceCenterViewPagerItem> items = new ArrayList<>();

        final ResourceCenterViewPagerItem itemDownloaded = new ResourceCenterViewPagerItem();
        itemDownloaded.mTitle = getString(R.string.filter_category_downloaded_title);
        itemDownloaded.mFragment = new FilterListFragment2();
        items.add(itemDownloaded);

        final ResourceCenterViewPagerItem item0 = new ResourceCenterViewPagerItem();
        item0.mTitle = getString(R.string.resource_category_all_title);
        item0.mFragment = FilterListFragment.newInstance(22);
        items.add(item0);

        final ResourceCenterViewPagerItem item1 = new ResourceCenterViewPagerItem();
        item1.mTitle = getString(R.string.filter_category_2_title);
        item1.mFragment = FilterListFragment.newInstance(23);
        items.add(item1);

        final ResourceCenterViewPagerItem item2 = new ResourceCenterViewPagerItem();
        item2.mTitle = getString(R.string.filter_category_3_title);
        item2.mFragment = FilterListFragment.newInstance(24);
        items.add(item2);

        final ResourceCenterViewPagerItem item3 = new ResourceCenterViewPagerItem();
        item3.mTitle = getString(R.string.filter_category_4_title);
        item3.mFragment = FilterListFragment.newInstance(25);
        items.add(item3);

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        final ResourceCenterPagerAdapter adapter = new ResourceCenterPagerAdapter(getChildFragmentManager(), items);
        viewPager.setAdapter(adapter);

        final PagerSlidingTabStrip tabLayout = (PagerSlidingTabStrip) view.findViewById(R.id.filter_tab_layout);
        // With five pages this branch is always taken; setShouldExpand spreads the tabs across the
        // strip's width.
        if (items.size() > 1) {
            tabLayout.setShouldExpand(true);
            tabLayout.setViewPager(viewPager);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        final int position;
        Bundle bundle = getArguments();
        // containsKey is checked because getInt would return 0 for a missing key, and 0 would open
        // page 0 instead of the intended default.
        if (bundle != null && bundle.containsKey(PARAM_FILTER_CATEGORY_POSITION)) {
            position = bundle.getInt(PARAM_FILTER_CATEGORY_POSITION);
        } else {
            position = 22;
        }
        // Arguments 22 to 25 select pages 1 to 4, each holding the list built with that same
        // number, e.g. newInstance(24) opens page 3, built by FilterListFragment.newInstance(24).
        switch (position) {
            case 22:
                viewPager.setCurrentItem(1);
                break;
            case 23:
                viewPager.setCurrentItem(2);
                break;
            case 24:
                viewPager.setCurrentItem(3);
                break;
            case 25:
                viewPager.setCurrentItem(4);
                break;
            default:
                // Any other value leaves the pager on page 0. Staying on the first page is not a
                // page change, so onPageSelected never fires for it and its entry event is sent
                // here directly.
                BitmapScaleUtils.trackEvent(getActivity(), "filter_downloaded_enter", "enter", null);
                break;
        }

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // getView() still returns the inflated layout inside this callback, so the tab wrapper can
        // still be found and emptied.
        final View view = getView();
        if (view != null) {
            final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.filter_tab_layout_wrapper);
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
        // Page indices follow the list built in onCreateView: 0 is the downloaded page, and 1 to 4
        // send the online event labelled with their category; any other index sends nothing.
        switch (position) {
            case 0:
                BitmapScaleUtils.trackEvent(getActivity(), "filter_downloaded_enter", "enter", null);
                break;
            case 1:
                BitmapScaleUtils.trackEvent(getActivity(), "filter_online_enter", "enter", "all");
                break;
            case 2:
                BitmapScaleUtils.trackEvent(getActivity(), "filter_online_enter", "enter", "portrait");
                break;
            case 3:
                BitmapScaleUtils.trackEvent(getActivity(), "filter_online_enter", "enter", "scenery");
                break;
            case 4:
                BitmapScaleUtils.trackEvent(getActivity(), "filter_online_enter", "enter", "food");
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * Puts position into the arguments bundle; only 22 to 25 select a page, and every other value
     * opens the downloaded page.
     */
    public static FilterFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(PARAM_FILTER_CATEGORY_POSITION, position);
        FilterFragment myFragment = new FilterFragment();
        myFragment.setArguments(args);
        return myFragment;
    }
}
