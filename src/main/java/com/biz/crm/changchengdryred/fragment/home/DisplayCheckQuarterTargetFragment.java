/*
 * Quarter tab of the display-check target screen: one row per quarter, with figures for quarters
 * up to the current one and a summary line on the current quarter's row. The list observer sums
 * targets and sales of the quarters up to now into fields and derives the overall completion rate.
 * The row binder reads those fields when it renders the summary. The list is requested once in
 * initView, and search only stops the refresh indicators.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.QuarterTargetEntity;
import com.biz.crm.changchengdryred.viewmodel.SalesTargetViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

public class DisplayCheckQuarterTargetFragment extends BaseListFragment<SalesTargetViewModel> {

    private DecimalFormat decimalFormat;
    /**
     * Running totals filled by the list observer and read when rows are bound; each delivery of
     * the list sums them afresh.
     */
    private int totalTarget;
    private double totalSales;
    /**
     * Total sales over total target as a percentage; reassigned in full on each non-empty list.
     */
    private double totalCompleteRate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SalesTargetViewModel.class);
    }

    @Override
    protected void initView() {
        decimalFormat = new DecimalFormat(getString(R.string.tv_decimal));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<QuarterTargetEntity>(R.layout.item_sales_target_layout, (helper, item) -> {
            TextView summary = helper.getView(R.id.tv_summary);
            // Hidden on every bind, since a reused row may have shown the summary before.
            summary.setVisibility(View.GONE);
            TextView month = helper.getView(R.id.tv_month);
            TextView monthTarget = helper.getView(R.id.tv_month_target);
            TextView actualSales = helper.getView(R.id.tv_cumulative_sales);
            TextView complete = helper.getView(R.id.tv_complete);

            helper.setText(R.id.tv_year, item.getNowYear());
            helper.setText(R.id.tv_month, item.getNowUarterly());
            // The quarterly target is cast to int, dropping any fraction.
            helper.setText(R.id.tv_month_target, String.valueOf((int) item.getUarterlyTarget()));

            // The summary appears only on the row whose year and quarter number equal the current
            // ones, as given by Calendar and TimeUtil.getSeason(null).
            if (Integer.parseInt(item.getNowYear()) == Calendar.getInstance().get(Calendar.YEAR)
                    && item.getNowUarterlyNum() == TimeUtil.getSeason(null)) {
                summary.setVisibility(View.VISIBLE);
                StringBuffer summaryBuffer = new StringBuffer();
                // Joins target, sales and rate, separated by the box-unit and space strings; the
                // target prints as an int, and the other two use the decimal pattern.
                summaryBuffer.append(getString(R.string.text_total_target)).append(totalTarget).append(getString(R.string.text_common_box)).append(getString(R.string.text_common_space));
                summaryBuffer.append(getString(R.string.text_total_sales)).append(decimalFormat.format(totalSales)).append(getString(R.string.text_common_box)).append(getString(R.string.text_common_space));
                summaryBuffer.append(getString(R.string.text_total_complete_rate)).append(decimalFormat.format(totalCompleteRate)).append("%");
                summary.setText(summaryBuffer.toString());
            }

            // Year and quarter are compared together, like the month tab, so a later-numbered quarter
            // of an earlier year shows its sales.
            if (Integer.parseInt(item.getNowYear()) * 4 + item.getNowUarterlyNum()
                    <= Calendar.getInstance().get(Calendar.YEAR) * 4 + TimeUtil.getSeason(null)) {
                // Example: in the third quarter of 2024 the bound is 2024*4+3 = 8099. A 2024
                // second-quarter row, 8098, shows figures, and a fourth-quarter row, 8100, shows
                // dashes.
                month.setTextColor(getColor(R.color.color_text_3));
                monthTarget.setTextColor(getColor(R.color.color_text_3));
                actualSales.setText(decimalFormat.format(item.getUarterlySales()));
                actualSales.setTextColor(getColor(R.color.color_text_3));
                complete.setText(decimalFormat.format(item.getFactSalesRate()) + "%");
                complete.setTextColor(getColor(R.color.color_text_3));
            } else {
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
        headerView.findViewById(R.id.tv_agreement_target_prompt).setVisibility(View.GONE);
        ((TextView)headerView.findViewById(R.id.tv_title_1)).setText(R.string.text_common_quarter);
        ((TextView)headerView.findViewById(R.id.tv_title_2)).setText(R.string.text_quarter_target);
        ((TextView)headerView.findViewById(R.id.tv_title_3)).setText(R.string.text_actual_sales);

        // Requested before observing; the observer receives the result once it is active.
        mViewModel.getQuarterTargetList();
        mViewModel.getQuarterTargetListDate().observe(this, list -> {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            // An empty list only shows a toast: the adapter keeps its rows and the totals keep
            // their last values.
            if (Lists.isEmpty(list)) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            } else {
                mAdapter.setNewData(list);
                // Sum targets and sales of the quarters up to the current one
                totalTarget = 0;
                totalSales = 0;
                // The loop stops at the first quarter after the current one, so the sums rely on
                // the list being in ascending year and quarter order.
                for (QuarterTargetEntity entity : list) {
                    if (Integer.parseInt(entity.getNowYear()) * 4 + entity.getNowUarterlyNum()
                            > Calendar.getInstance().get(Calendar.YEAR) * 4 + TimeUtil.getSeason(null)) {
                        break;
                    }
                    totalTarget += entity.getUarterlyTarget();
                    totalSales += entity.getUarterlySales();
                }

                // Percentage of total sales over total target, e.g. 450 over 600 gives 75; a zero
                // total target leaves the rate at 0.
                totalCompleteRate = totalTarget == 0 ? 0 : (totalSales * 100) / totalTarget;
            }
        });
    }

    @Override
    public void search() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }
}
