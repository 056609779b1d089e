/*
 * Shows sales-target progress as a summary card with year sales total, year target, completion
 * percentage, data range and a progress bar, followed by one row per quarter. search() asks
 * SalesTargetViewModel to load; the observer registered in initView stops the refresh and
 * load-more animations, fills the card and replaces the quarter rows with the entity's target
 * list. Three header views are added in a fixed order (a spacer text, the progress card, then the
 * column title row), so they sit above the rows in that order. A null result only shows a toast
 * and leaves the earlier content in place.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.SalesTargetEntity;
import com.biz.crm.changchengdryred.holder.SaleProgressHolder;
import com.biz.crm.changchengdryred.viewmodel.SalesTargetViewModel;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.text.DecimalFormat;

public class SaleTargetTabFragment extends BaseListFragment<SalesTargetViewModel> {
    /**
     * Summary card created in initView; the observer writes the year totals and the progress into
     * it.
     */
    private SaleProgressHolder holder;
    /**
     * Built from a string-resource pattern in initView and shared by the row binding and the
     * summary card, so it must exist before either runs.
     */
    private DecimalFormat decimalFormat;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creates mViewModel when the fragment attaches, because initView registers its observer
        // on it.
        initViewModel(SalesTargetViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_sales_target);
        decimalFormat = new DecimalFormat(getString(R.string.tv_decimal));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<SalesTargetEntity.QuarterSalesVOBean>(R.layout.item_sales_target_2_layout, (helper, item) -> {
            TextView month = helper.getView(R.id.tv_month);
            TextView monthTarget = helper.getView(R.id.tv_month_target);

            monthTarget.setVisibility(View.VISIBLE);

            helper.setText(R.id.tv_year, String.valueOf(item.getYear()));
            helper.setText(R.id.tv_month, "Q" + item.getQuarter());
            // The target is cast to int, so decimals are cut rather than rounded: 120.7 shows as
            // "120".
            helper.setText(R.id.tv_month_target, String.valueOf((int) item.getQuarterTarget()));


            helper.setVisible(R.id.tv_complete, true);
            // Rows with isAfter equal to 1 show dashes and the color_text_9 colour instead of
            // figures; any other value shows the rate and sales in color_text_3.
            if (item.getIsAfter() == 1) {
                helper.setText(R.id.tv_complete, "-");
                helper.setText(R.id.tv_cumulative_sales, "-");
                month.setTextColor(getResources().getColor(R.color.color_text_9));
                monthTarget.setTextColor(getResources().getColor(R.color.color_text_9));
            } else {
                // The rate arrives as a fraction: 0.756 times 100 gives 75.6, which is formatted
                // with the resource pattern and suffixed with "%".
                helper.setText(R.id.tv_complete, decimalFormat.format(item.getCompletionRate() * 100d) + "%");
                helper.setText(R.id.tv_cumulative_sales, decimalFormat.format(item.getQuarterSale()));
                month.setTextColor(getResources().getColor(R.color.color_text_3));
                monthTarget.setTextColor(getResources().getColor(R.color.color_text_3));
            }
        }));
        holder = SaleProgressHolder.createSalesProgressHolder(getBaseActivity());
        TextView textView = new TextView(getContext());
        textView.setText(getString(R.string.text_common_space));
        mAdapter.addHeaderView(textView);
        mAdapter.addHeaderView(holder.getItemView());
        holder.setText(R.id.tv_title2, getString(R.string.text_sum_year_point));
        holder.setText(R.id.tv_title1, getString(R.string.text_sale_point));
        holder.showTargetText();
        holder.setText(R.id.tv_target, getString(R.string.text_total_progress));

        View header = View.inflate(getBaseActivity(), R.layout.item_sales_target_title_2_layout, null);
        mAdapter.addHeaderView(header);

        mViewModel.getSalesTargetDate().observe(this, data -> {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            if (data == null) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            } else {
                holder.setText(R.id.tv_number1, decimalFormat.format(data.getSalesTotal()) + getString(R.string.text_common_box));
                // The year target is truncated to int, while the sales total on the line above
                // goes through the decimal pattern.
                holder.setText(R.id.tv_number2, (int) data.getYearTargetTotal() + getString(R.string.text_common_box));
                holder.setText(R.id.tv_progress, decimalFormat.format(data.getCompletionTargetRate() * 100d) + "%");
                // The range runs from the entity's start time to the device's current time, not to
                // an end time from the server.
                holder.setText(R.id.tv_data_range, TimeUtil.format(data.getStartTime(), "yyyy年MM月dd日") + " - " + TimeUtil.format(System.currentTimeMillis(), "yyyy年MM月dd日"));
                // The bar gets the same percentage value that the text above shows.
                holder.setProgress(data.getCompletionTargetRate() * 100d);
                mAdapter.setNewData(data.getTargetList());
            }
        });

    }

    @Override
    public void error(String error) {
        super.error(error);
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void search() {
        // Only starts the load; the result reaches the observer set up in initView.
        mViewModel.getSalesTarget();
    }
}
