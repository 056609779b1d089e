/*
 * Builds a home banner from an UltraViewPager that loops without end and scrolls itself every five
 * seconds, showing each URL in imgList as an image loaded through GlideImageLoader. The inner
 * PagerAdapter reads imgList directly, so setImgList swaps the list and then refreshes the pager.
 * A page transformer shrinks and fades the side pages, and tapping an image reports its position
 * to the BannerClickListener.
 */
package com.biz.crm.changchengdryred.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.List;

public class BannerViewHolder extends BaseHolder {

    private Context mContext;
    private List<String> imgList;
    public UltraViewPager ultraViewPager;
    private BannerClickListener listener;

    public BannerViewHolder(View itemView, Context context, List<String> imgList,
                            BannerClickListener listener) {
        super(itemView);
        this.mContext = context;
        this.imgList = imgList;
        this.listener = listener;

        ultraViewPager = itemView.findViewById(R.id.viewpager);

        initView();
    }

    /**
     * Inflates the banner layout without a parent, so the caller must attach the holder's view.
     */
    public static BannerViewHolder createBannerViewHolder(Context context, List<String> imgList,
                                                          BannerClickListener listener) {
        View view = View.inflate(context, R.layout.item_home_banner_layout, null);

        return new BannerViewHolder(view, context, imgList, listener);
    }

    public List<String> getImgList() {
        return imgList;
    }

    /**
     * The refresh makes the adapter pick up the new list's count and items.
     */
    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
        ultraViewPager.refresh();
    }

    /**
     * Smallest scale and alpha, reached by pages one full position or more from the centre.
     */
    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.5f;

    private void initView() {
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        UltraPagerAdapter adapter = new UltraPagerAdapter(false);
        ultraViewPager.setAdapter(adapter);

        ultraViewPager.setMultiScreen(0.7f);
        ultraViewPager.setItemRatio(1.0d);
        ultraViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(@NonNull View page, float position) {

                // Pages more than one position from the centre get the fixed minimum scale and
                // alpha.
                if (position < -1 || position > 1) {

                    page.setAlpha(MIN_ALPHA);
                    page.setScaleX(MIN_SCALE);
                    page.setScaleY(MIN_SCALE);

                } else if (position <= 1) {

                    // scaleFactor is 1 minus the distance, floored at 0.7, so from 0.3 away onward
                    // it stays at 0.7 and alpha reaches its minimum.
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

                    // Both branches give a scale of 1 - 0.3 times the distance: 1 at the centre,
                    // 0.85 at 0.5 and 0.7 at 1.
                    if (position < 0) {

                        float scale = 1 + 0.3f * position;
                        page.setScaleX(scale);
                        page.setScaleY(scale);

                    } else {

                        float scale = 1 - 0.3f * position;
                        page.setScaleX(scale);
                        page.setScaleY(scale);

                    }

                    // Maps scaleFactor from 0.7..1 linearly onto alpha 0.5..1. At position 0.2,
                    // scaleFactor is 0.8, which gives 0.5 + 0.1 / 0.3 * 0.5 ≈ 0.667.
                    page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));

                }
            }
        });

        ultraViewPager.setInfiniteLoop(true);
        // Interval between automatic page turns, in milliseconds.
        ultraViewPager.setAutoScroll(5000);
    }

    private class UltraPagerAdapter extends PagerAdapter {
        private boolean isMultiScr;

        public UltraPagerAdapter(boolean isMultiScr) {
            this.isMultiScr = isMultiScr;
        }

        @Override
        public int getCount() {
            // Reads the current imgList; setImgList refreshes the pager.
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the inflated layout itself, so a view matches only its own
            // key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(container.getContext()).
                    inflate(R.layout.home_banner_child_layout, null);
            ImageView imageView = linearLayout.findViewById(R.id.iv_page);

            imageView.setOnClickListener(view -> {
                // The listener receives the position this page was built for, which is also the
                // index used to pick its URL from imgList.
                listener.onClickListener(view, position);
            });
            new GlideImageLoader().displayImage(mContext, imgList.get(position), imageView);
            container.addView(linearLayout);
            return linearLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the layout that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }

    public interface BannerClickListener {
        void onClickListener(View view, int position);
    }
}
