/*
 * Searchable sales-statistics table with year, month, series and box-count columns.
 * BaseSearchFragment supplies the search box, filters, tagFilter, chooseDateEntity and
 * uploadFilter. initFilter registers a series filter, and search() copies the date range,
 * terminal, chosen series and search text into uploadFilter before asking SalesRecordsViewModel to
 * load from the endpoint resource held in url. The observer in initView shows a toast on an empty
 * result and replaces the rows.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseSearchFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.SalesStatisticsEntity;
import com.biz.crm.changchengdryred.viewmodel.SalesRecordsViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

public class SalesStatisticsFragment extends BaseSearchFragment<SalesRecordsViewModel> {
    private Integer terminalId;
    private View header;
    private DecimalFormat decimalFormat;
    /**
     * String-resource id of the endpoint. It starts as get_sales_statistics and is switched in
     * search once terminalId is nonzero; nothing switches it back.
     */
    private int url = R.string.get_sales_statistics;
    /**
     * Resource label that serves as the key of the series entry in both filters and tagFilter.
     */
    private String series;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SalesRecordsViewModel.class);
    }

    @Override
    public void initView() {
        // Stays 0 when the extra is missing, which keeps the default endpoint in search.
        terminalId = getActivity().getIntent().getIntExtra("KEY_PARAMS1", 0);

        // Hides menu group 0 of the toolbar.
        mToolbar.getMenu().setGroupVisible(0, false);
        decimalFormat = new DecimalFormat(getString(R.string.tv_decimal));

        mSearchEd.setHint(R.string.text_product_name);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter = new CommonAdapter<SalesStatisticsEntity>(R.layout.item_4_text_child_layout, (helper, item) -> {
            helper.setText(R.id.text1, item.getYear());
            helper.setText(R.id.text2, item.getMonth());
            helper.setText(R.id.text3, item.getSeries());
            // The number goes through the resource decimal pattern; the year, month and series are
            // shown as received.
            helper.setText(R.id.text4, decimalFormat.format(item.getNumber()));
        }));

        header = View.inflate(getBaseActivity(), R.layout.item_sales_statistics_header_layout, null);
        ((TextView) header.findViewById(R.id.tv_title4)).setText(R.string.text_common_box);
        mAdapter.addHeaderView(header);

        mViewModel.getSalesStatisticsListData().observe(this, list -> {
            if (Lists.isEmpty(list)) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            }
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            mAdapter.setNewData(list);
        });
    }

    @Override
    public void initFilter() {
        series = getString(R.string.text_common_series);

        // Keys are the labels shown in the filter, and values are the codes uploaded as
        // seriesCode.
        HashMap<String, Object> seriesMap = new HashMap<>();
        seriesMap.put("井台", "Z010102");
        seriesMap.put("菁翠", "Z010107");
        seriesMap.put("典藏", "Z010103");
        seriesMap.put("鸿运", "Z010104");
        seriesMap.put("臻酿", "Z010101");
        seriesMap.put(getString(R.string.text_state_all), "");
        filters.put(series, seriesMap);
    }

    @Override
    public void search() {
        super.search();
        if (chooseDateEntity != null) {
            // Both bounds get a literal "+0000" suffix after the formatted time.
            uploadFilter.put("startTime", TimeUtil.format(chooseDateEntity.start,"yyyy-MM-dd HH:mm:ss +0000"));
            uploadFilter.put("endTime", TimeUtil.format(chooseDateEntity.end,"yyyy-MM-dd HH:mm:ss +0000"));
        }
        // A nonzero terminal adds userTerminalId and moves the request to the admin endpoint.
        if (terminalId != 0) {
            uploadFilter.put("userTerminalId", terminalId);
            url = R.string.get_admin_sales_statistics;
        }
        if (tagFilter.containsKey(series)) {

            // The selected label is looked up in the series map, so picking the label mapped to
            // "Z010102" uploads seriesCode Z010102.
            uploadFilter.put("seriesCode", filters.get(series).get(tagFilter.get(series)));
        }
        // A blank search text removes productName so that an earlier keyword does not stay in the
        // filter.
        if (TextUtils.isEmpty(searchKey)) {
            uploadFilter.remove("productName");
        } else {
            uploadFilter.put("productName", searchKey);
        }
        mViewModel.getSalesStatisticsList(uploadFilter, url);
    }
}
