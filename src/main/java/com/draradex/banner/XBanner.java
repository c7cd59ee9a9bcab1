/*
 * Shows a list of items as swipeable pages and can advance them on a timer. setBannerData copies
 * the items and installs a fresh BannerPagerAdapter; the ViewPager then asks that adapter for
 * pages as needed, and each new page goes to the XBannerAdapter for loading. A single Runnable
 * posted on this view drives auto play. scheduleAutoPlay clears any pending post before posting
 * again, so at most one move is waiting. Moves happen only after startAutoPlay and while auto play
 * is enabled.
 */
package com.draradex.banner;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draradex.banner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: one page per item, paged by a ViewPager. Each page is an ImageView, or the given item
 * layout, filled by the XBannerAdapter. With auto play on (the default) and more than one item,
 * it moves to the next page every few seconds between startAutoPlay and stopAutoPlay, back to the
 * first after the last, and holds while touched.
 */
public class XBanner extends RelativeLayout {

    /**
     * Delay in milliseconds before each move. It counts from the last scheduleAutoPlay call, so
     * releasing a touch restarts the full wait.
     */
    static final long AUTO_PLAY_INTERVAL = 4000;

    /**
     * Created in code and filling the whole layout. Every page and page event comes from this
     * pager.
     */
    private final ViewPager viewPager;
    /**
     * Holds its own copy of the items, refilled on each setBannerData, so later changes to the
     * caller's list do not change the page count.
     */
    private final List<SimpleBannerInfo> data = new ArrayList<>();
    /**
     * A value of 0 means pages are plain ImageViews; any other value is inflated for each page.
     */
    @LayoutRes
    private int itemLayoutRes;
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener itemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Auto play needs both flags: this one, set by setAutoPlayAble, and playing, set only by
     * startAutoPlay and stopAutoPlay.
     */
    private boolean autoPlayAble = true;
    private boolean playing;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = getRealCount();
            if (count > 1) {
                // The index wraps to 0 after the last page, for example with 3 items: (2 + 1) % 3
                // = 0.
                int next = (viewPager.getCurrentItem() + 1) % count;
                // Back to the first page without scrolling past all the others.
                viewPager.setCurrentItem(next, next != 0);
            }
            // Posting again keeps the cycle going; the checks in scheduleAutoPlay end it once play
            // stops or one item or fewer remain.
            scheduleAutoPlay();
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Each event is forwarded to whatever pageChangeListener holds at that moment, so a
        // listener set later, or replaced, still receives events.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the items, one ImageView page each, from the first page.
     */
    public void setBannerData(List<? extends SimpleBannerInfo> models) {
        // Layout 0 selects the ImageView pages in instantiateItem.
        setBannerData(0, models);
    }

    /**
     * Shows the items, one page of the item layout each, from the first page.
     */
    public void setBannerData(@LayoutRes int layoutResId, List<? extends SimpleBannerInfo> models) {
        itemLayoutRes = layoutResId;
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        // A new adapter, rather than a change notice, makes the ViewPager drop its old pages and
        // build new ones from data.
        viewPager.setAdapter(new BannerPagerAdapter());
        // Restarts the wait for the new list, and cancels a pending move if the list now has fewer
        // than two items.
        scheduleAutoPlay();
    }

    /**
     * Read when each page is created, so pages built before this call are not loaded by it.
     */
    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * The number of items, which is also the number of pages.
     */
    public int getRealCount() {
        return data.size();
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        // Turning auto play off cancels a pending move at once, because scheduleAutoPlay removes
        // the post before checking the flags.
        scheduleAutoPlay();
    }

    public void startAutoPlay() {
        playing = true;
        scheduleAutoPlay();
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(autoPlayTask);
    }

    private void scheduleAutoPlay() {
        // Removing first keeps at most one move pending, however often this is called.
        removeCallbacks(autoPlayTask);
        if (playing && autoPlayAble && getRealCount() > 1) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(autoPlayTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scheduleAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the timer after reattachment, because detaching removed the pending post.
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // There are no extra pages for wrapping, so the move from the last page to the first
            // is a jump, not a scroll.
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View page;
            if (itemLayoutRes != 0) {
                // The container supplies the layout params, but the page is not attached yet; that
                // happens at addView below.
                page = LayoutInflater.from(getContext()).inflate(itemLayoutRes, container, false);
            } else {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page = imageView;
            }
            // The model and position are fixed for this page, so a click reports the item the page
            // was built for.
            final Object model = data.get(position);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(XBanner.this, model, page, position);
                    }
                }
            });
            container.addView(page);
            if (bannerAdapter != null) {
                // The loader is called after the page is in the container.
                bannerAdapter.loadBanner(XBanner.this, model, page, position);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Loads the image of a page: view is the ImageView page, or the item layout's root.
     */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
