/*
 * Lists the display tasks the user has not finished, paged like the other list screens. Each row
 * shows the name, deadline and upload state. A tap works out a type from the upload and AI check
 * fields, then opens the task detail with the execution id and that type. Results replace the list
 * on page 1 and append on later pages. A 4096 result from the detail screen reloads page 1.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.DisplayTaskListEntity;
import com.biz.crm.changchengdryred.viewmodel.PendingTaskViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

@SuppressWarnings("ALL")
public class UnfinishedDisplayTaskFragment extends BaseListFragment<PendingTaskViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initViewModel(PendingTaskViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_unfinished_display_task);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<DisplayTaskListEntity>(R.layout.item_finished_display_task_layout, (helper, item) -> {
            helper.setText(R.id.tv_task_name, item.getName());
            helper.setText(R.id.tv_deadline, TimeUtil.format(item.getEndTime(), "yyyy-MM-dd"));
            // upLoad 1 shows the uploaded text; any other value shows not uploaded.
            helper.setText(R.id.tv_upload, item.getUpLoad() == 1 ? R.string.text_yes_upload : R.string.text_not_upload);
        }));
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            DisplayTaskListEntity item = (DisplayTaskListEntity) mAdapter.getItem(position);
            // type 1 when the task is not uploaded or either AI check is missing, or the first
            // check is 0. type 2 when only the second check is 0. Other rows give 0.
            int type = 0;
            if (item.getUpLoad() == 0 || item.getAiSt() == null || item.getAiSt() == 0 || item.getAiNd() == null) {
                type = 1;
            } else if (item.getAiNd() == 0) {
                type = 2;
            }
            Bundle bundle = new Bundle();
            // KEY_PARAMS1 carries the execution id and KEY_PARAMS2 the type worked out above.
            bundle.putInt("KEY_PARAMS1", item.getExeId());
            bundle.putInt("KEY_PARAMS2", type);
            FragmentParentActivity.startActivityForResult(getBaseActivity(), DisplayTaskDetailFragment.class, bundle);
        });
        // The progress indicator is shown before the first load and hidden on every delivery.
        setProgressVisible(true);
        this.mViewModel.getDisplayLiveData().observe(this, data -> {
            setProgressVisible(false);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            // Empty results still reach the adapter below after the toast. On page 1 they replace
            // the current rows.
            if (Lists.isEmpty(data)) {
                if (pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
            }
            if (pageNme == 1) {
                mAdapter.setNewData(data);
            } else {
                mAdapter.addData(data);
            }
        });
    }

    @Override
    public void search() {
        super.search();
        // Only the request fields built in super.search are sent; this screen adds none of its
        // own.
        mViewModel.getPendingDisplayList(uploadFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As on the sign task list, only a 4096 result for this request code resets to page 1 and
        // reloads.
        if (requestCode == FragmentParentActivity.REQUEST_CODE && resultCode == 4096) {
            pageNme =1;
            search();
        }
    }
}
