/*
 * Holds the data for the user-agreement and account-activation screens. Each request method passes
 * a call built by ActiveModel to submitRequest and, in the callback, posts the result into its own
 * MutableLiveData, which the screen reads through the matching getter. Every callback runs the
 * same steps in order: a lost-token check that ends it early, then postValue on success or
 * sendError otherwise. The two activation methods upload a multipart form with local image files
 * and delete those files only after a successful response.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.LoginInfo;
import com.biz.crm.changchengdryred.entity.TerminalInfoEntity;
import com.biz.crm.changchengdryred.entity.UserBaseAgreementEntity;
import com.biz.crm.changchengdryred.entity.UserSalesAreaEntity;
import com.biz.crm.changchengdryred.model.ActiveModel;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 用户条款 ViewModel
 */
public class UserAgreementViewModel extends BaseViewModel {
    //用户基本协议
    private MutableLiveData<UserBaseAgreementEntity> userBaseAgreementContentLiveData = new MutableLiveData<>();
    //用户区域
    private MutableLiveData<UserSalesAreaEntity> userAreaLiveData = new MutableLiveData<>();
    //新用户激活
    private MutableLiveData<LoginInfo> newActivationData = new MutableLiveData<>();
    //老用户激活
    private MutableLiveData<LoginInfo> oldActivationData = new MutableLiveData<>();
    //根据手机号获取终端信息
    private MutableLiveData<TerminalInfoEntity> terminaInfoData = new MutableLiveData<>();
    //获取区域数据
    private MutableLiveData<List<UserSalesAreaEntity.DistrictBean>> districtBeanList = new MutableLiveData<>();

    /**
     * 获取用户协议内容
     */
    public void getAgreementContent() {
        // The callback receives the response r. postValue delivers the value to observers on the
        // main thread whichever thread the callback runs on; if two results are posted before
        // delivery, observers see only the last one.
        submitRequest(ActiveModel.getUerBaseAgreementContent(), r -> {
            // The lost-token check comes before isOk, so an expired session neither updates the
            // LiveData nor reaches sendError.
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                userBaseAgreementContentLiveData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 获取用户区域
     */
    public void getUserArea(String phoneNum) {
        // phoneNum is passed to ActiveModel unchanged; the result is read through
        // getUserAreaLiveData.
        submitRequest(ActiveModel.getUserSalesArea(phoneNum), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                userAreaLiveData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 获取终端信息
     */
    public void getTerminalData(String phoneNum) {
        // Same flow as getUserArea; the result is read through getTerminaInfoData.
        submitRequest(ActiveModel.getTerminalInfo(phoneNum), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                terminaInfoData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 获取新用户激活数据
     */
    public MutableLiveData<LoginInfo> getNewActivationData() {
        // Returns the same instance on every call, so an observer registered once receives every
        // later activation result.
        return newActivationData;
    }

    /**
     * 新用户激活
     */
    public void putNewActivation(String latitude, String longitude, String phoneNum, String manager, String license, String name, String nameAddress, String address, String provinceName, String provinceId, String cityName, String cityId, String districtName, String districtId, UserSalesAreaEntity userSalesAreaEntity, String agreementId,
                                 File autographFiles, File shopFiles, File businessFiles) {
        // Each string argument becomes a text part of a form-encoded body. provinceId, cityId and
        // districtId are then added again from userSalesAreaEntity through String.valueOf, so the
        // form holds two parts under each of those names. userSalesAreaEntity, autographFiles and
        // shopFiles must be non-null, because their getters and getName are called here. Every
        // image part is sent as image/jpg whatever its real content.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("latitude", latitude)
                .addFormDataPart("longitude", longitude)
                .addFormDataPart("phoneNum", phoneNum)
                .addFormDataPart("manager", manager)
                .addFormDataPart("license", license)
                .addFormDataPart("name", name)
                .addFormDataPart("nameAddress", nameAddress)
                .addFormDataPart("address", address)
                .addFormDataPart("provinceName", provinceName)
                .addFormDataPart("provinceId", provinceId)
                .addFormDataPart("cityName", cityName)
                .addFormDataPart("cityId", cityId)
                .addFormDataPart("districtName", districtName)
                .addFormDataPart("districtId", districtId)
                .addFormDataPart("provinceId", String.valueOf(userSalesAreaEntity.getProvinceId()))
                .addFormDataPart("cityId", String.valueOf(userSalesAreaEntity.getCityId()))
                .addFormDataPart("districtId", String.valueOf(userSalesAreaEntity.getDistrictId()))
                .addFormDataPart("agreementId", agreementId)
                .addFormDataPart("autographFiles", autographFiles.getName(),
                        RequestBody.create(MediaType.parse("image/jpg"), autographFiles))
                .addFormDataPart("shopFiles", shopFiles.getName(),
                        RequestBody.create(MediaType.parse("image/jpg"), shopFiles));
        // businessFiles is optional: when it is null, the form simply has no businessFiles part.
        if (businessFiles != null) {
            builder.addFormDataPart("businessFiles", businessFiles.getName(),
                    RequestBody.create(MediaType.parse("image/jpg"), businessFiles));
        }
        submitRequest(ActiveModel.putNewActivation(builder), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                newActivationData.postValue(r.data);
                // The local image files are deleted only here, after a successful response. After
                // an error or a lost token they stay on disk and can be sent again.
                autographFiles.delete();
                shopFiles.delete();
                if (businessFiles != null) {
                    businessFiles.delete();
                }
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 老用户激活数据
     */
    public MutableLiveData<LoginInfo> getOldActivationData() {
        return oldActivationData;
    }

    /**
     * 老用户激活
     */
    public void putOldActivation(String phoneNum, File autographFiles) {
        // Only the image and the phone number are sent. autographFiles must be non-null, because
        // getName is called on it.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("autographFiles", autographFiles.getName(),
                        RequestBody.create(MediaType.parse("image/jpg"), autographFiles))
                .addFormDataPart("phoneNum", phoneNum);
        submitRequest(ActiveModel.putOldActivation(builder), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                oldActivationData.postValue(r.data);
                // As with new activation, the image file is removed only once the server has
                // accepted it.
                autographFiles.delete();
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<TerminalInfoEntity> getTerminaInfoData() {
        return terminaInfoData;
    }

    public MutableLiveData<UserSalesAreaEntity> getUserAreaLiveData() {
        return userAreaLiveData;
    }

    public MutableLiveData<UserBaseAgreementEntity> getUserBaseAgreementContentLiveData() {
        return userBaseAgreementContentLiveData;
    }

    public MutableLiveData<List<UserSalesAreaEntity.DistrictBean>> getDistrictBeanList() {
        return districtBeanList;
    }

    /**
     * 请求区域数据
     */
    public void getDistrictBeanListInfo(int areaLevel, String districtId) {
        // areaLevel and districtId are forwarded as given, and the returned list is posted to
        // districtBeanList for getDistrictBeanList observers.
        submitRequest(ActiveModel.getDistrictBeanListInfo(areaLevel, districtId), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                districtBeanList.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

}
