/*
 * Shows a list of image URLs as a swipeable pager inside a dialog, with left and right arrows and
 * a close button. The constructor finds the views and loads every URL into its own ImageView. It
 * then binds those views through the inner pager adapter, moves to the first page and wires the
 * buttons. currentIndex is shared by the arrow handlers and the page listener, so arrow taps and
 * swipes move the same position, and size bounds the arrows.
 */
package com.biz.crm.changchengdryred.holder;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanPhotosHolder extends BaseHolder {

    private ViewPager viewPager;
    private List<ImageView> imageViewList;
    private AppCompatImageView ivRight, ivLeft, ivClose;
    private Context context;
    private Dialog dialog;
    private int currentIndex, size;
    private ImagePagerAdaper adaper;
    private TextView tvTitle, tvMessage;

    /**
     * Returns nothing, because all the work is the constructor's binding of views and listeners on
     * itemView.
     */
    public static void createViewHolder(Context context, View itemView, List<String> urlList, Dialog dialog, String title, String message) {
        new ScanPhotosHolder(context, itemView, urlList, dialog, title, message);
    }

    public ScanPhotosHolder(Context context, View itemView, List<String> urlList, Dialog dialog, String title, String message) {
        super(itemView);
        this.context = context;
        this.dialog = dialog;
        // Views must be found before initDatas fills them, and the adapter must be set before
        // setLocation pages to currentIndex.
        initViews(itemView);
        initDatas(urlList, title, message);
        setLocation();
        initListeners();
    }

    private void initViews(View itemView) {
        viewPager = itemView.findViewById(R.id.vp_sample);
        ivLeft = itemView.findViewById(R.id.iv_left);
        ivRight = itemView.findViewById(R.id.iv_right);
        ivClose = itemView.findViewById(R.id.iv_close);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvMessage = itemView.findViewById(R.id.tv_message);
    }

    private void initDatas(List<String> urlList, String title, String message) {
        // A null or empty title or message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        imageViewList = new ArrayList<ImageView>();
        // Each URL gets a fresh ImageView that the adapter attaches later, so three URLs give
        // three pages.
        for (String url : urlList) {
            ImageView iv = new ImageView(context);
            new GlideImageLoader().displayImageWithoutPlace(context, url, iv);
            imageViewList.add(iv);
        }
        adaper = new ImagePagerAdaper(imageViewList, viewPager);
        viewPager.setAdapter(adaper);
        viewPager.addOnPageChangeListener(pageChangeListener);
        currentIndex = 0;
        size = imageViewList.size();
    }

    private void initListeners() {
        ivClose.setOnClickListener(v -> dialog.dismiss());
        ivLeft.setOnClickListener(v -> {
            // On page 0 a tap only shows a toast, so currentIndex never drops below 0.
            if (currentIndex == 0) {
                ToastUtils.showShort(context, R.string.toast_first_photo_already);
                return;
            }
            currentIndex--;
            setLocation();
        });
        ivRight.setOnClickListener(v -> {
            // With 4 photos, index 3 is the last page, and a tap there toasts instead of moving to
            // index 4.
            if (currentIndex == size - 1) {
                ToastUtils.showShort(context, R.string.toast_last_photo_already);
                return;
            }
            currentIndex++;
            setLocation();
        });
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentIndex in step with swipes, so the next arrow tap starts from the page
            // actually shown.
            currentIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private void setLocation() {
        viewPager.setCurrentItem(currentIndex);
    }


    /**
     * Serves the prebuilt ImageViews one per page, and each view is its own page key, which
     * isViewFromObject compares by identity.
     */
    public class ImagePagerAdaper extends PagerAdapter {
        private List<ImageView> imageList;
        private ViewPager viewPager;

        public ImagePagerAdaper(List<ImageView> imageViewList, ViewPager viewPager) {
            this.imageList = imageViewList;
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The modulo maps the position into the list, e.g. position 5 with 3 images gives
            // index 2; the view is attached to the stored pager.
            ImageView imageView = imageList.get(position % imageList.size());
            viewPager.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            viewPager.removeView(imageList.get(position % imageList.size()));
        }
    }
}
