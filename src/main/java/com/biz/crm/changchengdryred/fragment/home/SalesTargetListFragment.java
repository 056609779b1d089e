/*
 * Shows a fixed list of three sales-target entries with two explanatory text footers under it, and
 * opens the matching screen in a FragmentParentActivity when an entry is tapped. Taps are
 * dispatched by comparing the tapped item's text with the same string resources used to build the
 * list, so the labels and the branches must stay in step. search() loads nothing and only ends the
 * refresh and load-more animations.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.util.Lists;

public class SalesTargetListFragment extends BaseListFragment {

    @Override
    protected void initView() {
        setTitle(R.string.text_sales_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is kept in mAdapter because the footers and the click listener are attached
        // to it after it is created.
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<>(R.layout.item_two_text_with_image_layout, Lists.newArrayList(
                getString(R.string.text_activity_total_target),
                getString(R.string.text_display_check_target),
                getString(R.string.text_year_target_finish)
        ), (helper, item) -> {
            helper.setText(R.id.text1, item);
        }));
        TextView text = new TextView(getContext());
        // Padding values are in pixels. The first footer sits 30px below the list and the second
        // sits 20px below the first.
        text.setPadding(20, 30, 20, 0);
        text.setText(R.string.text_sales_target_content_1);
        TextView text2 = new TextView(getContext());
        text2.setPadding(20, 20, 20, 0);
        text2.setText(R.string.text_sales_target_content_2);
        text2.setTextColor(getColor(R.color.color_text_037FD3));
        mAdapter.addFooterView(text);
        mAdapter.addFooterView(text2);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            String item = (String) adapter.getItem(position);
            // An item whose text matches none of the three resources is ignored. Renaming a
            // resource string keeps both sides in step because both read the same resource.
            if (TextUtils.equals(item, getString(R.string.text_activity_total_target))) {
                //活动总目标
                FragmentParentActivity.startActivity(getBaseActivity(), SaleTargetTabFragment.class);
            } else if (TextUtils.equals(item, getString(R.string.text_display_check_target))) {
                //陈列验收目标
                FragmentParentActivity.startActivity(getBaseActivity(), DisplayCheckTargetFragment.class);
            } else if (TextUtils.equals(item, getString(R.string.text_year_target_finish))) {
                //年度目标完成
                FragmentParentActivity.startActivity(getBaseActivity(), SaleYearTargetFinishFragment.class);
            }
        });
    }

    @Override
    public void search() {
        super.search();
        // The list is static, so a pull or load-more gesture is simply finished at once.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }

}
