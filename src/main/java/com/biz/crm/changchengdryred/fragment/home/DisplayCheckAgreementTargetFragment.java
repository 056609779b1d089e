/*
 * Agreement tab of the display-check target screen: each row shows an agreement's code, its start
 * and end dates, its target, sales and completion rate. It reuses the sales-target row and header
 * layouts, renaming the header titles and showing the agreement prompt. The list is requested once
 * in initView, and search only stops the refresh indicators, so pulling to refresh does not reload
 * it.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.AgreementTargetEntity;
import com.biz.crm.changchengdryred.viewmodel.SalesTargetViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.text.DecimalFormat;

public class DisplayCheckAgreementTargetFragment extends BaseListFragment<SalesTargetViewModel> {

    private DecimalFormat decimalFormat;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SalesTargetViewModel.class);
    }

    @Override
    protected void initView() {
        // The number pattern comes from a string resource and is shared by the sales and rate
        // cells.
        decimalFormat = new DecimalFormat(getString(R.string.tv_decimal));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<AgreementTargetEntity>(R.layout.item_sales_target_layout, (helper, item) -> {
            helper.setText(R.id.tv_year, item.getAgreementCode());
            helper.setText(R.id.tv_month, TimeUtil.format(item.getStartTime(), "yyyy-MM-dd") + "\n" + TimeUtil.format(item.getEndTime(), "yyyy-MM-dd"));
            // The target is cast to int, which drops any fraction: 1200.9 shows as 1200.
            helper.setText(R.id.tv_month_target, String.valueOf((int) item.getTargetTotal()));
            helper.setText(R.id.tv_cumulative_sales, decimalFormat.format(item.getSalesTotal()));
            helper.setText(R.id.tv_complete, decimalFormat.format(item.getCompletionRate()) + "%");

            // The year and month cells are restyled here because they hold the code and the
            // two-line date range.
            TextView year = helper.getView(R.id.tv_year);
            TextView month = helper.getView(R.id.tv_month);
            year.setTextColor(getColor(R.color.color_text_3));
            year.setTextSize(16);
            month.setTextColor(getColor(R.color.color_text_9));
            month.setTextSize(10);
        }));

        View headerView = View.inflate(getBaseActivity(), R.layout.item_sales_target_title_layout, null);
        mAdapter.addHeaderView(headerView);
        headerView.findViewById(R.id.tv_agreement_target_prompt).setVisibility(View.VISIBLE);
        ((TextView)headerView.findViewById(R.id.tv_title_1)).setText(R.string.text_agreement_num);
        ((TextView)headerView.findViewById(R.id.tv_title_2)).setText(R.string.text_actual_agreement_target);
        ((TextView)headerView.findViewById(R.id.tv_title_3)).setText(R.string.text_agreement_sales);

        // The request is made before observing; a LiveData observer still receives an earlier
        // value once it becomes active.
        mViewModel.getAgreementTargetList();
        mViewModel.getAgreementTargetListDate().observe(this, list -> {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            // An empty list shows a toast and still replaces the adapter data.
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
