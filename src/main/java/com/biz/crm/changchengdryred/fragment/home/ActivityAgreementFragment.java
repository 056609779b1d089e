/*
 * Lists the agreements of one type with a status filter and a date range, and opens the details
 * screen for a tapped row. The type comes from the intent extra "KEY_PARAMS1" in onAttach and
 * picks the title in initView. initFilter registers label-to-code choices under one filter title.
 * search turns the selected label and dates into request parameters, and the view model's list
 * LiveData fills the adapter.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseSearchFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.AgreementListEntity;
import com.biz.crm.changchengdryred.viewmodel.AgreementViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.util.HashMap;

public class ActivityAgreementFragment extends BaseSearchFragment<AgreementViewModel> {

    /**
     * Agreement type from the intent, -1 when the extra is absent; 0, 1 and 2 set a title, and any
     * other value leaves the title unset.
     */
    private int agreementType;
    /**
     * Filter title used as the key into both filters and tagFilter; set in initFilter.
     */
    private String agreementSign;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        agreementType = getActivity().getIntent().getIntExtra("KEY_PARAMS1", -1);
        initViewModel(AgreementViewModel.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView() {
        // The search box is hidden, so filtering happens only through the status and date choices.
        mSearchEd.setVisibility(View.GONE);
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.setAdapter(mAdapter = new CommonAdapter<AgreementListEntity>(R.layout.item_activity_agreement_layout, (helper, item) -> {
            helper.setText(R.id.tv_agreement_name, item.getActiveName());
            helper.setText(R.id.tv_agreement_effective, TimeUtil.format(item.getStartTime(), "yyyy-MM-dd") + " 至 " + TimeUtil.format(item.getEndTime(), "yyyy-MM-dd"));
            helper.setText(R.id.tv_sign_time, TimeUtil.format(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            String status = "";
            int statusColor = R.color.color_A1662B;

            // Codes 1 to 5 each map to a label and colour; any other code shows empty text in the
            // initial colour.
            switch (item.getStatus()) {
                case 1:
                    status = getString(R.string.text_pending_execution);
                    statusColor = R.color.color_A1662B;
                    break;
                case 2:
                    status = getString(R.string.text_executing);
                    statusColor = R.color.color_369E2B;
                    break;
                case 3:
                    status = getString(R.string.text_execution_complete);
                    statusColor = R.color.color_369E2B;
                    break;
                case 4:
                    status = getString(R.string.text_closed);
                    statusColor = R.color.color_text_action;
                    break;
                case 5:
                    status = getString(R.string.tv_common_cancel);
                    statusColor = R.color.color_text_action;
                    break;
                default:
                    break;
            }
            helper.setText(R.id.tv_agreement_status, status);
            ((TextView)helper.getView(R.id.tv_agreement_status)).setTextColor(getColor(statusColor));

        }));

        switch (agreementType) {
            case 0:
                setTitle(R.string.text_user_base_agreement);
                break;
            case 1:
                setTitle(R.string.text_activity_agreement_2);
                break;
            case 2:
                setTitle(R.string.text_supplement_agreement);
                break;
        }

        // The tapped entity is passed as a parcelable to the details fragment, which reads it back
        // from its activity intent.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            AgreementListEntity entity = (AgreementListEntity)adapter.getItem(position);
            FragmentParentActivity.startActivityWithParcelable(getBaseActivity(), ActivityAgreementDetailsFragment.class, entity);
        });

        // Each delivery ends both the refresh and load-more indicators; an empty list shows a
        // toast and still replaces the adapter data, clearing earlier rows.
        mViewModel.getListMutableLiveData().observe(this, list -> {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            if (Lists.isEmpty(list)) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            }
            mAdapter.setNewData(list);
        });
    }

    @Override
    public void initFilter() {
        agreementSign =  getString(R.string.text_agreement_status);
        HashMap<String, Object> hashMap = new HashMap<>();
        // Keys are the displayed status labels, so the label chosen in the filter can be looked up
        // back to its code; the codes match the ones the row binder colours.
        hashMap.put(getString(R.string.text_pending_execution), 1);
        hashMap.put(getString(R.string.text_executing), 2);
        hashMap.put(getString(R.string.text_execution_complete), 3);
        hashMap.put(getString(R.string.text_closed), 4);
        hashMap.put(getString(R.string.tv_common_cancel), 5);
        // Choosing all sends agreementStatus as an empty string rather than leaving the key out.
        hashMap.put(getString(R.string.text_state_all), "");
        filters.put(agreementSign, hashMap);
    }

    @Override
    public void search() {
        // The base search runs first, and the parameters below are then added to uploadFilter.
        super.search();
        if (chooseDateEntity != null) {
            // The pattern ends with the fixed text +0000.
            uploadFilter.put("startTime", TimeUtil.format(chooseDateEntity.start, "yyyy-MM-dd HH:mm:ss +0000"));
            uploadFilter.put("endTime", TimeUtil.format(chooseDateEntity.end, "yyyy-MM-dd HH:mm:ss +0000"));
        }

        if (tagFilter.containsKey(agreementSign)) {
            // The selected label is mapped back to its code, so the executing label gives 2; the
            // key is added only when a status tag was chosen.
            uploadFilter.put("agreementStatus", filters.get(agreementSign).get(tagFilter.get(agreementSign)));
        }

        // The type is always sent, including -1 when the intent had no extra.
        uploadFilter.put("type", agreementType);
        mViewModel.getAgreementList(uploadFilter);
    }
}
