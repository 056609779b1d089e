/*
 * Base for paged list screens. It inflates a layout holding a list inside a SmartRefreshLayout,
 * lets the subclass set up its views, then loads page 1 at once. Pull-to-refresh resets the page
 * to 1 and load-more advances it. Every load goes through search, which rebuilds uploadFilter from
 * the page and a fixed size of 10, then lets the subclass add its own keys in setFilter and send
 * them in request.
 */
package com.biz.crm.changchengdryred.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;

/**
 *加载更多 刷新
 */
public abstract class Base2ListFragment<T extends BaseViewModel> extends BaseLiveDataFragment<T> {
    protected BaseQuickAdapter mAdapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview_2,container,false);
    }
    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mRefreshLayout;
    protected  HashMap<String, Object> uploadFilter=new HashMap<>();
    protected  int pageNme=1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView=view.findViewById(R.id.list);
        mRefreshLayout =  findViewById(R.id.refreshLayout);
        addItemDecorationLine(mRecyclerView);
        initView();
        // initView runs first so that the adapter and anything else the subclass builds exist
        // before the first request.
        search();
        mRefreshLayout.setOnRefreshListener((refreshlayout)->{
                pageNme=1;
                search();
        });

        mRefreshLayout.setOnLoadmoreListener( (refreshlayout)->{
                pageNme++;
                search();
        });
    }


    protected abstract void initView();

    public void search(){
        // Clearing first drops keys left from the last search; e.g. after two load-mores the map
        // starts as page=3, rows=10.
        uploadFilter.clear();
        uploadFilter.put("page",pageNme);
        uploadFilter.put("rows", 10);
        setFilter();
        request();
    }

    protected abstract void setFilter();

    protected abstract void request();


}
