/*
 * Shows a store's sales targets as a header summary of total sales, yearly target and progress,
 * followed by one row per quarter. The store id comes from the starting intent. It is used by the
 * sales-record menu action and by the data request in search. initView builds the adapter and
 * three header views. Each delivery of target data then fills the summary holder and replaces the
 * quarter rows.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.SalesTargetEntity;
import com.biz.crm.changchengdryred.holder.SaleProgressHolder;
import com.biz.crm.changchengdryred.viewmodel.StoreTaskViewModel;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.text.DecimalFormat;

@SuppressWarnings("ALL")
public class StoreProcessTargetFragment extends BaseListFragment<StoreTaskViewModel> {
    /**
     * This is the store id from KEY_PARAMS1, or 0 when the extra is absent. It is set in initView
     * and passed to the view model in search.
     */
    private int terminalId;
    private DecimalFormat decimalFormat;
    private SaleProgressHolder holder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreTaskViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_sales_target);
        // Menu item id 0 is the id the click listener checks before opening the sales records for
        // terminalId.
        mToolbar.getMenu().add(0, 0, 0, R.string.text_sales_record).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 0) {
                    FragmentParentActivity.startActivityWithInt(getBaseActivity(), SalesRecordsTabFragment.class, terminalId);
                }
                return false;
            }
        });
        terminalId = getActivity().getIntent().getIntExtra("KEY_PARAMS1", 0);
        // The pattern comes from a string resource and formats every rate and sales figure on this
        // screen.
        decimalFormat = new DecimalFormat(getString(R.string.tv_decimal));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<SalesTargetEntity.QuarterSalesVOBean>(R.layout.item_sales_target_2_layout, (helper, item) -> {
            TextView month = helper.getView(R.id.tv_month);
            TextView monthTarget = helper.getView(R.id.tv_month_target);
            helper.setText(R.id.tv_year, String.valueOf(item.getYear()));
            helper.setText(R.id.tv_month, "Q" + item.getQuarter());
            // The target is cast to int, so fractions are dropped; 120.9 shows as 120.
            helper.setText(R.id.tv_month_target, String.valueOf((int) item.getQuarterTarget()));
            // Quarters with isAfter 1 show dashes for completion and sales, and their quarter and
            // target texts are dimmed. Other quarters show the rate times 100 with a percent sign;
            // 0.456 becomes 45.6 before formatting.
            if (item.getIsAfter() == 1) {
                helper.setText(R.id.tv_complete, "-");
                helper.setText(R.id.tv_cumulative_sales, "-");
                month.setTextColor(getResources().getColor(R.color.color_text_9));
                monthTarget.setTextColor(getResources().getColor(R.color.color_text_9));
            } else {
                helper.setText(R.id.tv_complete, decimalFormat.format(item.getCompletionRate() * 100.0) + "%");
                helper.setText(R.id.tv_cumulative_sales, decimalFormat.format(item.getQuarterSale()));
                month.setTextColor(getResources().getColor(R.color.color_text_3));
                monthTarget.setTextColor(getResources().getColor(R.color.color_text_3));
            }
        }));
        holder = SaleProgressHolder.createSalesProgressHolder(getBaseActivity());
        // Headers are added in this order: a spacer text, the progress summary, then the column
        // title row. All three sit above the quarter rows.
        TextView view = new TextView(getContext());
        view.setText(getString(R.string.text_common_space));
        mAdapter.addHeaderView(view);
        mAdapter.addHeaderView(holder.getItemView());
        // The titles are set once here, and the numeric fields are filled on each data delivery.
        holder.setText(R.id.tv_title2, getString(R.string.text_sum_year_point));
        holder.setText(R.id.tv_title1, getString(R.string.text_sale_point));
        holder.showTargetText();
        holder.setText(R.id.tv_target, getString(R.string.text_total_progress));

        View headView = View.inflate(getBaseActivity(), R.layout.item_sales_target_title_2_layout,
                null);
        mAdapter.addHeaderView(headView);
        this.mViewModel.getStoreTargetData().observe(this, targetData -> {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            // A null result only shows a toast and leaves the earlier header values and rows in
            // place.
            if (targetData == null) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            } else {
                holder.setText(R.id.tv_number1, decimalFormat.format(targetData.getSalesTotal()) + getString(R.string.text_common_box));
                // The yearly target is truncated to int, while total sales goes through the
                // decimal format.
                holder.setText(R.id.tv_number2, (int) targetData.getYearTargetTotal() + getString(R.string.text_common_box));
                holder.setText(R.id.tv_progress, decimalFormat.format(targetData.getCompletionTargetRate() * 100.0) + "%");
                // The range runs from the data's start time to the current device time.
                holder.setText(R.id.tv_data_range, TimeUtil.format(targetData.getStartTime(), "yyyy年MM月dd日") + " - " + TimeUtil.format(System.currentTimeMillis(), "yyyy年MM月dd日"));
                // The bar gets the same percentage as the text; a rate of 0.8 gives 80.0.
                holder.setProgress(targetData.getCompletionTargetRate() * 100.0);
                mAdapter.setNewData(targetData.getTargetList());
            }
        });
    }

    @Override
    public void search() {
        super.search();
        mViewModel.getStoreTargetData(terminalId);
    }
}
