/*
 * Lists terminals so a salesman can pick one and change its grade. A header picker filters the
 * list by terminal level through the "levelId" key in tagFilter, and the search text goes in under
 * "signOrCode". Tapping a row offers every level except the current one, asks the user to confirm
 * an upgrade or downgrade, then saves it. The save observer closes the screen on success. The
 * level list is cached in mLevels, and both the header and the row taps fetch it again when it is
 * empty.
 */
package com.biz.crm.changchengdryred.fragment.salesman.upgradeordegrade;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseSearchSalesmanFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.TerminalEntity;
import com.biz.crm.changchengdryred.entity.TerminalLevelEntity;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.StoreDegradeViewModel;
import com.biz.crm.changchengdryred.widget.OneNumberPickerDialog;
import com.biz.crm.changchengdryred.widget.TargetLevelSelectDialog;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

import java.util.List;

public class NewUpgradeOrDegradeFragment extends BaseSearchSalesmanFragment<StoreDegradeViewModel> {
    /**
     * Cached terminal levels, filled by the level observer; the header and row taps use it to
     * build their choices.
     */
    List<TerminalLevelEntity> mLevels = Lists.newArrayList();

    private TextView mTvRight;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreDegradeViewModel.class);
    }

    @Override
    public void initView() {
        showProgress();
        // Levels are requested up front so the first header or row tap can already offer choices.
        mViewModel.getAllTerminalLevels();
        setTitle(R.string.text_select_terminal_change_grade);
        setTitleLeft("");

        displaySearchButton(true);
        setSearchHint(R.string.hint_store_list_search);

        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        addItemDecorationLine(mList);
        mList.setAdapter(mAdapter = new CommonAdapter<TerminalEntity>(R.layout.item_store_degrade_apply, (helper, item) -> {
            LinearLayout llCancel = helper.getView(R.id.ll_cancel);
            helper.setText(R.id.tv_column1, TextUtils.isEmpty(item.code) ? "" : item.code);
            helper.setText(R.id.tv_column2, TextUtils.isEmpty(item.sign) ? "" : item.sign);
            helper.setText(R.id.tv_column3, TextUtils.isEmpty(item.levelIdStr) ? "" : item.levelIdStr);
            // The cancel area of the shared row layout is always hidden on this screen.
            llCancel.setVisibility(View.GONE);
        }));

        //term head
        View header = View.inflate(getBaseActivity(), R.layout.item_store_list_header, null);
        LinearLayout llContent = header.findViewById(R.id.ll_content);
        TextView tvTitleLeft = header.findViewById(R.id.tv_title_left);
        mTvRight = header.findViewById(R.id.tv_right);
        tvTitleLeft.setText(R.string.text_select_terminal_grade_please);
        mTvRight.setText(R.string.text_all);

        llContent.setOnClickListener(v -> {
            // With no levels cached, the tap only starts a fetch, and the user must tap again once
            // they arrive.
            if (Lists.isEmpty(mLevels)) {
                showProgress();
                mViewModel.getAllTerminalLevels();
            } else {
                List<String> list = Lists.newArrayList();
                for (TerminalLevelEntity level : mLevels) {
                    list.add(level.name);
                }
                // "全部" is appended last, so with four levels index 4 stores an empty levelId.
                list.add("全部");
                String[] array = list.toArray(new String[0]);
                OneNumberPickerDialog.createDialog(getContext(), array,
                        (index, text) -> {
                            mTvRight.setText(text);

                            int position = index;
                            if (position >= mLevels.size()) {
                                tagFilter.put("levelId", "");
                            } else {
                                tagFilter.put("levelId", mLevels.get(position).id);
                            }
                            search(true);
                        });
            }
        });
        mAdapter.addHeaderView(header);
        View headerSpace = new View(getContext());
        // The spacer is 15 pixels tall, since raw LayoutParams sizes are in pixels.
        ViewGroup.LayoutParams layoutParams  = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15);
        headerSpace.setLayoutParams(layoutParams);
        headerSpace.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        mAdapter.addHeaderView(headerSpace);

        View headerTable = View.inflate(getBaseActivity(), R.layout.item_table_3_title, null);
        TextView tvTitle1 = headerTable.findViewById(R.id.tv_title_1);
        TextView tvTitle2 = headerTable.findViewById(R.id.tv_title_2);
        TextView tvTitle3 = headerTable.findViewById(R.id.tv_title_3);
        tvTitle1.setText(R.string.text_store_number);
        tvTitle2.setText(R.string.text_store_name2);
        tvTitle3.setText(R.string.text_store_level);
        mAdapter.addHeaderView(headerTable);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (Lists.isEmpty(mLevels)) {
                showProgress();
                mViewModel.getAllTerminalLevels();
            } else {
                List<TerminalLevelEntity> datas = Lists.newArrayList();
                // The target choices leave out the level whose id matches the terminal's current
                // levelId.
                TerminalEntity terminalEntity = (TerminalEntity) adapter.getItem(position);
                for (TerminalLevelEntity level : mLevels) {
                    if (!TextUtils.equals(terminalEntity.levelId, level.id)) {
                        datas.add(level);
                    }
                }
                TargetLevelSelectDialog.createDialog(getBaseActivity(), datas, terminalEntity.level, result -> {
                    Spanned content = null;
                    // The numeric levels decide the wording: a higher current level gives the
                    // downgrade text and a lower one the upgrade text; equal numbers leave content
                    // null.
                    if (terminalEntity.level > result.level) {
                        content = Html.fromHtml("确认将" + "<font color='#FF768E'><b><tt>"
                                + terminalEntity.sign + "</tt></b></font>" + "从" + "<font color='#FF768E'><b><tt>"
                                + terminalEntity.levelIdStr + "降级到" + result.name + "</tt></b></font>?");
                    } else if (terminalEntity.level < result.level) {
                        content = Html.fromHtml("确认将" + "<font color='#FF768E'><b><tt>"
                                + terminalEntity.sign + "</tt></b></font>" + "从" + "<font color='#FF768E'><b><tt>"
                                + terminalEntity.levelIdStr + "升级到" + result.name + "</tt></b></font>?");
                    }
                    HeroDialogUtils.showMessageDialog(getActivity(), "提示",
                                    content, cancel -> {
                                    }, confirm -> {
                                        showProgress();
                                        // The save sends the terminal id, the old and new level
                                        // ids, the old and new level numbers as strings, and an
                                        // empty final argument.
                                        mViewModel.saveShopLevelAndChannel(terminalEntity.id, terminalEntity.levelId, result.id,
                                                "" + terminalEntity.level, "" + result.level, "");
                                    });
                });
            }
        });

        mViewModel.getTerminalAddListData().observe(this, terminals -> {
            dissmissProgress();
            finishGetDatas();
            // The search key is removed after each response, so a later request carries it only if
            // setFilter puts it back.
            if (tagFilter.containsKey("signOrCode")) {
                tagFilter.remove("signOrCode");
            }
            if (Lists.isEmpty(terminals)) {
                if (pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
                // Load-more is turned off after an empty page and turned back on when a page has
                // data.
                mRefreshLayout.setEnableLoadmore(false);
            } else {
                mRefreshLayout.setEnableLoadmore(true);
            }
            if (pageNme == 1) {
                mAdapter.setNewData(terminals);
            } else {
                mAdapter.addData(terminals);
            }
        });
        mViewModel.getTerminalLevelListData().observe(this, levels -> {
            dissmissProgress();
            // A null reply keeps the levels already cached.
            if (levels != null) {
                mLevels.clear();
                mLevels.addAll(levels);
            }
        });
        mViewModel.getSaveStoreDegradeData().observe(this, s -> {
            ToastUtils.showLong(getActivity(), "操作成功");
            finish();
        });
        // The refresh layout starts the first load, so no request is made directly here.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void initFilter() {

    }

    @Override
    public void setFilter() {
        if (TextUtils.isEmpty(searchKey)) {
            tagFilter.remove("signOrCode");
        } else {
            tagFilter.put("signOrCode", searchKey);
        }
    }

    @Override
    public void request(final boolean isRefresh) {
        // A refresh restarts from page one before the request is sent.
        if (isRefresh) {
            pageNme = 1;
        }
        showProgress();

        mViewModel.getStoreDegradeAddList(pageNme, PAGE_SIZE, tagFilter);
    }
}
