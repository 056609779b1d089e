/*
 * Binds a three-column province, city and district picker inside a dialog, built from a flat list
 * of AreaEntity records. initDatas takes the level-2 records as provinces on a worker thread and
 * fills the first column on the main thread. It then calls getChilds to load the first province's
 * cities and, through change3, that city's districts. getChilds gathers children by parent id off
 * the main thread once per id, keeping the entities in childsMap and the display names, which end
 * with an ALL label, in childs; later calls for the same id reuse both. Scrolling a column reloads
 * the columns to its right, and Confirm passes the entities under the current indices to the
 * callback and closes the dialog.
 */
package com.biz.crm.changchengdryred.holder;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.AreaEntity;
import com.biz.crm.changchengdryred.entity.ChooseAreaEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AreaPickerHolder extends BaseHolder {
    /**
     * Appended as the last name of every child list. It has no matching entity, so its index lies
     * one past the end of the matching childsMap list.
     */
    public static final String ALL = "全部";
    private TextView mTvCancel;
    private TextView mTvConfirm;

    private NumberPicker npProvince;
    private NumberPicker npCity;
    private NumberPicker npArea;
    private String[] provinceName;

    /**
     * Display array holding one blank entry, used to show an empty column.
     */
    private String[] empty = {" "};

    private List<AreaEntity> provinces;
    /**
     * Maps a parent id to its child entities in display order, so index i matches name i in
     * childs.
     */
    private Map<String, List<AreaEntity>> childsMap = Collections.synchronizedMap(new HashMap<String, List<AreaEntity>>());
    /**
     * Maps a parent id to display names ending in ALL, so each array is one longer than the
     * matching childsMap list.
     */
    private Map<String, String[]> childs = new HashMap<String, String[]>();
    private List<AreaEntity> datas;
    private Context context;

    public AreaPickerHolder(Context context, View itemView, List<AreaEntity> datas, Action1<ChooseAreaEntity> next, Dialog dialog) {
        super(itemView);
        this.context = context;
        initView(itemView);

        // The views must be bound before initDatas, whose callback writes to the pickers.
        initWheel(itemView);
        initDatas(datas);

        mTvCancel.setOnClickListener(v -> dialog.dismiss());

        mTvConfirm.setOnClickListener(v -> {
            next.call(select());
            dialog.dismiss();
        });
    }

    private void initDatas(List<AreaEntity> areas) {
        this.datas = areas;
        Observable.create((Observable.OnSubscribe<String[]>) subscriber -> {
            List<AreaEntity> provinces = new ArrayList<>();

            for (AreaEntity area : areas) {
                if (area.getLevel() == 2) {
                    provinces.add(area);
                }
            }

            provinceName = new String[provinces.size()];

            for (int i = 0; i < provinces.size(); i++) {
                provinceName[i] = provinces.get(i).getName();
            }

            // Assigned before onNext, so provinces already holds the new list when the main-thread
            // callback runs.
            AreaPickerHolder.this.provinces = provinces;
            subscriber.onNext(provinceName);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(names -> {

                    // The max is dropped to 0 first because NumberPicker rejects a display array
                    // shorter than its current range. The range is then widened to the new length,
                    // and every column update below follows the same pattern.
                    npProvince.setMinValue(0);
                    npProvince.setMaxValue(0);
                    npProvince.setDisplayedValues(names);
                    npProvince.setMinValue(0);
                    npProvince.setMaxValue(names.length - 1);
                    npProvince.setValue(0);
                    if (provinces.size() > 0) {
                        // Level 3 fills the city column, and change3 set to true also loads the
                        // first city's districts.
                        getChilds(provinces.get(0).getId(), 3, true);
                    }
                });
    }

    /**
     * pid is the parent id; level 3 targets the city column and level 4 the district column, and
     * change3 chains a district load after a city fill. Cached ids are applied at once on the
     * calling thread, while uncached ones are built on a new thread and applied on the main
     * thread.
     */
    private void getChilds(String pid, int level, boolean change3) {
        if (childs.containsKey(pid)) {
            // More than one name means at least one real child besides ALL.
            if (childs.get(pid).length > 1) {
                if (level == 3) {
                    npCity.setMinValue(0);
                    npCity.setMaxValue(0);
                    npCity.setDisplayedValues(childs.get(pid));
                    npCity.setMinValue(0);
                    npCity.setMaxValue(childs.get(pid).length - 1);
                    npCity.setValue(0);
                    // The tag records whose children are on show; the city listener reads it back
                    // to turn an index into a city entity.
                    npCity.setTag(pid);
                    if (change3) {
                        // childsMap.get(pid) lacks the trailing "all" label, so index 0 is the
                        // first real city; the check above makes sure there is one.
                        getChilds(childsMap.get(pid).get(0).getId(), 4, false);
                    }
                } else if (level == 4) {
                    if (childsMap.get(pid).size() > 0) {
                        npArea.setMinValue(0);
                        npArea.setMaxValue(0);
                        npArea.setDisplayedValues(childs.get(pid));
                        npArea.setMinValue(0);
                        npArea.setMaxValue(childs.get(pid).length - 1);
                        npArea.setValue(0);
                        npArea.setTag(pid);
                    } else {
                        npArea.setMinValue(0);
                        npArea.setMaxValue(0);
                        npArea.setDisplayedValues(empty);
                        npArea.setMinValue(0);
                        npArea.setMaxValue(0);
                        npArea.setValue(0);
                        npArea.setTag("");
                    }

                }
            } else {
                // Only ALL or nothing is listed, so the district column is blanked, and for a city
                // load the city column is blanked too, with empty tags.
                npArea.setMinValue(0);
                npArea.setMaxValue(0);
                npArea.setDisplayedValues(empty);
                npArea.setValue(0);
                npArea.setTag("");
                if (level == 3) {
                    npCity.setMinValue(0);
                    npCity.setMaxValue(0);
                    npCity.setDisplayedValues(empty);
                    npCity.setValue(0);
                    npCity.setTag("");
                }
            }
        } else {
            Observable.create((Observable.OnSubscribe<String[]>) subscriber -> {
                List<AreaEntity> children = new ArrayList<>();

                for (AreaEntity area : datas) {
                    // Scans every record for each uncached parent id; because the result is
                    // cached, the scan is not repeated once childs holds that id.
                    if (area.getpId().equals(pid)) {
                        children.add(area);
                    }
                }

                // one extra slot at the end for the "all" entry
                String[] names = new String[children.size() + 1];

                for (int i = 0; i < children.size(); i++) {
                    names[i] = children.get(i).getName();
                }

                names[children.size()] = ALL;
                // childsMap is written on the worker threads, so it is a synchronized map, while
                // childs is written only on the main thread.
                childsMap.put(pid, children);
                subscriber.onNext(names);
                subscriber.onCompleted();
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(strings -> {
                        // childs is filled only here on the main thread, so the containsKey check
                        // at the top sees this id only from this point on.
                        childs.put(pid, strings);
                        // Beyond the trailing "all" label there must be one real child.
                        if (strings.length > 1) {
                            if (level == 3) {
                                npCity.setTag(pid);
                                npCity.setMinValue(0);
                                npCity.setMaxValue(0);
                                npCity.setDisplayedValues(strings);
                                npCity.setMinValue(0);
                                npCity.setMaxValue(strings.length - 1);
                                npCity.setValue(0);
                                if (change3) {
                                    // childsMap received this pid before onNext, so the lookup
                                    // holds the list just built.
                                    getChilds(childsMap.get(pid).get(0).getId(), 4, false);
                                }
                            } else if (level == 4) {
                                npArea.setTag(pid);
                                npArea.setMinValue(0);
                                npArea.setMaxValue(0);
                                npArea.setDisplayedValues(strings);
                                npArea.setMinValue(0);
                                npArea.setMaxValue(strings.length - 1);
                                npArea.setValue(0);
                            }
                        } else {
                            // Same blanking as in the cached case with no real children.
                            npArea.setMinValue(0);
                            npArea.setMaxValue(0);
                            npArea.setDisplayedValues(empty);
                            npArea.setValue(0);
                            npArea.setTag("");
                            if (level == 3) {
                                npCity.setMinValue(0);
                                npCity.setMaxValue(0);
                                npCity.setDisplayedValues(empty);
                                npCity.setValue(0);
                                npCity.setTag("");
                            }
                        }
                    });
        }
    }

    private void initView(View itemView) {
        mTvCancel = itemView.findViewById(R.id.tv_cancel);
        mTvConfirm = itemView.findViewById(R.id.tv_confirm);
    }

    private void initWheel(View view) {
        npProvince = view.findViewById(R.id.province);
        npCity = view.findViewById(R.id.city);
        npArea = view.findViewById(R.id.area);

        // Blocking descendant focus keeps the pickers' inner text field from taking focus and
        // opening a keyboard.
        npProvince.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npCity.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npArea.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npProvince.setOnValueChangedListener((numberPicker, oldVal, newVal) -> {
            // newVal indexes provinces in the same order as the displayed names.
            getChilds(provinces.get(newVal).getId(), 3, true);
        });
        npCity.setOnValueChangedListener((numberPicker, oldVal, newVal) -> {
            // The trailing ALL entry has no entity to load districts from, so the district column
            // is cleared.
            if (TextUtils.equals(numberPicker.getDisplayedValues()[newVal], AreaPickerHolder.ALL)) {
                npArea.setMinValue(0);
                npArea.setMaxValue(0);
                npArea.setDisplayedValues(empty);
                npArea.setValue(0);
                npArea.setTag("");
            } else if (numberPicker.getTag() != null) {
                String pid = (String) numberPicker.getTag();
                // The size check stops the ALL index, which is one past the entity list, from
                // being read.
                if (childsMap.get(pid) != null && childsMap.get(pid).size() > newVal) {
                    getChilds(childsMap.get(pid).get(newVal).getId(), 4, false);
                }
            }
        });
        npArea.setOnValueChangedListener((numberPicker, oldVal, newVal) -> {
        });
    }

    /**
     * Reads the three current indices and maps them back through provinces and childsMap. A column
     * whose list is missing or too short yields null from that point on; with three cities and ALL
     * selected, cityIndex is 3 against size 3, so city and district are both null.
     */
    private ChooseAreaEntity select() {
        int provinceIndex = npProvince.getValue();
        int cityIndex = npCity.getValue();
        int areaIndex = npArea.getValue();
        AreaEntity province = null;
        AreaEntity city = null;
        AreaEntity area = null;
        if (provinces != null && provinces.size() > provinceIndex) {
            province = provinces.get(provinceIndex);
            // Cities are looked up from the province under the current index, not from the city
            // column's tag.
            if (childsMap.containsKey(province.getId()) && childsMap.get(province.getId()).size() > cityIndex) {
                city = childsMap.get(province.getId()).get(cityIndex);
                // A city whose districts have not loaded yet has no childsMap entry, and so no
                // district.
                if (childsMap.containsKey(city.getId()) && childsMap.get(city.getId()).size() > areaIndex) {
                    area = childsMap.get(city.getId()).get(areaIndex);
                }
            }
        }
        ChooseAreaEntity chooseAreaEntity = new ChooseAreaEntity();
        chooseAreaEntity.setProvince(province);
        chooseAreaEntity.setCity(city);
        chooseAreaEntity.setDistrict(area);
        return chooseAreaEntity;
    }

    /**
     * The holder is not returned; it stays reachable through the listeners it sets on the views.
     */
    public static void createViewHolder(Context context, View view, List<AreaEntity> datas, Action1<ChooseAreaEntity> next, Dialog dialog) {
        new AreaPickerHolder(context, view, datas, next, dialog);
    }

    private int getColor(int color) {
        return BaseApplication.getAppContext().getResources().getColor(color);
    }

}
