/*
 * Lets the user replace one of their salesmen or add a new one by scanning a code, and lists their
 * current salesmen with a single-choice checkbox. Both buttons record an operation type and open
 * the scanner, and onActivityResult sends the checked salesman id, the scanned id and that type to
 * the view model. A completed change arrives on changeLiveData, which reloads the list from page 1
 * through search. Loading runs through search and the first call in initView, because request is
 * left empty, and the fields oldSalesManId and type carry state from the list and buttons to the
 * scan result.
 */
package com.biz.crm.changchengdryred.fragment.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.ScanActivity;
import com.biz.crm.changchengdryred.base.BaseSearchSalesmanFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.MySalesmanEntity;
import com.biz.crm.changchengdryred.viewmodel.ChangeSalesmanViewModel;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;

/**
 * 更换业务员
 */
public class ChangeSalesmanFragment extends BaseSearchSalesmanFragment<ChangeSalesmanViewModel> {
    /**
     * Request code that ties the scanner result back to onActivityResult.
     */
    public static final int CHANGE_CODE = 0x1011;
    //要换的业务员
    private String oldSalesManId;
    /**
     * 1 for adding a salesman and 2 for replacing the checked one; read when the scan result comes
     * back.
     */
    private int type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ChangeSalesmanViewModel.class, false, true);
    }

    @Override
    public void initView() {
        setTitle(R.string.text_change_the_salesman);
        findViewById(R.id.ll_search).setVisibility(View.GONE);
        mBtn1.setVisibility(View.VISIBLE);
        mBtn1.setText(R.string.change_the_salesman_add);
        RxUtil.click(mBtn1).subscribe(v -> {
            // Adding needs no selection, so oldSalesManId may still be null when the change is
            // sent.
            type = 1;
            Intent intent = new Intent(getContext(), ScanActivity.class);
            intent.putExtra("KEY_PARAMS1", 1);
            startActivityForResult(intent, CHANGE_CODE);
        });

        mBtn.setVisibility(View.VISIBLE);
        mBtn.setText(R.string.text_change_the_salesman);
        RxUtil.click(mBtn).subscribe(v -> {
            // Replacing requires a checked salesman first; without one a toast is shown and no
            // scan starts.
            if (TextUtils.isEmpty(oldSalesManId)) {
                ToastUtils.showLong(getBaseActivity(), getString(R.string.change_the_salesman_is_null));
                return;
            }
            type = 2;
            Intent intent = new Intent(getContext(), ScanActivity.class);
            intent.putExtra("KEY_PARAMS1", 1);
            startActivityForResult(intent, CHANGE_CODE);

        });
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.setAdapter(mAdapter = new CommonAdapter<MySalesmanEntity>(R.layout.mine_change_salesman_fragment, (helper, item) -> {
            helper.setText(R.id.tv_user_name, item.getName())
                    .setText(R.id.tv_salesman_phone, item.getPhone())
                    .setText(R.id.tv_user_type, item.getIsManager() == 1 ? getString(R.string.change_the_salesman_type_1) : getString(R.string.change_the_salesman_type_0));
            CheckBox checkBox = helper.getView(R.id.cb_is_this);
            // Checked state is derived from oldSalesManId on each bind, so only the row matching
            // that id shows as checked.
            checkBox.setChecked(item.getId().equals(oldSalesManId));
            checkBox.setOnClickListener(view -> {
                // Checking a row replaces any earlier choice and unchecking clears it;
                // notifyDataSetChanged rebinds every row so the previously checked one clears.
                if (checkBox.isChecked()) {
                    oldSalesManId = item.getId();
                } else {
                    oldSalesManId = null;
                }
                mAdapter.notifyDataSetChanged();
            });
        }));
        // The first page is requested here directly, since request does nothing.
        getBaseActivity().setProgressVisible(true);
        mViewModel.getMySalesMan(uploadFilter);

        mViewModel.salesmanEntityMutableLiveData.observe(this, data -> {
            getBaseActivity().setProgressVisible(false);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            // A failed response goes to error with the server message; a successful one with no
            // rows still replaces or appends, which leaves page 1 empty.
            if (data.isOk()) {
                if (Lists.isEmpty(data.data)) {
                    if (pageNme == 1)
                        ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                    else
                        ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
                if (pageNme == 1)
                    mAdapter.setNewData(data.data);
                else
                    mAdapter.addData(data.data);
            } else {
                error(data.msg);
            }
        });
        TextView salesmanHine = new TextView(getContext());
        // No bottom padding, so the hint sits close to the first row.
        salesmanHine.setPadding(20, 20, 20, 0);
        salesmanHine.setText(R.string.text_salesman_hine);
        mAdapter.addHeaderView(salesmanHine);

        mAdapter.addFooterView(View.inflate(getBaseActivity(), R.layout.mine_change_salesman_footer_item, null));

        mViewModel.changeLiveData.observe(this, data -> {
            ToastUtils.showLong(getBaseActivity(), getString(R.string.btn_complete));
            getBaseActivity().setProgressVisible(true);
            // Resets to the first page so the reload replaces the list instead of appending to it.
            pageNme = 1;
            search(true);
        });
    }

    @Override
    public void initFilter() {

    }

    @Override
    public void setFilter() {

    }

    @Override
    public void request(boolean isRefresh) {

    }

    @Override
    public void search(boolean isRefresh) {
        // Runs the inherited search, then issues the load itself with the same uploadFilter.
        super.search(isRefresh);
        mViewModel.getMySalesMan(uploadFilter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan started by this screen triggers the change; the scanned id comes
        // back under KEY_PARAMS1.
        if (resultCode == Activity.RESULT_OK && requestCode == CHANGE_CODE) {
            String newSalesManId = data.getStringExtra("KEY_PARAMS1");
            mViewModel.changeMySalesman(oldSalesManId, newSalesManId, type);
        }
    }
}
