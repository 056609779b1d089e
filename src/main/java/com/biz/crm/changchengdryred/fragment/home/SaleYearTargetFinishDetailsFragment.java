/*
 * Shows the detail of one agreement that arrives in the hosting activity's intent as a parcelable
 * SaleYearTargetFinishEntity under "KEY_PARAMS1". No view-model result is observed here; the same
 * entity fills a four-field header and is also added as the single list row with real target, real
 * finish and complete rate. initHeader must run after mAdapter is assigned, because it adds two
 * headers: the agreement block, then a column title row whose fourth column and prompt are hidden.
 * search() only stops the refresh and load-more animations after the base call.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.SaleYearTargetFinishEntity;
import com.biz.crm.changchengdryred.viewmodel.SaleYearTargetFinishModel;
import com.biz.util.Lists;

import java.text.DecimalFormat;

public class SaleYearTargetFinishDetailsFragment extends BaseListFragment<SaleYearTargetFinishModel> {
    /**
     * Agreement block inflated in initHeader; its value fields are filled from entity afterwards.
     */
    private View headerView;
    /**
     * Passed in by the list screen; when the extra is absent, initView sets up nothing else.
     */
    private SaleYearTargetFinishEntity entity;
    private DecimalFormat decimalFormat;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SaleYearTargetFinishModel.class);
    }

    @Override
    public void initView() {
        setTitle(R.string.text_year_target_finish_title);

        // When this is null, the format, the adapter and the headers are all left uncreated.
        entity = getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");
        if (entity != null) {
            decimalFormat = new DecimalFormat(getString(R.string.tv_decimal));

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
            mRecyclerView.setAdapter(mAdapter = new CommonAdapter<SaleYearTargetFinishEntity>(R.layout.item_sales_target_layout, (helper, item) -> {
                // Row fields reuse the layout's ids: the tv_year, tv_month_target and
                // tv_cumulative_sales columns hold target, finish and rate, matching the titles
                // set in initHeader.
                helper.setText(R.id.tv_year, item.getRealTarget())
                        .setText(R.id.tv_month_target, item.getRealFinish())
                        .setText(R.id.tv_cumulative_sales, item.getCompleteRate());
                // The fourth column is hidden to match tv_title_4, which initHeader hides.
                helper.getView(R.id.tv_complete).setVisibility(View.GONE);
            }));

            // Headers go in before the row so they appear above it; initHeader also assigns
            // headerView, which the lines below read.
            initHeader();
            // The single entity is wrapped in a list so it renders as the only data row.
            mAdapter.addData(Lists.newArrayList(entity));

            ((TextView) headerView.findViewById(R.id.tv_task_name)).setText(entity.getAgreementName());
            ((TextView) headerView.findViewById(R.id.tv_start_time)).setText(entity.getTerminalType());
            ((TextView) headerView.findViewById(R.id.tv_deadline)).setText(entity.getSignDate());
            ((TextView) headerView.findViewById(R.id.tv_complete_date)).setText(entity.getEndDate());
        }
    }

    /**
     * Labels pair with the values set in initView: agreement name, terminal type, sign date and
     * end date, in that order.
     */
    private void initHeader() {
        mAdapter.addHeaderView(headerView = View.inflate(getBaseActivity(),
                R.layout.item_sign_detail_item_header_layout, null));
        ((TextView) headerView.findViewById(R.id.tv_task_name_title)).setText(R.string.text_agreement_name);
        ((TextView) headerView.findViewById(R.id.tv_start_time_title)).setText(R.string.text_shop_type_1);
        ((TextView) headerView.findViewById(R.id.tv_deadline_title)).setText(R.string.text_sign_time);
        ((TextView) headerView.findViewById(R.id.tv_complete_date_title)).setText(R.string.text_end_time);

        View titleView = View.inflate(getBaseActivity(), R.layout.item_sales_target_title_layout, null);
        mAdapter.addHeaderView(titleView);
        // The prompt and the fourth title are hidden, leaving three titles for the three row
        // values.
        titleView.findViewById(R.id.tv_agreement_target_prompt).setVisibility(View.GONE);
        titleView.findViewById(R.id.tv_title_4).setVisibility(View.GONE);
        ((TextView) titleView.findViewById(R.id.tv_title_1)).setText(R.string.text_actual_target);
        ((TextView) titleView.findViewById(R.id.tv_title_2)).setText(R.string.text_actual_complete);
        ((TextView) titleView.findViewById(R.id.tv_title_3)).setText(R.string.text_complete_rate);
    }

    @Override
    public void search() {
        super.search();
        // Nothing new is loaded into the list, so the pull-to-refresh animations are closed at
        // once.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }
}
