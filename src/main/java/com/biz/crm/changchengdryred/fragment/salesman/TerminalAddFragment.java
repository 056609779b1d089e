/*
 * Lists terminals with their sign, code, level text, status label and picture, and opens an edit
 * screen for adding or changing a terminal. The list is fetched through the view model's
 * getTerminalAddListEntityInfo with uploadFilter and searchKey, once in initView and again on
 * every search, since request() is left empty. The observer replaces the rows on page 1 and
 * appends them on later pages. When the edit screen returns result code 4096, the list is reset to
 * page 1 and searched again.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseSearchSalesmanFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.TerminalAddListEntity;
import com.biz.crm.changchengdryred.viewmodel.TerminalAddEditFragment;
import com.biz.crm.changchengdryred.viewmodel.TerminalAddViewMode;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

/**
 * terminal add
 */
public class TerminalAddFragment extends BaseSearchSalesmanFragment<TerminalAddViewMode> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(TerminalAddViewMode.class);
    }

    @Override
    public void initView() {
        setTitle(R.string.text_terminal_add);
        setTitleLeft("");
        displaySearchButton(true);
        setSearchHint(R.string.hint_store_list_search);

        mBtn.setVisibility(View.VISIBLE);
        mBtn.setText(R.string.terminal_add_add_btn);
        mBtn.setOnClickListener(v -> {
            // A new RecordsBean with id -1 is handed to the edit screen for the add case, whereas
            // editing passes an existing row's bean.
            TerminalAddListEntity.RecordsBean bean = new TerminalAddListEntity.RecordsBean();
            bean.setId(-1);
            FragmentParentActivity.startActivityForResult(getBaseActivity(), TerminalAddEditFragment.class, bean);
        });

        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.setAdapter(mAdapter = new CommonAdapter<TerminalAddListEntity.RecordsBean>(R.layout.item_store_list, (helper, item) -> {
            // Hides the phone-update and trail controls of the item_store_list layout for these
            // rows.
            helper.setGone(R.id.tv_update_phone, false).setGone(R.id.btn_store_trail,false);
            helper.setText(R.id.tv_sign, item.getSign())
                    .setText(R.id.tv_code, item.getCode())
                    .setText(R.id.tv_type_id_str, item.getLevelIdStr());
            TextView tvEnable = helper.getView(R.id.tv_enable);
            // Status is checked for null first because the following comparisons unbox it. Null, 0
            // and 1 get the action color and 2 gets a green color; any other value hides the label
            // but keeps its space.
            if (item.getStatus() == null){
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_not_active);
                tvEnable.setTextColor(getResources().getColor(R.color.color_text_action));
            }else if (item.getStatus() == 0){
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_log_off);
                tvEnable.setTextColor(getResources().getColor(R.color.color_text_action));
            }else if (item.getStatus() == 1){
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_freeze);
                tvEnable.setTextColor(getResources().getColor(R.color.color_text_action));
            }else if (item.getStatus() == 2){
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_enable);
                tvEnable.setTextColor(getResources().getColor(R.color.color_369E2B));
            }else {
                tvEnable.setVisibility(View.INVISIBLE);
            }
            new GlideImageLoader().displayImage(getContext(),item.getSignPic(), helper.getView(R.id.img));
            RelativeLayout rlMain = helper.getView(R.id.main);
            rlMain.setTag(item);
            // This row-root listener and the adapter's item click both open the edit screen with
            // the row's bean.
            rlMain.setOnClickListener(v -> {
                FragmentParentActivity.startActivityForResult(getBaseActivity(), TerminalAddEditFragment.class,item);
            });
        }));
        mAdapter.setOnItemClickListener((adapter, childView, position) -> {
            TerminalAddListEntity.RecordsBean bean = (TerminalAddListEntity.RecordsBean)adapter.getItem(position);
            FragmentParentActivity.startActivityForResult(getBaseActivity(), TerminalAddEditFragment.class,bean);
        });
        // Requests the first page directly and shows progress; the observer below hides it again.
        mViewModel.getTerminalAddListEntityInfo(uploadFilter,searchKey);
        getBaseActivity().setProgressVisible(true);
        mViewModel.getTerminalAddListEntity().observe(this, data -> {
            getBaseActivity().setProgressVisible(false);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            if (data != null){
                // An empty later page shows a toast and returns, keeping the rows already loaded.
                // An empty first page shows its toast and then falls through, which clears the
                // list.
                if (Lists.isEmpty(data.getRecords())) {
                    if (pageNme != 1) {
                        ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                        return;
                    } else {
                        ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                    }
                }
                if (pageNme == 1) {
                    mAdapter.setNewData(data.getRecords());
                } else {
                    mAdapter.addData(data.getRecords());
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4096 is the result code checked from the edit screen, and only that code reloads the
        // list from page 1.
        if(requestCode == FragmentParentActivity.REQUEST_CODE && resultCode == 4096){
            pageNme = 1;
            getBaseActivity().setProgressVisible(true);
            search(true);
        }
    }

    @Override
    public void initFilter() {
    }

    @Override
    public void setFilter() {
    }

    @Override
    public void request(boolean isRefresh) {
    }

    @Override
    public void search(boolean isRefresh) {
        // Fetching happens here rather than in request(), which is empty. The base search runs
        // first, then the view model is asked with the current filter and key.
        super.search(isRefresh);
        mViewModel.getTerminalAddListEntityInfo(uploadFilter,searchKey);
    }
}
