/*
 * Serves as a base fragment for the activity-agreement sign screens: it inflates one shared
 * layout, binds its views into protected fields, and sets the screen title. Subclasses fill the
 * content, the list and its adapter. initView runs inside onViewCreated, so a subclass that
 * overrides onViewCreated must call super first, or the fields are still null.
 */
package com.biz.crm.changchengdryred.fragment.active;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.viewmodel.BaseSignViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class BaseSignFragment extends BaseLiveDataFragment<BaseSignViewModel> {

    protected TextView mTvPrompt;
    protected TextView mTvContent;
    protected LinearLayout mLlTitle;
    protected FrameLayout mFlTitle;
    protected TextView mTvTitle;
    protected LinearLayout mLl1;
    protected LinearLayout mLl2;
    protected RecyclerView mRecyclerView;
    protected Button mBtn1;
    protected Button mBtn2;
    /**
     * This class never assigns this adapter; a subclass must create it and attach it to
     * mRecyclerView.
     */
    protected BaseQuickAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(BaseSignViewModel.class);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_agreement_shop_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

        setTitle(R.string.tv_activity_agreement_title);
    }

    /**
     * The null check covers a call made before onViewCreated has bound the views. Each call adds
     * one more decoration, so calling it twice draws doubled dividers; showLastDivider also draws
     * a line under the last row.
     */
    protected void addDefaultItemDecoration() {
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .drawable(R.drawable.divider_hor_line)
                    .showLastDivider()
                    .build());
        }
    }

    private void initView() {
        mTvPrompt = findViewById(R.id.tv_prompt);
        mTvContent = findViewById(R.id.tv_content);

        mLlTitle = findViewById(R.id.ll_title);
        mFlTitle = findViewById(R.id.fl_title);
        mTvTitle = findViewById(R.id.tv_title);

        mLl1 = findViewById(R.id.ll1);
        mLl2 = findViewById(R.id.ll2);

        mRecyclerView = findViewById(R.id.rv_base_sign);
        mBtn1 = findViewById(R.id.btn_1);
        mBtn2 = findViewById(R.id.btn_2);
        // Only the second button gets a default label here; the first keeps the text from the
        // layout unless a subclass sets it.
        mBtn2.setText(R.string.tv_common_next_step);
    }
}
