/*
 * Builds the pager only after initData has filled the lists, uses the child fragment manager, and
 * keeps every page alive. When tabDp is positive, it reaches into the TabLayout's first child, the
 * strip holding one view per tab, and sets equal side margins on each.
 */
package com.biz.crm.changchengdryred.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.crm.changchengdryred.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over pages of fragments: subclasses fill titles and fragments (in the same order) in
 * initData. tabDp, when set before the view is made, is the margin in dp on each side of every
 * tab, which narrows the tab and its indicator.
 */
public abstract class BaseTabFragment extends BaseFragment {
    protected int tabDp;
    protected List<String> titles = new ArrayList<>();
    protected List<Fragment> fragments = new ArrayList<>();

    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        // initData must run first, since the adapter keeps these lists and the offscreen limit
        // reads their size; empty lists give a pager with no pages.
        initData();
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // hosting activity.
        mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titles));
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
        if (tabDp > 0) {
            // Converts dp to pixels by screen density; for example, tabDp 10 on a density-3 screen
            // gives 30 px on each side.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabDp,
                    getResources().getDisplayMetrics());
            // This relies on the TabLayout's first child being the strip of tab views, which
            // setupWithViewPager has already filled with one tab per page.
            ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabStrip.getChildAt(i).getLayoutParams();
                params.leftMargin = margin;
                params.rightMargin = margin;
                tabStrip.getChildAt(i).setLayoutParams(params);
            }
        }
    }

    public abstract void initData();
}
