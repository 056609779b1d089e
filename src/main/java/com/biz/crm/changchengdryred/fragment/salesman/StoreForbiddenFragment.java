/*
 * Lists permanent in-store sales ban records page by page, with a keyword search and a
 * review-status filter, and opens the add and detail screens. Filters live in the inherited
 * tagFilter map: setFilter writes the keyword, the status picker writes the status, and request
 * sends the map with the page number to the view model. One observer handles every page, replacing
 * the rows for page 1 and appending them for later pages. Returning from any screen started here
 * reloads the list from page 1.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseSearchSalesmanFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.StoreForbbidenListEntity;
import com.biz.crm.changchengdryred.viewmodel.StoreForbbidenViewModel;
import com.biz.crm.changchengdryred.widget.OneNumberPickerDialog;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

/**
 * 终端场内永久禁售
 */
public class StoreForbiddenFragment extends BaseSearchSalesmanFragment<StoreForbbidenViewModel> {
    /**
     * Right-hand text of the status header row; it starts as the "all" string and then shows the
     * name of the picked status.
     */
    private TextView mTvRight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreForbbidenViewModel.class);
    }

    @Override
    public void initView() {
        mRlRoot.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        setTitle(R.string.text_store_forbidden_forever);
        setTitleLeft("");
        displaySearchButton(true);
        setSearchHint(R.string.hint_store_list_search);
        mBtn.setVisibility(View.VISIBLE);
        mBtn.setText(R.string.text_add_store_forbidden_forever);
        // The add screen is started for a result, so onActivityResult reloads the list when it
        // closes.
        mBtn.setOnClickListener(view -> FragmentParentActivity.startActivityForResult(getBaseActivity(), SelectForbiddenStoreFragment.class));
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.setAdapter(mAdapter = new CommonAdapter<StoreForbbidenListEntity.RecordsBean>(R.layout.item_store_list, (helper, item) ->{
            //隐藏拜访按钮
            helper.setGone(R.id.btn_store_trail, false);
            helper.setText(R.id.tv_sign, item.getTerminalSign())
                    .setText(R.id.tv_code, item.getTerminalCode())
                    .setText(R.id.tv_type_id_str, item.getLevelName());
            TextView tvReviewStatus = helper.getView(R.id.tv_update_phone);
            tvReviewStatus.setBackgroundColor(getColor(R.color.color_white));
            tvReviewStatus.setTextSize(16F);
            // Review status 0 is rejected, 1 passed, 2 pending and 3 canceled; any other value
            // leaves the text as it was on this view.
            if (item.getStatus() == 0) {
                tvReviewStatus.setText(R.string.text_degrade_review_reject);
            }else if (item.getStatus() == 1) {
                tvReviewStatus.setText(R.string.text_degrade_review_passed);
            }else if (item.getStatus() == 2) {
                tvReviewStatus.setText(R.string.text_degrade_pending_examine);
            }else if (item.getStatus() == 3) {
                tvReviewStatus.setText(R.string.text_degrade_canceled);
            }

            TextView tvEnable = helper.getView(R.id.tv_enable);
            // Terminal state: null is not active, 0 is logged off and 1 is frozen, all shown in
            // the action color; 2 is enabled, shown in green. Any other value hides the label with
            // INVISIBLE, which keeps its space in the layout.
            if (item.getTerminalStatus() == null) {
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_not_active);
                tvEnable.setTextColor(getResources().getColor(R.color.color_text_action));
            }else if (item.getTerminalStatus() == 0) {
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_log_off);
                tvEnable.setTextColor(getResources().getColor(R.color.color_text_action));
            }else if (item.getTerminalStatus() == 1) {
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_freeze);
                tvEnable.setTextColor(getResources().getColor(R.color.color_text_action));
            }else if (item.getTerminalStatus() == 2) {
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_enable);
                tvEnable.setTextColor(getResources().getColor(R.color.color_369E2B));
            }else {
                tvEnable.setVisibility(View.INVISIBLE);
            }

            new GlideImageLoader().displayImage(getContext(), item.getTerminalPic(), helper.getView(R.id.img));
            RelativeLayout rlMain = helper.getView(R.id.main);
            rlMain.setTag(item);
            // Tapping a row opens the detail screen with that record's id, again for a result, so
            // the list refreshes on return.
            rlMain.setOnClickListener(view -> FragmentParentActivity.startActivityForResult(getBaseActivity(), StoreForbiddenDetailFragment.class, item.getId()));
        }));

        View header = View.inflate(getBaseActivity(), R.layout.item_store_list_header, null);
        LinearLayout llContent = header.findViewById(R.id.ll_content);
        TextView tvTitleLeft = header.findViewById(R.id.tv_title_left);
        mTvRight = header.findViewById(R.id.tv_right);
        tvTitleLeft.setText(R.string.text_select_review_status_please);
        mTvRight.setText(R.string.text_all);
        llContent.setOnClickListener(view -> {
            //选择审核状态
            String[] datas = getBaseActivity().getResources().getStringArray(R.array.review_status);
            // Picker index 0–2 is used directly as the status filter, and any index above 2
            // removes the key so no status filter is sent. Example: index 1 sends status 1, while
            // index 3 removes status. Each pick restarts from page 1.
            OneNumberPickerDialog.createDialog(getContext(), datas, (index, text) -> {
                mTvRight.setText(text);
                if (index > 2) {
                    tagFilter.remove("status");
                }else {
                    tagFilter.put("status", index);
                }
                search(true);
            });

        });
        mAdapter.addHeaderView(header);

        View headerSpace = new View(getContext());
        // Height 15 is in pixels; this gray spacer separates the filter header from the list rows.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15);
        headerSpace.setLayoutParams(layoutParams);
        headerSpace.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        mAdapter.addHeaderView(headerSpace);

        View headerTable = View.inflate(getBaseActivity(), R.layout.item_table_3_title, null);
        TextView tvTitle1 = headerTable.findViewById(R.id.tv_title_1);
        TextView tvTitle2 = headerTable.findViewById(R.id.tv_title_2);
        TextView tvTitle3 = headerTable.findViewById(R.id.tv_title_3);
        tvTitle1.setText(R.string.text_store_number);
        tvTitle2.setText(R.string.text_store_name2);
        tvTitle3.setText(R.string.text_review_status);

        mViewModel.getStoreForbbidenListData().observe(this, (data) ->{
            getBaseActivity().setProgressVisible(false);
            finishGetDatas();
            // The keyword is removed after every response, so a later paging or status request
            // does not carry it unless setFilter runs again.
            if (tagFilter.containsKey("signOrCode")) {
                tagFilter.remove("signOrCode");
            }
            // An empty page 1 and an empty later page show different toasts. The adapter is still
            // updated, so an empty page 1 clears the list.
            if (Lists.isEmpty(data.getRecords())) {
                if (pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                }else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
            }
            if (pageNme == 1) {
                mAdapter.setNewData(data.getRecords());
            }else {
                mAdapter.addData(data.getRecords());
            }
        });
        search(true);
    }

    @Override
    public void initFilter() {

    }

    @Override
    public void setFilter() {
        // An empty keyword removes the key instead of sending an empty string.
        if (TextUtils.isEmpty(searchKey)) {
            tagFilter.remove("signOrCode");
        }else {
            tagFilter.put("signOrCode", searchKey);
        }
    }

    @Override
    public void request(boolean isRefresh) {
        getBaseActivity().setProgressVisible(true);
        // Only a refresh resets to page 1; otherwise the current pageNme is sent unchanged.
        if (isRefresh) {
            pageNme = 1;
        }
        mViewModel.getStoreForbbidenList(pageNme, PAGE_SIZE, tagFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getBaseActivity().setProgressVisible(true);
        search(true);
    }
}
