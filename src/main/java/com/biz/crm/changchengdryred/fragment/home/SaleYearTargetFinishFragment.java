/*
 * Lists year-target agreements, each row showing the agreement name and its sign-to-end date
 * range, and opens SaleYearTargetFinishDetailsFragment with the tapped entity as a parcelable.
 * search() asks SaleYearTargetFinishModel for the list; the observer registered in initView stops
 * the refresh animations, shows a toast when the list is empty and replaces the rows.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.SaleYearTargetFinishEntity;
import com.biz.crm.changchengdryred.viewmodel.SaleYearTargetFinishModel;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

public class SaleYearTargetFinishFragment extends BaseListFragment<SaleYearTargetFinishModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SaleYearTargetFinishModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_year_target_finish_title);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<SaleYearTargetFinishEntity>(R.layout.item_activity_agreement_layout, (helper, item) -> {
            // The row layout's time field and the ll_3 and ll_4 blocks are hidden, leaving only
            // the name and the validity period.
            helper.getView(R.id.tv_time).setVisibility(View.GONE);
            helper.getView(R.id.ll_3).setVisibility(View.GONE);
            helper.getView(R.id.ll_4).setVisibility(View.GONE);

            helper.setText(R.id.tv_agreement_name, item.getAgreementName())
                    .setText(R.id.tv_agreement_effective, item.getSignDate() + " - " + item.getEndDate());
        }));

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // No header is added to this adapter, so the click position indexes the data list
            // directly.
            SaleYearTargetFinishEntity entity = (SaleYearTargetFinishEntity) mAdapter.getItem(position);
            FragmentParentActivity.startActivityWithParcelable(getBaseActivity(), SaleYearTargetFinishDetailsFragment.class, entity);
        });

        mViewModel.getSaleYearTargetFinishListDate().observe(this, list -> {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            // An empty result still reaches setNewData below, so the old rows are replaced as well
            // as the toast being shown.
            if (Lists.isEmpty(list)) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            }
            mAdapter.setNewData(list);
        });
    }

    @Override
    public void search() {
        mViewModel.getSaleYearTargetFinishList();
    }
}
