/*
 * Shows a searchable, paged list of terminal stores whose filters (area, status and search text)
 * are kept in the shared tagFilter map, which request() sends to the view model. initView builds
 * the row adapter and two header rows, registers LiveData observers for the store list, status
 * list, area list and phone updates, then calls search(true) to load the first page. Each filter
 * change writes or removes keys in tagFilter and calls search(true) again. Store rows open
 * navigation, detail, trail and phone-update actions. Progress is shown before each view model
 * call and hidden in the matching observer.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.NavigationActivity;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseSearchSalesmanFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.AreaEntity;
import com.biz.crm.changchengdryred.entity.StoreListEntity;
import com.biz.crm.changchengdryred.entity.StoreStatusEntity;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.StoreListViewModel;
import com.biz.crm.changchengdryred.widget.AreaPickViewDialog;
import com.biz.crm.changchengdryred.widget.OneNumberPickerDialog;
import com.biz.crm.changchengdryred.widget.SwipeItemLayout;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

import java.util.List;

public class TerminalListFragment extends BaseSearchSalesmanFragment<StoreListViewModel> {
    /**
     * Built only by the area list observer; while null, a tap on the area header fetches the areas
     * instead of showing a dialog.
     */
    private BottomSheetDialog areaDialog;
    /**
     * Built once by the status list observer on the first non-empty result and reused after that.
     */
    private BottomSheetDialog storeStatusDialog;
    /**
     * Latest status list from the view model, read by the picker callback to map a chosen index
     * back to a status id.
     */
    private List<StoreStatusEntity> statusEntityList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Done in onAttach so mViewModel exists before initView registers observers and makes
        // calls.
        initViewModel(StoreListViewModel.class);
    }

    @Override
    public void initView() {
        setTitle(R.string.text_terminal_list);
        setTitleLeft("");
        displaySearchButton(true);
        setSearchHint(R.string.hint_store_list_search);

        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mList.setAdapter(mAdapter = new CommonAdapter<StoreListEntity.RecordVoBean>(R.layout.item_store_list, (helper, item) -> {
            RelativeLayout rlMain = helper.getView(R.id.main);
            Button btnStoreTrail = helper.getView(R.id.btn_store_trail);
            TextView tvUpdatePhone = helper.getView(R.id.tv_update_phone);
            TextView tvSign = helper.getView(R.id.tv_sign);
            TextView tvEnable = helper.getView(R.id.tv_enable);
            // A missing sign or code shows as blank text.
            helper.setText(R.id.tv_sign, TextUtils.isEmpty(item.getSign()) ? "" : item.getSign());
            helper.setText(R.id.tv_code, TextUtils.isEmpty(item.getCode()) ? "" : item.getCode());
            // Type and level are joined with " / ", for example type "A" and level "B" give "A /
            // B", a null level gives "A" and a null type gives " / B".
            String type = item.getTypeIdStr() == null ? "" : item.getTypeIdStr();
            String level = item.getLevelIdStr() == null ? "" : " / " + item.getLevelIdStr();
            helper.setText(R.id.tv_type_id_str, type + level);
            // A null status shows "not active", 0 shows "log off", 1 shows "freeze", 2 shows
            // "enable" in green, and any other value hides the label while keeping its space.
            if (item.getStatus() == null) {
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_not_active);
                tvEnable.setTextColor(getResources().getColor(R.color.color_text_action));
            } else if (item.getStatus() == 0) {
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_log_off);
                tvEnable.setTextColor(getResources().getColor(R.color.color_text_action));
            } else if (item.getStatus() == 1) {
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_freeze);
                tvEnable.setTextColor(getResources().getColor(R.color.color_text_action));
            } else if (item.getStatus() == 2) {
                tvEnable.setVisibility(View.VISIBLE);
                tvEnable.setText(R.string.text_enable);
                tvEnable.setTextColor(getResources().getColor(R.color.color_369E2B));
            } else {
                tvEnable.setVisibility(View.INVISIBLE);
            }
            // Rows are reused, so the tag and listener are cleared when a store has no
            // coordinates; otherwise a tap could open navigation for a store bound to this row
            // earlier.
            if (TextUtils.isEmpty(item.getLat()) || TextUtils.isEmpty(item.getLng())) {
                tvSign.setTag(null);
                tvSign.setOnClickListener(null);
            } else {
                tvSign.setTag(item);
                tvSign.setOnClickListener(v -> {
                    // The store is read from the tag at click time, so the listener always acts on
                    // the store bound most recently.
                    StoreListEntity.RecordVoBean store = (StoreListEntity.RecordVoBean) v.getTag();
                    if (store != null) {
                        Bundle bundle = new Bundle();
                        bundle.putDouble("lat", Double.parseDouble(store.getLat()));
                        bundle.putDouble("lng", Double.parseDouble(store.getLng()));
                        bundle.putString("address", store.getActualAddress());
                        NavigationActivity.startActivity(getBaseActivity(), bundle);
                    }
                });
            }
            new GlideImageLoader().displayImage(getContext(), item.getSignPic(), helper.getView(R.id.img));
            // Each action view carries its row's store as a tag, which its listener reads back at
            // click time.
            rlMain.setTag(item);
            rlMain.setOnClickListener(v -> {
                StoreListEntity.RecordVoBean store = (StoreListEntity.RecordVoBean) v.getTag();
                if (store != null) {
                    // The detail screen receives only the store id, passed as an int.
                    FragmentParentActivity.startActivityWithInt(getBaseActivity(), StoreListDetailFragment.class, store.getId());
                }
            });
            btnStoreTrail.setTag(item);
            btnStoreTrail.setOnClickListener(v -> {
                StoreListEntity.RecordVoBean store = (StoreListEntity.RecordVoBean) v.getTag();
                if (store != null) {
                    Bundle bundle = new Bundle();
                    // The trail screen gets the id, sign picture and sign through a bundle.
                    bundle.putInt("terminalId", store.getId());
                    bundle.putString("signPic", store.getSignPic());
                    bundle.putString("sign", store.getSign());
                    FragmentParentActivity.startActivityWithBundle(getBaseActivity(), StoreListTrailFragment.class, bundle);
                }
            });
            tvUpdatePhone.setTag(item);
            tvUpdatePhone.setVisibility(View.VISIBLE);
            tvUpdatePhone.setOnClickListener(v -> {
                StoreListEntity.RecordVoBean store = (StoreListEntity.RecordVoBean) v.getTag();
                if (store != null) {
                    // The entered text is sent with the store id, and the reply is handled by the
                    // phone update observer below.
                    HeroDialogUtils.showUpdatePhoneDialog(getContext(), getString(R.string.text_input_store_phone_please), (text) -> {
                        getBaseActivity().setProgressVisible(true);
                        mViewModel.updatePhone(store.getId(), text);
                    });
                }
            });
        }));
        // The area header and the status header inflate the same layout, and each keeps its own
        // right-hand text view for the current choice.
        View headerArea = View.inflate(getBaseActivity(), R.layout.item_store_list_header, null);
        TextView tvArea = headerArea.findViewById(R.id.tv_right);
        LinearLayout llArea = headerArea.findViewById(R.id.ll_content);
        mAdapter.addHeaderView(headerArea);
        llArea.setOnClickListener(v -> {
            // The first tap loads the areas, and later taps reopen the dialog the area observer
            // has built.
            if (areaDialog == null) {
                getBaseActivity().setProgressVisible(true);
                mViewModel.getAreaList();
            } else {
                if (!areaDialog.isShowing()) {
                    areaDialog.show();
                }
            }
        });


        View headerStatus = View.inflate(getBaseActivity(), R.layout.item_store_list_header, null);
        TextView tvTitleLeft = headerStatus.findViewById(R.id.tv_title_left);
        TextView tvStatus = headerStatus.findViewById(R.id.tv_right);
        LinearLayout llStatus = headerStatus.findViewById(R.id.ll_content);
        mAdapter.addHeaderView(headerStatus);
        tvTitleLeft.setText(R.string.text_select_store_status);
        tvStatus.setText(R.string.text_all);
        // Every tap fetches the statuses again, and the observer then opens the dialog or builds
        // it.
        llStatus.setOnClickListener(v -> {
            getBaseActivity().setProgressVisible(true);
            mViewModel.getStoreStatusList();
        });
        mViewModel.getStoreStatusListData().observe(this, datas -> {
            getBaseActivity().setProgressVisible(false);
            statusEntityList = datas;
            if (Lists.isNotEmpty(datas)) {
                if (storeStatusDialog == null) {
                    // One extra slot holds "All" after the statuses, for example three statuses
                    // give four names with index 3 meaning All.
                    String[] names = new String[datas.size() + 1];
                    for (int i = 0; i < datas.size(); i++) {
                        names[i] = datas.get(i).getName();
                    }
                    names[datas.size()] = getString(R.string.text_all);

                    storeStatusDialog = OneNumberPickerDialog.createDialog(getContext(), names, (index, text) -> {
                        if (Lists.isNotEmpty(statusEntityList)) {
                            // An index inside the list filters by that status id, or drops the
                            // filter if the entry is null; the index just past the end is "All"
                            // and drops the filter. Both paths update the label and reload from
                            // page one.
                            if (index < statusEntityList.size()) {
                                if (statusEntityList.get(index) != null) {
                                    tagFilter.put("status", statusEntityList.get(index).getId());
                                } else {
                                    tagFilter.remove("status");
                                }
                                tvStatus.setText(text);
                                search(true);
                            } else if (index == statusEntityList.size()) {
                                tagFilter.remove("status");
                                tvStatus.setText(text);
                                search(true);
                            }
                        }
                    });
                } else {
                    if (!storeStatusDialog.isShowing()) {
                        storeStatusDialog.show();
                    }
                }
            }
        });
        // A new dialog is built each time an area list arrives, replacing the earlier one.
        mViewModel.getAreaListData().observe(this, areas -> {
            //设置县市区
            areaDialog = AreaPickViewDialog.createDialog(getContext(), areas, (chooseAreaEntity) -> {
                if (chooseAreaEntity != null) {
                    // The label joins the chosen parts, for example province P, city C and
                    // district D give "P C D", and each missing part removes its own key from
                    // tagFilter.
                    StringBuffer select = new StringBuffer();
                    if (chooseAreaEntity.getProvince() != null) {
                        tagFilter.put("provinceId", chooseAreaEntity.getProvince().getId());
                        select.append(chooseAreaEntity.getProvince().getName());
                    } else {
                        tagFilter.remove("provinceId");
                    }
                    if (chooseAreaEntity.getCity() != null) {
                        tagFilter.put("cityId", chooseAreaEntity.getCity().getId());
                        select.append(" ");
                        select.append(chooseAreaEntity.getCity().getName());
                        select.append(" ");
                    } else {
                        tagFilter.remove("cityId");
                    }
                    if (chooseAreaEntity.getDistrict() != null) {
                        tagFilter.put("districtId", chooseAreaEntity.getDistrict().getId());
                        select.append(chooseAreaEntity.getDistrict().getName());
                    } else {
                        tagFilter.remove("districtId");
                    }
                    tvArea.setText(select);
                    search(true);
                }
            });
            getBaseActivity().setProgressVisible(false);
        });

        // One observer for every phone update, so each reply hides the progress and toasts once.
        mViewModel.getUpdatePhoneData().observe(this, result -> {
            getBaseActivity().setProgressVisible(false);
            Toast.makeText(getBaseActivity(), R.string.text_update_store_phone_suc, Toast.LENGTH_SHORT).show();
        });

        // An empty page gives a different toast for the first page than for later pages; page one
        // replaces the rows and later pages append.
        mViewModel.getStoreListData().observe(this, data -> {
            getBaseActivity().setProgressVisible(false);
            finishGetDatas();
            if (Lists.isEmpty(data.getRecords())) {
                if (pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
            }
            if (pageNme == 1) {
                mAdapter.setNewData(data.getRecords());
            } else {
                mAdapter.addData(data.getRecords());
            }
        });
        search(true);
    }

    @Override
    public void request(final boolean isRefresh) {
        getBaseActivity().setProgressVisible(true);
        if (isRefresh) {
            // A refresh restarts from page one, and otherwise the current pageNme is requested.
            pageNme = 1;
        }
        // Pages hold 10 stores, filtered by everything currently in tagFilter.
        mViewModel.getStoreList(pageNme, 10, tagFilter);
    }

    @Override
    public void initFilter() {

    }

    @Override
    public void setFilter() {
        // Empty search text removes the key so the list is not narrowed by sign or code.
        if (TextUtils.isEmpty(searchKey)) {
            tagFilter.remove("signOrCode");
        } else {
            tagFilter.put("signOrCode", searchKey);
        }
    }

    public static class Test {
        private List<AreaEntity> data;

        public List<AreaEntity> getDatas() {
            return data;
        }

        public void setDatas(List<AreaEntity> datas) {
            this.data = datas;
        }
    }
}
