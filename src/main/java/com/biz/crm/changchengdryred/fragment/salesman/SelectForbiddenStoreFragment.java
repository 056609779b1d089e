/*
 * Pages through stores available for a sales ban, searchable by sign or code, and opens the ban
 * form for a tapped store. request sends the current page number, page size and tagFilter to the
 * view model. The list observer hides progress, drops the search key from the filter, warns when a
 * page is empty, and then replaces the list for page 1 or appends later pages. Each row shows the
 * store's sign, code, level, picture and a status label.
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
import com.biz.crm.changchengdryred.viewmodel.StoreForbbidenViewModel;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

/**
 * 选择门店-终端禁售
 */
public class SelectForbiddenStoreFragment extends BaseSearchSalesmanFragment<StoreForbbidenViewModel> {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreForbbidenViewModel.class);
    }

    @Override
    public void initFilter() {

    }

    @Override
    public void setFilter() {
        // An empty search text removes the key rather than sending an empty value, so the request
        // is not narrowed by sign or code.
        if (TextUtils.isEmpty(searchKey))
            tagFilter.remove("signOrCode");
        else
            tagFilter.put("signOrCode", searchKey);
    }

    @Override
    public void request(boolean isRefresh) {
        getBaseActivity().setProgressVisible(true);
        // pageNme and PAGE_SIZE are inherited; the list observer below reads pageNme again to
        // decide whether to replace or append.
        mViewModel.getStoreForbbidenAddList(pageNme, PAGE_SIZE, tagFilter);
    }

    @Override
    public void initView() {

        mRlRoot.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        setTitle(R.string.text_select_forbidden_store);
        setTitleLeft("");
        displaySearchButton(true);
        setSearchHint(R.string.hint_store_list_search);
        mBtn.setVisibility(View.GONE);
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mAdapter = new CommonAdapter<StoreListEntity.RecordVoBean>(R.layout.item_store_list, (helper, item) -> {
            // The shared store row layout hides its phone-update and trail controls on this
            // screen.
            helper.setGone(R.id.tv_update_phone, false).setGone(R.id.btn_store_trail, false);

            helper.setText(R.id.tv_sign, item.getSign()).setText(R.id.tv_code, item.getCode()).setText(R.id.tv_type_id_str, item.getLevelIdStr());
            TextView tvEnable = helper.getView(R.id.tv_enable);
            // Status maps to labels: null is not active, 0 is logged off, 1 is frozen, all in the
            // action colour; 2 is enabled in green. Any other value hides the label but keeps its
            // space, because INVISIBLE still takes up room.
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
            // The row view carries its store as a tag in addition to the click listener.
            rlMain.setTag(item);
            rlMain.setOnClickListener(v -> {
                // Opens SelectForbiddenCommitFragment with the store id as an int extra, which
                // that form reads as its store id.
                FragmentParentActivity.startActivityWithInt(getBaseActivity(), SelectForbiddenCommitFragment.class, item.getId());
            });
        });
        mList.setAdapter(mAdapter);

        View headerTable = View.inflate(getBaseActivity(), R.layout.item_table_2_title, null);
        TextView tvTitle1 = headerTable.findViewById(R.id.tv_title_1);
        TextView tvTitle2 = headerTable.findViewById(R.id.tv_title_2);
        tvTitle1.setText(R.string.text_store_number);
        tvTitle2.setText(R.string.text_store_name2);

        mViewModel.getStoreForbbidenAddListData().observe(this, data -> {
            getBaseActivity().setProgressVisible(false);
            finishGetDatas();
            // The search key is dropped once a response arrives.
            if (tagFilter.containsKey("signOrCode")) {
                tagFilter.remove("signOrCode");
            }
            // An empty first page and an empty later page give different toasts.
            if (Lists.isEmpty(data.getRecords())) {
                if (pageNme == 1)
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                else
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
            }
            // Page 1 replaces the adapter's data; any later page is appended to what is already
            // shown.
            if (pageNme == 1) {
                mAdapter.setNewData(data.getRecords());
            } else {
                mAdapter.addData(data.getRecords());
            }

        });

        //首次进入进行检索
        search(true);
    }

}
