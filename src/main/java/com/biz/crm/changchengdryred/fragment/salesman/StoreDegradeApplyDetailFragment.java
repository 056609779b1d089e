/*
 * Shows the read-only detail of one terminal degrade application as a list of label/value rows.
 * initView reads the application id from the hosting activity's intent and asks the view model for
 * that record. When the detail arrives, it is turned into six TestBean rows: code, name, level
 * change, apply date, review date and review status. These rows replace the adapter's data. The
 * action button is hidden, so the screen only displays.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseDetailFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.utils.TimeUtil;
import com.biz.crm.changchengdryred.viewmodel.StoreDegradeViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端降级申请详情
 */
public class StoreDegradeApplyDetailFragment extends BaseDetailFragment<StoreDegradeViewModel> {

    /**
     * The application id comes from the intent extra KEY_PARAMS1; it is 0 when the extra is
     * missing.
     */
    private int id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreDegradeViewModel.class);
    }

    @Override
    public void initView() {
        id = getActivity().getIntent().getIntExtra("KEY_PARAMS1", 0);
        setTitle(R.string.text_view_store_degrade_apply);
        mBtn.setVisibility(View.GONE);
        mLlRoot.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        mList.setAdapter(mAdapter = new CommonAdapter<StoreListDetailFragment.TestBean>(R.layout.item_store_degrade_apply_detail,
                (helper, item) -> {
                    helper.setText(R.id.tv_info_left, item.getInfoLeft());
                    helper.setText(R.id.tv_info, item.getInfo());
                    ImageView ivIcon = helper.getView(R.id.iv_icon);
                    // Adapter position 2 is the third row, the level-change row built below, so
                    // only that row shows iv_icon. Every other row sets GONE explicitly because
                    // views are recycled.
                    if (helper.getAdapterPosition() == 2) {
                        ivIcon.setVisibility(View.VISIBLE);
                    } else {
                        ivIcon.setVisibility(View.GONE);
                    }
                }));
        mViewModel.getStoreDegradeDetail(id);
        mViewModel.getTerminalData().observe(this, detail -> {

            List<StoreListDetailFragment.TestBean> list = new ArrayList<>();
            // A null or empty code or name is shown as "" instead of the raw value.
            list.add(new StoreListDetailFragment.TestBean(getString(R.string.text_store_num_with_colon),
                    TextUtils.isEmpty(detail.getTerminalCode()) ? "" : detail.getTerminalCode()));
            list.add(new StoreListDetailFragment.TestBean(getString(R.string.text_store_name2_colon),
                    TextUtils.isEmpty(detail.getTerminalSign()) ? "" : detail.getTerminalSign()));
            String terminalTypeStr;
            if (TextUtils.isEmpty(detail.getTerminalTypeStr())) {
                terminalTypeStr = "";
            } else{
                terminalTypeStr = detail.getTerminalTypeStr();
            }
            String from;
            if (TextUtils.isEmpty(detail.getTerminalLevelStr())) {
                from = "";
            } else{
                from = detail.getTerminalLevelStr();
            }
            String to;
            if (TextUtils.isEmpty(detail.getTargetTerminalLevelStr())) {
                to = "";
            } else{
                to = detail.getTargetTerminalLevelStr();
            }
            // Both sides start with the same literal prefix and the terminal type; the left side
            // adds the current level and the right side adds the target level. For example, type
            // "A", from "1" and to "2" give prefix+"A1" on the left and prefix+"A2" on the right.
            list.add(new StoreListDetailFragment.TestBean("由" + terminalTypeStr + from,
                    "由" + terminalTypeStr + to));
            // Create and audit times are formatted with the yyyy-MM-dd pattern, so only the date
            // is shown.
            list.add(new StoreListDetailFragment.TestBean(getString(R.string.text_apply_time_colon), TimeUtil.getTime(detail.getCreateTime(), "yyyy-MM-dd")));
            list.add(new StoreListDetailFragment.TestBean(getString(R.string.text_review_time_colon), TimeUtil.getTime(detail.getAuditTime(), "yyyy-MM-dd")));
            // Status codes are 0 rejected, 1 passed, 2 pending and 3 canceled, the same codes the
            // list screen uses. Any other code leaves the status text blank.
            String reviewStatus = "";
            switch (detail.getStatus()) {
                case 0:
                    reviewStatus = getString(R.string.text_degrade_review_reject);
                    break;
                case 1:
                    reviewStatus = getString(R.string.text_degrade_review_passed);
                    break;
                case 2:
                    reviewStatus = getString(R.string.text_degrade_pending_examine);
                    break;
                case 3:
                    reviewStatus = getString(R.string.text_degrade_canceled);
                    break;
            }
            list.add(new StoreListDetailFragment.TestBean(getString(R.string.text_review_status_colon), reviewStatus));
            // setNewData replaces the rows, so a repeated delivery does not duplicate them.
            mAdapter.setNewData(list);

        });
    }


}
