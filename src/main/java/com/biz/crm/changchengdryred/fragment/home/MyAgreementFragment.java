/*
 * Fixed menu of three agreement types. Each row opens ActivityAgreementFragment with int code 0, 1
 * or 2 for the chosen agreement. A tap is matched to its code by comparing the row label with the
 * same string resources used to build the list, so labels and codes stay paired even if the order
 * changes. search only stops the spinners, because nothing is loaded.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.util.Lists;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class MyAgreementFragment extends BaseListFragment {

    /**
     * The three codes are passed as the int extra when the agreement screen is opened.
     */
    public static final int USER_AGREEMENT = 0;

    public static final int ACTIVITY_AGREEMENT = 1;

    public static final int SUPPLEMENT_AGREEMENT = 2;

    @Override
    protected void initView() {
        setTitle(R.string.text_my_agreement);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRecyclerView.setAdapter(
                mAdapter = new CommonAdapter<>(
                        R.layout.item_two_text_with_image_layout,
                        Lists.newArrayList(
                                getString(R.string.text_user_base_agreement),
                                getString(R.string.text_activity_agreement_2),
                                getString(R.string.text_supplement_agreement)),
                        (helper, item) -> {
                            helper.setText(R.id.text1, item);
                        }));

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are told apart by label text, not by position.
                String title = (String) adapter.getItem(position);

                if (TextUtils.equals(title, getString(R.string.text_user_base_agreement))) {
                    // 用户协议
                    FragmentParentActivity.startActivityWithInt(getBaseActivity(),
                            ActivityAgreementFragment.class,USER_AGREEMENT);

                } else if (TextUtils.equals(title,
                        getString(R.string.text_activity_agreement_2))) {
                    // 活动协议
                    FragmentParentActivity.startActivityWithInt(getBaseActivity(),
                            ActivityAgreementFragment.class,ACTIVITY_AGREEMENT);

                } else if (TextUtils.equals(title, getString(R.string.text_supplement_agreement))) {
                    // 补充协议
                    FragmentParentActivity.startActivityWithInt(getBaseActivity(),
                            ActivityAgreementFragment.class,SUPPLEMENT_AGREEMENT);
                }
            }
        });
    }

    @Override
    public void search() {
        super.search();
        // Nothing is fetched, so a pull to refresh or load more only ends the spinner.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }
}
