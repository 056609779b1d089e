/*
 * Lists the user's trajectory as a vertical timeline under a header that shows the avatar and
 * terminal name. initView sets up a CommonAdapter whose binder draws each row's connector lines
 * and marker from its adapter position. It then adds the header, starts both view-model requests
 * and observes their results. The header is filled from getBaseData and the list from
 * getMyTrajectoryData, whose size is stored in listSize so the binder can tell which row is last.
 * search only ends the refresh and load-more states.
 */
package com.biz.crm.changchengdryred.fragment.usercenter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.MyTrajectoryEntity;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.utils.TimeUtil;
import com.biz.crm.changchengdryred.viewmodel.MyBaseDataViewModel;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

public class MyTrajectoryFragment extends BaseListFragment<MyBaseDataViewModel> {
    /**
     * Entry count from the last trajectory emission. Because the header takes position 0, entries
     * sit at positions 1 to listSize, and the binder compares against that range.
     */
    private int listSize;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(MyBaseDataViewModel.class);
    }


    @Override
    protected void initView() {
        setTitle(R.string.text_my_trajectory);
        removeItemDecorationLine(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CommonAdapter<MyTrajectoryEntity>(R.layout.item_store_list_trail_info, (helper, item) -> {
            View lineTop = helper.getView(R.id.line_top);
            View lineBottom = helper.getView(R.id.line_bottom);
            ImageView ivTrailStart = helper.getView(R.id.iv_trail_start);
            ImageView ivTrail = helper.getView(R.id.iv_trail);
            String time = TimeUtil.getTime(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
            helper.setText(R.id.tv_time, time);

            // With a level name the row shows the level prefix followed by the name; otherwise it
            // shows the generic added text.
            if (!TextUtils.isEmpty(item.getLevelName())) {
                helper.setText(R.id.tv_info, getString(R.string.text_grow_up_trail_level) + item.getLevelName());
            } else {
                helper.setText(R.id.tv_info, getString(R.string.text_add_to));
            }

            // position 0 is the header, so the first entry is at 1
            int position = helper.getAdapterPosition();

            // The first entry has no line above it and uses the start marker. Its bottom line
            // shows only when more entries follow; with listSize 3, for example, it draws a line
            // down toward position 2.
            if (position == 1){
                lineTop.setVisibility(View.GONE);
                ivTrailStart.setVisibility(View.VISIBLE);
                ivTrail.setVisibility(View.GONE);
                if (listSize == 1){
                    lineBottom.setVisibility(View.GONE);
                } else if (listSize > 1){
                    lineBottom.setVisibility(View.VISIBLE);
                }
            } else {
                lineTop.setVisibility(View.VISIBLE);
                ivTrailStart.setVisibility(View.GONE);
                ivTrail.setVisibility(View.VISIBLE);
                // Position equal to listSize is the last row, so it gets no line below; with
                // listSize 3 the line is hidden at position 3.
                if (position == listSize){
                    lineBottom.setVisibility(View.GONE);
                } else {
                    lineBottom.setVisibility(View.VISIBLE);

                }

            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // Inflated without a parent and kept in view so that the base-data observer can fill in
        // the avatar and name later.
        View view = View.inflate(getContext(), R.layout.item_my_trajecetory_header, null);

        mAdapter.addHeaderView(view);

        mViewModel.getMyData();
        mViewModel.getMyTrajectory();
        // The avatar still comes from the cached login info, while the name comes from the fetched
        // data.
        mViewModel.getBaseData().observe(this, r -> {
            setProgressVisible(false);
            if (r.data != null) {
                new GlideImageLoader().displayCircleImage(getContext(), UserModel.getInstance().
                        getLoginInfo().getHeadPicUrl(), view.findViewById(R.id.avatar));
                ((TextView) view.findViewById(R.id.tv_user_name)).setText(r.data.getTerminalName());
            } else {
                ToastUtils.showLong(getContext(), R.string.text_get_my_info_fail);
            }
        });

        mViewModel.getMyTrajectoryData().observe(this, list -> {
            // Both indicators are ended on every emission, whichever gesture started the load.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();

            // An empty list shows a toast but is still passed to the adapter, so the old rows are
            // replaced.
            if (Lists.isEmpty(list)) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            }
            listSize = list.size();
            mAdapter.setNewData(list);
        });
    }

    @Override
    public void search() {
        // Makes no new request; it only stops the refresh and load-more indicators.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }
}
