/*
 * Loads the option lists used when signing up a shop: shop types, shop levels, channels for a
 * chosen type code, and the active agreement for a level id. Each load has a getter for its
 * LiveData. List results are filtered by status before posting, and an empty result sends
 * toast_common_data_is_null instead of posting. On a lost token a callback ends without posting,
 * and other failures pass the response to sendError.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.ActiveAgreementEntity;
import com.biz.crm.changchengdryred.entity.ShopLevelAndChannelEntity;
import com.biz.crm.changchengdryred.entity.ShopTypeEntity;
import com.biz.crm.changchengdryred.model.BaseSignModel;
import com.biz.util.Lists;

import java.util.List;

public class BaseSignViewModel extends BaseViewModel {
    private MutableLiveData<List<ShopTypeEntity>> listShopTypeDate= new MutableLiveData<>();
    private MutableLiveData<List<ShopLevelAndChannelEntity>> listShopLevelDate= new MutableLiveData<>();
    private MutableLiveData<List<ShopLevelAndChannelEntity>> listShopChannelDate= new MutableLiveData<>();
    private MutableLiveData<ActiveAgreementEntity> listActiveAgreementDate= new MutableLiveData<>();

    public MutableLiveData<List<ShopTypeEntity>> getListShopTypeData(){
        return listShopTypeDate;
    }
    public void getShopTypeList(){
        submitRequest(BaseSignModel.getShopTypeList(),r->{
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                // Only entries with status 2 are kept. For data with statuses 2, 1, 2 the posted
                // list has two entries.
                List<ShopTypeEntity> shopTypeEntityList = Lists.newArrayList();
                if(Lists.isNotEmpty(r.data)){
                    for(ShopTypeEntity entity:r.data){
                        if(entity.getStatus()==2){
                            shopTypeEntityList.add(entity);
                        }
                    }
                    // The filtered list is posted even if no entry matched, so observers can
                    // receive an empty list here.
                    listShopTypeDate.postValue(shopTypeEntityList);
                }else{
                    // Empty data never reaches the LiveData; observers get only the error.
                    sendError(R.string.toast_common_data_is_null);
                }

            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<List<ShopLevelAndChannelEntity>> getListShopLevelDate() {
        return listShopLevelDate;
    }

    public void getShopLevelList() {
        submitRequest(BaseSignModel.getShopLevelList(),r->{
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                List<ShopLevelAndChannelEntity> levelList = Lists.newArrayList();
                if(Lists.isNotEmpty(r.data)){
                    for(ShopLevelAndChannelEntity entity:r.data){
                        // Levels keep entries with status 1, unlike shop types, which keep status
                        // 2.
                        if(entity.getStatus()==1){
                            levelList.add(entity);
                        }
                    }
                    listShopLevelDate.postValue(levelList);
                }else{
                    sendError(R.string.toast_common_data_is_null);
                }
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<List<ShopLevelAndChannelEntity>> getListShopChannelDate() {
        return listShopChannelDate;
    }

    public void getShopChannelList(String typeCode){
        // An empty or null type code sends toast_parameter_is_null, and no request is made.
        if(TextUtils.isEmpty(typeCode)){
            sendError(R.string.toast_parameter_is_null);
            return;
        }
        submitRequest(BaseSignModel.getShopChannelList(typeCode),r->{
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                List<ShopLevelAndChannelEntity> channelList = Lists.newArrayList();
                if(Lists.isNotEmpty(r.data)){
                    for(ShopLevelAndChannelEntity entity:r.data){
                        // Same status-1 filter as levels: statuses 1, 3 give a one-entry list.
                        if(entity.getStatus()==1){
                            channelList.add(entity);
                        }
                    }
                    listShopChannelDate.postValue(channelList);
                }else{
                    sendError(R.string.toast_common_data_is_null);
                }
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<ActiveAgreementEntity> getListActiveAgreementDate() {
        return listActiveAgreementDate;
    }

    public void getActiveAgreement(String levelId) {
        // levelId is not checked for emptiness, unlike the type code in getShopChannelList.
        submitRequest(BaseSignModel.getActiveAgreement(levelId),r->{
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                    // The agreement is posted unfiltered, with no emptiness check on the data.
                    listActiveAgreementDate.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }
}
