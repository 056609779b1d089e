/*
 * Shows a paged list of questionnaires, one row per entity, fetched through the view model.
 * initView sets up the list, the adapter, row clicks and a LiveData observer. search asks the view
 * model for a page using the shared uploadFilter, and the observer passes each result to initData,
 * which replaces or appends rows depending on pageNme. Tapping a row opens the interaction detail
 * screen for a result, and any result that comes back resets to page 1 and searches again.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.QuestionnaireTabEntity;
import com.biz.crm.changchengdryred.fragment.interact.InteractDetailFragment;
import com.biz.crm.changchengdryred.viewmodel.QuestionnaireTabViewModel;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.util.List;

/**
 * 待完成调研
 */
public class UnfinishedQuestionnaireFragment extends BaseListFragment<QuestionnaireTabViewModel> {

    /**
     * Factory that packs type into the arguments bundle under "KEY_PARAMS1" before the fragment is
     * attached.
     */
    public static UnfinishedQuestionnaireFragment newInstance(int type) {
        UnfinishedQuestionnaireFragment fragment = new UnfinishedQuestionnaireFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_PARAMS1", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so that mViewModel is set by the time initView subscribes to
        // questionnaireListData.
        initViewModel(QuestionnaireTabViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_unfinished_questionnaire_investigation);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Removes the base list's item decoration, if one was set, so these rows are drawn without
        // it.
        if (decoration != null) {
            mRecyclerView.removeItemDecoration(decoration);
        }
        mAdapter = new CommonAdapter<QuestionnaireTabEntity>(R.layout.item_questionnaire_layout, (holder, item) -> {
            holder.setBackgroundColor(R.id.red_point, getColor(R.color.color_red));
            holder.setText(R.id.tv_name, item.getContent());
            // Start and end times are each formatted as year-month-day and joined by a tilde into
            // one range label.
            holder.setText(R.id.tv_date, TimeUtil.format(item.getStartTime(), "yyyy-MM-dd")
                    + "~" + TimeUtil.format(item.getEndTime(), "yyyy-MM-dd"));
            ImageView image = holder.getView(R.id.iv_status);
            image.setVisibility(View.GONE);
            TextView status = holder.getView(R.id.tv_status);
            status.setVisibility(View.GONE);

            // Status 0, 1 and 2 pick the complete, not-complete and expired icon, label and
            // colour; any other status skips the switch.
            switch (item.getStatus()) {
                case 0:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.selector_statu_complete));
                    status.setText(R.string.text_complete);
                    status.setTextColor(getColor(R.color.color_text_3));
                    break;
                case 1:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.selector_state_expire));
                    status.setText(R.string.text_not_complete);
                    status.setTextColor(getColor(R.color.color_red));
                    break;
                case 2:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.selector_state_expire));
                    status.setText(R.string.text_expire);
                    status.setTextColor(getColor(R.color.color_A1662B));
                    break;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            QuestionnaireTabEntity entity = (QuestionnaireTabEntity) adapter.getItem(position);
            FragmentParentActivity.startActivityForResult(getBaseActivity(), InteractDetailFragment.class, entity);

        });
        setProgressVisible(true);
        // Observes with the activity as lifecycle owner, so delivery follows the activity's
        // lifecycle rather than this fragment's.
        mViewModel.questionnaireListData.observe(getActivity(), entities -> {
            setProgressVisible(false);
            initData(entities);
        });
    }

    private void initData(List<QuestionnaireTabEntity> list) {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        // A null or empty result shows one toast on page 1 and a different toast on later pages.
        if (Lists.isEmpty(list)) {
            if (pageNme == 1) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            } else {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
            }
        }

        // Page 1 replaces the adapter contents, so an empty first page clears the list; later
        // pages append, e.g. with pageNme 2 the new rows go after page 1's rows.
        if (pageNme == 1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
    }

    @Override
    public void search() {
        // Runs the base search first, then requests the list with the current uploadFilter and the
        // fixed argument 3.
        super.search();
        mViewModel.getQuestionnaireList(uploadFilter, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 after any returning result, whatever the request or result code, so
        // the list shows the latest data.
        pageNme = 1;
        search();
    }
}
