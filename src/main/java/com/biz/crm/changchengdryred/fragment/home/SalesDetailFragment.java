/*
 * Pages through the sales records of one terminal, optionally limited to one month or a month
 * range picked from a header. The header click opens TimePickViewDialog; its result is stored in
 * chooseDateEntity, shown in the header and triggers a reload from page 1. search() sends the base
 * filter, the chosen date and terminalId to SalesRecordsViewModel, and the observer replaces the
 * rows on page 1 and appends them on later pages. Tapping a row opens SalesOrderDetailFragment
 * with that record as a parcelable.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.ChooseDateEntity;
import com.biz.crm.changchengdryred.entity.SalesDetailEntity;
import com.biz.crm.changchengdryred.viewmodel.SalesRecordsViewModel;
import com.biz.crm.changchengdryred.widget.TimePickViewDialog;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

public class SalesDetailFragment extends BaseListFragment<SalesRecordsViewModel> {
    private View headerView;
    /**
     * Null until a date is picked; it is passed to the view model as it is.
     */
    private ChooseDateEntity chooseDateEntity;
    private TextView mTvTime;
    /**
     * Read from the activity intent in initView; it is 0 when the extra is missing.
     */
    private int terminalId;

    /**
     * Puts the terminal id in the fragment's arguments under "KEY_PARAMS1".
     */
    public static SalesDetailFragment newInstance(int terminalId) {
        SalesDetailFragment fragment = new SalesDetailFragment();
        Bundle argument = new Bundle();
        argument.putInt("KEY_PARAMS1", terminalId);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SalesRecordsViewModel.class);
    }

    @Override
    protected void initView() {
        // This value comes from the hosting activity's intent, not from the fragment arguments.
        terminalId = getActivity().getIntent().getIntExtra("KEY_PARAMS1", 0);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<SalesDetailEntity>(R.layout.item_sale_detail_layout, (helper, item) -> {
            helper.setText(R.id.tv_order_id, item.getTerminalSalesDetailsListVO().getOrderNumber());
            helper.setText(R.id.tv_sale_time, TimeUtil.format(item.getTerminalSalesDetailsListVO().getSalesTime(), "yyyy-MM-dd HH:mm:ss"));
            helper.setText(R.id.tv_num, item.getCumulativeNumber());
        }));

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            SalesDetailEntity entity = (SalesDetailEntity) adapter.getItem(position);
            FragmentParentActivity.startActivityWithParcelable(getBaseActivity(), SalesOrderDetailFragment.class, entity);
        });

        mAdapter.addHeaderView(headerView = View.inflate(getBaseActivity(), R.layout.item_date_choose_header_layout, null));
        mTvTime = headerView.findViewById(R.id.tv_time);
        mTvTime.setText(getString(R.string.text_please_choose_date_h));
        RxUtil.click(headerView).subscribe(click -> TimePickViewDialog.createDialog(getBaseActivity(), data -> {
            chooseDateEntity = data;
            // A single pick shows only the start month as yyyy-MM; a range shows both months
            // joined by a separator.
            if (chooseDateEntity.isSingle) {
                mTvTime.setText(TimeUtil.format(chooseDateEntity.start.longValue(), "yyyy-MM"));
            } else {
                mTvTime.setText(TimeUtil.format(chooseDateEntity.start.longValue(), "yyyy-MM") + "至" + TimeUtil.format(chooseDateEntity.end.longValue(), "yyyy-MM"));
            }
            // Resetting the page makes the observer replace the rows instead of appending to them.
            pageNme = 1;
            search();
        }));

        mViewModel.getSalesDetailListData().observe(this, list -> {
            // An empty first page and an empty later page show different toast resources.
            if (Lists.isEmpty(list)) {
                if (pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
            }
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            // Page 1 replaces the rows and later pages append, so load-more grows the list.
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
        mViewModel.getSalesDetailList(uploadFilter, chooseDateEntity, terminalId);
    }
}
