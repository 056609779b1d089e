// Stand-in for the SmartRefreshLayout library (1.0 API, not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.listener;

/**
 * Both listeners in one, set with SmartRefreshLayout.setOnRefreshLoadmoreListener.
 */
public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
