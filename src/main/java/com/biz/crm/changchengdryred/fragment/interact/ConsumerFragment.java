/*
 * Lists consumer activity items and opens the tapped one in InteractH5Fragment. initView builds
 * the adapter and subscribes to the view model's announcement list. search() triggers
 * getInteractConsumerList, and the observer then stops both loading indicators and replaces the
 * list.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.InteractAnnouncementEntity;
import com.biz.crm.changchengdryred.viewmodel.InteractViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

/**
 * 消费者活动
 */
public class ConsumerFragment extends BaseListFragment<InteractViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(InteractViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_consumer_activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Removes the base class's divider decoration when it exists.
        if (decoration != null) {
            mRecyclerView.removeItemDecoration(decoration);
        }
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<InteractAnnouncementEntity>(R.layout.item_interact_common_layout, (helper, item) -> {
            // The dot is cleared to white on every bind so reused rows don't stay red. It is
            // marked red only when completeStatus is 0.
            helper.getView(R.id.red_point).setBackgroundColor(getColor(R.color.color_white));
            if (item.getCompleteStatus() == 0) {
                helper.getView(R.id.red_point).setBackgroundColor(getColor(R.color.color_red));
            }
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_time, TimeUtil.format(item.getCreateTime(), "yyyy-MM-dd"));
        }));
        mAdapter.setOnItemClickListener((a, v, p) -> {
            InteractAnnouncementEntity entity = (InteractAnnouncementEntity) a.getItem(p);
            FragmentParentActivity.startActivityWithParcelable(getBaseActivity(), InteractH5Fragment.class, entity);
        });

        // Uses the activity as lifecycle owner. setNewData replaces rather than appends, so a
        // load-more gives the same full list.
        mViewModel.getInteractAnnouncementListData().observe(getActivity(), list -> {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            if (Lists.isEmpty(list)) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            }
            mAdapter.setNewData(list);
        });
    }

    @Override
    public void search() {
        mViewModel.getInteractConsumerList();
    }
}
