/*
 * Shows the product book list with a name, creation date and a read marker, and opens
 * InteractH5Fragment with the tapped entry. search requests the product book list, and the
 * observer set up in initView fills or clears the adapter.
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

public class ProductBookFragment extends BaseListFragment<InteractViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(InteractViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_product_book);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The base decoration is removed only when it exists.
        if (decoration != null) {
            mRecyclerView.removeItemDecoration(decoration);
        }
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<InteractAnnouncementEntity>(R.layout.item_interact_common_layout, (helper, item) -> {
            // The marker is reset to white first because recycled rows keep the previous color;
            // only completeStatus 0 turns it red.
            helper.getView(R.id.red_point).setBackgroundColor(getColor(R.color.color_white));
            // 0 为待阅，显示红点
            if (item.getCompleteStatus() == 0) {
                helper.getView(R.id.red_point).setBackgroundColor(getColor(R.color.color_red));
            }
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_time, TimeUtil.format(item.getCreateTime(), "yyyy-MM-dd"));
        }));

        mAdapter.setOnItemClickListener((a, v, p) -> {
            final InteractAnnouncementEntity entity = (InteractAnnouncementEntity) a.getItem(p);
            FragmentParentActivity.startActivityWithParcelable(getBaseActivity(), InteractH5Fragment.class, entity);
        });
        // Stops both indicators. An empty result shows a toast but is still applied, which clears
        // any rows shown before.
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
        // Requests the product book list; results reach the adapter through the observer
        // registered in initView.
        mViewModel.getProductBookList();
    }
}
