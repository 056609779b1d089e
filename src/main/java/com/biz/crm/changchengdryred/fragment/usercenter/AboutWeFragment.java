/*
 * Shows an about page by inflating its layout, setting the page title and filling two text views,
 * one with the app's name and one with a version line built from a label string followed by the
 * build's version name.
 */
package com.biz.crm.changchengdryred.fragment.usercenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.crm.changchengdryred.BuildConfig;
import com.biz.crm.changchengdryred.R;

/**
 * About page: the app's name and version.
 */
public class AboutWeFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_we_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The version line is the label resource followed directly by VERSION_NAME with no
        // separator, so any space between them has to be part of the resource text.
        setTitle(R.string.text_about_we);
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.tv_versions_num) + BuildConfig.VERSION_NAME);
    }
}
