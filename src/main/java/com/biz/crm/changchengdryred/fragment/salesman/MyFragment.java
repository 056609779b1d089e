/*
 * Shows the current user's profile page, with name, code, organisation lines and a QR code built
 * from the code, plus a logout action in the toolbar. onViewCreated binds the views, requests the
 * user info and observes it, and each non-null result refreshes the texts. Logout shows a progress
 * indicator and calls the view model. When the logout LiveData fires, the stored token is blanked
 * and the login activity is started before this screen finishes.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.utils.QRCodeUtil;
import com.biz.crm.changchengdryred.viewmodel.SalemanMyViewModel;
import com.blankj.utilcode.util.SPUtils;

/**
 * 业务代表 我的 fragment
 */
public class MyFragment extends BaseLiveDataFragment<SalemanMyViewModel> {

    private AppCompatImageView mAvatar;
    private ImageView mIvQRCode;
    private TextView mTvUserName,mTvOrgName,mTvParentOrgName,mTvParentUserName,mTvCode;
    private RelativeLayout rlQrcode;
    private String headUrl = "";
    /**
     * Cached after the first successful generation and reused on every later update, even if the
     * user's code has changed.
     */
    private Bitmap qrBitMap;
    /**
     * Used as both width and height, so the generated QR image is square.
     */
    private int qrCodeWidth = 300;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SalemanMyViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.action_my);
        mToolbar.setNavigationIcon(null);
        mToolbar.inflateMenu(R.menu.salesmane_my);
        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.action_logout);
        // The listener is attached to the item's action view, so the salesmane_my menu must give
        // action_logout one.
        menuItem.getActionView().setOnClickListener(v -> {
            getBaseActivity().setProgressVisible(true);
            mViewModel.logoutBySaleman();
        });

        mAvatar = findViewById(R.id.avatar);
        mIvQRCode = findViewById(R.id.iv_qrcode);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvOrgName = findViewById(R.id.tv_org_name);
        mTvParentOrgName = findViewById(R.id.tv_parent_org_name);
        mTvParentUserName = findViewById(R.id.tv_parent_user_name);
        mTvCode = findViewById(R.id.tv_code);
        rlQrcode = findViewById(R.id.rl_qrcode);

        //请求查询个人信息接口
        mViewModel.getUserInfo();
        // The request is made before the observer is attached. LiveData still delivers a value it
        // already holds once observing starts.
        mViewModel.getUserInfoData().observe(this, userInfo -> {
            // A null result is ignored and leaves the page as it was.
            if (null != userInfo){
                mTvUserName.setText(TextUtils.isEmpty(userInfo.getName()) ? "" : userInfo.getName());
                rlQrcode.setVisibility(View.VISIBLE);
                // A missing or empty code becomes "", both for the text and for the QR content.
                String qrCodeContentString = TextUtils.isEmpty(userInfo.getCode()) ? "" : userInfo.getCode();
                mTvCode.setText(TextUtils.isEmpty(userInfo.getCode()) ? "" : userInfo.getCode());
                //二维码只生成一次，之后一直展示已生成的二维码
                if (null != qrBitMap){
                    mIvQRCode.setImageBitmap(qrBitMap);
                }else{
                    qrBitMap = QRCodeUtil.generate(qrCodeContentString, qrCodeWidth, qrCodeWidth);
                    // The bitmap is shown only when generation returns one. A null result leaves
                    // the image view unchanged, and generation is tried again on the next update.
                    if (null != qrBitMap) mIvQRCode.setImageBitmap(qrBitMap);
                }
                mTvOrgName.setText(getString(R.string.text_org_name) + (TextUtils.isEmpty(userInfo.getDepartCode()) ? "" : userInfo.getDepartCode()));
                mTvParentOrgName.setText(getString(R.string.text_parent_org_name) + (TextUtils.isEmpty(userInfo.getParentDepart()) ? "" : userInfo.getParentDepart()));
                String parentPersonString = TextUtils.isEmpty(userInfo.getParentperson()) ? "" : userInfo.getParentperson();
                mTvParentUserName.setText(getString(R.string.text_parent_name) + parentPersonString);
                // The parent name text is filled in but then hidden.
                mTvParentUserName.setVisibility(View.GONE);
            }
        });
        // Any emitted value counts as a finished logout, and its payload is not read.
        mViewModel.getSalemanLogoutData().observe(this, s -> {
            getBaseActivity().setProgressVisible(false);
            // TOKEN_TOKEN is overwritten with an empty string rather than removed.
            SPUtils.getInstance().put("TOKEN_TOKEN","");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            finish();
        });
    }
}
