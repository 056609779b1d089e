/*
 * Shows a read-only table of sales targets for one activity execution, one row per product with
 * its target, count and proportion. The execution id comes from the host activity's intent. search
 * asks the view model for that id's data, and the observer replaces the whole list on each
 * emission. Pull-to-refresh and load-more are both switched off, so each search yields one full
 * list.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.ActivitySaleTargetEntity;
import com.biz.crm.changchengdryred.viewmodel.ActivityTargetViewModel;

public class ActivityTargetFragment extends BaseListFragment<ActivityTargetViewModel> {
    /**
     * Execution id sent on every search; set once in initView.
     */
    private int execId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ActivityTargetViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.act_point);
        // Read from the activity's intent, not from fragment arguments; a missing extra gives 0,
        // which is still sent to the view model.
        execId = getActivity().getIntent().getIntExtra("KEY_PARAMS1", 0);
        //不需要下拉刷新
        mRefreshLayout.setEnableRefresh(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mAdapter = new CommonAdapter<ActivitySaleTargetEntity>(R.layout.home_activity_target_title_item, (holder, item) -> {
            // The four columns alternate dark and light backgrounds, starting dark.
            holder.setBackgroundColor(R.id.tv_title_1, getColor(R.color.color_item_dark))
                    .setBackgroundColor(R.id.tv_title_2, getColor(R.color.color_item_light))
                    .setBackgroundColor(R.id.tv_title_3, getColor(R.color.color_item_dark))
                    .setBackgroundColor(R.id.tv_title_4, getColor(R.color.color_item_light));
            holder.setText(R.id.tv_title_1, item.getProductName())
                    .setText(R.id.tv_title_2, TextUtils.isEmpty(item.getTargetNum()) ? "-" : item.getTargetNum())
                    .setText(R.id.tv_title_3, TextUtils.isEmpty(item.getCount()) ? "-" : item.getCount())
                    .setText(R.id.tv_title_4, item.getProportion());
            ((TextView) holder.getView(R.id.tv_title_1)).setTextSize(12);
        });
        mRecyclerView.setAdapter(mAdapter);
        // Header inflated from the row layout and never bound, so it shows the layout's own texts
        // above the data rows.
        mAdapter.addHeaderView(View.inflate(getBaseActivity(), R.layout.home_activity_target_title_item, null));
        mRefreshLayout.setEnableLoadmore(false);

        mViewModel.activitySaleTargetList.observe(this, list -> {
            // Each emission replaces all rows, since there is no paging here.
            mAdapter.setNewData(list);
        });
    }


    @Override
    public void search() {
        super.search();
        mViewModel.fetchActivitySaleTargetData(execId);
    }
}
