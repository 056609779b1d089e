/*
 * Shows a read-only summary of one store grade-change application, taken from the hosting
 * activity's intent under "KEY_DATA". The summary appears as label and value rows in a list, with
 * the bottom button hidden, and the screen closes at once when no entity was passed.
 */
package com.biz.crm.changchengdryred.fragment.salesman.upgradeordegrade;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseDetailFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.KV;
import com.biz.crm.changchengdryred.entity.StoreGradeEntity;
import com.biz.crm.changchengdryred.viewmodel.StoreDegradeViewModel;

import java.util.ArrayList;
import java.util.List;

public class StoreUpdateGradeApplyDetailFragment extends BaseDetailFragment<StoreDegradeViewModel> {
    StoreGradeEntity mEntity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreDegradeViewModel.class);
    }

    @Override
    public void initView() {
        mEntity = getActivity().getIntent().getParcelableExtra("KEY_DATA");
        // Without the parcelable the screen has nothing to show and finishes.
        if (mEntity == null) {
            finish();
        } else {
            // The title embeds the application's type description.
            setTitle(getString(R.string.text_view_store_grade_apply, mEntity.typeDesc));
            mBtn.setVisibility(View.GONE);
            mLlRoot.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
            mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
            mList.setAdapter(mAdapter = new CommonAdapter<KV>(R.layout.item_store_degrade_apply_detail, (helper, item) -> {
                helper.setText(R.id.tv_info_left, item.mKey);
                helper.setText(R.id.tv_info, item.mValue);
            }));
            List<KV> list = new ArrayList<>();
            // Missing code, sign or description become blank values, while dates and status are
            // passed as they are.
            list.add(new KV(getString(R.string.text_store_num_with_colon), TextUtils.isEmpty(mEntity.terminalCode) ? "" : mEntity.terminalCode));
            list.add(new KV(getString(R.string.text_store_name2_colon), TextUtils.isEmpty(mEntity.terminalSign) ? "" : mEntity.terminalSign));
            list.add(new KV(getString(R.string.text_apply_desc), TextUtils.isEmpty(mEntity.applyDesc) ? "" : mEntity.applyDesc));
            list.add(new KV(getString(R.string.text_apply_time_colon), mEntity.createDate));
            list.add(new KV(getString(R.string.text_review_time_colon), mEntity.auditDate));
            list.add(new KV(getString(R.string.text_review_status_colon), mEntity.statusDesc));
            mAdapter.setNewData(list);
        }
    }
}
