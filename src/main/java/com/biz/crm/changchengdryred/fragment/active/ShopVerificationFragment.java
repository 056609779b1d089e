/*
 * Collects a phone number, an SMS code and a new password entered twice, then submits them through
 * ResetPasswordViewModel. The launching intent sets the mode: KEY_PARAMS1 equal to 0 picks the
 * activation title and next-step text, any other value picks the set-password title and commit
 * text, and KEY_PARAMS2 prefills the phone. Tapping get-code checks the phone and requests a code,
 * and the countdown starts only when the view model's verification data arrives. Submitting sends
 * all four fields, and the reset result either opens the agreement screen or stores the login and
 * opens a main screen chosen by user type.
 */
package com.biz.crm.changchengdryred.fragment.active;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.SalesmanMainActivity;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.viewmodel.ResetPasswordViewModel;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.CustomCountDownTimer;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;

/**
 * 门店验证短信验证码页面
 *
 */
public class ShopVerificationFragment extends BaseLiveDataFragment<ResetPasswordViewModel> {
    /**
     * Tap target for requesting a code, and also the view that the countdown timer is built
     * around.
     */
    private TextView mGetVerificationNum;
    private Button mNextStep;
    /**
     * Created in onViewCreated after the views are found, started by the verification observer,
     * and cancelled in onDestroyView.
     */
    private CustomCountDownTimer mDownTimer;
    private EditText mPhoneNum, mVerificationNum, mInstallPwd, mRepeatPwd;

    public ShopVerificationFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_verification, container, false);

        // The view model is set up here, before onViewCreated runs initView, because initView uses
        // mViewModel to request data and attach observers.
        initViewModel(ResetPasswordViewModel.class, false, true);

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // 60000 ms total with a 1000 ms tick gives 60 one-second steps. The timer must be built
        // after initView, which assigns mGetVerificationNum.
        mDownTimer = new CustomCountDownTimer(getBaseActivity(), mGetVerificationNum, R.string.tv_shop_verification_get_verification_num2, R.string.btn_resend_count, 60000, 1000);
    }

    @Override
    public void onDestroyView() {
        // Stops any further ticks from touching the code view once this fragment's view is torn
        // down.
        mDownTimer.cancel();
        super.onDestroyView();
    }

    private void initView(View v) {
        //手机号码
        mPhoneNum = v.findViewById(R.id.ed_phone_num);
        //验证码
        mVerificationNum = v.findViewById(R.id.ed_verification_num);
        //安装密码
        mInstallPwd = v.findViewById(R.id.ed_install_pwd);
        //重复密码
        mRepeatPwd = v.findViewById(R.id.ed_repeat_pwd);
        //获取验证码
        mGetVerificationNum = v.findViewById(R.id.tv_get_verification_num);
        //下一步
        mNextStep = v.findViewById(R.id.btn_next_step);

        //根据设置密码不同的的来源，显示不同状态
        //来源 0 为登录处激活用户
        //设置标题和下一步按钮文字
        if (getActivity().getIntent().getIntExtra("KEY_PARAMS1", -1) == 0) {
            setTitle(R.string.tv_login_user_activation);
            mNextStep.setText(R.string.tv_common_next_step);
            //从登录处来，已知手机号
            mPhoneNum.setText(getActivity().getIntent().getStringExtra("KEY_PARAMS2"));
        } else {
            setTitle(R.string.tv_show_user_set_pwd);
            mNextStep.setText(R.string.btn_commit);
            //已知手机号
            String username = getActivity().getIntent().getStringExtra("KEY_PARAMS2");
            // In this branch a null phone extra becomes an empty field. The activation branch
            // passes the extra to setText unchanged.
            mPhoneNum.setText(username==null?"":username);

        }

        //获取验证码
        RxUtil.click(mGetVerificationNum)
                .subscribe(s -> {
                    //判断非空
                    if (TextUtils.isEmpty(mPhoneNum.getText().toString()) ||
                            !RegexUtils.isMobileSimple(mPhoneNum.getText().toString())) {
                        ToastUtils.showLong(getBaseActivity(), R.string.toast_phone_one_error);
                        return;
                    }
                    //验证码 展示进度
                    setProgressVisible(true);
                    //请求获取验证码
                    mViewModel.getVerification(mPhoneNum.getText().toString());
                });

        //获取验证码成功后开始倒计时
        mViewModel.getVerificationData()
                .observe(this, rsp -> {
                    // The countdown starts only when a response is delivered, not when the user
                    // taps.
                    mDownTimer.start();
                    //隐藏进度
                    setProgressVisible(false);
                });

        //点击查看密码要求
        RxUtil.click(v.findViewById(R.id.img_pwd_demand))
                .subscribe(s -> ToastUtils.showLong(getActivity(),R.string.toast_pwd_demand));


        //点击下一步
        RxUtil.click(mNextStep).subscribe(s -> {
            // Sends the four texts as typed. This handler makes no emptiness or match check of its
            // own.
            mViewModel.resetPassword(mPhoneNum.getText().toString(), mVerificationNum.getText().toString(),
                    mInstallPwd.getText().toString(), mRepeatPwd.getText().toString());
        });

        // Code 3002 sends the user to the agreement screen in mode 0 and code 3001 in mode 1. Any
        // other code is treated as a login and rsp.data is taken as the LoginInfo.
        mViewModel.getResetData().observe(this, rsp -> {
            // The phone goes under KEY_PARAMS2, the same key this fragment reads its own phone
            // number from, so the agreement screen receives the number.
            Bundle bundle =  new Bundle();
            bundle.putString("KEY_PARAMS2",mPhoneNum.getText().toString());
            if (TextUtils.equals(rsp.code,"3002")){
                bundle.putInt("KEY_PARAMS1",0);
                FragmentParentActivity.startActivityWithBundle(getBaseActivity(), UserBaseAgreementFragment.class,bundle);
            }else if (TextUtils.equals(rsp.code,"3001")){
                bundle.putInt("KEY_PARAMS1",1);
                FragmentParentActivity.startActivityWithBundle(getBaseActivity(), UserBaseAgreementFragment.class,bundle);
            }else {
                // The login info is stored before the next screen is chosen. Type 1 opens
                // MainActivity, and every other type opens SalesmanMainActivity. finish then
                // removes this screen from the back stack.
                UserModel.getInstance().setLoginInfo(rsp.data);
                Intent intent = new Intent();
                if (rsp.data.getType() == 1) {
                    intent.setClass(getContext(), MainActivity.class);
                } else {
                    intent.setClass(getContext(), SalesmanMainActivity.class);
                }
                startActivity(intent);
                finish();
            }


        });
    }
}
