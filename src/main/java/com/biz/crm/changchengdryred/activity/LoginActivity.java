/*
 * Runs the login screen: it first checks for an app update and only then either reuses a saved
 * session token or builds the login form. onCreate starts location and the update request; the
 * update observer calls initLogin, which calls initView and then initData. The password field and
 * the `password` field work together, so a remembered password is sent without being shown. Each
 * login result saves or clears the remembered password, then routes to a home screen by user type
 * or shows a dialog chosen by the server's error code.
 */
package com.biz.crm.changchengdryred.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.BaseLiveDataActivity;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.LoginInfo;
import com.biz.crm.changchengdryred.entity.UpdataAPPEntity;
import com.biz.crm.changchengdryred.fragment.active.ShopVerificationFragment;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.service.DownLoadService;
import com.biz.crm.changchengdryred.utils.AMapLocationUtils;
import com.biz.crm.changchengdryred.utils.DownloadUtil;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.LoginViewModel;
import com.biz.util.ActivityStackManager;
import com.blankj.utilcode.util.SPUtils;

/**
 * 登录
 */

public class LoginActivity extends BaseLiveDataActivity<LoginViewModel> {
    /**
     * Keys under which the remember flag, account and password are kept in SPUtils preferences;
     * initData reads all three, and the login observer writes only the password and flag.
     */
    public static final String REMEMBER_PASSWORD = "REMEMBER_PASSWORD";
    public static final String ACCOUNT = "ACCOUNT";
    public static final String PASSWORD = "PASSWORD";

    private CheckBox mRememberPwd;
    private EditText mAccount;
    private EditText mPassword;
    private TextView mForgetPwd;
    private TextView mUserActivation;
    private Boolean isRemember;
    private Button mLogin;
    private ImageView ivTop;
    private ImageView pwdCanSeeIv;
    /**
     * Remembered password kept out of the text field; while non-empty, login sends it instead of
     * the field's text and the field shows a dot hint. Any edit to the field sets it back to null.
     */
    private String password;
    //是否可见
    private boolean isPwdCanSee = false;
    /**
     * Becomes true once the user confirms a 3008 reply and is never reset here, so every later
     * attempt in this screen also sends true.
     */
    private boolean isTwoLogin = false;

    //定义需要权限
    private static String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permission results are ignored, so the screen goes on whether or not they are granted.
        requestPermission();
        setContentView(R.layout.activity_login);
        //初始化定位
        AMapLocationUtils.getInstance(getApplicationContext());
        //开始定位
        AMapLocationUtils.getInstance(getApplicationContext()).startLocation();
        initViewModel(LoginViewModel.class, false, true);

