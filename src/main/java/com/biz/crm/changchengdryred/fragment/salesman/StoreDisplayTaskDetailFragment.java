/*
 * Shows the detail of one in-store display task in a single list: header rows hold the task info
 * and column titles, body rows hold per-series display counts, and footers hold the totals, a
 * photo grid and the review result. initView creates and captures every header and footer view
 * first, then asks the view model to load the task and observes the result. The observer fills
 * those captured views, so they must exist before the observe call. The photo grid sits inside a
 * footer and has its own adapter, separate from the product adapter.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseDetailFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.StoreDisplayTaskDetailEntity;
import com.biz.crm.changchengdryred.utils.TimeUtil;
import com.biz.crm.changchengdryred.viewmodel.StoreTaskViewModel;
import com.biz.crm.changchengdryred.widget.ScanPhotosDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 店内陈列详情
 */
public class StoreDisplayTaskDetailFragment extends BaseDetailFragment<StoreTaskViewModel> {

    /**
     * Task id read from the intent extra "KEY_PARAMS1"; it is 0 when the extra is missing and is
     * passed unchanged to the load request.
     */
    private int id;

    private TextView mTvTaskName;

    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvCompleteDate;
    private TextView mTvDisplayType;

    private TextView mTvSumLeft;
    private TextView mTvSumRight;
    private TextView mTvSumSku;

    /**
     * Photo viewer built on the first photo tap and then kept, so later taps show the same dialog
     * with the URLs gathered on that first tap.
     */
    private Dialog samplePhotosDialog;

