/*
 * Shows the signed-in user's profile screen: it draws the cached name at once, then asks the view
 * model for fresh profile data and redraws the avatar and name when that data arrives. Each fresh
 * value is also written back into the shared login info in UserModel, and onActivityResult redraws
 * from that shared state when a child screen returns. Row clicks open child screens, the cache row
 * reports and clears the cache size, and the logout button waits for the view model's logout
 * result before clearing the stored token and opening the login screen.
 */
package com.biz.crm.changchengdryred.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.fragment.salesman.StoreInviteFragment;
import com.biz.crm.changchengdryred.fragment.usercenter.AboutWeFragment;
import com.biz.crm.changchengdryred.fragment.usercenter.ChangeSalesmanFragment;
import com.biz.crm.changchengdryred.fragment.usercenter.ModifyMyDataFragment;
import com.biz.crm.changchengdryred.fragment.usercenter.MyBaseDataFragment;
import com.biz.crm.changchengdryred.fragment.usercenter.MyTrajectoryFragment;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.utils.CleanMessageUtil;
import com.biz.crm.changchengdryred.viewmodel.MyBaseDataViewModel;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;

public class MineFragment extends BaseLiveDataFragment<MyBaseDataViewModel> {

    private AppCompatImageView mAvatar;
    private TextView mTvUserName;
    private TextView mTvCacheSize;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model must be set up here, before onViewCreated, because onViewCreated calls
        // mViewModel straight away.
        initViewModel(MyBaseDataViewModel.class, false, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.action_my);
        mToolbar.setNavigationIcon(null);
        mAvatar = findViewById(R.id.avatar);
        mTvUserName = findViewById(R.id.tv_user_name);
        // Fills the name from the cached login info so the header is not blank while the network
        // request below is still running.
        mTvUserName.setText(UserModel.getInstance().getLoginInfo().getTerminalName());

        // Starts the load; the result comes back only through the getBaseData observer registered
        // next, not as a return value.
        mViewModel.getMyData();

        mViewModel.getBaseData().observe(this, r -> {
            if (r.data != null) {
                new GlideImageLoader().displayCircleImage(getContext(), r.data.getHeadPicUrl(), mAvatar);

                // Storing the URL in the shared login info lets onActivityResult redraw the avatar
                // later without another request.
                UserModel.getInstance().getLoginInfo().setHeadPicUrl(r.data.getHeadPicUrl());

                // An empty name from the server keeps the cached name on screen and in UserModel
                // rather than blanking both.
                if (!TextUtils.isEmpty(r.data.getTerminalName())) {
                    mTvUserName.setText(r.data.getTerminalName());
                    UserModel.getInstance().getLoginInfo().setTerminalName(r.data.getTerminalName());
                }

            } else {
                // On a null result the avatar and name keep whatever they showed before; only a
                // toast is shown.
                ToastUtils.showLong(getContext(), R.string.text_get_my_info_fail);
            }
        });

        mTvCacheSize = findViewById(R.id.tv_cache_size);

        // This row and the next use startActivityForResult, so their return reaches
        // onActivityResult and refreshes the header; the rows below use plain startActivity and
        // cause no refresh.
        RxUtil.click(findViewById(R.id.fl_user_center_header)).subscribe(s ->
                FragmentParentActivity.startActivityForResult(getBaseActivity(), ModifyMyDataFragment.class)
        );
        RxUtil.click(findViewById(R.id.data)).subscribe(s ->
                FragmentParentActivity.startActivityForResult(getBaseActivity(), MyBaseDataFragment.class)
        );
        RxUtil.click(findViewById(R.id.trajectory)).subscribe(s ->
                FragmentParentActivity.startActivity(getBaseActivity(), MyTrajectoryFragment.class)
        );
        RxUtil.click(findViewById(R.id.ll_change_the_salesman)).subscribe(s ->
                FragmentParentActivity.startActivity(getBaseActivity(), ChangeSalesmanFragment.class)
        );
        RxUtil.click(findViewById(R.id.ll_store_invitation)).subscribe(s ->
                FragmentParentActivity.startActivity(getBaseActivity(), StoreInviteFragment.class)
        );
        RxUtil.click(findViewById(R.id.ll_about_us)).subscribe(s ->
                FragmentParentActivity.startActivity(getBaseActivity(), AboutWeFragment.class)
        );
        // 显示缓存大小，点击后清除缓存并刷新
        try {
            // The click handler is registered inside the same try, so if reading the size throws,
            // the cache row gets no click handler at all.
            mTvCacheSize.setText(CleanMessageUtil.getTotalCacheSize(getContext()));
            RxUtil.click(findViewById(R.id.cache)).subscribe(s -> {
                try {
                    CleanMessageUtil.clearAllCache(getContext());
                    // The size is read again after clearing, so the label shows what is left
                    // rather than a fixed zero.
                    mTvCacheSize.setText(CleanMessageUtil.getTotalCacheSize(getContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        RxUtil.click(findViewById(R.id.btn)).subscribe(s -> {
            // The progress indicator stays visible until the logout observer below fires and hides
            // it.
            getBaseActivity().setProgressVisible(true);
            mViewModel.getLogout();
        });
        // The observer ignores the emitted value b, so any emission clears the token, opens the
        // login screen and calls finish().
        mViewModel.getLogoutData().observe(this, b -> {
            getBaseActivity().setProgressVisible(false);
            SPUtils.getInstance().put("TOKEN_TOKEN", "");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            finish();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked; any returning result redraws from the shared
        // login info.
        new GlideImageLoader().displayCircleImage(getContext(), UserModel.getInstance().getLoginInfo().getHeadPicUrl(), mAvatar);
        mTvUserName.setText(UserModel.getInstance().getLoginInfo().getTerminalName());
    }
}
