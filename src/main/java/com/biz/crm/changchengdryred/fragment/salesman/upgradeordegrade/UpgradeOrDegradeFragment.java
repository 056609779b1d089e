/*
 * Shows a paged, searchable list of store grade change applications with a review-status filter,
 * and opens either a new-application screen or the detail of a tapped row. initView builds the
 * adapter, a header holding the status picker and a spacer, and the observer that turns each
 * response into list data and load-more state. The picker and setFilter both write into the
 * inherited uploadFilter map, which request hands unchanged to the view model, while the status
 * field keeps the chosen value between them. onResume starts an automatic refresh, so the list
 * reloads each time the screen comes back into view, including after returning from the
 * new-application or detail screen.
 */
package com.biz.crm.changchengdryred.fragment.salesman.upgradeordegrade;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseSearchSalesmanFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.StoreGradeEntity;
import com.biz.crm.changchengdryred.viewmodel.StoreDegradeViewModel;
import com.biz.crm.changchengdryred.widget.OneNumberPickerDialog;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;

public class UpgradeOrDegradeFragment
        extends BaseSearchSalesmanFragment<StoreDegradeViewModel> {

    private TextView mTvRight;
    //审核状态
    String status = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreDegradeViewModel.class);
    }

    @Override
    public void initView() {
        mRlRoot.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        setTitle(R.string.text_store_update_grade_apply);
        setTitleLeft("");
        displaySearchButton(true);
        setSearchHint(R.string.hint_store_list_search);
        mBtn.setVisibility(View.VISIBLE);
        mBtn.setText(R.string.text_add_store_update_grade_apply);
        // Opens the new-application screen in a parent activity; the list reloads on return
        // through onResume.
        mBtn.setOnClickListener(v -> IntentBuilder.Builder().startParentActivity(getActivity(), NewUpgradeOrDegradeFragment.class));

        addItemDecorationLine(mList);
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.setAdapter(mAdapter = new CommonAdapter<StoreGradeEntity>(R.layout.item_store_list, (helper, item) -> {
            // The row layout is shared with the store list, so the trail button is hidden for
            // these rows.
            helper.setGone(R.id.btn_store_trail, false);
            helper.setText(R.id.tv_sign, item.terminalSign)
                    .setText(R.id.tv_code, item.terminalCode)
                    .setText(R.id.tv_type_id_str, item.targetTerminalLevelStr)
                    .setText(R.id.tv_enable, item.typeDesc);
            TextView tvStatus = helper.getView(R.id.tv_update_phone);
            tvStatus.setBackgroundColor(getColor(R.color.color_white));
            tvStatus.setTextSize(16);
            tvStatus.setText(item.statusDesc);
            tvStatus.setTextColor(getResources().getColor(R.color.color_A07E44));
            new GlideImageLoader().displayImage(getContext(), item.image, helper.getView(R.id.img));
            RelativeLayout rlMain = helper.getView(R.id.main);
            // The row carries its entity both as the view tag and as the KEY_DATA extra handed to
            // the detail screen.
            rlMain.setTag(item);
            rlMain.setOnClickListener(v -> {
                IntentBuilder.Builder().putExtra("KEY_DATA", item).startParentActivity(getActivity(), StoreUpdateGradeApplyDetailFragment.class);
            });
        }));

        View header = View.inflate(getBaseActivity(), R.layout.item_store_list_header, null);
        LinearLayout llContent = header.findViewById(R.id.ll_content);
        TextView tvTitleLeft = header.findViewById(R.id.tv_title_left);
        mTvRight = header.findViewById(R.id.tv_right);
        tvTitleLeft.setText(R.string.text_select_review_status_please);
        mTvRight.setText(R.string.text_all);
        llContent.setOnClickListener(v -> {
            String[] datas = getBaseActivity().getResources().getStringArray(R.array.review_status);
            OneNumberPickerDialog.createDialog(getContext(), datas, (Integer index, String text) -> {
                mTvRight.setText(text);
                // Picker indices 0 to 2 are sent as the status itself, and any later index is
                // treated as the all option that clears the filter. For example, index 1 stores 1
                // in the map and "1" in status, while index 3 stores "" in both.
                if (index > 2) {
                    uploadFilter.put("status", "");
                    status = "";
                } else {
                    uploadFilter.put("status", index);
                    status = String.valueOf(index);
                }

                // Reloads from the first page so the new filter applies to the whole list.
                mRefreshLayout.autoRefresh();
            });
        });

        // Header order is the status row first, then a 15 dp gray spacer before the first item.
        mAdapter.addHeaderView(header);
        Space space = new Space(getContext());
        space.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(15)));
        mAdapter.addHeaderView(space);

        mViewModel.getStoreGradeEntityList().observe(this, grades -> {
            // The progress and refresh or load-more animations end before the data is applied, so
            // an empty page also leaves the screen idle.
            dissmissProgress();
            finishGetDatas();
            // The search key is dropped from the shared filter after each response, and setFilter
            // puts it back from searchKey.
            if (uploadFilter.containsKey("signOrCode")) uploadFilter.remove("signOrCode");
            if (Lists.isEmpty(grades)) {
                // An empty first page means nothing matched and an empty later page means the end
                // was reached; either way load-more is turned off.
                if (pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
                mRefreshLayout.setEnableLoadmore(false);
            } else {
                // A page shorter than PAGE_SIZE is taken as the last one, so load-more stays on
                // only after a full page.
                if (grades.size() < PAGE_SIZE) {
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    mRefreshLayout.setEnableLoadmore(true);
                }
            }
            // Page 1 replaces the adapter data and later pages append to it.
            if (pageNme == 1) {
                mAdapter.setNewData(grades);
            } else {
                mAdapter.addData(grades);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, not only on first display.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void initFilter() {
    }

    @Override
    public void error(String error) {
        // Stops the progress and refresh indicators so a failed request does not leave them
        // running.
        super.error(error);
        dissmissProgress();
        finishGetDatas();
    }

    @Override
    public void setFilter() {
        // An empty search key is sent as an empty signOrCode instead of being left out.
        if (TextUtils.isEmpty(searchKey)) {
            uploadFilter.put("signOrCode", "");
        } else {
            uploadFilter.put("signOrCode", searchKey);
        }
        // Overwrites whatever the picker put in the map with the stored string form, so an Integer
        // 2 becomes "2".
        uploadFilter.put("status", status);
    }

    @Override
    public void request(boolean isRefresh) {
        // The view model receives only uploadFilter; isRefresh is not passed on.
        mViewModel.getStoreDegradeList(uploadFilter);
    }
}
