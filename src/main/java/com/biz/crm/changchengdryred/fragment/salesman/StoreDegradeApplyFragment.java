/*
 * Lists the salesman's terminal degrade applications, with a keyword search, a review-status
 * filter and a cancel action on pending rows. initView adds three header views above the rows: a
 * status picker, a 15-pixel gray spacer and the three column titles. It then registers observers
 * for cancel replies and for list pages, and starts the first search. Tapping a row opens
 * StoreDegradeApplyDetailFragment with the record id, and the button opens
 * SelectDegradeStoreFragment to start a new application. tagFilter is the shared filter map: the
 * picker writes "status", setFilter writes "signOrCode", and the list observer drops "signOrCode"
 * after each reply.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseSearchSalesmanFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.StoreDegradeListEntity;
import com.biz.crm.changchengdryred.viewmodel.StoreDegradeViewModel;
import com.biz.crm.changchengdryred.widget.OneNumberPickerDialog;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

/**
 * 终端降级列表
 */
public class StoreDegradeApplyFragment extends BaseSearchSalesmanFragment<StoreDegradeViewModel> {

    /**
     * The label in the picker header that shows the chosen review status; it starts as text_all
     * and is updated in the picker callback.
     */
    private TextView mTvRight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreDegradeViewModel.class);
    }

    @Override
    public void initView() {
        mRlRoot.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        setTitle(R.string.text_store_degrade_apply);
        setTitleLeft("");
        displaySearchButton(true);
        setSearchHint(R.string.hint_store_list_search);
        mBtn.setVisibility(View.VISIBLE);
        mBtn.setText(R.string.text_add_store_defrade_apply);
        mBtn.setOnClickListener(v -> {
            //新增终端降级申请
            FragmentParentActivity.startActivity(getBaseActivity(), SelectDegradeStoreFragment.class);
        });
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.setAdapter(mAdapter = new CommonAdapter<StoreDegradeListEntity.StoreDegradeVoBean>(R.layout.item_store_degrade_apply,
                (helper, item) -> {
                    TextView tvColumn3 = helper.getView(R.id.tv_column3);
                    LinearLayout llCancel = helper.getView(R.id.ll_cancel);
                    helper.setText(R.id.tv_column1, TextUtils.isEmpty(item.getTerminalCode()) ? "" : item.getTerminalCode());
                    helper.setText(R.id.tv_column2, TextUtils.isEmpty(item.getTerminalSign()) ? "" : item.getTerminalSign());
                    // Codes 0 (rejected), 1 (passed) and 3 (canceled) show gray-toned text and
                    // hide the cancel control. Only 2 (pending) uses color_text_action and shows
                    // cancel, so only pending applications can be withdrawn.
                    switch (item.getStatus()) {
                        case 0:
                            tvColumn3.setTextColor(getColor(R.color.color_edit_text));
                            llCancel.setVisibility(View.GONE);
                            helper.setText(R.id.tv_column3, getString(R.string.text_degrade_review_reject));
                            break;
                        case 1:
                            tvColumn3.setTextColor(getColor(R.color.color_edit_text));
                            llCancel.setVisibility(View.GONE);
                            helper.setText(R.id.tv_column3, getString(R.string.text_degrade_review_passed));
                            break;
                        case 2:
                            tvColumn3.setTextColor(getColor(R.color.color_text_action));
                            llCancel.setVisibility(View.VISIBLE);
                            helper.setText(R.id.tv_column3, getString(R.string.text_degrade_pending_examine));
                            // The tag is reset on every bind, so a recycled view's click reads the
                            // current row's record. The click shows progress and calls
                            // cancelStoreDegrade with the record id. If the tag is null, it hides
                            // progress again, because no reply will come to do it. A reply lands
                            // in the cancel observer, which reloads the list.
                            llCancel.setTag(item);
                            llCancel.setOnClickListener(v -> {
                                getBaseActivity().setProgressVisible(true);
                                StoreDegradeListEntity.StoreDegradeVoBean record = (StoreDegradeListEntity.StoreDegradeVoBean) v.getTag();
                                if (record != null) {
                                    mViewModel.cancelStoreDegrade(record.getId());
                                } else {
                                    getBaseActivity().setProgressVisible(false);
                                }
                            });
                            break;
                        case 3:
                            tvColumn3.setTextColor(getColor(R.color.color_edit_text));
                            llCancel.setVisibility(View.GONE);
                            helper.setText(R.id.tv_column3, getString(R.string.text_degrade_canceled));
                            break;
                    }


                }));

        // First header: tapping its content opens a picker over R.array.review_status.
        View header = View.inflate(getBaseActivity(), R.layout.item_store_list_header, null);
        LinearLayout llContent = header.findViewById(R.id.ll_content);
        TextView tvTitleLeft = header.findViewById(R.id.tv_title_left);
        mTvRight = header.findViewById(R.id.tv_right);
        tvTitleLeft.setText(R.string.text_select_review_status_please);
        mTvRight.setText(R.string.text_all);
        llContent.setOnClickListener(v -> {
            String[] datas = getBaseActivity().getResources().getStringArray(R.array.review_status);
            OneNumberPickerDialog.createDialog(getContext(), datas, (index, text) -> {
                mTvRight.setText(text);
                // The picker index is stored directly as the status code, so the array's first
                // four entries must follow the codes 0–3 used in the row binder. For example,
                // index 2 filters to pending. Any index above 3, such as 4, removes the filter so
                // all statuses are listed. The code then searches again with refresh set.
                if (index > 3) {
                    tagFilter.remove("status");
                } else {
                    tagFilter.put("status", index);
                }
                search(true);
            });
        });
        mAdapter.addHeaderView(header);
        View headerSpace = new View(getContext());
        // The spacer height of 15 is in pixels, since ViewGroup.LayoutParams takes raw pixel
        // sizes.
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
        mAdapter.addHeaderView(headerTable);
        // Tapping a row opens the detail screen with the record's id as an int extra; the code
        // skips the tap when no record exists at that position.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            StoreDegradeListEntity.StoreDegradeVoBean record = (StoreDegradeListEntity.StoreDegradeVoBean) adapter.getItem(position);
            if (record != null) {
                FragmentParentActivity.startActivityWithInt(getBaseActivity(), StoreDegradeApplyDetailFragment.class, record.getId());
            }
        });

        // One observer for every cancel, so each reply refreshes the list once.
        mViewModel.getCancelStoreDegradeData().observe(this, s -> {
            // The reply value s is not read, so any delivery hides progress and reloads the list
            // from the first page.
            getBaseActivity().setProgressVisible(false);
            //取消成功后刷新列表
            search(true);
        });

        mViewModel.getStoreDegradeListData().observe(this, data -> {
            getBaseActivity().setProgressVisible(false);
            finishGetDatas();
            // The keyword filter is dropped after every reply; setFilter puts it back whenever
            // searchKey is non-empty.
            if (tagFilter.containsKey("signOrCode")) {
                tagFilter.remove("signOrCode");
            }
            // The records list is read from data, so data itself is expected to be non-null here.
            if (Lists.isEmpty(data.getRecords())) {
                // As on other lists, an empty page 1 shows the no-data toast and an empty later
                // page shows the no-more toast. An empty page 1 still clears the rows through
                // setNewData.
                if (pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
            }
            if (pageNme == 1) {
                mAdapter.setNewData(data.getRecords());
            } else {
                mAdapter.addData(data.getRecords());
            }
        });

        // Called last, after both observers are registered, so the first reply has a handler.
        search(true);
    }

    @Override
    public void initFilter() {

    }

    @Override
    public void setFilter() {
        // A blank keyword removes "signOrCode", so no keyword filter is applied.
        if (TextUtils.isEmpty(searchKey)) {
            tagFilter.remove("signOrCode");
        } else {
            tagFilter.put("signOrCode", searchKey);
        }
    }

    @Override
    public void request(boolean isRefresh) {
        getBaseActivity().setProgressVisible(true);
        // A refresh restarts at page 1, and otherwise pageNme is kept. The progress shown above is
        // hidden by the list observer when a page arrives.
        if (isRefresh) {
            pageNme = 1;
        }
    }
}
