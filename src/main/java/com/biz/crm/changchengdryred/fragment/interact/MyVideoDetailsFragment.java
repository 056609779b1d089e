/*
 * Plays one video and shows its name, date and decoded HTML description in a header above a
 * two-column grid of videos. The chosen video and the grid list both come from the launching
 * intent's "KEY_PARAMS1" bundle. Tapping a grid item opens this same screen again with that item
 * and the same list, then closes the current screen. Nothing is fetched from the network here;
 * search only stops the refresh indicators.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.MyVideoEntity;
import com.biz.crm.changchengdryred.viewmodel.MyVideoViewModel;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.util.ArrayList;

public class MyVideoDetailsFragment extends BaseListFragment<MyVideoViewModel> {
    /**
     * Video played in the header, read from the bundle under the key "KEY_PARAMS1".
     */
    private MyVideoEntity entity;
    private GlideImageLoader loader = new GlideImageLoader();
    private boolean isAll = false;
    /**
     * Grid contents; the same list is passed on unchanged when another video is opened.
     */
    private ArrayList<MyVideoEntity> list;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(MyVideoViewModel.class);
    }

    @Override
    protected void initView() {
        // With no bundle, the adapter, header and player are not set up at all.
        Bundle bundle = getActivity().getIntent().getBundleExtra("KEY_PARAMS1");
        if (bundle != null) {
            entity = bundle.getParcelable("KEY_PARAMS1");
            list = bundle.getParcelableArrayList("KEY_PARAMS2");
            // initData must run first because it creates mAdapter; setNewData then fills the new
            // adapter with the passed list.
            initData();
            mAdapter.setNewData(list);
        }
    }

    String videoInfo;

    private void initData() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Removes the base list's decoration so it does not apply to the two-column grid.
        mRecyclerView.removeItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<MyVideoEntity>(R.layout.item_my_video_fragment, (helper, item) -> {
            loader.displayImage(getBaseActivity(), item.getCoverUrl(), helper.getView(R.id.image));
            helper.setText(R.id.tv_video_name, item.getVideoName());
            helper.setText(R.id.tv_video_data, TimeUtil.format(item.getStartTime(), "yyyy-MM-dd"));
        }));
        mAdapter.setOnItemClickListener((a, v, p) -> {
            final MyVideoEntity entity = (MyVideoEntity) a.getItem(p);
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_PARAMS1", entity);
            bundle.putParcelableArrayList("KEY_PARAMS2", list);
            FragmentParentActivity.startActivityWithBundle(getBaseActivity(), MyVideoDetailsFragment.class, bundle, false);
            // The current detail screen closes right after the new one starts, so Back returns
            // past it instead of through every video opened.
            finish();
        });
        // The player and description sit in an adapter header, so they scroll together with the
        // grid.
        View header = View.inflate(getBaseActivity(), R.layout.fragment_my_video_details, null);
        mAdapter.addHeaderView(header);
        VideoView videoView = header.findViewById(R.id.video);
        videoView.setMediaController(new MediaController(getContext()));
        // When the URL is null or empty, no URI is set and a long toast is shown.
        if (!TextUtils.isEmpty(entity.getVideoUrl())) {
            videoView.setVideoURI(Uri.parse(entity.getVideoUrl()));
        } else {
            ToastUtils.showLong(getBaseActivity(), getString(R.string.tv_video) + getString(R.string.toast_parameter_is_null));
        }
        videoView.start();
        videoView.setOnCompletionListener(mp -> {

        });
        header.findViewById(R.id.img_back).setOnClickListener(v -> finish());
        ((TextView) header.findViewById(R.id.tv_name)).setText(entity.getVideoName());
        ((TextView) header.findViewById(R.id.tv_time)).setText(TimeUtil.format(entity.getStartTime(), "yyyy-MM-dd"));
        WebView webView = header.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(entity.getVideoInfo())) {
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            // The description is Base64 text; the decoded bytes become a String with the platform
            // default charset, and it is loaded as UTF-8 HTML with no base URL.
            webView.loadDataWithBaseURL(null, new String(BinaryUtil.fromBase64String(entity.getVideoInfo())), "text/html", "UTF-8", null);
        }
    }

    @Override
    public void search() {
        super.search();
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }
}
