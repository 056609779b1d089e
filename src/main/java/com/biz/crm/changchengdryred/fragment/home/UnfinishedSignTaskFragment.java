/*
 * Lists the sign-in tasks still pending, one row per SignListEntity showing its name, deadline and
 * completion state. search fetches a page through the view model with uploadFilter. The sign
 * LiveData observer stops the refresh and load-more spinners, shows a toast on an empty page, then
 * replaces rows on page 1 or appends them on later pages. Tapping a row opens the sign task detail
 * screen for a result, and only the matching result triggers a reload from page 1.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.SignListEntity;
import com.biz.crm.changchengdryred.viewmodel.PendingTaskViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

/**
 * 未完成签到任务
 */
public class UnfinishedSignTaskFragment extends BaseListFragment<PendingTaskViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach so that mViewModel exists before initView observes getSignLiveData.
        initViewModel(PendingTaskViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_unfinished__sign_task);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CommonAdapter<SignListEntity>(R.layout.item_finished_display_task_layout, (holder, item) -> {
            // Reuses the display-task row layout, relabelling its third title for sign-in tasks.
            holder.setText(R.id.tv_title3, R.string.tv_signed_task_determine_signed);
            holder.setText(R.id.tv_task_name, item.getName());
            holder.setText(R.id.tv_deadline, TimeUtil.format(item.getEndTime(), "yyyy-MM-dd"));
            // Only completeStatus 1 shows complete; every other value, including 0, shows not
            // complete.
            holder.setText(R.id.tv_upload, (item.getCompleteStatus() == 1) ? R.string.text_complete : R.string.text_not_complete);
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

            // Passes the tapped SignListEntity to the detail screen; the reply comes back through
            // onActivityResult below.
            FragmentParentActivity.startActivityForResult(getBaseActivity(), SignTaskDetailFragment.class, (SignListEntity) mAdapter.getItem(position));
        });
        setProgressVisible(true);
        // Bound to this fragment's lifecycle, so delivery stops when the fragment is destroyed.
        mViewModel.getSignLiveData().observe(this, list -> {
            setProgressVisible(false);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();

            // Both spinners are stopped before the empty check, so they end even when nothing came
            // back; on page 1 an empty result then clears the list.
            if (Lists.isEmpty(list)) {
                if (pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
            }

            if (pageNme == 1) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }
        });
    }

    @Override
    public void search() {
        super.search();
        // Runs the base search first, then requests pending sign tasks with the current
        // uploadFilter.
        mViewModel.getPendingSignList(uploadFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 4096 result for the detail screen's request 4096 triggers a reload from page 1;
        // other results leave the list unchanged.
        if (requestCode == FragmentParentActivity.REQUEST_CODE && resultCode == 4096) {
            pageNme = 1;
            search();
        }
    }
}
