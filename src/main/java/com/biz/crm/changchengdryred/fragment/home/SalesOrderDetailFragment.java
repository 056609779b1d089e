/*
 * Shows the products of one sales order. The record tapped in the sales list arrives as a
 * parcelable SalesDetailEntity under "KEY_PARAMS1"; its order number and sales time fill a header
 * and its cumulative number fills a footer. search() asks SalesRecordsViewModel for the order's
 * items by order number and terminal id. The observer hides the progress, stops the refresh
 * animations, lists the items and writes their summed standard box count into the footer.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.SalesDetailEntity;
import com.biz.crm.changchengdryred.entity.SalesOrderDetailEntity;
import com.biz.crm.changchengdryred.viewmodel.SalesRecordsViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.text.DecimalFormat;

public class SalesOrderDetailFragment extends BaseListFragment<SalesRecordsViewModel> {
    /**
     * Needed by initView and search, which both read it without a null check.
     */
    private SalesDetailEntity entity;
    private View headerView, footerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SalesRecordsViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_sales_order_detail);

        entity = getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<SalesOrderDetailEntity.TerminalSalesDetailsInfoVOBean>(R.layout.item_product_info_layout, (helper, item) -> {

            // An outType of 1 selects the text_box_code label; any other value selects
            // text_box_code2.
            helper.setText(R.id.tv_box_code_name, item.getOutType() == 1 ?
                    getString(R.string.text_box_code) : getString(R.string.text_box_code2));
            helper.setText(R.id.tv_box_code, item.getBarcodeContent());
            helper.setText(R.id.tv_goods_name, item.getShopName());
            // The box count is shown after a label resource, without decimal formatting.
            helper.setText(R.id.tv_product_num, getString(R.string.text_common_box_m) + item.getStandardBoxNum());
            helper.setText(R.id.tv_product_note, item.getShopSeries());
            helper.getView(R.id.ll_activity_theme).setVisibility(View.GONE);
        }));

        mAdapter.addHeaderView(headerView = View.inflate(getBaseActivity(), R.layout.item_order_detail_header_layout, null));
        ((TextView) headerView.findViewById(R.id.tv_express_id)).setText(entity.getTerminalSalesDetailsListVO().getOrderNumber());
        ((TextView) headerView.findViewById(R.id.tv_send_time)).setText(TimeUtil.format(entity.getTerminalSalesDetailsListVO().getSalesTime(), "yyyy-MM-dd HH:mm:ss"));

        mAdapter.addFooterView(footerView = View.inflate(getBaseActivity(), R.layout.item_order_detail_footer_layout, null));
        ((TextView) footerView.findViewById(R.id.tv_num_box)).setText(entity.getCumulativeNumber());
        footerView.setOnClickListener(view -> {
        });

        // Progress shows until the first result arrives, and the observer hides it even when that
        // result is null.
        setProgressVisible(true);
        mViewModel.getSalesOrderDetailListData().observe(this, detail -> {
            setProgressVisible(false);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            if (detail == null) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            } else {
                mAdapter.setNewData(detail.getTerminalSalesDetailsInfoVO());

                // The total is computed only for a non-empty list; otherwise tv_all_box keeps its
                // earlier text.
                if (Lists.isNotEmpty(detail.getTerminalSalesDetailsInfoVO())) {
                    // Sums the per-item counts, for example 1.5 + 2 = 3.5, then formats the result
                    // with the resource pattern.
                    double allNum = 0;
                    for (SalesOrderDetailEntity.TerminalSalesDetailsInfoVOBean bean : detail.getTerminalSalesDetailsInfoVO()) {
                        allNum += bean.getStandardBoxNum();
                    }
                    DecimalFormat decimalFormat = new DecimalFormat(getString(R.string.tv_decimal));
                    ((TextView) footerView.findViewById(R.id.tv_all_box)).setText(decimalFormat.format(allNum));
                }
            }
        });
    }

    @Override
    public void search() {
        super.search();
        // Both keys come from the passed-in record, so the request matches the tapped order.
        mViewModel.getSalesOrderDetailList(
                entity.getTerminalSalesDetailsListVO().getOrderNumber(),
                entity.getTerminalSalesDetailsListVO().getTerminalId());
    }
}
