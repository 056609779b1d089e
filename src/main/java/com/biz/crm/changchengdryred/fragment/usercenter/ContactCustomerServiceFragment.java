/*
 * Shows a static contact page by inflating a layout and then setting only the page title, so all
 * the text on the page comes from the layout resource itself.
 */
package com.biz.crm.changchengdryred.fragment.usercenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.crm.changchengdryred.R;

/**
 * Contact page opened from the settings: a titled page with one line of text.
 */
public class ContactCustomerServiceFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the returned view to container to the fragment manager.
        return inflater.inflate(R.layout.fragment_contact_customer_service_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_contact_customer_service);
    }
}
