/*
 * Checks password-reset and login input locally, then sends the request through UserModel and
 * publishes the whole ResponseJson on one LiveData per action. There are two reset flows. One is
 * phone-based and is preceded by getVerification. The other is for salespeople, needs an email, a
 * phone and a type, and is preceded by getVerificationForSaleman. A failed check calls sendError
 * with a string resource and returns before any request is made. The checks run in a fixed order,
 * so the first failing field decides the message. Login saves the account to shared preferences
 * when the response is accepted.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.LoginInfo;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.http.ResponseJson;
import com.biz.util.StringUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;

public class ResetPasswordViewModel extends BaseViewModel {
    /**
     * These fields hold the whole ResponseJson rather than only its data, so observers can read
     * the code and message too.
     */
    private MutableLiveData<ResponseJson<Boolean>> verificationData = new MutableLiveData<>();
    private MutableLiveData<ResponseJson<Boolean>> verificationSalemanData = new MutableLiveData<>();
    /**
     * Also receives responses whose code is one of the LoginInfo agreement codes, not only
     * successful ones.
     */
    private MutableLiveData<ResponseJson<LoginInfo>> resetData = new MutableLiveData<>();
    private MutableLiveData<ResponseJson<String>> resetSalemanData = new MutableLiveData<>();
    private MutableLiveData<ResponseJson<LoginInfo>> loginInfo = new MutableLiveData<>();

    public ResetPasswordViewModel() {
    }

    public MutableLiveData<ResponseJson<Boolean>> getVerificationData() {
        return verificationData;
    }

    public MutableLiveData<ResponseJson<Boolean>> getSalemanVerificationData() {
        return verificationSalemanData;
    }

    public MutableLiveData<ResponseJson<LoginInfo>> getResetData() {
        return resetData;
    }

    public MutableLiveData<ResponseJson<String>> getResetSalemanData() {
        return resetSalemanData;
    }

    public void getVerification(String phoneNum) {
        submitRequest(UserModel.getVerification(phoneNum), (ResponseJson<Boolean> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    verificationData.postValue(r);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public void getVerificationForSaleman(String phoneNum, String email, int type) {
        submitRequest(UserModel.getVerificationForSaleman(phoneNum, email, type), (ResponseJson<Boolean> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    verificationSalemanData.postValue(r);
                } else {
                    sendError(r);
                }
            }
        });
    }

    /**
     * The checks run in this order: a phone that is empty or fails RegexUtils.isMobileSimple, an
     * empty code, an empty first password, an empty repeated password, two passwords that differ,
     * and a password shorter than 6 characters. For example, "abc12" has length 5 and is rejected,
     * while "abc123" passes. Both password strings are sent to UserModel.
     */
    public void resetPassword(String phoneNum, String verificationCode, String inputPassWord, String nextPassWord) {
        if (TextUtils.isEmpty(phoneNum) || !RegexUtils.isMobileSimple(phoneNum)) {
            sendError(R.string.toast_phone_one_error);
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            sendError(R.string.ed_shop_verification_verification_num);
            return;
        }
        if (TextUtils.isEmpty(inputPassWord)) {
            sendError(R.string.ed_login_user_pwd_hint);
            return;
        }
        if (TextUtils.isEmpty(nextPassWord)) {
            sendError(R.string.ed_shop_verification_repeat_pwd);
            return;
        }
        if (!TextUtils.equals(inputPassWord, nextPassWord)) {
            sendError(R.string.toast_two_cipher_different);
            return;
        }
        if (nextPassWord.length() < 6) {
            sendError(R.string.ed_login_user_pwd_hint_dot);
            return;
        }

        submitRequest(UserModel.resetPassword(phoneNum, verificationCode, inputPassWord, nextPassWord), (ResponseJson<LoginInfo> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                // A response whose code matches NEW_USER_AGREEMENT or OLD_USER_AGREEMENT is posted
                // to resetData like a success, so observers must inspect r.code. Any other failing
                // code goes to sendError.
                if (r.isOk() || TextUtils.equals(r.code, LoginInfo.NEW_USER_AGREEMENT) || TextUtils.equals(r.code, LoginInfo.OLD_USER_AGREEMENT)) {
                    resetData.postValue(r);
                } else {
                    sendError(r);
                }
            }
        });
    }

    /**
     * Checks the email first, then the same phone, code and matching checks as resetPassword, then
     * two stricter password rules: the password must not be all digits and must be longer than 6
     * characters. For example, "1234567" fails the digit check, "abc123" fails the length check,
     * and "abc1234" passes. Only inputPassWord is sent, and the phone comes after the code in the
     * request.
     */
    public void resetSalemanPassword(String email, String phoneNum, String verificationCode, String inputPassWord, String nextPassWord, int type) {
        if (TextUtils.isEmpty(email)) {
            sendError(R.string.toast_email_is_empty);
            return;
        }
        if (TextUtils.isEmpty(phoneNum) || !RegexUtils.isMobileSimple(phoneNum)) {
            sendError(R.string.toast_phone_one_error);
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            sendError(R.string.ed_shop_verification_verification_num);
            return;
        }
        if (TextUtils.isEmpty(inputPassWord)) {
            sendError(R.string.ed_login_user_pwd_hint);
            return;
        }
        if (TextUtils.isEmpty(nextPassWord)) {
            sendError(R.string.ed_shop_verification_repeat_pwd);
            return;
        }
        if (!TextUtils.equals(inputPassWord, nextPassWord)) {
            sendError(R.string.toast_two_cipher_different);
            return;
        }
        if (StringUtils.isNumeric(nextPassWord)) {
            sendError(R.string.toast_not_all_num);
            return;
        }
        if (nextPassWord.length() <= 6) {
            sendError(R.string.toast_not_all_num);
            return;
        }

        submitRequest(UserModel.resetPasswordBySaleman(email, verificationCode, inputPassWord, phoneNum, type), (ResponseJson<String> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    resetSalemanData.postValue(r);
                } else {
                    sendError(r);
                }
            }
        });
    }

    /**
     * Only an empty account is rejected locally; the password is passed on without a check. A
     * response is accepted when it is ok or its code equals LoginInfo.TWO_LOGIN. In that case the
     * account is saved under the key ACCOUNT before the response is posted. Unlike the other
     * requests in this class, login makes no isTokenLose check.
     */
    public void login(String account, String password, String latitude, String longitude, boolean geo) {
        if (TextUtils.isEmpty(account)) {
            sendError(R.string.text_input_account);
            return;
        }
        submitRequest(UserModel.login(account, password, latitude, longitude, geo), (ResponseJson<LoginInfo> r) -> {
            if (!r.isOk() && !TextUtils.equals(r.code, LoginInfo.TWO_LOGIN)) {
                sendError(r);
            } else {
                SPUtils.getInstance().put("ACCOUNT", account);
                loginInfo.postValue(r);
            }
        });

    }

    public MutableLiveData<ResponseJson<LoginInfo>> getLoginInfo() {
        return loginInfo;
    }
}
