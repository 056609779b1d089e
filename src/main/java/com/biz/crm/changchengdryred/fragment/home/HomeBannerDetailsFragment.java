/*
 * Shows one home banner item taken from the host activity's intent under "KEY_PARAMS1": its
 * picture, title and text. A play icon appears, and tapping the picture starts the video, only
 * when the item has a video URL. Views are bound and filled only when the item is present;
 * otherwise the inflated layout is left as it is.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.entity.HomeDataEntity;
import com.biz.crm.changchengdryred.utils.Mp4Utils;
import com.biz.util.RxUtil;

/**
 * 首页bannerdetail
 */

public class HomeBannerDetailsFragment extends BaseLiveDataFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_banner_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The item comes from the activity's intent, not from fragment arguments.
        bean = getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");

        if (bean != null) {
            initView();
            initData();
        }
    }

    private void initView() {
        mTitle = findViewById(R.id.tv_title);
        mImageView = findViewById(R.id.img_content);
        mContent = findViewById(R.id.tv_content);
        mPlay = findViewById(R.id.img_play);
    }

    private void initData() {
        setTitle(R.string.home_banner_details_title);
        new GlideImageLoader().displayImage(getContext(), bean.getPictureUrl(), mImageView);
        mTitle.setText(bean.getTitle());
        mContent.setText(bean.getInfo());

        // Only a non-empty video URL makes the picture clickable and shows the play icon; a null
        // or empty URL hides the icon with GONE so it takes no space.
        if (!TextUtils.isEmpty(bean.getVideoUrl())) {
            RxUtil.click(mImageView).subscribe(v -> Mp4Utils.playMp4(getBaseActivity(),
                    bean.getVideoUrl(), 0));
            mPlay.setVisibility(View.VISIBLE);
        } else {
            mPlay.setVisibility(View.GONE);
        }
    }

    private ImageView mPlay;
    private HomeDataEntity.TermianHomePagePictureListVoBean bean;

    private ImageView mImageView;
    private TextView mContent;
    private TextView mTitle;
}
