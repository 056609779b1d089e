/*
 * Shows an anomaly report form that works in two modes, chosen by whether the host intent carries
 * a "KEY_PARAMS1" bundle. With the bundle, the report with that id is loaded and shown for
 * reading, along with its handling result. Without it, the user enters reporter, product, type,
 * description and photos and submits. The type picked in a dialog decides which photo sections are
 * visible and which photo grid must hold at least one photo. Three ShopPhotoHolder2 instances each
 * own one grid and are told apart by request codes 201, 202 and 203, and a successful save posts a
 * FilterEvent and closes the screen.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.FilterEvent;
import com.biz.crm.changchengdryred.holder.ShopPhotoHolder2;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.AnomalyReportModel;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 异常上报详情
 */
public class AnomalyReportDetailFragment extends BaseLiveDataFragment<AnomalyReportModel> {

    /**
     * Containers for the three photo grids, used by photoHolder, bottomHolder and otherHolder
     * respectively.
     */
    private LinearLayout ll_photo_top;
    private LinearLayout ll_photo_bottom;
    private LinearLayout ll_photo_other;
    private LinearLayout ll_type;
    /**
     * Sections switched by type: ll_top and ll_app are shown for types 0 and 1, and ll_other for
     * type 2.
     */
    private LinearLayout ll_top, ll_app, ll_other;
    private LinearLayout ll_anomaly_result; //异常处理
    private LinearLayout ll_btn_two; //button

    private TextView tv_type;
    private EditText et_content;
    private EditText et_report_name, et_product_name;
    private TextView tv_anomaly_result;

    private ShopPhotoHolder2 photoHolder;
    private ShopPhotoHolder2 bottomHolder;
    private ShopPhotoHolder2 otherHolder;

