package com.biz.crm.changchengdryred.fragment.home;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseTabFragment;

/**
 * Tab host of the sales records: the order list and the statistics. Opened without extras for the
 * shop's own records, or with a terminal id as the int KEY_PARAMS1 for a salesman's terminal; both
 * tabs read that id from the same activity intent.
 */
public class SalesRecordsTabFragment extends BaseTabFragment {

    @Override
    public void initData() {
        setTitle(R.string.text_sales_record);
        // 0 when the extra is absent, which marks the shop's own records.
        int terminalId = getActivity().getIntent().getIntExtra("KEY_PARAMS1", 0);

        titles.add(getString(R.string.text_sales_detail_tab));
        titles.add(getString(R.string.text_sales_statistics_tab));

        // titles and fragments pair by index; add to both in the same order.
        fragments.add(SalesDetailFragment.newInstance(terminalId));
        fragments.add(new SalesStatisticsFragment());
    }
}
