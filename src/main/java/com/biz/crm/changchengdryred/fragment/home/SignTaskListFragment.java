/*
 * Lists sign tasks in a searchable, paged list that can be filtered by task state and by
 * completion. initFilter fills the filter tables under two label keys. search turns the chosen
 * options and the typed keyword into request fields, then asks the view model for the list. The
 * observed result replaces the rows on page 1 and appends them on later pages. Tapping a row opens
 * the task detail, and a 4096 result from that screen reloads from page 1.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseSearchFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.SignListEntity;
import com.biz.crm.changchengdryred.viewmodel.SignTaskViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class SignTaskListFragment extends BaseSearchFragment<SignTaskViewModel> {
    /**
     * These label texts, with colons removed, are the keys into both filters and tagFilter.
     * initFilter sets them and search reads them, so search depends on initFilter having run.
     */
    private String signStatus;
    private String determineStatus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach comes before view creation, so the view model exists when initView registers
        // its observer on it.
        this.initViewModel(SignTaskViewModel.class);
    }

    @Override
    public void initView() {
        setTitle(R.string.text_sign_task);
        mSearchEd.setHint(R.string.ed_hint_task_name);
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Each row shows the name, the end date as year-month-day, and two coloured state labels.
        mList.setAdapter(mAdapter = new CommonAdapter<SignListEntity>(R.layout.item_signed_task, (helper, item) -> {
            helper.setText(R.id.tv_activity_name, item.getName());
            helper.setText(R.id.tv_end_time, TimeUtil.format(item.getEndTime(), "yyyy-MM-dd"));
            String taskState = "";
            int taskColor = R.color.color_text_3;
            // Status 1 shows as executing in blue and 2 as expired in grey. Any other value,
            // including 0, shows as pending in red.
            switch (item.getStatus()) {
                case 1:
                    taskState = getString(R.string.text_executing);
                    taskColor = R.color.color_4A90E2;
                    break;
                case 2:
                    taskState = getString(R.string.text_expire);
                    taskColor = R.color.color_text_3;
                    break;
                default:
                    taskState = getString(R.string.text_pending_execution);
                    taskColor = R.color.color_red;
                    break;
            }
            helper.setText(R.id.tv_task_state, taskState);
            ((TextView) helper.getView(R.id.tv_task_state)).setTextColor(getColor(taskColor));

            String determineState = "";
            // taskColor is reused for the completion label. 0 is not complete in red, 1 is
            // complete in green, and any other value leaves the label empty in grey.
            switch (item.getCompleteStatus()) {
                case 0:
                    determineState = getString(R.string.text_not_complete);
                    taskColor = R.color.color_red;
                    break;
                case 1:
                    determineState = getString(R.string.text_complete);
                    taskColor = R.color.color_369E2B;
                    break;
                default:
                    determineState = "";
                    taskColor = R.color.color_text_3;
                    break;
            }
            helper.setText(R.id.tv_determine_signed, determineState);
            ((TextView) helper.getView(R.id.tv_determine_signed)).setTextColor(getColor(taskColor));
        }));
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The tapped row's entity is handed to the detail screen, which is started for a
            // result so onActivityResult can refresh the list.
            FragmentParentActivity.startActivityForResult(getBaseActivity(), SignTaskDetailFragment.class, (SignListEntity) mAdapter.getItem(position));
        });
        mViewModel.getSignListLiveData().observe(this, data -> {
            // Both the refresh and the load-more indicators are stopped on every delivery,
            // whichever one started the load.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            // An empty first page and an empty later page show different toasts. The empty data is
            // still passed to the adapter below.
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
    public void initFilter() {
        signStatus = getString(R.string.tv_signed_task_task_state).replace(":", "");
        determineStatus = getString(R.string.tv_signed_task_determine_signed).replace(":", "");
        HashMap<String, Object> signStatusMap = new HashMap<>();
        // Each option label maps to the value sent as status, and the all option maps to an empty
        // string.
        signStatusMap.put(getString(R.string.text_executing), 1);
        signStatusMap.put(getString(R.string.text_expire), 2);
        signStatusMap.put(getString(R.string.text_state_all), "");
        filters.put(signStatus, signStatusMap);

        HashMap<String, Object> determineStatusMap = new HashMap<>();
        // Completion options map the complete label to 1 and the not-complete label to 0.
        determineStatusMap.put(getString(R.string.text_complete), 1);
        determineStatusMap.put(getString(R.string.text_not_complete), 0);
        filters.put(determineStatus, determineStatusMap);
    }

    @Override
    public void search() {
        super.search();
        // tagFilter holds the chosen option label for each filter, and filters maps it back to its
        // value. For example, choosing the executing label sends status 1.
        if (tagFilter.containsKey(signStatus)) {
            uploadFilter.put("status", filters.get(signStatus).get(tagFilter.get(signStatus)));
        }
        if (tagFilter.containsKey(determineStatus)) {
            uploadFilter.put("completeStatus", filters.get(determineStatus).get(tagFilter.get(determineStatus)));
        }
        // The keyword is sent as taskName only when it is non-empty.
        if (!TextUtils.isEmpty(searchKey)) {
            uploadFilter.put("taskName", searchKey);
        }
        mViewModel.getSignList(uploadFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 4096 result for this screen's request code resets to page 1 and reloads. Other
        // results leave the list as it is.
        if (requestCode == FragmentParentActivity.REQUEST_CODE && resultCode == 4096) {
            pageNme =1;
            search();
        }
    }
}
