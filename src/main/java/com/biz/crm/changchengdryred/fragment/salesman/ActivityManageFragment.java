/*
 * Lists store activities with a keyword search, a date range and two tag filters, for task status
 * and sign-in status. initFilter fills the base class's filters map with each filter's option
 * labels and the values they send. search turns the chosen tags, keyword and dates into
 * uploadFilter entries. It then calls one of two view-model requests, chosen by the logged-in
 * user's type. Results arrive through one LiveData, whose observer stops the refresh indicators
 * and replaces or appends rows by page. Tapping a row opens its details, and a return with result
 * code 4096 reloads from page 1.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseSearchFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.TerminalActivityListEntity;
import com.biz.crm.changchengdryred.fragment.home.ShopActivityDetailsFragment;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.viewmodel.ShopActivityViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.util.HashMap;

/**
 * 活动管理
 */
public class ActivityManageFragment extends BaseSearchFragment<ShopActivityViewModel> {

    /**
     * Localized filter titles used as keys into both filters and tagFilter. search reads them as
     * initFilter set them.
     */
    private String taskStatus;
    private String shopActivityStatus;
    /**
     * Read from the hosting activity's intent in initView, 0 when the extra is absent, and put
     * into uploadFilter on every search.
     */
    private int terminalId;//门店id

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ShopActivityViewModel.class);
    }

    @Override
    public void initView() {
        setTitle(R.string.text_shop_activity);
        mSearchEd.setHint(R.string.ed_hint_activity_name);
        //进入当前fragment带入门店id
        terminalId = getActivity().getIntent().getIntExtra("KEY_PARAMS1", 0);

        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter = new CommonAdapter<TerminalActivityListEntity>(R.layout.item_shop_activity_layout,
                (helper, item) -> {
                    helper.setText(R.id.tv_activity_name, item.getName());
                    helper.setText(R.id.tv_end_time, item.getEndTime());// 结束时间
                    //任务状态
                    String name;
                    int textColor;
                    // Task status 0 and 1 have their own label and colour. Any other value shows
                    // an empty label in the neutral text colour.
                    switch (item.getStatus()) {
                        case 0:// 0 执行中
                            name = getString(R.string.text_executing);
                            textColor = R.color.color_4A90E2;
                            break;
                        case 1:// 1 完成
                            name = getString(R.string.text_complete);
                            textColor = R.color.color_369E2B;
                            break;
                        default:
                            name = "";
                            textColor = R.color.color_text_3;
                            break;
                    }
                    helper.setText(R.id.tv_task_state, name);
                    ((TextView) helper.getView(R.id.tv_task_state)).setTextColor(getColor(textColor));

                    //签到状态
                    if (null == item.getExecStatus()) {
                        // A missing exec status is shown the same as code 3, pending.
                        name = getString(R.string.text_pending_yes);
                        textColor = R.color.color_A1662B;
                    } else {
                        // These codes are the same 0 to 3 values that initFilter offers for the
                        // sign-in status filter.
                        switch (item.getExecStatus()) {
                            case 0:// 0 未签
                                name = getString(R.string.text_no_in);
                                textColor = R.color.color_red;
                                break;
                            case 1:// 1 已签
                                name = getString(R.string.text_yes_in);
                                textColor = R.color.color_A1662B;
                                break;
                            case 2:// 2 已结束
                                name = getString(R.string.text_closed);
                                textColor = R.color.color_text_3;
                                break;
                            case 3:// 3 待签
                                name = getString(R.string.text_pending_yes);
                                textColor = R.color.color_A1662B;
                                break;
                            default:
                                name = "";
                                textColor = R.color.color_text_3;
                                break;
                        }
                    }
                    helper.setText(R.id.tv_determine_signed, name);
                    ((TextView) helper.getView(R.id.tv_determine_signed)).setTextColor(getColor(textColor));
                }
        ));

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            TerminalActivityListEntity entity = (TerminalActivityListEntity) adapter.getItem(position);
            // The detail screen is opened for result. Only a return with result code 4096 reloads
            // this list.
            FragmentParentActivity.startActivityForResult(getBaseActivity(), ShopActivityDetailsFragment.class, entity);
        });

        // An empty list still shows a toast, and on page 1 it also reaches setNewData, which
        // clears the rows. On later pages it is appended as nothing.
        mViewModel.shopActivityListEntityMutableLiveData.observe(this, list -> {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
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
    public void initFilter() {
        // The task-status title has every ':' removed before it is used as a key. The
        // activity-status title is used as it is.
        taskStatus = getString(R.string.tv_signed_task_task_state).replace(":", "");
        shopActivityStatus = getString(R.string.tv_shop_activity_state);

        // Each map goes from a visible option label to the value sent. The "all" option maps to an
        // empty string, so choosing it still puts the key into uploadFilter.
        HashMap<String, Object> taskStatusFilter = new HashMap<>();
        taskStatusFilter.put(getString(R.string.text_executing), 0);
        taskStatusFilter.put(getString(R.string.text_complete), 1);
        taskStatusFilter.put(getString(R.string.text_state_all), "");
        filters.put(taskStatus, taskStatusFilter);

        HashMap<String, Object> activityStatusFilter = new HashMap<>();
        activityStatusFilter.put(getString(R.string.text_no_in), 0);// 0未签
        activityStatusFilter.put(getString(R.string.text_yes_in), 1);// 1已签
        activityStatusFilter.put(getString(R.string.text_closed), 2);// 2已结束
        activityStatusFilter.put(getString(R.string.text_pending_yes), 3);// 3待签
        activityStatusFilter.put(getString(R.string.text_state_all), "");
        filters.put(shopActivityStatus, activityStatusFilter);
    }

    @Override
    public void search() {
        // super.search runs first, and the entries below are added to uploadFilter after it.
        super.search();
        //门店id
        uploadFilter.put("termianId", terminalId);
        //任务状态
        if (tagFilter.containsKey(taskStatus)) {
            // The label chosen in tagFilter is looked up in its option map. For example, picking
            // the executing label sends status 0, and picking "all" sends "".
            uploadFilter.put("status", filters.get(taskStatus).get(tagFilter.get(taskStatus)));
        }
        //活动状态
        if (tagFilter.containsKey(shopActivityStatus)) {
            // Same lookup for the sign-in filter. For example, the closed label sends execStatus
            // 2.
            uploadFilter.put("execStatus", filters.get(shopActivityStatus).get(tagFilter.get(shopActivityStatus)));
        }
        //搜索关键字
        if (!TextUtils.isEmpty(searchKey)) {
            // The name entry is set only for a non-empty keyword.
            uploadFilter.put("name", searchKey);
        }
        //时间筛选
        if (null != chooseDateEntity) {
            // Both bounds of the chosen range are formatted with a pattern that ends in the text
            // +0000 and sent as startDate and endDate.
            uploadFilter.put("startDate", TimeUtil.format(chooseDateEntity.start, "yyyy-MM-dd HH:mm:ss +0000"));
            uploadFilter.put("endDate", TimeUtil.format(chooseDateEntity.end, "yyyy-MM-dd HH:mm:ss +0000"));
        }
        // startTime and endTime are removed so that only the startDate and endDate pair goes with
        // the request.
        uploadFilter.remove("startTime");
        uploadFilter.remove("endTime");
        // Login type 1 calls getShopActivity. Every other type calls getTerminalActivityList with
        // the same filter map.
        if (UserModel.getInstance().getLoginInfo().getType() == 1) {
            //业务
            mViewModel.getShopActivity(uploadFilter);
        } else {
            mViewModel.getTerminalActivityList(uploadFilter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return for FragmentParentActivity.REQUEST_CODE with result code 4096 resets to
        // page 1 and searches. Other results leave the list unchanged.
        if (requestCode == FragmentParentActivity.REQUEST_CODE && resultCode == 4096) {
            pageNme = 1;
            search();
        }
    }
}
