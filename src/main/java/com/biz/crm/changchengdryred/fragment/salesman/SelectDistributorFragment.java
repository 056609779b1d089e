/*
 * Lets the user tick distributors and hands the ticked ones back to the calling activity. Tick
 * state lives in checkedById, keyed by id. allEntities keeps every distributor seen: first those
 * already on the record passed as the parcelable extra "KEY_PARAMS1" (ticked), then each unseen
 * one from search results (unticked). search passes the search text straight to the view model,
 * while request and setFilter do nothing. The confirm button runs commit, which collects ticked
 * entries, stores them on the record and finishes with result code 4096.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.CheckBox;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseSearchSalesmanFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.DistributorEntity;
import com.biz.crm.changchengdryred.entity.TerminalAddListEntity;
import com.biz.crm.changchengdryred.viewmodel.TerminalAddViewMode;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 选择经销商
 */
public class SelectDistributorFragment extends BaseSearchSalesmanFragment<TerminalAddViewMode> {

    /**
     * Id to ticked flag. An entry is added whenever an id is first seen, so get is only called on
     * ids that are present.
     */
    private HashMap<String, Boolean> checkedById = new HashMap<>();
    /**
     * Every distributor met so far, in first-seen order; commit walks this list, not the adapter,
     * to build the result.
     */
    private List<DistributorEntity> allEntities = Lists.newArrayList();
    private TerminalAddListEntity.RecordsBean recordsBean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(TerminalAddViewMode.class);
    }

    @Override
    public void initView() {
        setTitle(R.string.terminal_add_edit_distributor);
        etSearch.setHint(R.string.terminal_add_edit_hine_1);
        displaySearchButton(false);
        mBtn.setVisibility(View.VISIBLE);
        mBtn.setText(R.string.tv_common_determine);
        mBtn.setOnClickListener(v -> {
            commit();
        });
        recordsBean = getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");
        // If no record was passed, a fresh one is used so commit still has an object to call
        // setCustomers on.
        recordsBean = recordsBean == null ? new TerminalAddListEntity.RecordsBean() : recordsBean;
        if (Lists.isNotEmpty(recordsBean.getCustomers())) {
            for (DistributorEntity entity : recordsBean.getCustomers()) {
                // Distributors already on the record start ticked.
                checkedById.put(entity.getId(), true);
                allEntities.add(entity);
            }
        }
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter = new CommonAdapter<DistributorEntity>(R.layout.home_salesman_select_distributor_item,
                (helper, item) -> {
                    helper.setText(R.id.tv_num, item.getCustomerCode()); //编号
                    CheckBox checkBox = helper.getView(R.id.cb_distributor);
                    checkBox.setText(item.getCustomerName()); //名
                    // Ids first met while binding a row default to unticked.
                    if (!checkedById.containsKey(item.getId())) {
                        checkedById.put(item.getId(), false);
                    }
                    checkBox.setChecked(checkedById.get(item.getId()));
                    // Rows are recycled, so setChecked above restores the state from the map, and
                    // the listener is replaced on each bind to capture the current item.
                    checkBox.setOnClickListener(view -> {
                        checkedById.put(item.getId(), checkBox.isChecked());
                    });
                })
        );

        //关闭上拉加载
        mRefreshLayout.setEnableLoadmore(false);

        // The observer below hides this again once the search result arrives.
        getBaseActivity().setProgressVisible(true);//显示加载条
        //首次进入默认检索
        search(true);

        mViewModel.getDistributorEntityList().observe(this, data -> {
            getBaseActivity().setProgressVisible(false);//隐藏加载条
            mRefreshLayout.finishRefresh();
            // On a failed result the list keeps its old contents, but progress and the refresh
            // indicator still end.
            if (data.isOk()) {
                List<DistributorEntity> entityList = data.data;
                // Every customer seen is kept, so commit also returns the chosen ones that the
                // current search leaves out.
                for (DistributorEntity entity : entityList) {
                    if (!checkedById.containsKey(entity.getId())) {
                        checkedById.put(entity.getId(), false);
                        allEntities.add(entity);
                    }
                }
                // The adapter shows only the current search results; ticks for hidden distributors
                // stay in checkedById.
                mAdapter.setNewData(entityList);
            }
        });
    }

    private void commit() {
        // With nothing preselected and nothing loaded, confirm does nothing and shows no toast.
        if (Lists.isNotEmpty(allEntities)) {
            List<DistributorEntity> selectedEntities = Lists.newArrayList();
            for (DistributorEntity entity : allEntities) {
                // This is always true for entries of allEntities, since both are filled together.
                // The check keeps get from returning null before unboxing.
                if (checkedById.containsKey(entity.getId())) {
                    if (checkedById.get(entity.getId())) { //选择
                        selectedEntities.add(entity);
                    }
                }
            }
            if (Lists.isEmpty(selectedEntities)) {
                ToastUtils.showLong(getBaseActivity(), R.string.text_select_agent_please);
            } else {
                recordsBean.setCustomers(selectedEntities);
                Intent intent = new Intent();
                intent.putExtra("KEY_PARAMS1", recordsBean);
                // Returns the updated record under the same "KEY_PARAMS1" key it was read from,
                // with result code 4096.
                getBaseActivity().setResult(4096, intent);
                finish();
            }

        }
    }

    @Override
    public void initFilter() {

    }

    @Override
    public void setFilter() {
    }

    /**
     * The base search runs first, and then the view model is queried with the current searchKey.
     * request is left empty, so loading goes through this call instead.
     */
    @Override
    public void search(boolean isRefresh) {
        super.search(isRefresh);
        mViewModel.getDistributorEntityListInfo(searchKey);
    }

    @Override
    public void request(boolean isRefresh) {
    }

}
