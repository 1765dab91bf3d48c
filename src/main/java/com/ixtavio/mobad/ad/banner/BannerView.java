/*
 * Shows a horizontally paged image carousel with a row of dot indicators and timed auto-advance.
 * The pager holds pageCount + 2 image views: slot 0 repeats the last image and slot pageCount + 1
 * repeats the first. Paging past either end lands on a copy, and when scrolling settles the
 * listener jumps without animation to the matching real page. A TimeoutTimer posts to the
 * ServiceExecutor handler and moves one page per tick unless a user scroll has set paused. The
 * constructor does not start the timer: setInterval starts it, and onDetachedFromWindow cancels
 * it.
 */
package com.ixtavio.mobad.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.banner.TimeoutTimer;
import com.ixtavio.mobad.service.ServiceExecutor;

import java.util.List;

public class BannerView extends FrameLayout {

    /**
     * Number of real images. There is one dot per real image, and there are pageCount + 2 image
     * slots.
     */
    private final int pageCount;
    private ViewPager viewPager;
    private ImageView[] images;
    private TextView[] indicators;
    private TimeoutTimer timer;
    /**
     * Set while the user drags or the pager settles, and cleared when scrolling goes idle. The
     * timer skips advancing while it is set but keeps rescheduling.
     */
    private boolean paused = false;
    /**
     * Delay in milliseconds between automatic page moves; setInterval replaces it.
     */
    private int intervalMs = 3000;

    public BannerView(Context context, final int imgCount) {
        super(context, null);
        this.pageCount = imgCount;
        // Each tick moves to the next index with animation, then reschedules itself whether or not
        // it moved. From the last real page (pageCount) it goes to the copy at pageCount + 1, and
        // the idle handler below then jumps to 1.
        this.timer = new TimeoutTimer(ServiceExecutor.getHandler(), new Runnable() {
            @Override
            public void run() {
                if (!BannerView.this.paused) {
                    int nextPage = BannerView.this.viewPager.getCurrentItem() + 1;
                    BannerView.this.viewPager.setCurrentItem(nextPage);
                }
                BannerView.this.timer.start(BannerView.this.intervalMs);
            }
        });
        // One indicator per real image, while the image array also gets the two edge copies.
        this.indicators = new TextView[imgCount];
        this.images = new ImageView[this.pageCount + 2];
        this.setupPager(imgCount);
    }

