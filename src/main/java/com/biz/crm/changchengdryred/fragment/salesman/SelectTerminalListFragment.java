/*
 * Shows a searchable, paged list of the terminals linked to the salesman, and opens the
 * activity-management screen for the tapped terminal. initView builds the row binder, subscribes
 * to the view model's terminal list and then starts the first search. request asks the view model
 * for page pageNme, ten rows at a time, using the tagFilter map. The observer replaces the
 * adapter's rows for page 1 and appends them for later pages. setFilter keeps the "search" key of
 * tagFilter in step with the typed keyword.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseSearchSalesmanFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.StoreListEntity;
import com.biz.crm.changchengdryred.viewmodel.StoreListViewModel;
import com.biz.crm.changchengdryred.widget.SwipeItemLayout;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

/**
 * 选择终端列表fragment
 */
public class SelectTerminalListFragment extends BaseSearchSalesmanFragment<StoreListViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created in onAttach, early in the fragment lifecycle, so that
        // mViewModel is ready when initView binds to it.
        initViewModel(StoreListViewModel.class);
    }

    @Override
    public void initView() {
        setTitle(R.string.text_terminal_list);
        setTitleLeft("");
        displaySearchButton(true);
        setSearchHint(R.string.hint_store_list_search);

        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mList.setAdapter(mAdapter = new CommonAdapter<StoreListEntity.SalesUserLinkTerminalBean>(R.layout.item_store_list, (helper, item) -> {
            helper.setGone(R.id.tv_update_phone, false).setGone(R.id.btn_store_trail, false);
            helper.setText(R.id.tv_sign, item.getSign())
                    .setText(R.id.tv_code, item.getCode())
                    .setText(R.id.tv_type_id_str, item.getLevelIdStr());

            TextView tvEnable = helper.getView(R.id.tv_enable);
            // Maps the terminal status to a badge. Null shows text_not_active, 0 shows
            // text_log_off and 1 shows text_freeze, all in color_text_action. 2 shows text_enable
            // in color_369E2B. Any other value hides the badge with INVISIBLE, so it still takes
            // its space. Every branch sets visibility because rows are recycled and would
            // otherwise keep the previous row's state.
            if (item.getStatus() == null) {
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_not_active);
                tvEnable.setTextColor(getResources().getColor(R.color.color_text_action));
            } else if (item.getStatus() == 0) {
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_log_off);
                tvEnable.setTextColor(getResources().getColor(R.color.color_text_action));
            } else if (item.getStatus() == 1) {
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_freeze);
                tvEnable.setTextColor(getResources().getColor(R.color.color_text_action));
            } else if (item.getStatus() == 2) {
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_enable);
                tvEnable.setTextColor(getResources().getColor(R.color.color_369E2B));
            } else {
                tvEnable.setVisibility(View.INVISIBLE);
            }
            new GlideImageLoader().displayImage(getContext(), item.getSignPic(), helper.getView(R.id.img));
            RelativeLayout rlMain = helper.getView(R.id.main);
            rlMain.setTag(item);//将数据存放起来
            rlMain.setOnClickListener(v -> {
                // Opens ActivityManageFragment and passes the terminal id as an int extra.
                FragmentParentActivity.startActivityWithInt(getBaseActivity(), ActivityManageFragment.class, item.getTerminalId());
            });
        }));

        mViewModel.getTerminalListData().observe(this, terminals -> {
            getBaseActivity().setProgressVisible(false);
            finishGetDatas();
            // An empty first page means there is no data at all, while an empty later page means
            // there is nothing more, so each gets its own toast. The code still falls through
            // below, so an empty page 1 clears the old rows through setNewData.
            if (Lists.isEmpty(terminals)) {
                if (pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
            }
            if (pageNme == 1) {
                mAdapter.setNewData(terminals);
            } else {
                mAdapter.addData(terminals);
            }
        });

        // Called last, after the observer is registered, so the first reply has a handler.
        search(true);
    }

    @Override
    public void initFilter() {

    }

    @Override
    public void setFilter() {
        // A blank keyword removes the "search" key, so the request carries no search term.
        if (TextUtils.isEmpty(searchKey)) {
            tagFilter.remove("search");
        } else {
            tagFilter.put("search", searchKey);
        }
    }

    @Override
    public void request(boolean isRefresh) {
        getBaseActivity().setProgressVisible(true);
        // A refresh restarts at page 1; otherwise the current pageNme is reused.
        if (isRefresh) {
            pageNme = 1;
        }
        // The second argument, 10, is the page size.
        mViewModel.getTerminalList(pageNme, 10, tagFilter);
    }
}
