/*
 * Shows a paged list of questionnaires, each row with its content, a start~end date range and a
 * status icon and label. newInstance stores a type in the arguments. search sends that type to the
 * view model, or 3 when there are no arguments. The same type decides which of two LiveData
 * streams feeds initData. initData stops the refresh and load-more indicators, then replaces the
 * adapter data on page 1 or appends it on later pages. Coming back from a detail screen resets to
 * page 1 and searches again.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.QuestionnaireTabEntity;
import com.biz.crm.changchengdryred.viewmodel.QuestionnaireTabViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.util.List;

/**
 * 问卷 fragment
 */
public class QuestionnaireFragment extends BaseListFragment<QuestionnaireTabViewModel> {
    /**
     * Bound once per fragment instance to initData, so every observe call in initView registers
     * this same object.
     */
    private final Observer<List<QuestionnaireTabEntity>> listObserver = this::initData;

    /**
     * Stores the list type under KEY_PARAMS1. Type 2 switches the LiveData source in initView and
     * suppresses the empty-list toast in initData, and search forwards the value with the request.
     */
    public static QuestionnaireFragment newInstance(int type) {
        QuestionnaireFragment instance = new QuestionnaireFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_PARAMS1", type);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(QuestionnaireTabViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_questionnaire);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // If the base class holds a decoration, it is taken off this list before the adapter is
        // set.
        if (null != decoration) mRecyclerView.removeItemDecoration(decoration);

        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<QuestionnaireTabEntity>(R.layout.item_questionnaire_layout,
                (helper, item) -> {
                    helper.setText(R.id.tv_name, item.getContent());
                    // Both ends are formatted with the yyyy-MM-dd pattern and joined by a '~' with
                    // no spaces.
                    helper.setText(R.id.tv_date, TimeUtil.format(item.getStartTime(), "yyyy-MM-dd") + "~" + TimeUtil.format(item.getEndTime(), "yyyy-MM-dd"));

                    ImageView imageView = helper.getView(R.id.iv_status);
                    TextView textView = helper.getView(R.id.tv_status);
                    // Status 0, 1 and 2 each set an icon, label and colour. Any other value sets
                    // nothing here, so the row keeps whatever its views showed before.
                    switch (item.getStatus()) {
                        case 0://    0 完成
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.selector_statu_complete));
                            textView.setText(R.string.text_complete);
                            textView.setTextColor(getColor(R.color.color_text_3));
                            break;
                        case 1://     1 未完成
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.selector_state_expire));
                            textView.setText(R.string.text_not_complete);
                            textView.setTextColor(getColor(R.color.color_red));
                            break;
                        case 2://     2 过期
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.selector_state_expire));
                            textView.setText(R.string.text_expire);
                            textView.setTextColor(getColor(R.color.color_A1662B));
                            break;
                    }
                }
        ));
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            QuestionnaireTabEntity item = (QuestionnaireTabEntity) adapter.getItem(position);
            // The tapped entity is passed to the detail screen. Its return reaches
            // onActivityResult, which reloads whatever the result code.
            FragmentParentActivity.startActivityForResult(getBaseActivity(), InteractDetailFragment.class, item);
        });

        // The one observer lives as long as this fragment, so a rebuilt view adds no second one;
        // the argument decides which of the two LiveData streams feeds this list.
        if (null != getArguments() && (getArguments().getInt("KEY_PARAMS1") == 2)) {
            mViewModel.questionnaireListData2.observe(this, listObserver);
        } else {
            mViewModel.questionnaireListData.observe(this, listObserver);
        }

    }

    /**
     * Receives each list the chosen LiveData posts. Both indicators are stopped first, whether or
     * not the list has data.
     */
    private void initData(List<QuestionnaireTabEntity> list){
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        // The empty-data toast needs arguments whose type is not 2, so it is skipped both for type
        // 2 and when there are no arguments. Page 1 and later pages show different messages.
        if (Lists.isEmpty(list) && null != getArguments() && getArguments().getInt("KEY_PARAMS1") != 2) {
            if (pageNme == 1) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            } else {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
            }
        }
        // Page 1 replaces the rows, so an empty first page clears the list. Later pages append.
        if (pageNme == 1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
    }

    @Override
    public void search() {
        super.search();
        // With no arguments the request falls back to type 3, matching the non-type-2 stream
        // observed in initView.
        if (null != getArguments()) {
            mViewModel.getQuestionnaireList(uploadFilter, getArguments().getInt("KEY_PARAMS1"));
        } else {
            mViewModel.getQuestionnaireList(uploadFilter,3);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resetting to page 1 first makes initData replace the rows rather than append to them.
        pageNme = 1;
        search();
    }

}
