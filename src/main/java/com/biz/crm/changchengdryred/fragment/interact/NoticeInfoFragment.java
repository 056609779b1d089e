/*
 * Shows a list of notices with a name, creation date and a read marker. Tapping a row opens
 * InteractH5Fragment with that notice. search requests the notice list, and the observer set up in
 * initView fills or clears the adapter.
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

public class NoticeInfoFragment extends BaseListFragment<InteractViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(InteractViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_notice_info);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The base decoration is removed only when it exists.
        if (decoration != null) {
            mRecyclerView.removeItemDecoration(decoration);
        }
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<InteractAnnouncementEntity>(R.layout.item_interact_common_layout, (helper, item) -> {
            // The marker is reset to white on every bind because rows are recycled; without it, a
            // red dot from a pending row would stay on a reused row for a read notice.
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
        // The observer is tied to the activity's lifecycle and stops both indicators. An empty
        // result shows a toast but is still applied, so the list is cleared.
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
        // Requests the notice list; the observer registered in initView is what applies the
        // results to the adapter.
        mViewModel.getInteractNoticeInfoList();
    }
}
