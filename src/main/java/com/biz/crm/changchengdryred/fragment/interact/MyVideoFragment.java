/*
 * Lists the user's videos in a two-column grid, filtered by a month or month range chosen from a
 * header row. Choosing a date stores it and calls search, which passes it to the view model. The
 * observer then replaces the grid contents. Tapping a video opens MyVideoDetailsFragment with that
 * video and the first two entries of the current list.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.ChooseDateEntity;
import com.biz.crm.changchengdryred.entity.MyVideoEntity;
import com.biz.crm.changchengdryred.viewmodel.MyVideoViewModel;
import com.biz.crm.changchengdryred.widget.TimePickViewDialog;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.util.ArrayList;

public class MyVideoFragment extends BaseListFragment<MyVideoViewModel> {
    private LinearLayout mLlDate;
    private TextView mTvTime;
    /**
     * Date filter chosen in the picker; it is null until the user picks one, and search passes it
     * as it is.
     */
    private ChooseDateEntity chooseDateEntity;
    GlideImageLoader loader = new GlideImageLoader();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(MyVideoViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_video);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.removeItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<MyVideoEntity>(R.layout.item_my_video_fragment, (helper, item) -> {
            loader.displayImage(getBaseActivity(), item.getCoverUrl(), helper.getView(R.id.image));
            helper.setText(R.id.tv_video_name, item.getVideoName());
            helper.setText(R.id.tv_video_data, TimeUtil.format(item.getStartTime(), "yyyy-MM-dd"));
        }));
        View header = View.inflate(getBaseActivity(), R.layout.item_date_choose_header_layout, null);
        mAdapter.addHeaderView(header);
        mLlDate = header.findViewById(R.id.ll_date);
        mTvTime = header.findViewById(R.id.tv_time);
        mTvTime.setText(getString(R.string.text_please_choose_date));
        // Each tap on the date row opens the picker dialog. Its callback stores the choice,
        // updates the label and starts a new search.
        RxUtil.click(mLlDate).subscribe(s ->
                TimePickViewDialog.createDialog(getBaseActivity(), data -> {
                    chooseDateEntity = data;
                    // A single choice shows one "yyyy-MM" month. A range shows the start month and
                    // the end month joined by "至".
                    if (chooseDateEntity.isSingle) {
                        mTvTime.setText(TimeUtil.format(chooseDateEntity.start, "yyyy-MM"));
                    } else {
                        mTvTime.setText(TimeUtil.format(chooseDateEntity.start, "yyyy-MM") + "至"
                                + TimeUtil.format(chooseDateEntity.end, "yyyy-MM"));
                    }
                    search();
                }));
        mAdapter.setOnItemClickListener((a, v, p) -> {
            final MyVideoEntity entity = (MyVideoEntity) a.getItem(p);
            ArrayList<MyVideoEntity> list = Lists.newArrayList();
            // The loop copies from index 0 and stops once index size - 1 is added, so at most two
            // entries are passed: two when the grid has two or more, one when it has one.
            int size = 2;
            for (int i = 0; i < a.getData().size(); i++) {
                list.add((MyVideoEntity) a.getData().get(i));
                if (i >= size - 1) {
                    break;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_PARAMS1", entity);
            bundle.putParcelableArrayList("KEY_PARAMS2", list);
            FragmentParentActivity.startActivityWithBundle(getBaseActivity(), MyVideoDetailsFragment.class, bundle, false);
        });
        // The observer is tied to the activity's lifecycle. An empty result shows a toast but is
        // still applied, which clears the grid.
        mViewModel.getMyVideoListData().observe(getActivity(), list -> {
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
        mViewModel.getMyVideoList(chooseDateEntity);
    }
}
