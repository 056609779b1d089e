/*
 * Lists the salesman's terminals with their unfinished display-task and sign-in-task counts and a
 * percentage, with paged loading and a search box. initView builds the adapter and two headers,
 * observes the view model's list data and starts the first search. setFilter and request pass the
 * filter map and page to the view model, and the observer replaces or appends rows according to
 * the page number. Tapping a row opens StoreTaskDetailFragment with the terminal's id, sign and
 * code.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseSearchSalesmanFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.StoreTaskListEntity;
import com.biz.crm.changchengdryred.viewmodel.StoreTaskViewModel;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

import java.text.DecimalFormat;

/**
 * 店内任务
 */
public class StoreTaskListFragment extends BaseSearchSalesmanFragment<StoreTaskViewModel> {

    private DecimalFormat decimalFormat;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreTaskViewModel.class);
    }

    @Override
    public void initView() {
        // The format pattern comes from a string resource and is reused for every row's
        // percentage.
        decimalFormat = new DecimalFormat(getString(R.string.tv_decimal));
        mRlRoot.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        setTitle(R.string.text_terminal_task);
        setTitleLeft("");
        displaySearchButton(true);
        setSearchHint(R.string.hint_input_store_name2_please);

        mBtn.setVisibility(View.GONE);

        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.setAdapter(mAdapter = new CommonAdapter<StoreTaskListEntity.StoreTaskVoBean>(R.layout.item_store_task_list, (helper, item) -> {
            helper.setText(R.id.tv_column1, TextUtils.isEmpty(item.getSign()) ? "" : item.getSign());
            helper.setText(R.id.tv_column2, String.valueOf(item.getDisplayCount()));
            helper.setText(R.id.tv_column3, String.valueOf(item.getTaskCount()));
            // processPercent is treated as a fraction: for example, 0.256 becomes 25.6 before
            // formatting, and the percent sign is appended afterwards.
            helper.setText(R.id.tv_column4, decimalFormat.format(item.getProcessPercent()*100.0)+ "%");
        }));

        View headerSpace = new View(getContext());
        // The spacer height of 15 is in pixels, since these LayoutParams take raw pixel sizes.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15);
        headerSpace.setLayoutParams(layoutParams);
        headerSpace.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        mAdapter.addHeaderView(headerSpace);

        View headerTable = View.inflate(getBaseActivity(), R.layout.item_table_4_title_first_big, null);
        TextView tvTitle1 = headerTable.findViewById(R.id.tv_title_1);
        TextView tvTitle2 = headerTable.findViewById(R.id.tv_title_2);
        TextView tvTitle2Smale = headerTable.findViewById(R.id.tv_title_2_smale);
        TextView tvTitle3 = headerTable.findViewById(R.id.tv_title_3);
        TextView tvTitle3Smale = headerTable.findViewById(R.id.tv_title_3_smale);
        TextView tvTitle4 = headerTable.findViewById(R.id.tv_title_4);
        TextView tvTitle4Smale = headerTable.findViewById(R.id.tv_title_4_smale);
        tvTitle1.setText(R.string.text_store_name2);
        tvTitle2.setText(R.string.text_not_complete_1);
        tvTitle2Smale.setText(R.string.text_display_task);
        tvTitle3.setText(R.string.text_not_complete_1);
        tvTitle3Smale.setText(R.string.text_sign_task);
        tvTitle4.setText(R.string.text_year_point);
        tvTitle4Smale.setText(R.string.hint_percent);
        mAdapter.addHeaderView(headerTable);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            StoreTaskListEntity.StoreTaskVoBean item = (StoreTaskListEntity.StoreTaskVoBean) adapter.getItem(position);
            if (item != null) {
                // The bundle keys terminalId, sign and terminalCode are the ones
                // StoreTaskDetailFragment reads back from its intent.
                Bundle bundle = new Bundle();
                bundle.putInt("terminalId", item.getTerminalId());
                bundle.putString("sign", item.getSign());
                bundle.putString("terminalCode", item.getTerminalCode());
                FragmentParentActivity.startActivityWithBundle(getBaseActivity(), StoreTaskDetailFragment.class, bundle);
            }
        });
        mViewModel.getStoreTaskListData().observe(this, data -> {
            getBaseActivity().setProgressVisible(false);
            finishGetDatas();
            // tagFilter is cleared after every response, so the search key does not carry over
            // unless setFilter puts it back before the next request.
            tagFilter.clear();
            // An empty page gives one toast on the first page and a different one on later pages.
            // It still goes through the replace-or-append step below, so an empty first page
            // clears the list.
            if (Lists.isEmpty(data.getRows())) {
                if (pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
            }
            if (pageNme == 1) {
                mAdapter.setNewData(data.getRows());
            } else {
                mAdapter.addData(data.getRows());
            }
        });
        search(true);
    }

    @Override
    public void initFilter() {
    }

    @Override
    public void setFilter() {
        // An empty search key removes the signOrCode filter instead of sending an empty value.
        if (TextUtils.isEmpty(searchKey)) {
            tagFilter.remove("signOrCode");
        } else {
            tagFilter.put("signOrCode", searchKey);
        }
    }

    @Override
    public void request(boolean isRefresh) {
        // Progress is shown here and hidden again in the observer. The current page number and
        // PAGE_SIZE are sent along with the filter map.
        getBaseActivity().setProgressVisible(true);
        mViewModel.getStoreTaskList(pageNme, PAGE_SIZE, tagFilter);
    }
}
