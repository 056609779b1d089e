/*
 * Handles the user's own profile: loading it, renaming, replacing the avatar, loading the travel
 * track and logging out. Each request goes through submitRequest. All but logout drop the response
 * when isTokenLose returns true, post on OK and call sendError otherwise. Rename and avatar upload
 * both post into newDate, so a single observer learns that either change succeeded.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.MyDataInfo;
import com.biz.crm.changchengdryred.entity.MyTrajectoryEntity;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.http.ResponseJson;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 个人基础数据
 */

public class MyBaseDataViewModel extends BaseViewModel {

    private MutableLiveData<ResponseJson<MyDataInfo>> baseData = new MutableLiveData<>();

    public MutableLiveData<ResponseJson<MyDataInfo>> getBaseData() {
        return baseData;
    }

    /**
     * 获取个人信息
     */
    public void getMyData() {
        submitRequest(UserModel.getMyData(), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                // Posts the whole response, not only its data, unlike the trajectory loader.
                baseData.postValue(r);
            } else {
                sendError(r);
            }
        });

    }

    /**
     * 上传新的用户名到后台
     */
    private MutableLiveData<ResponseJson> newDate = new MutableLiveData<>();

    public MutableLiveData<ResponseJson> getNewDate() {
        return newDate;
    }

    /**
     * Sends the new name to the server; on success the response reaches observers of getNewDate.
     */
    public void getNewName(String name) {
        submitRequest(UserModel.getNewName(name), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                newDate.postValue(r);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 修改用户头像
     *
     * @param filePhoto 新头像的file
     */
    public void getNewPhoto(File filePhoto) {
        // Builds a multipart form with the image under terminalHeadPortrait, labelled image/jpg
        // whatever the file's real format, plus the token as a text part.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("terminalHeadPortrait", filePhoto.getName(), RequestBody.create(MediaType.parse("image/jpg"), filePhoto))
                .addFormDataPart("token", UserModel.getInstance().getLoginInfo().getToken());
        submitRequest(UserModel.getNewPhoto(builder), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                newDate.postValue(r);
                // The local file is deleted only after a successful upload; on failure or a lost
                // token it stays on disk.
                filePhoto.delete();//删除图片
            } else {
                sendError(r);
            }
        });
    }

    private MutableLiveData<List<MyTrajectoryEntity>> myTrajectoryData = new MutableLiveData<>();

    public MutableLiveData<List<MyTrajectoryEntity>> getMyTrajectoryData() {
        return myTrajectoryData;
    }

    /**
     * 获取个人行程
     */
    public void getMyTrajectory() {
        submitRequest(UserModel.getMyTrajectory(), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                // Only the list is posted; on failure the previous track remains.
                myTrajectoryData.postValue(r.data);
            } else {
                sendError(r);
            }
        });

    }

    private MutableLiveData<ResponseJson<Boolean>> logoutData = new MutableLiveData<>();

    public MutableLiveData<ResponseJson<Boolean>> getLogoutData() {
        return logoutData;
    }

    /**
     * 退出登录
     */
    public void getLogout() {
        // Logout posts every response with no token or status check, so a failed logout still
        // reaches observers.
        submitRequest(UserModel.getLogout(), r -> {
            logoutData.postValue(r);
        });

    }

}
