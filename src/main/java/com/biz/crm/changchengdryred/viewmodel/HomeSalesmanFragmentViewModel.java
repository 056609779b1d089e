/*
 * Supplies the salesman's home screen with server home data and a menu of terminal and activity
 * entries. getHomeData goes through submitRequest and posts the full response unless isTokenLose,
 * given LoginActivity, returns true. getMenu turns label strings into HomeBean items by comparing
 * them with string resources, keeping the input order.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.HomeBean;
import com.biz.crm.changchengdryred.entity.HomeDataEntity;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.http.ResponseJson;
import com.biz.util.Lists;

import java.util.List;

/**
 * 业务员 首页界面
 */

public class HomeSalesmanFragmentViewModel extends BaseViewModel {

    /**
     * Receives non-OK responses as well, since no sendError is called; observers must check the
     * status.
     */
    public MutableLiveData<ResponseJson<HomeDataEntity>> homeDataEntityMutableLiveData = new MutableLiveData<>();

    public void getHomeData() {
        submitRequest(UserModel.getHomeData(), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            homeDataEntityMutableLiveData.postValue(r);
        });
    }

    /**
     * Unknown labels are skipped. The activity-anomaly and store-relegation labels share the
     * questionnaire icon.
     */
    public List<HomeBean> getMenu(String[] item) {
        List<HomeBean> menus = Lists.newArrayList();

        if (item != null) {
            for (String s : item) {
                if (TextUtils.equals(s, getString(R.string.text_terminal_list))) {
                    menus.add(new HomeBean(s, R.drawable.home_salesman_terminal_list_vector));
                } else if (TextUtils.equals(s, getString(R.string.text_terminal_add))) {
                    menus.add(new HomeBean(s, R.drawable.home_salesman_terminal_add_vector));
                } else if (TextUtils.equals(s, getString(R.string.text_terminal_forbidden))) {
                    menus.add(new HomeBean(s, R.drawable.home_salesman_terminal_forbidden_vector));
                } else if (TextUtils.equals(s, getString(R.string.text_terminal_task))) {
                    menus.add(new HomeBean(s, R.drawable.home_salesman_terminal_task_vector));
                } else if (TextUtils.equals(s, getString(R.string.text_activity_manage))) {
                    menus.add(new HomeBean(s, R.drawable.home_salesman_activity_manage_vector));
                } else if (TextUtils.equals(s, getString(R.string.text_store_invitation))) {
                    menus.add(new HomeBean(s, R.drawable.vector_store_invitation));
                } else if (TextUtils.equals(s, getString(R.string.text_activity_anomaly))) {
                    menus.add(new HomeBean(s, R.drawable.vector_questionnaire));
                } else if (TextUtils.equals(s, getString(R.string.text_store_relegation))) {
                    menus.add(new HomeBean(s, R.drawable.vector_questionnaire));
                }
            }
            // Runs once after the loop whenever item is non-null, even for an empty array, so the
            // list then always ends with a store-relegation entry. If the input also contains that
            // label, it appears twice, for example {terminal list, store relegation} gives three
            // entries. A null array still returns an empty list.
            menus.add(new HomeBean(getString(R.string.text_store_relegation), R.drawable.vector_questionnaire));
        }


        return menus;
    }
}
