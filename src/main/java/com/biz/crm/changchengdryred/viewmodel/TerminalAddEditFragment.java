/*
 * Shows a form for adding or viewing a temporary terminal, driven by a RecordsBean read from the
 * host activity's intent under KEY_PARAMS1. A bean with id <= 0 builds an empty form at once,
 * while a positive id first loads the details through TerminalAddViewMode. initView rebuilds every
 * row from recordsBean, and both the detail observer and the distributor picker result call it.
 * commit validates the fields, joins the chosen distributor ids and submits; the commit observer
 * then returns result code 4096 and closes the screen.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.DistributorEntity;
import com.biz.crm.changchengdryred.entity.TerminalAddListEntity;
import com.biz.crm.changchengdryred.fragment.salesman.SelectDistributorFragment;
import com.biz.crm.changchengdryred.holder.TextEditViewHolder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.blankj.utilcode.util.RegexUtils;

public class TerminalAddEditFragment extends BaseLiveDataFragment<TerminalAddViewMode> {

    /**
     * The terminal being shown. It is replaced by the loaded detail and by the bean returned from
     * the distributor picker, and it is filled with the typed input before the picker opens.
     */
    private TerminalAddListEntity.RecordsBean recordsBean;
    private LinearLayout linearLayout;
    private TextEditViewHolder mTerminalName, mTerminalNum, mTerminalShopowner, mTerminalPhone, mTerminalAddress, mBusinessLicenseName, mBusinessLicenseNum, mDistributor;
    private Button mBtn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The ViewModel is set up in onAttach so that mViewModel exists before onViewCreated
        // registers observers and starts the detail request.
        initViewModel(TerminalAddViewMode.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_linear_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bean is used right away, so the starting intent must carry a RecordsBean under
        // KEY_PARAMS1, with id <= 0 for a new terminal.
        recordsBean = getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");


        if (recordsBean.getId() > 0){
            setTitle(R.string.text_store_detail);
        }else {
            setTitle(R.string.terminal_add_edit_title);
        }

        linearLayout = findViewById(R.id.ll_son);
        mBtn = findViewById(R.id.btn_commit);
        mBtn.setVisibility(View.VISIBLE);

        RxUtil.click(mBtn).subscribe(s->{
            commit();
        });

        // A new terminal has nothing to load, so the form is built immediately; an existing one
        // shows the progress indicator until the detail observer hides it.
        if (recordsBean.getId() <= 0) {
            initView();
        } else {
            getBaseActivity().setProgressVisible(true);
            mViewModel.getTerminalAddListDetailEntityInfo(recordsBean.getId());
        }

        // If the detail is null, the bean from the intent is kept, but the form is still built
        // from it.
        mViewModel.getTerminalAddListDetailEntity().observe(this, terminalAddListDetailEntity -> {
            getBaseActivity().setProgressVisible(false);
            if (terminalAddListDetailEntity != null) {
                recordsBean = terminalAddListDetailEntity;
            }
            initView();
        });

        mViewModel.getTerminalAddCommity().observe(this, bean -> {
            ToastUtils.showLong(getBaseActivity(), getString(R.string.terminal_add_edit_commit_success));
            // The empty Intent carries no data; only the 4096 result code reports the save.
            getBaseActivity().setResult(4096, new Intent());
            finish();
        });
    }

    private void initView() {
        // initView runs again after the detail load and after each distributor pick, so clearing
        // first stops the rows from being added twice.
        linearLayout.removeAllViews();

        mTerminalName = TextEditViewHolder.createViewHolder(
                linearLayout,
                getString(R.string.terminal_add_edit_terminal_name),
                recordsBean.getSign(),
                getString(R.string.terminal_add_edit_hine)+getString(R.string.terminal_add_edit_terminal_name)
        );

        // An empty code is prefilled with the terminal_add_edit_terminal_num_title string, which
        // commit later compares with the first three characters.
        mTerminalNum = TextEditViewHolder.createViewHolder(
                linearLayout,
                getString(R.string.terminal_add_edit_terminal_num),
                TextUtils.isEmpty(recordsBean.getCode()) ? getString(R.string.terminal_add_edit_terminal_num_title) : recordsBean.getCode(),
                getString(R.string.terminal_add_edit_hine)+getString(R.string.terminal_add_edit_terminal_num)
        );
        // Nine is both the cap here and the minimum length commit accepts, so a valid number has
        // exactly nine characters.
        mTerminalNum.setMaxLength(9);

        mTerminalShopowner = TextEditViewHolder.createViewHolder(
                linearLayout,
                getString(R.string.terminal_add_edit_terminal_shopowner),
                recordsBean.getManager(),
                getString(R.string.terminal_add_edit_hine)+getString(R.string.terminal_add_edit_terminal_shopowner)
        );

        mTerminalPhone = TextEditViewHolder.createViewHolder(
                linearLayout,
                getString(R.string.terminal_add_edit_terminal_phone),
                recordsBean.getPhone(),
                getString(R.string.terminal_add_edit_hine)+getString(R.string.terminal_add_edit_terminal_phone)
        );
        // Phone input is capped at 11 characters, and commit also checks it with
        // RegexUtils.isMobileSimple.
        mTerminalPhone.setInputType(InputType.TYPE_CLASS_PHONE).setMaxLength(11);

        mTerminalAddress = TextEditViewHolder.createViewHolder(
                linearLayout,
                getString(R.string.terminal_add_edit_terminal_address),
                recordsBean.getActualAddress(),
                getString(R.string.terminal_add_edit_hine)+getString(R.string.terminal_add_edit_terminal_address)
        );

        mBusinessLicenseName = TextEditViewHolder.createViewHolder(
                linearLayout,
                getString(R.string.terminal_add_edit_business_license_name),
                recordsBean.getName(),
                getString(R.string.terminal_add_edit_hine)+getString(R.string.terminal_add_edit_business_license_name)
        );

        mBusinessLicenseNum = TextEditViewHolder.createViewHolder(
                linearLayout,
                getString(R.string.terminal_add_edit_business_license_num),
                recordsBean.getLicense(),
                getString(R.string.terminal_add_edit_hine)+getString(R.string.terminal_add_edit_business_license_num)
        );

        StringBuffer distributorName = new StringBuffer();
        // Names are joined with commas and the trailing comma is removed, so customers A and B
        // give "A,B," and then "A,B". The isNotEmpty guard keeps deleteCharAt away from an empty
        // buffer, where it would throw.
        if (Lists.isNotEmpty(recordsBean.getCustomers())){
            for (DistributorEntity customersBean : recordsBean.getCustomers()) {
                distributorName.append(customersBean.getCustomerName() + ",");
            }
            distributorName.deleteCharAt(distributorName.length() - 1);
        }

        mDistributor = TextEditViewHolder.createViewHolder(
                linearLayout,
                getString(R.string.terminal_add_edit_distributor),
                distributorName.toString(),
                getString(R.string.text_select_agent_please)
        );
        mDistributor.setEdFocusable(false);

        // A saved terminal that has a status is read-only: the text rows are locked, the submit
        // button is hidden and the distributor row gets no picker listener.
        if (recordsBean.getId() > 0 && recordsBean.getStatus() != null){
            mTerminalName.setEdFocusable(false);
            mTerminalNum.setEdFocusable(false);
            mTerminalShopowner.setEdFocusable(false);
            mTerminalPhone.setEdFocusable(false);
            mTerminalAddress.setEdFocusable(false);
            mBusinessLicenseName.setEdFocusable(false);
            mBusinessLicenseNum.setEdFocusable(false);

            mBtn.setVisibility(View.GONE);
        }else {
            mDistributor.setOnClickListener(v -> {
                // The typed values are copied into recordsBean before it goes to the picker, so
                // the bean sent there carries the unsaved input; initView later redraws from
                // whatever bean comes back.
                recordsBean.setCode(mTerminalNum.getText());
                recordsBean.setSign(mTerminalName.getText());
                recordsBean.setManager(mTerminalShopowner.getText());
                recordsBean.setPhone(mTerminalPhone.getText());
                recordsBean.setActualAddress(mTerminalAddress.getText());
                recordsBean.setName(mBusinessLicenseName.getText());
                recordsBean.setLicense(mBusinessLicenseNum.getText());
                FragmentParentActivity.startActivityForResult(getBaseActivity(), SelectDistributorFragment.class, recordsBean);
            });
        }

    }

    private void commit(){
        // The checks run in order and stop at the first failure. The empty-field checks return
        // without a toast of their own here, and the business licence fields are not checked.
        if (mTerminalName.getTextIsNull()) {
            return;
        } else if (mTerminalNum.getTextIsNull()) {
            return;
        } else if (mTerminalNum.getText().length() < 9) {
            ToastUtils.showLong(getBaseActivity(), getString(R.string.terminal_add_edit_terminal_num_hine));
            return;
        } else if (!getString(R.string.terminal_add_edit_terminal_num_title).equals(mTerminalNum.getText().substring(0, 3))) {
            ToastUtils.showLong(getBaseActivity(), getString(R.string.terminal_add_edit_terminal_num_hine));
            return;
        } else if (mTerminalShopowner.getTextIsNull()) {
            return;
        } else if (mTerminalPhone.getTextIsNull()) {
            return;
        } else if (!RegexUtils.isMobileSimple(mTerminalPhone.getText())) {
            ToastUtils.showLong(getBaseActivity(), R.string.toast_phone_one_error);
            return;
        } else if (mTerminalAddress.getTextIsNull()) {
            return;
        }else if (mDistributor.getTextIsNull()) {
            return;
        }else{
            // The customer list itself is checked as well, because the ids are built from it and
            // not from the row's text.
            if (Lists.isEmpty(recordsBean.getCustomers())) {
                ToastUtils.showLong(getBaseActivity(), getString(R.string.text_select_agent_please));
                return;
            }

            // Ids are joined the same way as the names in initView, so ids 3 and 7 give "3,7". The
            // check above ensures the buffer is not empty before deleteCharAt runs.
            StringBuffer distributorId = new StringBuffer();
            for (DistributorEntity customersBean : recordsBean.getCustomers()) {
                distributorId.append(customersBean.getId() + ",");
            }
            distributorId.deleteCharAt(distributorId.length() - 1);

            // A new terminal is sent with a null id and terminal_add_commit, and an existing one
            // with its id and terminal_add_update. License comes before name to match the
            // parameter order of commityTerminalAdd.
            if (recordsBean.getId() <= 0) {
                mViewModel.commityTerminalAdd(
                        null,
                        mTerminalNum.getText(),
                        mTerminalName.getText(),
                        mTerminalShopowner.getText(),
                        mTerminalPhone.getText(),
                        mTerminalAddress.getText(),
                        mBusinessLicenseNum.getText(),
                        mBusinessLicenseName.getText(),
                        distributorId.toString(),
                        R.string.terminal_add_commit
                );
            } else {
                mViewModel.commityTerminalAdd(
                        recordsBean.getId(),
                        mTerminalNum.getText(),
                        mTerminalName.getText(),
                        mTerminalShopowner.getText(),
                        mTerminalPhone.getText(),
                        mTerminalAddress.getText(),
                        mBusinessLicenseNum.getText(),
                        mBusinessLicenseName.getText(),
                        distributorId.toString(),
                        R.string.terminal_add_update
                );
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with FragmentParentActivity.REQUEST_CODE and code 4096 are used. A bean
        // under KEY_PARAMS1 replaces recordsBean and the form is redrawn, which shows the picked
        // distributors together with the input copied before the picker opened.
        if (requestCode == FragmentParentActivity.REQUEST_CODE && resultCode == 4096) {
            if (data.getParcelableExtra("KEY_PARAMS1") != null) {
                recordsBean = data.getParcelableExtra("KEY_PARAMS1");
                initView();
            }
        }
    }
}
