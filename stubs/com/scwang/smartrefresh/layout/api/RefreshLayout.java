// Stand-in for the SmartRefreshLayout library (1.0 API, not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as its listeners receive it.
 */
public interface RefreshLayout {

    void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener);

    void setOnLoadmoreListener(com.scwang.smartrefresh.layout.listener.OnLoadmoreListener listener);

    void setOnRefreshLoadmoreListener(com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener listener);

    void setEnableRefresh(boolean enable);

    void setEnableLoadmore(boolean enable);

    void autoRefresh();

    void finishRefresh();

    void finishLoadmore();
}
