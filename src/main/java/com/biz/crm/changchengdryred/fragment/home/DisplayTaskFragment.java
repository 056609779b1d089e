/*
 * Lists display tasks with search, filters and paging through the view model, and opens
 * DisplayTaskDetailFragment for a tapped row. Each row takes its status label and colour from
 * exeStatus and shows whether photos were uploaded. For uploaded rows it shows the human review,
 * which the final status overwrites when present. initFilter builds three maps from label to
 * value, keyed by filter title, and search turns the chosen labels into request parameters. When
 * the detail screen returns 4096, the list goes back to page 1 and searches again.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseSearchFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.DisplayTaskListEntity;
import com.biz.crm.changchengdryred.viewmodel.DisplayTaskViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.util.HashMap;

/**
 * 陈列执行
 */
public class DisplayTaskFragment extends BaseSearchFragment<DisplayTaskViewModel> {


    /**
     * The localized filter titles, used as keys into both filters and tagFilter.
     */
    private String signStatus;
    private String uploadPictureStatus;
    private String manStatus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(DisplayTaskViewModel.class);
    }

    @Override
    public void initView() {
        setTitle(R.string.text_display_task);
        mSearchEd.setHint(R.string.ed_hint_task_name);
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mAdapter = new CommonAdapter<DisplayTaskListEntity>(R.layout.item_display_task, (helper, item) -> {
            helper.setText(R.id.tv_activity_name, item.getName());
            helper.setText(R.id.tv_deadline, TimeUtil.format(item.getEndTime(), "yyyy-MM-dd"));
            // The review text is cleared first so a reused row keeps no text from an earlier item.
            helper.setText(R.id.tv_first_audit, "");
            helper.setText(R.id.tv_second_audit, "");
            helper.setText(R.id.tv_artificial_audit, "");

            TextView tvUpLoad = helper.getView(R.id.tv_upload);

            String content = "";
            int colorRes = R.color.color_text_3;
            // exeStatus 1 to 3 get their own colours, 4 and 5 keep the default colour, and any
            // other value gives an empty label.
            switch (item.getExeStatus()) {
                case 1:
                    content = getString(R.string.text_pending_execution);
                    colorRes = R.color.color_red;
                    break;
                case 2:
                    content = getString(R.string.text_executing);
                    colorRes = R.color.color_4A90E2;
                    break;
                case 3:
                    content = getString(R.string.text_execution_complete);
                    colorRes = R.color.color_369E2B;
                    break;
                case 4:
                    content = getString(R.string.text_expire);
                    break;
                case 5:
                    content = getString(R.string.text_delete);
                    break;
            }
            helper.setText(R.id.tv_task_state, content);
            ((TextView) helper.getView(R.id.tv_task_state)).setTextColor(getColor(colorRes));

            // Hidden by default; it is shown only for a human rejection with no final status on a
            // task that is still executing.
            tvUpLoad.setVisibility(View.GONE);

            if (item.getUpLoad() == 0) {
                helper.setText(R.id.tv_upload_photo, getString(R.string.text_not_upload));
                ((TextView) helper.getView(R.id.tv_upload_photo)).setTextColor(getColor(R.color.color_red));
            }else {
                helper.setText(R.id.tv_upload_photo, getString(R.string.text_yes_upload));
                ((TextView) helper.getView(R.id.tv_upload_photo)).setTextColor(getColor(R.color.color_369E2B));
                // Human review: 0 is rejected, 1 is qualified, 2 is pending and anything else is
                // blank. For example human 0, finalStatus null and exeStatus 2 also shows the
                // upload hint.
                if (item.getHuman() != null) {
                    tvUpLoad.setVisibility(View.GONE);
                    switch (item.getHuman()) {
                        case 0:
                            content = getString(R.string.text_not_qualified);
                            colorRes = R.color.color_red;
                            if (item.getFinalStatus() == null && item.getExeStatus() == 2) {
                                tvUpLoad.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            content = getString(R.string.text_qualified);
                            colorRes = R.color.color_369E2B;
                            break;
                        case 2:
                            content = getString(R.string.text_pending_examine);
                            colorRes = R.color.color_text_3;
                            break;
                        default:
                            content = "";
                            colorRes = R.color.color_text_3;
                            break;
                    }
                    helper.setText(R.id.tv_artificial_audit, content);
                    ((TextView) helper.getView(R.id.tv_artificial_audit)).setTextColor(getColor(colorRes));
                }
                // The final status writes to the same view after the human review, so it wins:
                // human 0 with finalStatus 1 shows qualified.
                if (item.getFinalStatus() != null) {
                    switch (item.getFinalStatus()) {
                        case 0:
                            content = getString(R.string.text_not_qualified);
                            colorRes = R.color.color_red;
                            break;
                        case 1:
                            content = getString(R.string.text_qualified);
                            colorRes = R.color.color_369E2B;
                            break;
                        case 2:
                            content = getString(R.string.text_pending_examine);
                            colorRes = R.color.color_text_3;
                            break;
                        default:
                            content = "";
                            colorRes = R.color.color_text_3;
                            break;
                    }
                    helper.setText(R.id.tv_artificial_audit, content);
                    ((TextView) helper.getView(R.id.tv_artificial_audit)).setTextColor(getColor(colorRes));
                }
            }
        });
        mList.setAdapter(mAdapter);
        // The detail opens editable (type 1) only for an executing task that either has no upload
        // or was rejected by a human with no final status. For example exeStatus 2, upLoad 1,
        // human 0, finalStatus null gives 1, while any exeStatus other than 2 gives 0.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            DisplayTaskListEntity task = (DisplayTaskListEntity) mAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_PARAMS1", task.getExeId());
            int type = 0;
            if (task.getExeStatus() == 2 &&
                    (task.getUpLoad() == 0 ||
                            (task.getHuman() != null && task.getHuman() == 0 && task.getFinalStatus() == null))) {
                type = 1;
            }
            bundle.putInt("KEY_PARAMS2", type);
            // Started for a result so onActivityResult can catch the 4096 that the detail returns
            // after an upload.
            FragmentParentActivity.startActivityForResult(getBaseActivity(), DisplayTaskDetailFragment.class, bundle);
        });
        setProgressVisible(true);
        mViewModel.getListLiveData().observe(this, list -> {
            setProgressVisible(false);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            // An empty first page and an empty later page get different toasts; page 1 replaces
            // the data and later pages append to it.
            if (Lists.isEmpty(list)) {
                if(pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
            }
            if(pageNme == 1) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }
        });
    }

    @Override
    public void initFilter() {
        // Each filter title maps to a map from display label to the value sent in the request.
        signStatus = getString(R.string.tv_signed_task_task_state);
        HashMap<String, Object> taskStateFilterMap = new HashMap<>();
        // 状态(2：执行中，3：已完成，4：过期，5：删除)
        taskStateFilterMap.put(getString(R.string.text_executing), 2);
        taskStateFilterMap.put(getString(R.string.text_execution_complete), 3);
        taskStateFilterMap.put(getString(R.string.text_expire), 4);
        taskStateFilterMap.put(getString(R.string.text_delete), 5);
        // "All" maps to an empty string, so that choice sends exeStatus as "".
        taskStateFilterMap.put(getString(R.string.text_state_all), "");
        filters.put(signStatus, taskStateFilterMap);

        uploadPictureStatus = getString(R.string.text_is_upload_picture);
        HashMap<String, Object> uploadPictureFilterMap = new HashMap<>();
        uploadPictureFilterMap.put(getString(R.string.text_yes_upload), 1);
        uploadPictureFilterMap.put(getString(R.string.text_not_upload), 0);
        filters.put(uploadPictureStatus, uploadPictureFilterMap);

        manStatus = getString(R.string.text_man_to_examine);
        HashMap<String, Object> manFilterMap = new HashMap<>();
        manFilterMap.put(getString(R.string.text_not_qualified), 0);
        manFilterMap.put(getString(R.string.text_qualified), 1);
        manFilterMap.put(getString(R.string.text_pending_examine), 2);
        filters.put(manStatus, manFilterMap);
    }

    @Override
    public void search() {
        // The base search runs first; then each chosen label is looked up to its value, for
        // example the executing label gives exeStatus 2.
        super.search();
        if(tagFilter.containsKey(signStatus)) {
            uploadFilter.put("exeStatus", filters.get(signStatus).get(tagFilter.get(signStatus)));
        }
        if(tagFilter.containsKey(uploadPictureStatus)) {
            uploadFilter.put("upLoad", filters.get(uploadPictureStatus).get(tagFilter.get(uploadPictureStatus)));
        }
        if(tagFilter.containsKey(manStatus)) {
            // The human-review value is sent under the key exactly as written here.
            uploadFilter.put("humanSatus", filters.get(manStatus).get(tagFilter.get(manStatus)));
        }
        // The name is added only when search text was entered.
        if(!TextUtils.isEmpty(searchKey)) {
            uploadFilter.put("name", searchKey);
        }
        mViewModel.getDisplayTask(uploadFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4096 is the result the detail screen sets after a successful upload; a refresh starts
        // again from page 1.
        if(requestCode == FragmentParentActivity.REQUEST_CODE && resultCode == 4096) {
            setProgressVisible(true);
            pageNme = 1;
            search();
        }
    }
}
