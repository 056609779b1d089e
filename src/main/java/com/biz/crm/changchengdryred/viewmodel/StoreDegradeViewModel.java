/*
 * Backs the store-degrade screens: paged degrade records, terminals that can be added, a record's
 * detail, lookup lists for terminal levels, shop types and shop levels, and the save and cancel
 * actions. Each public request method calls SalemanModel or BaseSignModel through submitRequest
 * and publishes into one LiveData that has a matching getter. Callbacks do nothing when
 * isTokenLose with LoginActivity returns true, post on success and pass failures to sendError.
 * Only the shop type call filters its result and treats empty data as an error.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.ShopLevelAndChannelEntity;
import com.biz.crm.changchengdryred.entity.ShopTypeEntity;
import com.biz.crm.changchengdryred.entity.StoreDegradeDetailEntity;
import com.biz.crm.changchengdryred.entity.StoreDegradeListEntity;
import com.biz.crm.changchengdryred.entity.StoreGradeEntity;
import com.biz.crm.changchengdryred.entity.TerminalEntity;
import com.biz.crm.changchengdryred.entity.TerminalLevelEntity;
import com.biz.crm.changchengdryred.model.BaseSignModel;
import com.biz.crm.changchengdryred.model.SalemanModel;
import com.biz.util.Lists;

import java.util.HashMap;
import java.util.List;

public class StoreDegradeViewModel extends BaseViewModel {
    private MutableLiveData<StoreDegradeListEntity> storeDegradeListData = new MutableLiveData<>();
    private MutableLiveData<StoreDegradeDetailEntity> terminalData = new MutableLiveData<>();
    private MutableLiveData<List<TerminalEntity>> terminalAddListData = new MutableLiveData<>();
    private MutableLiveData<List<TerminalLevelEntity>> terminalLevelListData = new MutableLiveData<>();
    private MutableLiveData<List<StoreGradeEntity>> storeGradeEntityList = new MutableLiveData<>();
    private MutableLiveData<List<ShopTypeEntity>> shopTypeListData = new MutableLiveData<>();
    private MutableLiveData<List<ShopLevelAndChannelEntity>> shopLevelAndChannelListData = new MutableLiveData<>();
    /**
     * Second holder for the same shop level list, filled by getShopLevelAndChannelList2. Two
     * observers can load the list separately without sharing one value.
     */
    private MutableLiveData<List<ShopLevelAndChannelEntity>> shopLevelAndChannelListData2 = new MutableLiveData<>();
    private MutableLiveData<String> saveStoreDegrade = new MutableLiveData<>();
    private MutableLiveData<String> cancelStoreDegrade = new MutableLiveData<>();

    public MutableLiveData<StoreDegradeListEntity> getStoreDegradeListData() {
        return storeDegradeListData;
    }

    public MutableLiveData<List<StoreGradeEntity>> getStoreGradeEntityList() {
        return storeGradeEntityList;
    }

    /**
     * The filter map is forwarded unchanged. On success only r.data.records, the entries of the
     * returned page, is posted, to storeGradeEntityList, which observers read through
     * getStoreGradeEntityList.
     */
    public void getStoreDegradeList(HashMap<String, Object> filter) {
        submitRequest(SalemanModel.getStoreDegradeList(filter), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    storeGradeEntityList.postValue(r.data.records);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<StoreDegradeDetailEntity> getTerminalData() {
        return terminalData;
    }

    public void getStoreDegradeDetail(int id) {
        // On success the detail for this id is posted to terminalData, the holder returned by
        // getTerminalData.
        submitRequest(SalemanModel.getStoreDegradeDetail(id), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    terminalData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<List<TerminalLevelEntity>> getTerminalLevelListData() {
        return terminalLevelListData;
    }

    public void getAllTerminalLevels() {
        submitRequest(SalemanModel.getAllTerminalLevels(), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    terminalLevelListData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<List<TerminalEntity>> getTerminalAddListData() {
        return terminalAddListData;
    }

    public void getStoreDegradeAddList(int curpage, int pageSize, HashMap<String, Object> filter) {
        // curpage and pageSize go to SalemanModel along with the filter. A successful reply whose
        // data is null posts nothing and raises no error, so the observer simply gets no update.
        submitRequest(SalemanModel.getStoreDegradeAddList(curpage, pageSize, filter), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    if (r.data != null) {
                        terminalAddListData.postValue(r.data.records);
                    }
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<List<ShopTypeEntity>> getShopTypeListData() {
        return shopTypeListData;
    }

    public void getShopTypeList() {
        submitRequest(BaseSignModel.getShopTypeList(), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    // Keeps only shop types whose status equals 2, in server order: statuses 1, 2,
                    // 2 yield a list of two. If none match, an empty list is still posted.
                    List<ShopTypeEntity> list = Lists.newArrayList();
                    if (Lists.isNotEmpty(r.data)) {
                        for (ShopTypeEntity shopType : r.data) {
                            if (shopType.getStatus() == 2) {
                                list.add(shopType);
                            }
                        }
                        shopTypeListData.postValue(list);
                    } else {
                        sendError(R.string.toast_common_data_is_null);
                    }
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<List<ShopLevelAndChannelEntity>> getShopLevelAndChannelListData() {
        return shopLevelAndChannelListData;
    }

    public void getShopLevelAndChannelList() {
        submitRequest(BaseSignModel.getShopLevelList(), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    shopLevelAndChannelListData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<List<ShopLevelAndChannelEntity>> getShopLevelAndChannelListData2() {
        return shopLevelAndChannelListData2;
    }

    public void getShopLevelAndChannelList2() {
        // Calls the same endpoint as getShopLevelAndChannelList; only the LiveData that receives
        // the result differs.
        submitRequest(BaseSignModel.getShopLevelList(), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    shopLevelAndChannelListData2.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<String> getSaveStoreDegradeData() {
        return saveStoreDegrade;
    }

    /**
     * All values go to the server as strings; notice is passed through exactly as the caller formats
     * it.
     */
    public void saveShopLevelAndChannel(String terminalId, String terminalLevelId, String targetTerminalLevelId, String oldLevel, String newLevel,String notice) {
        // All six arguments are forwarded in order. On success r.data, the server's string reply,
        // is posted for getSaveStoreDegradeData observers.
        submitRequest(SalemanModel.saveStoreDegrade(terminalId, terminalLevelId, targetTerminalLevelId, oldLevel, newLevel, notice), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    saveStoreDegrade.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<String> getCancelStoreDegradeData() {
        return cancelStoreDegrade;
    }

    public void cancelStoreDegrade(int id) {
        // On success the string reply for this cancellation is posted to cancelStoreDegrade, read
        // through getCancelStoreDegradeData.
        submitRequest(SalemanModel.cancelStoreDegrade(id), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    cancelStoreDegrade.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }
}
