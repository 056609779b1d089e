/*
 * Supplies the home screen with server home data and with a menu list built from label strings.
 * getHomeData sends the UserModel home request through submitRequest. It posts the whole response
 * to homeDataEntityMutableLiveData unless isTokenLose, given LoginActivity, returns true. getMenu
 * runs synchronously with no request: it matches each label against string resources and pairs it
 * with a drawable, keeping the input order.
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
 * 首页的主要功能，从后台端自己获取的
 */

public class HomeFragmentViewModel  extends BaseViewModel{

    /**
     * Holds the raw ResponseJson, including non-OK responses, because getHomeData calls no
     * sendError; observers must check the status themselves.
     */
    public MutableLiveData<ResponseJson<HomeDataEntity>> homeDataEntityMutableLiveData = new MutableLiveData<>();
    public void getHomeData(){
        submitRequest(UserModel.getHomeData(),r->{
            // When the token check fires, the response is dropped, so observers keep their
            // previous value.
            if(isTokenLose(r, LoginActivity.class)){
                return;
            }

            homeDataEntityMutableLiveData.postValue(r);

        });
    }

    /**
     * A null array yields an empty list and unmatched labels are skipped. Example: {pending task,
     * sales scan, sales target} gives two entries, because the sales-scan branch adds nothing. The
     * banquet label likewise adds nothing.
     */
    public  List<HomeBean> getMenu(String[] item){
        List<HomeBean> menus = Lists.newArrayList();

        if(item != null) {
            for (String s : item) {
                // Labels are compared by exact text against localized resources, so the caller's
                // strings must come from the same resources and locale to match.
                if(TextUtils.equals(s,getString(R.string.text_pending_task))){
                    menus.add(new HomeBean(s,R.drawable.home_menus_pending_task_ic_vector));
                }else if(TextUtils.equals(s,getString(R.string.text_sales_scan))){

                }else if(TextUtils.equals(s,getString(R.string.text_sales_target))) {
                    menus.add(new HomeBean(s,R.drawable.home_menus_sale_tatget_ic_vector));
                }else if(TextUtils.equals(s,getString(R.string.text_sales_record))){
                    menus.add(new HomeBean(s,R.drawable.home_menus_warehousing_info_ic_vector));
                }else if(TextUtils.equals(s,getString(R.string.text_display_task))){
                    menus.add(new HomeBean(s,R.drawable.home_menus_display_task_ic_vector));
                }else if(TextUtils.equals(s,getString(R.string.text_sign_task))){
                    menus.add(new HomeBean(s,R.drawable.home_menus_sign_task_ic_vector));
                }else if(TextUtils.equals(s,getString(R.string.text_activity_manger))){
                    menus.add(new HomeBean(s,R.drawable.home_menus_activity_manger_ic_vector));
                }else if(TextUtils.equals(s,getString(R.string.text_my_agreement))){
                    menus.add(new HomeBean(s,R.drawable.home_menus_my_agreement_ic_vector));
                }else if(TextUtils.equals(s,getString(R.string.text_logistics_information))){
                    menus.add(new HomeBean(s,R.drawable.home_menus_logistics_info_ic_vector));
                }else if(TextUtils.equals(s,getString(R.string.text_banquet_information))){
                    ;
                }
            }
        }
        return menus;
    }
}
