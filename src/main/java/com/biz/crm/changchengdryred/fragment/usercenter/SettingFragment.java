/*
 * Settings screen that shows and clears the cache size, opens the contact and about pages in
 * FragmentParentActivity, and logs out. Clicks arrive as RxUtil.click streams. The logout button
 * shows progress and calls the view model. When getLogoutData emits, the stored token is blanked,
 * the login activity is started and this screen is finished.
 */
package com.biz.crm.changchengdryred.fragment.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.utils.CleanMessageUtil;
import com.biz.crm.changchengdryred.viewmodel.SettingViewModel;
import com.biz.util.RxUtil;
import com.blankj.utilcode.util.SPUtils;

public class SettingFragment extends BaseLiveDataFragment<SettingViewModel> {

    private LinearLayout mCache;
    private TextView mTvCacheSize;
    private LinearLayout mContact;
    private LinearLayout mAboutUs;
    private Button mBtn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SettingViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_setting);
        mCache = findViewById(R.id.cache);
        mTvCacheSize = findViewById(R.id.tv_cache_size);
        mContact = findViewById(R.id.contact);
        mAboutUs = findViewById(R.id.about_us);

        // The click subscription sits after the first size read inside the same try, so if that
        // read throws, the cache row is left without a click handler.
        try {
            mTvCacheSize.setText(CleanMessageUtil.getTotalCacheSize(getContext()));
            RxUtil.click(mCache).subscribe(s -> {
                try {
                    CleanMessageUtil.clearAllCache(getContext());
                    // After clearing, the size is read again so the label shows what remains.
                    mTvCacheSize.setText(CleanMessageUtil.getTotalCacheSize(getContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        RxUtil.click(mContact).subscribe(s -> FragmentParentActivity.startActivity(getBaseActivity(),
                ContactCustomerServiceFragment.class));

        RxUtil.click(mAboutUs).subscribe(s -> FragmentParentActivity.startActivity(getBaseActivity(),
                AboutWeFragment.class));

        mBtn = findViewById(R.id.btn);
        RxUtil.click(mBtn).subscribe(s -> {
            // Progress is shown on the host activity and is hidden only when logout data arrives.
            getBaseActivity().setProgressVisible(true);
            mViewModel.getLogout();
        });

        // clear the stored token and go back to the login page
        mViewModel.getLogoutData().observe(this, b -> {
            // Any emission counts as a finished logout, because the value b is never checked.
            getBaseActivity().setProgressVisible(false);
            // Writes an empty string under TOKEN_TOKEN rather than removing the key.
            SPUtils.getInstance().put("TOKEN_TOKEN", "");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            finish();
        });
    }
}
