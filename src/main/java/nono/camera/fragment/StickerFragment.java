/*
 * Builds the sticker resource screen: a nine-page ViewPager of local, hot and category sticker
 * lists under a tab strip. The tab for the hot page gets an icon next to its title. onCreateView
 * creates the pages in a fixed order and binds the adapter and the strip. It then decorates the
 * tab by walking the strip's child views and selects a start page from an integer argument.
 * onPageSelected sends an entry event labelled with the category of each page the user reaches,
 * and newInstance writes the argument that onCreateView maps to a page.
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
import android.widget.TextView;

import carbon.BitmapScaleUtils;
import carbon.animation.ViewAnimations;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import nono.camera.R;
import nono.camera.adapter.ResourceCenterPagerAdapter;
import nono.camera.model.ResourceCenterViewPagerItem;

public final class StickerFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Bundle key written by newInstance and read in onCreateView; a missing key is treated as 1,
     * which opens the local page.
     */
    public static final String PARAM_STICKER_CATEGORY_POSITION = "sticker_fragment_position";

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
        // The fragment framework attaches the returned view, so it is inflated without attaching
        // to the container.
        final View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.sticker_pager);
        // Registered before setCurrentItem so that starting on a non-zero page is reported through
        // onPageSelected.
        viewPager.addOnPageChangeListener(this);

        // The list order fixes page indices: 0 local, 1 hot, 2 to 7 the numbered categories, 8
        // all. The argument switch, onPageSelected and the tab-icon lookup at index 1 all depend
        // on it.
        final List<ResourceCenterViewPagerItem> items = new ArrayList<>();

        final ResourceCenterViewPagerItem item0 = new ResourceCenterViewPagerItem();
        item0.mTitle = getString(R.string.resource_category_local_title);
        item0.mFragment = new StickerListFragment2();
        items.add(item0);

        final ResourceCenterViewPagerItem item1 = new ResourceCenterViewPagerItem();
        item1.mTitle = getString(R.string.sticker_category_1_title);
        item1.mFragment = HotStickerListFragment.newInstance();
        items.add(item1);

        final ResourceCenterViewPagerItem item2 = new ResourceCenterViewPagerItem();
        item2.mTitle = getString(R.string.sticker_category_2_title);
        // From here on each page's list is built with its index plus one, e.g. page 2 with 3 and
        // page 8 with 9; the argument switch below follows the same offset.
        item2.mFragment = StickerListFragment.newInstance(3);
        items.add(item2);

        final ResourceCenterViewPagerItem item3 = new ResourceCenterViewPagerItem();
        item3.mTitle = getString(R.string.sticker_category_3_title);
        item3.mFragment = StickerListFragment.newInstance(4);
        items.add(item3);

        final ResourceCenterViewPagerItem item4 = new ResourceCenterViewPagerItem();
        item4.mTitle = getString(R.string.sticker_category_4_title);
        item4.mFragment = StickerListFragment.newInstance(5);
        items.add(item4);

        final ResourceCenterViewPagerItem item5 = new ResourceCenterViewPagerItem();
        item5.mTitle = getString(R.string.sticker_category_5_title);
        item5.mFragment = StickerListFragment.newInstance(6);
        items.add(item5);

        final ResourceCenterViewPagerItem item6 = new ResourceCenterViewPagerItem();
        item6.mTitle = getString(R.string.sticker_category_6_title);
        item6.mFragment = StickerListFragment.newInstance(7);
        items.add(item6);

        final ResourceCenterViewPagerItem item7 = new ResourceCenterViewPagerItem();
        item7.mTitle = getString(R.string.sticker_category_7_title);
        item7.mFragment = StickerListFragment.newInstance(8);
        items.add(item7);

        final ResourceCenterViewPagerItem item8 = new ResourceCenterViewPagerItem();
        item8.mTitle = getString(R.string.resource_category_all_title);
        item8.mFragment = StickerListFragment.newInstance(9);
        items.add(item8);

        // Pages are nested under this fragment through the child fragment manager.
        final ResourceCenterPagerAdapter adapter = new ResourceCenterPagerAdapter(getChildFragmentManager(), items);
        viewPager.setAdapter(adapter);

        final PagerSlidingTabStrip tabLayout = (PagerSlidingTabStrip) view.findViewById(R.id.sticker_tab_layout);
        // Expansion is set before the strip is linked, so the tabs are laid out expanded when
        // setViewPager builds them.
        tabLayout.setShouldExpand(true);
        if (items.size() > 1) {
            tabLayout.setViewPager(viewPager);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        final Context context = getContext();
        // The strip is expected to hold one LinearLayout with one tab view per page. Each check
        // below confirms that shape, and if any fails the icon is simply not added.
        if (context != null && tabLayout != null) {
            final int childCount = tabLayout.getChildCount();
            if (childCount == 1) {
                final View child = tabLayout.getChildAt(0);
                if (child != null && child instanceof LinearLayout) {
                    final LinearLayout linearLayout = (LinearLayout) child;
                    final int linearLayoutChildCount = linearLayout.getChildCount();
                    // Matching the tab count to the page count means index 1 is the tab for the
                    // hot page created above.
                    if (linearLayoutChildCount == items.size()) {
                        final View linearLayoutChild1 = linearLayout.getChildAt(1);
                        if (linearLayoutChild1 != null) {
                            if (linearLayoutChild1 instanceof TextView) {
                                final TextView hotTextView = (TextView) linearLayoutChild1;
                                // The drawable goes in the right-hand slot, after the tab title,
                                // with 8 dp converted to pixels as spacing between text and icon.
                                hotTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hot_left, 0);
                                hotTextView.setCompoundDrawablePadding(ViewAnimations.dpToPixels(context, 8));
                            }
                        }
                    }
                }
            }
        }

        final int position;
        Bundle bundle = getArguments();
        // containsKey keeps a missing key from being read as 0 by getInt.
        if (bundle != null && bundle.containsKey(PARAM_STICKER_CATEGORY_POSITION)) {
            position = bundle.getInt(PARAM_STICKER_CATEGORY_POSITION);
        } else {
            position = 1;
        }
        // Arguments 2 to 9 select pages 1 to 8, one less than the argument, e.g. newInstance(5)
        // opens page 4, built by StickerListFragment.newInstance(5), and 2 opens the hot page.
        switch (position) {
            case 2:
                viewPager.setCurrentItem(1);
                break;
            case 3:
                viewPager.setCurrentItem(2);
                break;
            case 4:
                viewPager.setCurrentItem(3);
                break;
            case 5:
                viewPager.setCurrentItem(4);
                break;
            case 6:
                viewPager.setCurrentItem(5);
                break;
            case 7:
                viewPager.setCurrentItem(6);
                break;
            case 8:
                viewPager.setCurrentItem(7);
                break;
            case 9:
                viewPager.setCurrentItem(8);
                break;
            default:
                // Any other value, including the default 1, keeps page 0. Without a page change
                // onPageSelected does not run for it, so the local entry event is sent here.
                BitmapScaleUtils.trackEvent(getActivity(), "sticker_local_enter", "enter", null);
                break;
        }

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // getView() still returns the layout in onDestroyView, so the tab wrapper can be cleared.
        final View view = getView();
        if (view != null) {
            final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.sticker_tab_layout_wrapper);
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
        // Index 0 sends the local event; 1 to 8 send the online event with the category label
        // matching the page order built in onCreateView. Indices outside 0 to 8 send nothing.
        switch (position) {
            case 0:
                BitmapScaleUtils.trackEvent(getActivity(), "sticker_local_enter", "enter", null);
                break;
            case 1:
                // hot
                BitmapScaleUtils.trackEvent(getActivity(), "sticker_online_enter", "enter", "hot");
                break;
            case 2:
                // emoji
                BitmapScaleUtils.trackEvent(getActivity(), "sticker_online_enter", "enter", "emoji");
                break;
            case 3:
                // decoration
                BitmapScaleUtils.trackEvent(getActivity(), "sticker_online_enter", "enter", "decoration");
                break;
            case 4:
                // animal
                BitmapScaleUtils.trackEvent(getActivity(), "sticker_online_enter", "enter", "animal");
                break;
            case 5:
                // drawing
                BitmapScaleUtils.trackEvent(getActivity(), "sticker_online_enter", "enter", "drawing");
                break;
            case 6:
                // holiday
                BitmapScaleUtils.trackEvent(getActivity(), "sticker_online_enter", "enter", "holiday");
                break;
            case 7:
                // other
                BitmapScaleUtils.trackEvent(getActivity(), "sticker_online_enter", "enter", "other");
                break;
            case 8:
                // all
                BitmapScaleUtils.trackEvent(getActivity(), "sticker_online_enter", "enter", "all");
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * Values 2 to 9 open the matching page (value minus one); every other value opens the local
     * page.
     */
    public static StickerFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(PARAM_STICKER_CATEGORY_POSITION, position);
        StickerFragment myFragment = new StickerFragment();
        myFragment.setArguments(args);
        return myFragment;
    }
}