    /**
     * Non-null only in view mode; initView and initData both branch on it.
     */
    private Bundle bundle;
    /**
     * Id of the report to load; stays -1 when creating a new report.
     */
    private int id = -1;
    private String content = "";// 异常描述
    /**
     * -1 means no type has been picked yet, and submit refuses to continue until the dialog sets
     * one.
     */
    private int type = -1;// 反馈类型 0 非长城产品  1 数字齐全  2 其他
    private String reportNmae = "";//报告人
    /**
     * Account string read from shared preferences and sent with the report on save.
     */
    private String phone;
    private String productName = "";//产品名称
    private List<String> bottleImgUrls; //图片
    private List<String> scanImgUrls;
    private List<String> otherErrorUrls;
    /**
     * True in create mode and false in view mode; passed to every photo holder on creation and
     * again through setIsDelete.
     */
    private boolean isDelete = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AnomalyReportModel.class);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_anomaly_report_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because it sets bundle, id and the three holders that initData
        // reads.
        initView();
        initData();
    }

    private void initView() {
        setTitle("新增异常报告");
        ll_photo_top = findViewById(R.id.ll_photo_top);
        ll_photo_bottom = findViewById(R.id.ll_photo_bottom);
        ll_photo_other = findViewById(R.id.ll_photo_other);
        ll_type = findViewById(R.id.ll_type);
        ll_top = findViewById(R.id.ll_top);
        ll_app = findViewById(R.id.ll_app);
        ll_other = findViewById(R.id.ll_other);

        tv_type = findViewById(R.id.tv_type);
        et_report_name = findViewById(R.id.et_report_name);
        et_product_name = findViewById(R.id.et_product_name);
        ll_anomaly_result = findViewById(R.id.ll_anomaly_result); //异常处理
        ll_btn_two = findViewById(R.id.ll_btn_two);
        tv_anomaly_result = findViewById(R.id.tv_anomaly_result);
        et_content = findViewById(R.id.et_content);

        phone = SPUtils.getInstance().getString("ACCOUNT");

        bundle = getBaseActivity().getIntent().getBundleExtra("KEY_PARAMS1");
        if (bundle != null){
            id = bundle.getInt("KEY_PARAMS1");
            // TYPE_NULL keeps the soft keyboard away from the three fields, and the disabled
            // ll_type no longer opens the type dialog, so a loaded report is shown for reading
            // only.
            et_report_name.setInputType(InputType.TYPE_NULL);
            et_product_name.setInputType(InputType.TYPE_NULL);
            et_content.setInputType(InputType.TYPE_NULL);
            ll_type.setEnabled(false);
            ll_anomaly_result.setVisibility(View.VISIBLE);
            ll_btn_two.setVisibility(View.GONE);
            isDelete = false;
        }else {
            // Create mode: plain text input, with the description allowed to span several lines.
            et_report_name.setInputType(InputType.TYPE_CLASS_TEXT);
            et_product_name.setInputType(InputType.TYPE_CLASS_TEXT);
            et_content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            et_content.setSingleLine(false);
            ll_type.setEnabled(true);
            ll_anomaly_result.setVisibility(View.GONE);
            ll_btn_two.setVisibility(View.VISIBLE);
            isDelete = true;
        }

        // Each holder gets its own container and request code (201, 202, 203), which
        // onActivityResult uses to route picked photos back to the right grid.
        photoHolder = ShopPhotoHolder2.createViewHolder(getBaseActivity(), ll_photo_top, 5,isDelete, 201);
        photoHolder.exampleIsRight(false);
        photoHolder.setIsDelete(isDelete);
        bottomHolder = ShopPhotoHolder2.createViewHolder(getBaseActivity(), ll_photo_bottom, 5,isDelete, 202);
        bottomHolder.exampleIsRight(false);
        bottomHolder.setIsDelete(isDelete);
        otherHolder = ShopPhotoHolder2.createViewHolder(getBaseActivity(), ll_photo_other, 5,isDelete, 203);
        otherHolder.exampleIsRight(false);
        otherHolder.setIsDelete(isDelete);
    }

    private void initData() {
        if (bundle!=null){
            // The request is sent before observing; LiveData still hands the value to the observer
            // once it is set.
            mViewModel.getAnomalyDetail(id);
            mViewModel.getDetailDatas().observe(this,(entity)->{
                et_report_name.setText(entity.getName());
                et_product_name.setText(entity.getProductName());
                et_content.setText(entity.getContent());
                // selectType changes only the label and visibility, because its parameter shadows
                // the type field, which keeps -1 in view mode.
                selectType(entity.getType());
                tv_anomaly_result.setText(entity.getSolveContent());

                bottleImgUrls = entity.getBottleImgUrls();
                scanImgUrls = entity.getScanImgUrls();
                otherErrorUrls = entity.getOtherErrorUrls();

                // Only non-empty URL lists are given to a holder; a null or empty list leaves that
                // grid as created.
                if (Lists.isNotEmpty(bottleImgUrls)){
                    photoHolder.setImgListOfString(bottleImgUrls);
                }
                if (Lists.isNotEmpty(scanImgUrls)){
                    bottomHolder.setImgListOfString(scanImgUrls);
                }
                if (Lists.isNotEmpty(otherErrorUrls)){
                    otherHolder.setImgListOfString(otherErrorUrls);
                }
            });
        }
        List<String> datas = new ArrayList<>();
        datas.add("扫码提示“非长城产品“");
        datas.add("二维码破损，但数字齐全");
        datas.add("其他");
        // Each click on ll_type opens a list dialog, and the chosen text is shown and mapped back
        // to a type; e.g. choosing the third option sets type 2, hides ll_top and ll_app, and
        // shows ll_other.
        RxUtil.click(ll_type).subscribe(s -> HeroDialogUtils.showListDialogOIfS(getBaseActivity(), datas, d -> {
            tv_type.setText(d);
            if (d.equals("扫码提示“非长城产品“")){
                type = 0;
                ll_top.setVisibility(View.VISIBLE);
                ll_app.setVisibility(View.VISIBLE);
                ll_other.setVisibility(View.GONE);
            }else if (d.equals("二维码破损，但数字齐全")){
                type = 1;
                ll_top.setVisibility(View.VISIBLE);
                ll_app.setVisibility(View.VISIBLE);
                ll_other.setVisibility(View.GONE);
            }else if (d.equals("其他")){
                type = 2;
                ll_top.setVisibility(View.GONE);
                ll_app.setVisibility(View.GONE);
                ll_other.setVisibility(View.VISIBLE);
            }
        }));

        RxUtil.click(findViewById(R.id.btn_commit)).subscribe(view -> {
            reportNmae = et_report_name.getText().toString();
            productName = et_product_name.getText().toString();
            content = et_content.getText().toString();

            // Checks run in this order and only the first failure is shown: name, product, type,
            // description, then photos for the chosen type only, e.g. type 1 needs at least one
            // bottomHolder photo while the other grids may stay empty.
            if (TextUtils.isEmpty(reportNmae)) {
                ToastUtils.showLong(getBaseActivity(), R.string.input_report_name);
            } else if (TextUtils.isEmpty(productName)) {
                ToastUtils.showLong(getBaseActivity(), R.string.input_product_name);
            } else if (type == -1) {
                ToastUtils.showLong(getBaseActivity(), "请选择反馈类型");
            }else if (TextUtils.isEmpty(content)) {
                ToastUtils.showLong(getBaseActivity(), "异常描述");
            }  else if (type == 0 && Lists.isEmpty(photoHolder.getImgList())) {
                ToastUtils.showLong(getBaseActivity(), R.string.toast_photo_warn_demand_2);
            }else if (type == 1 && Lists.isEmpty(bottomHolder.getImgList())) {
                ToastUtils.showLong(getBaseActivity(), R.string.toast_photo_warn_demand_2);
            } else if (type == 2 && Lists.isEmpty(otherHolder.getImgList())) {
                ToastUtils.showLong(getBaseActivity(), R.string.toast_photo_warn_demand_2);
            }else {
                //可以进行保存
                getBaseActivity().setProgressVisible(true);
                // Only entries that exist as files on the device are sent, and any path that does
                // not resolve to a file is dropped; all three lists are built whatever the type.
                List<File> bottleImgFiles = Lists.newArrayList();
                List<File> scanImgFiles = Lists.newArrayList();
                List<File> otherErrorFiles = Lists.newArrayList();
                if (Lists.isNotEmpty(photoHolder.getImgList())) {
                    for (String uri : photoHolder.getImgList()) {
                        File file = new File(uri);
                        if (file.exists()) {
                            bottleImgFiles.add(file);
                        }
                    }
                }
                if (Lists.isNotEmpty(bottomHolder.getImgList())) {
                    for (String uri : bottomHolder.getImgList()) {
                        File file = new File(uri);
                        if (file.exists()) {
                            scanImgFiles.add(file);
                        }
                    }
                }
                if (Lists.isNotEmpty(otherHolder.getImgList())) {
                    for (String uri : otherHolder.getImgList()) {
                        File file = new File(uri);
                        if (file.exists()) {
                            otherErrorFiles.add(file);
                        }
                    }
                }

                // The progress indicator turned on above stays visible until the upload LiveData
                // replies.
                mViewModel.saveAnomaly(reportNmae,type,phone,content,productName,bottleImgFiles,scanImgFiles,otherErrorFiles);
            }
        });

        // The indicator is hidden on any reply, but only an ok reply posts FilterEvent(true) and
        // closes; otherwise the form stays open with its input.
        mViewModel.getUploadPhotoData().observe(this,(d)->{
            getBaseActivity().setProgressVisible(false);
            if (d.isOk()){
                EventBus.getDefault().post(new FilterEvent(true));
                finish();
            }
        });
    }

    /**
     * Same label and visibility mapping as the dialog, used for a loaded report; values outside 0
     * to 2 change nothing.
     */
    private void selectType(int type){
        switch (type){
            case 0:
                tv_type.setText("扫码提示“非长城产品“");
                ll_top.setVisibility(View.VISIBLE);
                ll_app.setVisibility(View.VISIBLE);
                ll_other.setVisibility(View.GONE);
                break;
            case 1:
                tv_type.setText("二维码破损，但数字齐全");
                ll_top.setVisibility(View.VISIBLE);
                ll_app.setVisibility(View.VISIBLE);
                ll_other.setVisibility(View.GONE);
                break;
            case 2:
                tv_type.setText("其他");
                ll_top.setVisibility(View.GONE);
                ll_app.setVisibility(View.GONE);
                ll_other.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 201 to 203 go only to the holder that started them, and any other code is passed
        // to all three holders.
        if (requestCode == 201) {
            photoHolder.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode ==202){
            bottomHolder.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode ==203){
            otherHolder.onActivityResult(requestCode, resultCode, data);
        }
        else {
            photoHolder.onActivityResult(requestCode, resultCode, data);
            bottomHolder.onActivityResult(requestCode, resultCode, data);
            otherHolder.onActivityResult(requestCode, resultCode, data);
        }
    }
}
