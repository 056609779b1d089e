/*
 * Searchable list of shipments with a state filter. initFilter registers one filter group that
 * maps display labels to state codes. search puts the search text and the chosen state into
 * uploadFilter and asks the view model for the list. The observer shows the result and stops the
 * refresh and load-more spinners, and tapping a row opens LogisticInfoDetailFragment with that
 * entity. filters, tagFilter, uploadFilter, searchKey, mSearchEd, mList and mRefreshLayout are
 * inherited.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseSearchFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.LogisticsInfoEntity;
import com.biz.crm.changchengdryred.viewmodel.LogisticsInfoViewModel;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

import java.util.HashMap;

/***
 * 物流信息
 */
public class LogisticsInfoFragment extends BaseSearchFragment<LogisticsInfoViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(LogisticsInfoViewModel.class);
    }

    @Override
    public void initView() {
        setTitle(R.string.text_logistics_information);
        mSearchEd.setHint(R.string.ed_hint_logistics_num);
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.setAdapter(
                mAdapter = new CommonAdapter<LogisticsInfoEntity>(R.layout.item_logistic_info_layout,
                        (helper, item) -> {
                            helper.setText(R.id.tv_activity_name, item.getWaybillNum());
                            helper.setText(R.id.tv_end_time, item.getDeliveryTime());
                            // The same code-to-label mapping as the detail header: any code other
                            // than 100 to 400 shows the 500 label.
                            helper.setText(R.id.tv_task_state,
                                    item.getState() == 100 ? R.string.text_logistics_state_100 :
                                            item.getState() == 200 ? R.string.text_logistics_state_200 :
                                                    item.getState() == 300 ? R.string.text_logistics_state_300 :
                                                            item.getState() == 400 ?
                                                                    R.string.text_logistics_state_400 :
                                                                    R.string.text_logistics_state_500);
                        }));

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            LogisticsInfoEntity entity = (LogisticsInfoEntity) adapter.getItem(position);
            // The tapped row's entity is passed on as a parcelable for the detail screen to read.
            FragmentParentActivity.startActivityWithParcelable(getBaseActivity(),
                    LogisticInfoDetailFragment.class, entity);
        });

        mViewModel.getLogisticsListData().observe(this, list -> {
            // An empty result still replaces the list after the toast, so old rows are cleared.
            if (Lists.isEmpty(list)) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            }

            mAdapter.setNewData(list);

            // Both spinners are stopped, since either a refresh or a load-more may have started
            // the request.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();

            if (list.size() < 30) {
            }
        });
    }

    @Override
    public void initFilter() {
        // The group key is the localized status label, shared by filters and tagFilter.
        logisticStatus = getString(R.string.text_logistic_status);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(getString(R.string.text_logistics_state_100), 100);
        hashMap.put(getString(R.string.text_logistics_state_200), 200);
        hashMap.put(getString(R.string.text_logistics_state_300), 300);
        hashMap.put(getString(R.string.text_logistics_state_400), 400);
        hashMap.put(getString(R.string.text_logistics_state_500), 500);
        // "All" maps to an empty string, so choosing it sends state "" instead of a code.
        hashMap.put(getString(R.string.text_state_all), "");

        filters.put(logisticStatus, hashMap);
    }

    @Override
    public void search() {
        super.search();
        // waybillNum is always sent, with the current search text.
        uploadFilter.put("waybillNum", searchKey);
        // tagFilter holds the label chosen in this group, and that label looks up its code;
        // choosing the state_300 label sends state 300. With nothing chosen, no state is put here.
        if (tagFilter.containsKey(logisticStatus)) {
            uploadFilter.put("state", filters.get(logisticStatus)
                    .get(tagFilter.get(logisticStatus)));
        }

        mViewModel.getLogisticsList(uploadFilter);
    }

    private String logisticStatus;
}