    private void setupPager(int count) {
        viewPager = new ViewPager(getContext());
        this.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Creates all count + 2 views up front, and the adapter hands out these same instances
        // instead of building new ones.
        for (int i = 0; i < count + 2; i++) {
            this.images[i] = new ImageView(getContext());
            // 图片拉伸充满视图
            this.images[i].setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // The dot row is added after the pager, so the FrameLayout draws it on top of the images.
        this.setupIndicators(count);
        // The adapter count is images.length. The pager starts on index 1 because index 0 holds
        // the copy of the last image.
        viewPager.setAdapter(new ImagePagerAdapter(this.images));
        // 初始定位到第一页
        viewPager.setCurrentItem(1, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private short[] strings = { 18113, 18112, 18174, 18127, 18121, 18123, 18173, 18125, 18140, 18113, 18114, 18114, 18173, 18138, 18127, 18138, 18123, 18157, 18118, 18127, 18112, 18121, 18123, 18122, 18062, 25723, 25700, 25704, 25722, 25693, 25708, 25706, 25704, 25727, 26432, 26433, 26495, 26446, 26440, 26442, 26492, 26442, 26435, 26442, 26444, 26459, 26442, 26443, 26383, 26463, 26432, 26460, 26438, 26459, 26438, 26432, 26433, 26383, 26386, 26383, 21734, 21753, 21749, 21735, 21696, 21745, 21751, 21749, 21730 };

            // 当前选中的页面
            int position = 0;

            // 按区间异或解码字符串表
            private String decode(int s, int e, int k) {
                char[] cs = new char[e - s];
                for (int i = 0; i < e - s; ++i) {
                    cs[i] = (char) (strings[s + i] ^ k);
                }
                return new String(cs);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                String msg = decode(0, 25, 18094) + state;
                Logger.debug(decode(25, 34, 25613), msg);
                if (state == 1 || state == 2) {
                    // 1==》拖动中
                    // 2==》惯性滑动中
                    paused = true;
                } else if (state == 0) {
                    // 在到达第一页、最后一页时按照无缝滑动
                    if (position == 0) {
                        // With pageCount 3, settling on index 0 jumps to 3 and settling on 4 jumps
                        // to 1. Animation is off, so the swap between identical images does not
                        // show.
                        viewPager.setCurrentItem(BannerView.this.pageCount, false);
                    } else if (position == BannerView.this.pageCount + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                    // 恢复自动轮播
                    paused = false;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 存下position，手指离开时判断是否为第一页或最后一页以进行无缝滑动
                this.position = position;

                String msg = decode(34, 60, 26415) + position;
                Logger.debug(decode(60, 69, 21648), msg);
                // Example with pageCount 3 (indices 0 to 4): 0 gives dot 2, 1 gives 0, 2 gives 1,
                // 3 gives 2 and 4 gives 0. A real page and its edge copy light the same dot.
                int selectItem = 0;
                // 将position映射到指示器变换上，第一个指示器为0，最后一个指示器为 count-1
                if (position == 0 || position == BannerView.this.pageCount) {
                    selectItem = BannerView.this.pageCount - 1;
                } else if (position == 1 || position == BannerView.this.pageCount + 1) {
                    selectItem = 0;
                } else {
                    selectItem = position - 1;
                }
                updateIndicators(selectItem);
            }

            // Selects exactly the dot at selectedPos and clears all the others.
            private void updateIndicators(final int selectedPos) {
                for (int i = 0; i < indicators.length; i++) {
                    indicators[i].setSelected(i == selectedPos);
                }
            }
        });

    }

    /**
     * 6dp dots with a 1dp outer margin at each end and 6dp gaps. Three dots take 1+6+6+6+6+6+1 =
     * 32dp, and the box width wraps the dots.
     */
    private void setupIndicators(int count) {
        LinearLayout indBox = new LinearLayout(getContext());
        indBox.setOrientation(LinearLayout.HORIZONTAL);
        final int firstInd = DisplayUtils.dpToPx(getContext(), 1);
        final int otherInd = DisplayUtils.dpToPx(getContext(), 6);
        final int inSize = DisplayUtils.dpToPx(getContext(), 6);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(inSize, inSize);
            this.indicators[i] = new TextView(getContext());
            this.indicators[i].setBackground(this.getResources().getDrawable(R.drawable.opos_mob_drawable_view_pager_selector));
            // The first dot ends up selected and the rest cleared, which matches the initial page
            // index 1.
            this.indicators[i].setSelected(true);
            if (i == 0) {
                param.leftMargin = firstInd;
                this.indicators[i].setSelected(true);
            } else {
                param.leftMargin = otherInd;
                this.indicators[i].setSelected(false);
            }
            if (i == count - 1) {
                param.rightMargin = firstInd;
            }
            indBox.addView(this.indicators[i], param);
        }

        // The dot row is 8dp tall, centred horizontally and lifted 13dp above the bottom edge.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(this.getContext(), 8));
        lp.bottomMargin = DisplayUtils.dpToPx(this.getContext(), 13);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.addView(indBox, lp);
    }

    /**
     * 设置轮播时长
     */
    public void setInterval(int gapMs) {
        // Restarts the timer with the new delay; this call is also what starts auto-advance in the
        // first place.
        this.intervalMs = gapMs;
        this.timer.start(this.intervalMs);

    }

    public void setClickListener(TouchClickListener listener) {
        // A null listener leaves any listeners already set in place.
        if (listener == null) {
            return;
        }
        // 为所有视图设置点击侦听器
        for (ImageView image : this.images) {
            image.setOnClickListener(listener);
            image.setOnTouchListener(listener);
        }

    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        // A null or empty list changes nothing, and bitmaps beyond pageCount are dropped.
        if (bitmaps != null && bitmaps.size() > 0) {
            if (bitmaps.size() > pageCount) {
                bitmaps = bitmaps.subList(0, pageCount);
            }
            // Bitmap i fills slot i + 1, bitmap 0 also fills the trailing copy, and bitmap
            // pageCount - 1 also fills the leading copy. With pageCount 3 and [a, b, c], the slots
            // become [c, a, b, c, a]. A slot that already has a drawable keeps it, and a null
            // entry leaves its slots untouched.
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bmp = bitmaps.get(i);
                if (bmp != null) {
                    if (i == 0 && this.images[this.pageCount + 1].getDrawable() == null) {
                        this.images[this.pageCount + 1].setImageBitmap(bmp);
                    }
                    if (i == this.pageCount - 1 && this.images[0].getDrawable() == null) {
                        this.images[0].setImageBitmap(bmp);
                    }
                    if (this.images[i + 1].getDrawable() == null) {
                        this.images[i + 1].setImageBitmap(bmp);
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 停止轮播定时器
        this.timer.cancel();
    }

    /**
     * Serves the fixed image array, and its count includes the two edge copies.
     */
    static class ImagePagerAdapter extends PagerAdapter {

        private ImageView[] views;

        public ImagePagerAdapter(ImageView[] views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return this.views.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An index outside the array adds nothing and returns null.
            if (position >= 0 && position < this.views.length) {
                ImageView iv = this.views[position];
                container.addView(iv);
                return iv;
            } else {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position >= 0 && position < this.views.length) {
                container.removeView(this.views[position]);
            }
        }
    }
}
