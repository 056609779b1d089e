package com.biz.crm.changchengdryred.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * A detail screen: toolbar, a list (with a divider line) that subclasses fill with headers, rows
 * and footers, a bottom button, and a two-button bar that is hidden until a subclass shows it
 * (its left button closes the screen unless given another listener).
 */
public abstract class BaseDetailFragment<VM extends BaseViewModel> extends BaseLiveDataFragment<VM> {
    protected LinearLayout mLlRoot;
    protected RecyclerView mList;
    protected BaseQuickAdapter mAdapter;
    protected Button mBtn;
    protected LinearLayout mLlBtnTwo;
    protected Button mBtnLeft;
    protected Button mBtnRight;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain every id looked up in onViewCreated; mList and mBtnLeft are used
        // there right away.
        return inflater.inflate(R.layout.fragment_base_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLlRoot = findViewById(R.id.ll_root);
        mList = findViewById(R.id.list);
        mBtn = findViewById(R.id.btn);
        mLlBtnTwo = findViewById(R.id.ll_btn_two);
        mBtnLeft = findViewById(R.id.btn_left);
        mBtnRight = findViewById(R.id.btn_right);
        addItemDecorationLine(mList);
        // This is the default; a subclass replaces it by setting its own listener in initView,
        // which runs after this line.
        mBtnLeft.setOnClickListener(v -> finish());
        // Runs last, once every view and the divider are in place, so subclasses can use them.
        initView();
    }

    public abstract void initView();
}
