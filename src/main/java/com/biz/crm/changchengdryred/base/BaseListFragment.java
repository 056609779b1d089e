/*
 * Base for paged list screens, like Base2ListFragment but using the recyclerview layout and
 * anonymous listener classes. After the views are found and initView runs, search is called once.
 * After that, refresh sets the page back to 1 and load-more adds one before calling search again.
 * Here search only refills uploadFilter with the page and a row count of 10; it sends nothing
 * itself.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

public abstract class BaseListFragment<T extends BaseViewModel> extends BaseLiveDataFragment<T> {
    protected BaseQuickAdapter mAdapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview,container,false);
    }
    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mRefreshLayout;
    protected  HashMap<String, Object> uploadFilter=new HashMap<>();
    /**
     * Page number to ask for; starts at 1 and is shared by refresh, load-more and search.
     */
    protected  int pageNme=1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView=view.findViewById(R.id.list);
        mRefreshLayout =  findViewById(R.id.refreshLayout);
        addItemDecorationLine(mRecyclerView);
        initView();
        search();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNme=1;
                search();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNme++;
                search();
            }
        });
    }


    protected abstract void initView();

    public void search(){
        // Clearing first means overriding code that calls super.search starts from page and rows
        // only; e.g. page=2, rows=10 after one load-more.
        uploadFilter.clear();
        uploadFilter.put("page",pageNme);
        uploadFilter.put("rows", 10);

    }





}