        // Must run after initViewModel, because isUpdata uses mViewModel right away.
        isUpdata();
    }

    /**
     * Reached only from the update observer, so no session check or form setup happens while a
     * forced-update dialog is up.
     */
    private void initLogin() {
        String msg = getIntent().getStringExtra("KEY_PARAMS5");
        if (!TextUtils.isEmpty(msg)) {//登录异常
            // Clearing the token makes the check below fail, so this launch always falls through
            // to the login form.
            SPUtils.getInstance().put("TOKEN_TOKEN", "");//置空token
            HeroDialogUtils.showMessageDialog(LoginActivity.this, getString(R.string.toast_prompt), getString(R.string.dialog_login_exceptions), getString(R.string.tv_common_determine), confirm -> {
            });
        }
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("TOKEN_TOKEN"))) {
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setToken(SPUtils.getInstance().getString("TOKEN_TOKEN"));
            UserModel.getInstance().setLoginInfo(loginInfo);
            // The type is read from an object built here with only the token set; only 1 or 2
            // leave this screen, and any other value falls through to the form.
            if (loginInfo.getType() == 1) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                return;
            }

            if (loginInfo.getType() == 2) {
                Intent intent = new Intent(LoginActivity.this, SalesmanMainActivity.class);
                startActivity(intent);
                finish();
                return;
            }

        }
        // initView must come before initData, which uses the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void onStop() {
        // Location is started only in onCreate in this class.
        AMapLocationUtils.getInstance(getApplicationContext()).stopLocation();
        AMapLocationUtils.getInstance(getApplicationContext()).destroy();
        super.onStop();
    }

    private void initView() {
        mAccount = (EditText) findViewById(R.id.ed_login_account);
        mPassword = (EditText) findViewById(R.id.ed_login_password);
        mRememberPwd = (CheckBox) findViewById(R.id.cb_remember_pwd);
        pwdCanSeeIv = (ImageView) findViewById(R.id.img_login_see_pwd);
        ivTop = (ImageView) findViewById(R.id.iv_top);
        mLogin = (Button) findViewById(R.id.btn_login);
        mLogin.setOnClickListener(view -> {
            // Only the account is checked for emptiness; an empty password still goes to login().
            if (TextUtils.isEmpty(mAccount.getText())) {
                Toast.makeText(getBaseContext(), R.string.ed_login_user_name_hint, Toast.LENGTH_SHORT).show();
            } else {
                login();
            }
        });
        mForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        // The int passed to ShopVerificationFragment is 1 here and 0 for activation; the same
        // values are reused by the 1004/1200 and 1003 dialogs below.
        mForgetPwd.setOnClickListener(view ->
                FragmentParentActivity.startActivityWithIntAndString(getActivity(), ShopVerificationFragment.class, 1, mAccount.getText().toString()));
        mUserActivation = (TextView) findViewById(R.id.tv_user_activation);
        mUserActivation.setOnClickListener(view ->
                FragmentParentActivity.startActivityWithIntAndString(getActivity(), ShopVerificationFragment.class, 0, mAccount.getText().toString()));
        TextView mVersionsNum = (TextView) findViewById(R.id.tv_versions_num);
        try {
            // On NameNotFoundException the label is left unchanged and only the stack trace is
            // printed.
            mVersionsNum.setText(getString(R.string.tv_versions_num) + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //编辑密码焦点改变时提示样式改变
        mPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mPassword.setHint(R.string.ed_login_user_pwd_hint);
                // Gaining focus with an empty field keeps the remembered password; losing focus
                // re-shows the dot hint only while one is still held.
                password = TextUtils.isEmpty(mPassword.getText()) ? password : mPassword.getText().toString(); //记录输入框当前内容，空时保留记住的密码
            } else if (!TextUtils.isEmpty(password)) {
                mPassword.setHint(R.string.ed_login_user_pwd_hint_dot);
            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit means the user is typing a new password, so the remembered one is
                // dropped. Example: stored "abc", user types "x", and login() then sends "x".
                mPassword.setHint(R.string.ed_login_user_pwd_hint);
                password = null;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Restores the remember flag, account and password from preferences. The password goes only
     * into the field, never into the EditText, and the dot hint signals that one is held.
     */
    private void initData() {
        isRemember = SPUtils.getInstance().getBoolean(REMEMBER_PASSWORD);
        mRememberPwd.setChecked(isRemember);
        String account = SPUtils.getInstance().getString(ACCOUNT);
        password = SPUtils.getInstance().getString(PASSWORD);
        if (!TextUtils.isEmpty(account)) {
            mAccount.setText(account);
        }

        if (!TextUtils.isEmpty(password)) {
            mPassword.setHint(R.string.ed_login_user_pwd_hint_dot);
        }

        //是否显示密码，密码可见
        pwdCanSeeIv.setOnClickListener(v -> {
            // Toggles between masked and plain text, keeps the cursor at the end, and swaps the
            // eye icon; isPwdCanSee is flipped after the branch.
            if (isPwdCanSee) {
                //隐藏密码
                mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                //设置光标位置到最后
                mPassword.setSelection(mPassword.getText().length());
                pwdCanSeeIv.setImageResource(R.drawable.selector_login_hide_pwd);
            } else {
                //显示密码
                mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                //设置光标位置到最后
                mPassword.setSelection(mPassword.getText().length());
                pwdCanSeeIv.setImageResource(R.drawable.selector_login_open_pwd);
            }
            isPwdCanSee = !isPwdCanSee;
        });

        // Runs once per login reply. The password is saved or cleared before the result is
        // checked, so a failed attempt also updates preferences.
        mViewModel.getLoginInfo().observe(this, result -> {
            setProgressVisible(false);
            // Saves the remembered password if one is still held, else the typed text. Example:
            // remembered "abc" untouched, so "abc" is stored again; after the user types "x",
            // `password` is null, so "x" is stored.
            if (mRememberPwd.isChecked()) {
                if (TextUtils.isEmpty(password)) {
                    SPUtils.getInstance().put(PASSWORD, mPassword.getText().toString());
                } else {
                    SPUtils.getInstance().put(PASSWORD, password);
                }
                SPUtils.getInstance().put(REMEMBER_PASSWORD, true);
            } else {
                SPUtils.getInstance().put(PASSWORD, "");
                SPUtils.getInstance().put(REMEMBER_PASSWORD, false);
            }

            if (result.isOk()) {
                int type = UserModel.getInstance().setLoginInfo(result.data);
                // setLoginInfo returns the user type. Type 1 opens MainActivity, 2 or 3 opens
                // SalesmanMainActivity, and any other value keeps this screen open with no
                // message.
                if (type == 1) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (type == 2 || type == 3) {
                    Intent intent = new Intent(LoginActivity.this, SalesmanMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else if (TextUtils.equals(result.code, "1003")) {//用户未激活
                // For error codes, each matched code shows a dialog; a code not in this chain
                // shows nothing beyond hiding the progress bar.
                HeroDialogUtils.showMessageDialog(LoginActivity.this, getString(R.string.tv_login_user_activation), getString(R.string.dialog_user_activation), cancel -> {
                }, confirm -> FragmentParentActivity.startActivityWithIntAndString(getActivity(), ShopVerificationFragment.class, 0, mAccount.getText().toString()));
            } else if (TextUtils.equals(result.code, "1006")) {//无效用户
                HeroDialogUtils.showMessageDialog(LoginActivity.this, getString(R.string.tv_login_invalid_user), getString(R.string.dialog_invalid_activation), cancel -> {
                }, confirm -> {
                });
            } else if (TextUtils.equals(result.code, "1004")) {//需修改密码
                HeroDialogUtils.showMessageDialog(LoginActivity.this, getString(R.string.tv_login_modify_user_pwd), getString(R.string.dialog_edition_update), cancel -> {
                }, confirm -> FragmentParentActivity.startActivityWithIntAndString(getActivity(), ShopVerificationFragment.class, 1, mAccount.getText().toString()));
            } else if (TextUtils.equals(result.code, "1200")) {//需设置密码
                HeroDialogUtils.showMessageDialog(LoginActivity.this, getString(R.string.tv_show_user_set_pwd), getString(R.string.dialog_edition_update), cancel -> {
                }, confirm -> FragmentParentActivity.startActivityWithIntAndString(getActivity(), ShopVerificationFragment.class, 1, mAccount.getText().toString()));
            } else if (TextUtils.equals(result.code, "3008")) {//双登
                HeroDialogUtils.showMessageDialog(LoginActivity.this, getString(R.string.tv_login_two), result.msg, cancel -> {
                }, confirm -> {
                    // Retries the same credentials with the flag set, so the server is asked to
                    // accept the second login.
                    isTwoLogin = true;
                    login();
                });
            } else if (TextUtils.equals(result.code, "0023")) {//邮箱无效
                HeroDialogUtils.showMessageDialog(LoginActivity.this, getString(R.string.tv_login_invalid_user), getString(R.string.dialog_invalid_email), cancel -> {
                }, confirm -> {
                });
            }
        });
    }

    /**
     * Sends the account, the password chosen the same way as in the observer, the last known
     * location and the double-login flag. Its reply arrives through the getLoginInfo observer.
     */
    private void login() {
        setProgressVisible(true);
        // Without a location fix, both coordinates are sent as empty strings instead of blocking
        // login.
        String latitude = "", longitude = "";
        Location location = AMapLocationUtils.getInstance(getApplicationContext()).showLocation();
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }

        if (TextUtils.isEmpty(password)) {
            mViewModel.login(mAccount.getText().toString(), mPassword.getText().toString(), latitude, longitude, isTwoLogin);
        } else {
            mViewModel.login(mAccount.getText().toString(), password, latitude, longitude, isTwoLogin);
        }
    }

    //申请权限
    private void requestPermission() {
        // Requests are made only when the SDK is newer than Lollipop; on older releases nothing is
        // asked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // 申请权限
            getRxPermission().requestEach(PERMISSIONS).subscribe(permission -> {
            }, throwable -> {
            }, () -> {
            });
        }
    }


    //初始登陆，判断版本
    public void isUpdata() {
        // Progress stays visible until the update reply arrives; the observer always hides it
        // before doing anything else.
        setProgressVisible(true);
        mViewModel.getUpdataAPP();
        mViewModel.getUpdataAPPData().observe(this, updata -> {
            setProgressVisible(false);
            if (updata.isOk() && updata.data != null) {
                UpdataAPPEntity entity = updata.data;
                //获取当前版本信息
                try {
                    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    // Any mismatch with the server's version string counts as an update, not only
                    // a newer one. Example: installed "1.2" and server "1.1" still shows the
                    // dialog, provided a download URL is given.
                    if (!versionName.equals(entity.getVersion()) && !TextUtils.isEmpty(entity.getAndroidUrl())) {
                        Dialog dialog = HeroDialogUtils.showMessageDialog(LoginActivity.this, getString(R.string.tv_login_force_upload), entity.getName(),
                                cancel -> {
                                    // Declining the forced update closes the activities held by
                                    // ActivityStackManager instead of letting the user log in.
                                    ActivityStackManager.finish();
                                }, confirm -> {
                                    // Resets the cancel flag before DownLoadService starts, so a
                                    // cancel left from earlier does not stop the new download.
                                    DownloadUtil.get().setCancelDownload(false);
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, DownLoadService.class);
                                    intent.putExtra("apk_path", entity.getAndroidUrl());
                                    startService(intent);
                                });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        // Skips initLogin, so the dialog, which cannot be dismissed by touch or
                        // back, is the only way out.
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the reply failed, had no data, matched the installed version, had no
            // URL, or the package lookup threw.
            initLogin();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the screen opened with FragmentParentActivity's request code
        // closes this screen.
        if (requestCode == FragmentParentActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
