/*
 * Hosts the three display-check target tabs (month, quarter and agreement) under one title.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseTabFragment;

public class DisplayCheckTargetFragment extends BaseTabFragment {

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // tabDp is assigned before super.onCreateView is called, so it is already 20 while the
        // base view is created.
        tabDp = 20;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        setTitle(R.string.text_display_check_target);
        // Titles and fragments are added in matching order: month, quarter, agreement.
        titles.add(getString(R.string.text_month_target));
        titles.add(getString(R.string.text_quarter_target));
        titles.add(getString(R.string.text_agreement_target));

        fragments.add(new DisplayCheckMonthTargetFragment());
        fragments.add(new DisplayCheckQuarterTargetFragment());
        fragments.add(new DisplayCheckAgreementTargetFragment());
    }
}
