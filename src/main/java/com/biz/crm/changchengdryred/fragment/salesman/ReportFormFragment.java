/*
 * A list screen whose initView sets up nothing beyond what BaseListFragment provides.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import com.biz.crm.changchengdryred.base.BaseListFragment;

/**
 * 报表
 */
public class ReportFormFragment extends BaseListFragment {
    @Override
    protected void initView() {

    }
}
