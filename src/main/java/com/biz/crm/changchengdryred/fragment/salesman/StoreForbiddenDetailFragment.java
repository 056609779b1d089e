/*
 * Shows one permanent in-store sales ban record as a read-only list of label/value rows, plus a
 * footer holding the notice text. The id comes from the intent, and the load is requested with the
 * progress indicator turned on. The observer builds four rows, replaces the adapter data, fills
 * the notice and turns the indicator off.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseDetailFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.utils.TimeUtil;
import com.biz.crm.changchengdryred.viewmodel.StoreForbbidenViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端场内永久禁售详情
 */
public class StoreForbiddenDetailFragment extends BaseDetailFragment<StoreForbbidenViewModel> {

    /**
     * Record id from the intent extra "KEY_PARAMS1"; it is 0 when the extra is missing.
     */
    private int id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreForbbidenViewModel.class);
    }

    @Override
    public void initView() {
        id = getBaseActivity().getIntent().getIntExtra("KEY_PARAMS1", 0);
        setTitle(R.string.text_store_forbidden_forever);
        mBtn.setVisibility(View.GONE);
        mLlRoot.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.setAdapter(mAdapter = new CommonAdapter<StoreListDetailFragment.TestBean>(R.layout.item_store_degrade_apply_detail, (helper, item) ->{
            helper.setText(R.id.tv_info_left, item.getInfoLeft());
            helper.setText(R.id.tv_info, item.getInfo());
        }));

        // The footer layout is shared with the display task detail screen; here only its reason
        // view is used, to show the notice.
        View reviewDetailView = View.inflate(getBaseActivity(), R.layout.item_store_forbidden_detail_footer, null);
        TextView tvReason = reviewDetailView.findViewById(R.id.tv_reasion);
        mAdapter.addFooterView(reviewDetailView);
        // The indicator is turned off only inside the observer, after the rows are set.
        getBaseActivity().setProgressVisible(true);
        mViewModel.getStoreForbbidenDetail(id);
        mViewModel.getStoreForbbidenDetailData().observe(this, (data) ->{
            List<StoreListDetailFragment.TestBean> list = new ArrayList<>();
            list.add(new StoreListDetailFragment.TestBean(getString(R.string.text_store_name2), TextUtils.isEmpty(data.getTerminalSign()) ? "" : data.getTerminalSign()));
            // Type 0 shows the first ban type; every other value, not only 1, shows the second.
            list.add(new StoreListDetailFragment.TestBean(getString(R.string.text_store_forbidden_type), data.getType() == 0 ? getString(R.string.forbidden_type_0) : getString(R.string.forbidden_type_1)));
            String review = "";
            // Review status 0 is rejected, 1 passed, 2 pending and 3 canceled; any other value
            // leaves the status cell as an empty string.
            switch (data.getStatus()) {
                case 0:
                    review = getString(R.string.text_degrade_review_reject);
                    break;
                case 1:
                    review = getString(R.string.text_degrade_review_passed);
                    break;
                case 2:
                    review = getString(R.string.text_degrade_pending_examine);
                    break;
                case 3:
                    review = getString(R.string.text_degrade_canceled);
                    break;
                default:
                    break;
            }
            list.add(new StoreListDetailFragment.TestBean(getString(R.string.text_review_status), review));
            list.add(new StoreListDetailFragment.TestBean(getString(R.string.text_review_time), TimeUtil.getTime(data.getAuditTime(), "yyyy-MM-dd")));
            // A new list is built on each emission, so a repeated load replaces the rows instead
            // of adding to them.
            mAdapter.setNewData(list);
            tvReason.setText(TextUtils.isEmpty(data.getNotice()) ? "" : data.getNotice());
            getBaseActivity().setProgressVisible(false);
        });
    }
}
