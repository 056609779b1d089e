package com.biz.crm.changchengdryred.model;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.HomeDataEntity;
import com.biz.crm.changchengdryred.entity.HomeSalesVolumeEntity;
import com.biz.crm.changchengdryred.entity.LoginInfo;
import com.biz.crm.changchengdryred.entity.MyDataInfo;
import com.biz.crm.changchengdryred.entity.MySalesmanEntity;
import com.biz.crm.changchengdryred.entity.MyTrajectoryEntity;
import com.biz.crm.changchengdryred.entity.UpdataAPPEntity;
import com.biz.crm.changchengdryred.net.RestRequest;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;

public class UserModel {
    private static volatile UserModel userModel;
    private LoginInfo loginInfo;

    public static UserModel getInstance() {
        if (userModel == null) {
            synchronized (UserModel.class) {
                if (userModel == null) {
                    userModel = new UserModel();
                }
            }
        }
        return userModel;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo == null ? new LoginInfo() : loginInfo;
    }

    public int setLoginInfo(LoginInfo info) {
        int type = -1;
        if(info != null) {
            SPUtils.getInstance().put(LoginInfo.TOKEN, info.getToken());
            loginInfo = info;
            type = loginInfo.getType();
        }
        return type;
    }

    /**
     * 登录
     *
     * @param account        用户名
     * @param pwd            密码
     * @param latitude       纬度
     * @param longitude      经度
     * @param isTwoLogin     是否进行二次登陆 true-是 false-否
     * @return 登录返回基本信息
     */
    public static Observable<ResponseJson<LoginInfo>> login(String account, String pwd, String latitude,
                                                            String longitude, boolean isTwoLogin) {
        return RestRequest.builder()
                .addPublicPara("mobilePhoneNumber", account)
                .addPublicPara("password", pwd)
                .addPublicPara("latitude", latitude)
                .addPublicPara("longitude", longitude)
                .addPublicPara("secondLogin", isTwoLogin)
                .url(R.string.login_url)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<LoginInfo>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 获取APP升级数据
     *
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<UpdataAPPEntity>> getUpdataAPP() {
        return RestRequest.builder()
                .url(R.string.get_updata_app)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<UpdataAPPEntity>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 获取验证码
     *
     * @param phoneNum 手机号码
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<Boolean>> getVerification(String phoneNum) {
        return RestRequest.builder()
                .addPublicPara("phoneNum", phoneNum)
                .url(R.string.get_verification_num_url)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 登出
     *
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<Boolean>> getLogout() {
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.logout_url)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 登出
     *
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<String>> getLogoutBySaleman() {
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.logout_salemane_url)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 重设密码
     *
     * @param phoneNum         手机号码
     * @param verificationCode 验证码
     * @param inputPassWord    输入密码
     * @param nextPassWord     重复输入密码
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<LoginInfo>> resetPassword(String phoneNum, String verificationCode,
                                                                    String inputPassWord, String nextPassWord) {
        return RestRequest.builder()
                .addPublicPara("phoneNum", phoneNum)
                .addPublicPara("verificationCode", verificationCode)
                .addPublicPara("inputPassWord", inputPassWord)
                .addPublicPara("nextPassWord", nextPassWord)
                .url(R.string.reset_password_url)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<LoginInfo>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 重设密码
     *
     * @param email         邮箱
     * @param password      输入密码
     * @param code          验证码
     * @param phone         手机号
     * @param type          类型
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<String>> resetPasswordBySaleman(String email, String code,
                                                                          String password, String phone , int type) {
        return RestRequest.builder()
                .addPublicPara("email", email)
                .addPublicPara("code", code)
                .addPublicPara("password", password)
                .addPublicPara("phone", phone)
                .addPublicPara("type", type)
                .url(R.string.reset_saleman_password_url)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestJson().map(r -> r);
    }


    /**
     * 客户名片接口
     *
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<MyDataInfo>> getMyData() {
        return RestRequest.builder()
                .addPublicPara("userId", UserModel.getInstance().getLoginInfo().getUserId())
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_my_data)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<MyDataInfo>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 终端列表
     *
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<List<MyTrajectoryEntity>>> getMyTrajectory() {
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_my_terminal)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<MyTrajectoryEntity>>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 修改客户名称
     *
     * @param terminalNewName       客户新名称
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<Boolean>> getNewName(String terminalNewName) {
        return RestRequest.builder()
                .addPublicPara("terminalNewName", terminalNewName)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_my_new_name)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 修改头像
     *
     * @param builder       上传内容
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<String>> getNewPhoto(MultipartBody.Builder builder) {
        return RestRequest.builder()
                .setRequestBody(builder.build())
                .url(R.string.query_my_new_photo)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestJson().map(r -> r);
    }


    /**
     * 业务代表列表
     * @param uploadFilter          筛选条件
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<List<MySalesmanEntity>>> getMySalesman(HashMap<String,Object> uploadFilter) {
        return RestRequest.builder()
                .addPublicParaMap(uploadFilter)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_my_salesman_list)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<MySalesmanEntity>>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 更换业务代表
     * @param oldSalesManId  旧的业务代表 id
     * @param newSalesManId  新的业务代表 id
     * @param type 动作类型
     * @return 获取基本信息
     */
    public static Observable<ResponseJson> changeMySalesman(String oldSalesManId,String newSalesManId,int type) {
        return RestRequest.builder()
                .addPublicPara("oldSalesManId", oldSalesManId)
                .addPublicPara("newSalesManId", newSalesManId)
                .addPublicPara("type", type)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.change_my_salesman)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 首页数据查询
     *
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<HomeDataEntity>> getHomeData() {
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_home_data)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<HomeDataEntity>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 获取标签
     *
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<String[]>> getUserTagData() {
        return RestRequest.<ResponseJson<String[]>>builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_tags)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<String[]>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 销量首页数据查询
     *
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<HomeSalesVolumeEntity>> getHomeSalesVolume() {
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_home_sales_volume)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<HomeSalesVolumeEntity>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 业务代表检查用户是否有密码
     * @param email  邮箱
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<String>> checkHasPwdForSaleman(String email) {
        return RestRequest.builder()
                .addPublicPara("email", email)
                .url(R.string.check_has_psw)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestJson().map(r -> r);
    }

    /**
     * 业务代表获取验证码
     * @param phone 手机号
     * @param email  邮箱
     * @param type  类型
     * @return 获取基本信息
     */
    public static Observable<ResponseJson<Boolean>> getVerificationForSaleman(String phone, String email ,int type) {
        return RestRequest.builder()
                .addPublicPara("phone", phone)
                .addPublicPara("email", email)
                .addPublicPara("type", type)
                .url(R.string.get_saleman_verification_num_url)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {}.getType())
                .requestJson().map(r -> r);
    }
}
