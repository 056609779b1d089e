/*
 * Shows the detail of a task signed off by a store. The detail has a header with the task name,
 * its dates and the completion time, a table of result items, and three footers: sign-off
 * confirmation, dealer name and a photo grid. initView builds all of these views first, then loads
 * the detail by the id from the intent. The observer fills each part from the fields that are
 * present. Tapping any photo opens a viewer with every photo URL.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseDetailFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.StoreSignTaskDetailEntity;
import com.biz.crm.changchengdryred.utils.TimeUtil;
import com.biz.crm.changchengdryred.viewmodel.StoreTaskViewModel;
import com.biz.crm.changchengdryred.widget.ScanPhotosDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店下达任务
 */

public class StoreSignTaskDetailFragment extends BaseDetailFragment<StoreTaskViewModel> {

    /**
     * The task id, which is 0 when the KEY_PARAMS1 int extra is missing.
     */
    private int id;

    private View headerView;
    private TextView mTvTaskName;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvCompleteDate;
    /**
     * A separate adapter for the photo grid in the third footer, apart from mAdapter, which holds
     * the result rows.
     */
    private BaseQuickAdapter mPhotoAdapter;

    /**
     * Created on the first photo tap and reused afterwards, so it keeps the image list from that
     * first tap.
     */
    private Dialog samplePhotosDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreTaskViewModel.class);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.tv_signed_task_details_title));
        mBtn.setVisibility(View.GONE);

        id = getBaseActivity().getIntent().getIntExtra("KEY_PARAMS1", 0);

        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Each result row shows name, quantity, unit and result type in four columns.
        mList.setAdapter(mAdapter = new CommonAdapter<StoreSignTaskDetailEntity.ResultListBean>(R.layout.item_sign_detail_four_text_child_layout, (helper, item) -> {
            helper.setText(R.id.text1, item.getName());
            helper.setText(R.id.text2, String.valueOf(item.getNum()));
            helper.setText(R.id.text3, item.getUnit());
            helper.setText(R.id.text4, item.getResTypeStr());
        }));

        // The task header comes first, then the four-column table header.
        mAdapter.addHeaderView(headerView = View.inflate(getBaseActivity(), R.layout.item_sign_detail_item_header_layout, null));
        mTvTaskName = headerView.findViewById(R.id.tv_task_name);
        mTvStartTime = headerView.findViewById(R.id.tv_start_time);
        mTvEndTime = headerView.findViewById(R.id.tv_deadline);

        mTvCompleteDate = headerView.findViewById(R.id.tv_complete_date);

        mAdapter.addHeaderView(View.inflate(getBaseActivity(), R.layout.item_sign_detail_four_text_header_layout, null));

        // Each of the first two footers is a label and value pair; the values in tvDown1 and
        // tvDown2 are set later by the observer.
        View footerView1 = View.inflate(getBaseActivity(), R.layout.item_derect_v_layout, null);
        TextView tvUp1 = footerView1.findViewById(R.id.tv_up);
        TextView tvDown1 = footerView1.findViewById(R.id.tv_down);
        tvUp1.setText("确认签收");
        mAdapter.addFooterView(footerView1);

        View footerView2 = View.inflate(getBaseActivity(), R.layout.item_derect_v_layout, null);
        TextView tvUp2 = footerView2.findViewById(R.id.tv_up);
        TextView tvDown2 = footerView2.findViewById(R.id.tv_down);
        tvUp2.setText("经销商");
        mAdapter.addFooterView(footerView2);

        View footerView3 = View.inflate(getBaseActivity(), R.layout.item_photos_layout, null);
        RecyclerView recyclerView = footerView3.findViewById(R.id.list);
        // Photos are laid out four per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 4));
        recyclerView.setAdapter(mPhotoAdapter = new CommonAdapter<StoreSignTaskDetailEntity.ImgVoBean>(R.layout.item_photo_layout, (helper, item) -> {
            new GlideImageLoader().displayImage(getContext(), item.getUrl(), helper.getView(R.id.img));
        }));

        mPhotoAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Collects the URLs of all photos in the grid, so the viewer gets the whole set rather
            // than only the tapped photo.
            List<StoreSignTaskDetailEntity.ImgVoBean> imgs = adapter.getData();
            List<String> images = new ArrayList<>();
            for (StoreSignTaskDetailEntity.ImgVoBean img :
                    imgs) {
                images.add(img.getUrl());
            }
            if (samplePhotosDialog == null) {
                if (images != null && !images.isEmpty()) {
                    samplePhotosDialog = ScanPhotosDialog.createDialog(getBaseActivity(), images, getString(R.string.toast_photo_sign), "");
                } else {
                    // An empty URL list is replaced by a one-item list holding "default".
                    List<String> stringList = new ArrayList<>();
                    stringList.add("default");
                    samplePhotosDialog = ScanPhotosDialog.createDialog(getBaseActivity(), stringList, getString(R.string.toast_photo_sign), "");
                }
            }

            // Skips showing the dialog if it is already visible.
            if (!samplePhotosDialog.isShowing()) {
                ScanPhotosDialog.show(samplePhotosDialog);
            }

        });
        mAdapter.addFooterView(footerView3);

        mViewModel.getStoreSignTaskDetailData(id);
        mViewModel.getStoreSignyTaskDetailData().observe(this, detail -> {
            // When the task is null, the header text views keep whatever they showed before.
            StoreSignTaskDetailEntity.TerminalTask task = detail.getTbTerminalTask();
            if (task != null) {
                mTvTaskName.setText(TextUtils.isEmpty(task.getName()) ? "" : task.getName());
                mTvStartTime.setText(TimeUtil.getTime(task.getStartTime(), "yyyy.MM.dd"));
                mTvEndTime.setText(TimeUtil.getTime(task.getEndTime(), "yyyy.MM.dd"));
            }

            StoreSignTaskDetailEntity.TerminalTaskExec taskExec = detail.gettTerminalTaskExec();
            if (taskExec != null) {
                mTvCompleteDate.setText(TimeUtil.getTime(taskExec.getCompleteTime(), "yyyy.MM.dd HH:mm:ss"));
                // affirm is an Integer: null shows nothing, 0 shows 否 (no), 1 shows 是 (yes), and
                // any other value leaves the text unchanged.
                if (taskExec.getAffirm() == null) {
                    tvDown1.setText("");
                } else if (taskExec.getAffirm() == 0) {
                    tvDown1.setText("否");
                } else if (taskExec.getAffirm() == 1) {
                    tvDown1.setText("是");
                }
                tvDown2.setText(TextUtils.isEmpty(taskExec.getAgencyName()) ? "" : taskExec.getAgencyName());
            }

            // A null result list leaves the current rows in place.
            if (detail.getResultList() != null) {
                mAdapter.setNewData(detail.getResultList());
            }

            // With no photos the grid is hidden, and its adapter's old data is not cleared.
            if (detail.getImg() != null && !detail.getImg().isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
                mPhotoAdapter.setNewData(detail.getImg());
            } else {
                recyclerView.setVisibility(View.GONE);
            }

        });
    }
}