    /**
     * Adapter of the four-column photo grid inside a footer; the observer replaces its data only
     * when the loaded task has a non-null image list.
     */
    private BaseQuickAdapter mPhotoAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreTaskViewModel.class);
    }

    @Override
    public void initView() {
        setTitle(R.string.text_display_task_detail);
        mBtn.setVisibility(View.GONE);
        id = getBaseActivity().getIntent().getIntExtra("KEY_PARAMS1", 0);
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Each product row shows the series name, the display count and the SKU count. Passing
        // true to setGone makes the third column visible, matching the totals footer where the
        // same view is shown.
        mList.setAdapter(mAdapter = new CommonAdapter<StoreDisplayTaskDetailEntity.ProductListBean>(R.layout.item_two_text_detail_layout, (helper, item) ->{
            helper.setGone(R.id.text3, true);
            helper.setText(R.id.text1, item.getSeriesName())
                    .setText(R.id.text2, String.valueOf(item.getDisplayNum()))
                    .setText(R.id.text3, item.getSkuNum());
        }));

        // Headers appear in the order they are added: the task info block first, then the
        // column-title row.
        View headerView = View.inflate(getBaseActivity(), R.layout.item_dispaly_task_detail_header_layout, null);
        mTvTaskName = headerView.findViewById(R.id.tv_task_ame);
        mTvStartTime = headerView.findViewById(R.id.tv_start_time);
        mTvEndTime = headerView.findViewById(R.id.tv_deadline);
        mTvCompleteDate = headerView.findViewById(R.id.tv_complete_date);
        mTvDisplayType = headerView.findViewById(R.id.tv_display_type);
        mAdapter.addHeaderView(headerView);

        View tabView = View.inflate(getBaseActivity(), R.layout.item_two_text_detail_header_layout, null);
        mAdapter.addHeaderView(tabView);

        // The totals footer reuses the product row layout so its three values line up under the
        // product columns. It is added before the photo grid and review footers, and that sets the
        // order of the footers.
        View footerView = View.inflate(getBaseActivity(), R.layout.item_two_text_detail_layout, null);
        mTvSumLeft = footerView.findViewById(R.id.text1);
        mTvSumRight = footerView.findViewById(R.id.text2);
        mTvSumSku = footerView.findViewById(R.id.text3);
        mTvSumSku.setVisibility(View.VISIBLE);
        mAdapter.addFooterView(footerView);

        View imgView = View.inflate(getBaseActivity(), R.layout.item_photos_layout, null);
        RecyclerView photoList = imgView.findViewById(R.id.list);

        photoList.setLayoutManager(new GridLayoutManager(getBaseActivity(), 4));
        photoList.setAdapter(mPhotoAdapter = new CommonAdapter<StoreDisplayTaskDetailEntity.ImgVoBean>(R.layout.item_photo_layout, (helper, item) ->{
            new GlideImageLoader().displayImage(getContext(), item.getUrl(), helper.getView(R.id.img));
        }));
        // A tap anywhere in the grid gathers the URLs of every image in the adapter and opens them
        // together; the tapped position is not used.
        mPhotoAdapter.setOnItemClickListener((adapter, view, position) ->{
            List<StoreDisplayTaskDetailEntity.ImgVoBean> imgs = adapter.getData();
            List<String> images = new ArrayList<>();
            for(StoreDisplayTaskDetailEntity.ImgVoBean img : imgs) {
                images.add(img.getUrl());
            }
            if (samplePhotosDialog == null) {
                if(images != null && !images.isEmpty()) {
                    samplePhotosDialog = ScanPhotosDialog.createDialog(getBaseActivity(), images, getString(R.string.toast_photo_display), "");
                }else {
                    // With no images, the viewer is given a one-item list holding "default"
                    // instead of an empty list.
                    List<String> stringList = new ArrayList<>();
                    stringList.add("default");
                    samplePhotosDialog = ScanPhotosDialog.createDialog(getBaseActivity(), stringList, getString(R.string.toast_photo_display), "");
                }
            }
            // Checking isShowing first avoids a second show call on the cached dialog.
            if (!samplePhotosDialog.isShowing()) {
                ScanPhotosDialog.show(samplePhotosDialog);
            }
        });
        mAdapter.addFooterView(imgView);

        // The review footer's views are kept as locals here and are filled only by the observer
        // below.
        View reviewDetailView = View.inflate(getBaseActivity(), R.layout.item_store_forbidden_detail_footer, null);
        TextView tvInfoLeft = reviewDetailView.findViewById(R.id.tv_info_left);
        TextView tvHumanReview = reviewDetailView.findViewById(R.id.tv_reasion);
        TextView tv_final = reviewDetailView.findViewById(R.id.tv_final);
        TextView tv_info = reviewDetailView.findViewById(R.id.tv_info);
        TextView tv_result = reviewDetailView.findViewById(R.id.tv_result);
        LinearLayout ll_result = reviewDetailView.findViewById(R.id.ll_result);
        tvInfoLeft.setText(R.string.text_review_result);
        mAdapter.addFooterView(reviewDetailView);

        // The request is issued before observing; the observer still gets the result, because
        // LiveData hands its latest value to new observers.
        mViewModel.getStoreDisplayTaskDetailData(id);
        mViewModel.getStoreDisplayTaskDetailData().observe(this, (data) ->{
            //初始化任务信息
            StoreDisplayTaskDetailEntity.DisplayExecVoBean displayExecVoBean = data.getDisplayExec();
            if (displayExecVoBean != null) {
                mTvTaskName.setText(TextUtils.isEmpty(displayExecVoBean.getName()) ? "" : displayExecVoBean.getName());
                mTvStartTime.setText(TimeUtil.getTime(displayExecVoBean.getStartTime(), "yyyy.MM.dd"));
                mTvEndTime.setText(TimeUtil.getTime(displayExecVoBean.getEndTime(), "yyyy.MM.dd"));
                //初始化审核信息
                if (displayExecVoBean.getHuman() == null) {
                    tvHumanReview.setText("未审核");
                    ll_result.setVisibility(View.GONE);
                    tv_result.setVisibility(View.GONE);
                }else if (displayExecVoBean.getHuman() == 0) {
                    tvHumanReview.setText(R.string.text_not_qualified);
                    //状态为4时不显示不通过原因
                    if (displayExecVoBean.getStatus() == 4) {
                        ll_result.setVisibility(View.GONE);
                        tv_result.setVisibility(View.GONE);
                    }else {
                        ll_result.setVisibility(View.VISIBLE);
                        tv_result.setVisibility(View.VISIBLE);
                    }

                }else if (displayExecVoBean.getHuman() == 1) {
                    tvHumanReview.setText(R.string.text_qualified);
                    ll_result.setVisibility(View.GONE);
                    tv_result.setVisibility(View.GONE);
                }else if (displayExecVoBean.getHuman() == 2) {
                    tvHumanReview.setText(R.string.text_pending_examine);
                    ll_result.setVisibility(View.GONE);
                    tv_result.setVisibility(View.GONE);
                }
                tv_info.setText(displayExecVoBean.getInfo());
                // Final review state maps null, 0, 1 and 2 to the same strings as the manual
                // state, but it never changes the visibility of the reason row.
                if (displayExecVoBean.getFinalStatus() == null) {
                    tv_final.setText("未审核");
                }else if (displayExecVoBean.getFinalStatus() == 0) {
                    tv_final.setText(R.string.text_not_qualified);
                }else if (displayExecVoBean.getFinalStatus() == 1) {
                    tv_final.setText(R.string.text_qualified);
                }else if (displayExecVoBean.getFinalStatus() == 2) {
                    tv_final.setText(R.string.text_pending_examine);
                }
                // The reason text is set in every case, even when its row is hidden.
                tv_result.setText(displayExecVoBean.getResult());
                //初始化陈列图片列表
                if (displayExecVoBean.getImgList() != null) {
                    mPhotoAdapter.setNewData(displayExecVoBean.getImgList());
                }
            }

            //初始化完成日期
            StoreDisplayTaskDetailEntity.ImgVoBean imgVoBean = data.getLatestImg();
            if(imgVoBean != null) {
                mTvCompleteDate.setText(TimeUtil.getTime(imgVoBean.getCreateDate(), "yyyy.MM.dd"));
            }

            //初始化陈列类型
            StoreDisplayTaskDetailEntity.DisplayVoBean displayVoBean = data.getDisplay();
            if (displayVoBean != null) {
                mTvDisplayType.setText(TextUtils.isEmpty(displayVoBean.getDisplayTypeStr()) ? "" : displayVoBean.getDisplayTypeStr());
            }

            //底部合计部分数据
            if (data.getProductList() != null) {
                mAdapter.setNewData(data.getProductList());
                mTvSumLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTvSumLeft.setText(R.string.text_display_sum);
                int num = data.getTotalNum();
                mTvSumRight.setTextColor(getColor(R.color.color_text_action));
                mTvSumRight.setText(String.valueOf(num));

                mTvSumSku.setTextColor(getColor(R.color.color_text_action));
                mTvSumSku.setText(String.valueOf(data.getTotalSkuNum()));
            }
        });

    }
}
