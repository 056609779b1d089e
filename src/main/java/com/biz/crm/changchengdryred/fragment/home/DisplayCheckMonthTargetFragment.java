/*
 * Month tab of the display-check target screen: one row per month with its target and, for months
 * up to the current one, its sales and completion rate. Later months show grey dashes instead of
 * figures. The month list is requested once in initView and reaches the adapter through the view
 * model's LiveData; search only stops the refresh indicators.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.MonthTargetEntity;
import com.biz.crm.changchengdryred.viewmodel.SalesTargetViewModel;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

public class DisplayCheckMonthTargetFragment extends BaseListFragment<SalesTargetViewModel> {

    private DecimalFormat decimalFormat;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SalesTargetViewModel.class);
    }

    @Override
    protected void initView() {
        decimalFormat = new DecimalFormat(getString(R.string.tv_decimal));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<MonthTargetEntity>(R.layout.item_sales_target_layout, (helper, item) -> {
            // The summary cell belongs to the quarter tab and is hidden on every bind here.
            helper.getView(R.id.tv_summary).setVisibility(View.GONE);
            TextView month = helper.getView(R.id.tv_month);
            TextView monthTarget = helper.getView(R.id.tv_month_target);
            TextView actualSales = helper.getView(R.id.tv_cumulative_sales);
            TextView complete = helper.getView(R.id.tv_complete);

            helper.setText(R.id.tv_year, item.getYear());
            helper.setText(R.id.tv_month, item.getMonth() + "月");
            // The target is cast to int, so fractions are dropped.
            helper.setText(R.id.tv_month_target, String.valueOf((int) item.getTarget()));
            // Year and month are compared together, so a month of an earlier year counts as begun
            // even when it is numerically after the current month (e.g. 2023-11 viewed in March
            // 2024).
            if (Integer.parseInt(item.getYear()) * 12 + Integer.parseInt(item.getMonth())
                    <= Calendar.getInstance().get(Calendar.YEAR) * 12 + Calendar.getInstance().get(Calendar.MONTH) + 1) {
                // Calendar.MONTH counts from 0, hence the +1: in March 2024 the bound is 2024*12+3
                // = 24291, which a 2024-03 row meets. Year and month strings must be numeric, or
                // Integer.parseInt throws.
                month.setTextColor(getColor(R.color.color_text_3));
                monthTarget.setTextColor(getColor(R.color.color_text_3));
                actualSales.setText(decimalFormat.format(item.getSales()));
                actualSales.setTextColor(getColor(R.color.color_text_3));
                complete.setText(decimalFormat.format(item.getFactSalesRate()) + "%");
                complete.setTextColor(getColor(R.color.color_text_3));
            } else {
                // Future months keep their target visible but grey, with both figure cells set to
                // a dash; each branch sets all four cells because rows are reused.
                month.setTextColor(getColor(R.color.color_text_9));
                monthTarget.setTextColor(getColor(R.color.color_text_9));
                actualSales.setText("-");
                actualSales.setTextColor(getColor(R.color.color_text_9));
                complete.setText("-");
                complete.setTextColor(getColor(R.color.color_text_9));
            }
        }));

        View headerView = View.inflate(getBaseActivity(), R.layout.item_sales_target_title_layout, null);
        mAdapter.addHeaderView(headerView);
        // The agreement prompt in the shared header is hidden for this tab.
        headerView.findViewById(R.id.tv_agreement_target_prompt).setVisibility(View.GONE);
        ((TextView)headerView.findViewById(R.id.tv_title_1)).setText(R.string.text_common_month);
        ((TextView)headerView.findViewById(R.id.tv_title_2)).setText(R.string.text_a_month_target);
        ((TextView)headerView.findViewById(R.id.tv_title_3)).setText(R.string.text_actual_sales);

        // Loaded once here; search does not request it again.
        mViewModel.getMonthTargetList();
        mViewModel.getMonthTargetListDate().observe(this, list -> {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            // An empty list shows a toast and still replaces the rows.
            if (Lists.isEmpty(list)) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            }

            mAdapter.setNewData(list);
        });
    }

    @Override
    public void search() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }
}
