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
     * Maps a distributor id to its checked state; this keeps choices across row recycling and new
     * search results.
     */
    private HashMap<String, Boolean> hashMap = new HashMap<>();
    private List<DistributorEntity> entityAll = Lists.newArrayList();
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
        // Without an incoming record an empty one is used, so commit can still attach customers to
        // it.
        recordsBean = recordsBean == null ? new TerminalAddListEntity.RecordsBean() : recordsBean;
        if (Lists.isNotEmpty(recordsBean.getCustomers())) {
            // Customers that were already chosen start out checked.
            for (DistributorEntity entity : recordsBean.getCustomers()) {
                hashMap.put(entity.getId(), true);
                entityAll.add(entity);
            }
        }
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter = new CommonAdapter<DistributorEntity>(R.layout.home_salesman_select_distributor_item,
                (helper, item) -> {
                    helper.setText(R.id.tv_num, item.getCustomerCode()); //编号
                    CheckBox checkBox = helper.getView(R.id.cb_distributor);
                    checkBox.setText(item.getCustomerName()); //名
                    // Unseen ids default to unchecked, so the unboxing get below never meets null.
                    if (!hashMap.containsKey(item.getId())) {
                        hashMap.put(item.getId(), false);
                    }
                    checkBox.setChecked(hashMap.get(item.getId()));
                    // The state is saved on click because the view is reused and its checked flag
                    // does not persist.
                    checkBox.setOnClickListener(view -> {
                        hashMap.put(item.getId(), checkBox.isChecked());
                    });
                })
        );

        //关闭上拉加载
        mRefreshLayout.setEnableLoadmore(false);

        getBaseActivity().setProgressVisible(true);//显示加载条
        //首次进入默认检索
        search(true);

        mViewModel.getDistributorEntityList().observe(this, data -> {
            getBaseActivity().setProgressVisible(false);//隐藏加载条
            mRefreshLayout.finishRefresh();
            if (data.isOk()) {
                List<DistributorEntity> entityList = data.data;
                // Every customer seen is kept, so commit also returns the chosen ones that the
                // current search leaves out.
                for (DistributorEntity entity : entityList) {
                    if (!hashMap.containsKey(entity.getId())) {
                        hashMap.put(entity.getId(), false);
                        entityAll.add(entity);
                    }
                }
                mAdapter.setNewData(entityList);
            }
        });
    }

    private void commit() {
        // With an empty list, commit does nothing and shows no message.
        if (Lists.isNotEmpty(entityAll)) {
            List<DistributorEntity> entitySelect = Lists.newArrayList();
            for (DistributorEntity entity : entityAll) {
                if (hashMap.containsKey(entity.getId())) {
                    if (hashMap.get(entity.getId())) { //选择
                        entitySelect.add(entity);
                    }
                }
            }
            if (Lists.isEmpty(entitySelect)) {
                ToastUtils.showLong(getBaseActivity(), R.string.text_select_agent_please);
            } else {
                recordsBean.setCustomers(entitySelect);
                Intent intent = new Intent();
                intent.putExtra("KEY_PARAMS1", recordsBean);
                // Result code 4096 and key KEY_PARAMS1 return the updated record to the caller.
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
     * Searching goes straight to the distributor query by key; request and setFilter are empty,
     * and load-more is off.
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
