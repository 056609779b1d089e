/*
 * Menu of three kinds of unfinished tasks, each with a count badge. The counts come as strings
 * from a bundle extra "KEY_PARAMS1" on the activity intent; a row's position picks which key is
 * read, and a count of "0" hides the badge. Tapping a row opens the matching task list fragment,
 * chosen by comparing its label with the string resources used to build the rows. search only
 * stops the spinners.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.util.Lists;

/***
 * 待完成列表 fragment
 */
public class PendingTaskListFragment extends BaseListFragment{

    @Override
    protected void initView() {
        setTitle(R.string.text_pending_task);

        // Kept in a field because rows are bound later, when the adapter asks for them.
        bundle = getActivity().getIntent().getBundleExtra("KEY_PARAMS1");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.setAdapter(
                mAdapter = new CommonAdapter<String>(R.layout.item_two_text_with_image_layout,
                        Lists.newArrayList(
                                getString(R.string.text_unfinished_display_task),
                                getString(R.string.text_unfinished__sign_task),
                                getString(R.string.text_unfinished_questionnaire_investigation)),
                        (helper, item) -> {
                            helper.setText(R.id.text1, item);

                            String num = "0";

                            // Row 0 (display task) reads KEY_PARAMS1, row 1 (sign task) reads
                            // KEY_PARAMS3 and row 2 (questionnaire) reads KEY_PARAMS2, so the keys
                            // are not in row order.
                            switch (helper.getLayoutPosition()) {
                                case 0:
                                    num = bundle.getString("KEY_PARAMS1");
                                    break;

                                case 1:
                                    num = bundle.getString("KEY_PARAMS3");
                                    break;

                                case 2:
                                    num = bundle.getString("KEY_PARAMS2");
                                    break;

                                default:
                                    break;
                            }


                            TextView textView = helper.getView(R.id.text2);
                            // The badge is made visible first and then hidden for "0", so a reused
                            // row view does not keep the hidden state from an earlier bind.
                            helper.setText(R.id.text2, num);
                            textView.setVisibility(View.VISIBLE);

                            // Only the exact string "0" hides the badge; any other value,
                            // including null from a missing key, leaves it shown.
                            if("0".equals(num)){
                                textView.setVisibility(View.GONE);
                            }

                        }));


        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            String text = (String) adapter.getItem(position);

            if (TextUtils.equals(text, getString(R.string.text_unfinished_display_task))) {
                // 待完成产品展示任务
                FragmentParentActivity.startActivity(getBaseActivity(),
                        UnfinishedDisplayTaskFragment.class);

            } else if (TextUtils.equals(text, getString(R.string.text_unfinished__sign_task))) {
                // 待完成签约任务
                FragmentParentActivity.startActivity(getBaseActivity(),
                        UnfinishedSignTaskFragment.class);

            } else if (TextUtils.equals(text,
                    getString(R.string.text_unfinished_questionnaire_investigation))) {
                // 待完成问卷调查
                FragmentParentActivity.startActivity(getBaseActivity(),
                        UnfinishedQuestionnaireFragment.class);
            }
        });
    }

    @Override
    public void search() {
        super.search();
        // No data is loaded, so a search only ends the refresh and load-more spinners.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }

    private Bundle bundle;
}
