/*
 * Scans QR codes with a ZXing camera view and, depending on the "KEY_PARAMS1" int extra, either
 * hands the first decoded text straight back to the caller (mode 1) or looks each code up through
 * the view model and collects the results in a list. In list mode every decoded string goes from
 * onScanQRCodeSuccess to getScanCode, and the getScanCodeDate observer rejects repeats and
 * box/bottle overlaps before appending. The commit button sends the whole list as JSON through
 * putScan, and the getScanDate observer finishes the screen on success. The camera starts in
 * onStart and stops in onStop, and onResume asks for camera permission before decoding resumes.
 */
package com.biz.crm.changchengdryred.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.biz.base.BaseActivity;
import com.biz.base.BaseLiveDataActivity;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.ScanCodeEntity;
import com.biz.crm.changchengdryred.fragment.interact.AnomalyReportFragment;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.ScanViewModl;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sina.weibo.sdk.utils.LogUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class ScanActivity extends BaseLiveDataActivity<ScanViewModl> implements QRCodeView.Delegate {

    /**
     * Collected lookup results, which feed the counter text, the adapter rows and the JSON
     * payload; onScanQRCodeSuccess stops adding once it holds 20 entries.
     */
    List<ScanCodeEntity> list = Lists.newArrayList();
    private TextView mTvSize;
    private Button mBtnCommit;
    private ZXingView mQRCodeView;
    private RecyclerView mList;
    private ImageView iv_open;
    /**
     * Flashlight state flipped by each iv_open click; it starts off, so the first click turns the
     * light on.
     */
    private boolean isOpenFlash = false;
    /**
     * Allows one lookup at a time: it is cleared when getScanCode is sent and set again when
     * getScanCodeDate delivers, so codes decoded in between are dropped.
     */
    private boolean isOk = true;
    private LinearLayout linearLayout;
    private Dialog dialog;
    protected BaseQuickAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates mViewModel, which the click handlers and observers below depend on, so it must
        // run before them.
        initViewModel(ScanViewModl.class, false, true);
        setContentView(R.layout.fragment_scan_layout);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        // Only QR codes are decoded, so other barcode formats never reach onScanQRCodeSuccess.
        mQRCodeView.setType(BarcodeType.ONLY_QR_CODE, null);
        mList = (RecyclerView) findViewById(R.id.list);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mTvSize = (TextView) findViewById(R.id.tv_size_maximum);
        linearLayout = (LinearLayout) findViewById(R.id.ll_rv);
        iv_open = (ImageView) findViewById(R.id.iv_open);
        mQRCodeView.setDelegate(this);
        RxUtil.click(findViewById(R.id.iv_open)).subscribe(s -> {
            isOpenFlash = !isOpenFlash;
            if (isOpenFlash) {
                mQRCodeView.openFlashlight(); // 打开闪光灯
            } else {
                mQRCodeView.closeFlashlight(); // 关闭闪光灯
            }
        });
        setScanCount(list.size());
        // A missing extra gives -1, which takes the list branch; only the value 1 selects
        // return-result mode, and in that mode no observers or adapter are set up.
        int mode = getActivity().getIntent().getIntExtra("KEY_PARAMS1", -1);
        // 仅扫码并返回结果时隐藏列表和提交按钮
        if (mode == 1) {
            findViewById(R.id.fl_rv).setVisibility(View.GONE);
            findViewById(R.id.tv_service_prompt_prompt).setVisibility(View.GONE);
            mBtnCommit.setVisibility(View.GONE);
        } else {
            addItemDecorationLine(mList);
            mList.setLayoutManager(new LinearLayoutManager(this));
            mList.setAdapter(mAdapter = new CommonAdapter<ScanCodeEntity>(R.layout.item_scan_code_layout, (helper, item) -> {
                LinearLayout linearLayout = helper.getView(R.id.ll_text);
                linearLayout.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_type, item.getType() == 1 ? getString(R.string.text_box_code_0) : getString(R.string.text_box_code_2));
                helper.setText(R.id.tv_name, item.getProName());

            }));
            // The header is inflated from the row layout but is never passed through the
            // converter, so it keeps the layout's own contents.
            mAdapter.addHeaderView(View.inflate(this, R.layout.item_scan_code_layout, null));
            mAdapter.addData(list);
            mBtnCommit.setOnClickListener(v -> {
                // With an empty list a toast is shown and nothing is sent.
                if (Lists.isEmpty(list)) {
                    ToastUtils.showLong(this, R.string.tv_scan_retrieval);
                } else {
                    ((BaseActivity) getActivity()).setProgressVisible(true);
                    // The whole list goes out as one JSON string; the progress indicator is hidden
                    // again in the getScanDate observer.
                    mViewModel.putScan(GsonUtil.toJson(list));
                }
            });
            mViewModel.getScanDate().observe(this, data -> {
                ((BaseActivity) getActivity()).setProgressVisible(false);
                if (data.isOk()) {
                    ToastUtils.showLong(this, R.string.toast_scan_retrieval_submit_success);
                    finish();
                    list.clear();
                    if (list.size() > 0) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.INVISIBLE);
                    }
                    setScanCount(list.size());
                } else {
                    error(data.msg);
                }
            });
            mViewModel.getScanCodeDate().observe(this, data -> {
                ((BaseActivity) getActivity()).setProgressVisible(false);
                // Decoding restarts for every result, success or failure; the failure branch stops
                // it again while its dialog is shown.
                isOk = true;
                mQRCodeView.startSpot();
                if (data.isOk()) {
                    // Each new result is checked against every stored entry, and the first match
                    // shows a toast and returns without adding. A repeated code is rejected, a
                    // bottle (type 0) is rejected if a stored box (type 1) lists it, and a box is
                    // rejected if it lists a stored bottle: after a box with box list [A, B],
                    // scanning bottle A is refused.
                    for (ScanCodeEntity scanCodeEntity : list) {
                        if (scanCodeEntity.getCodeData().equals(data.data.getCodeData())) {
                            ToastUtils.showLong(this, R.string.text_repeat_toast);
                            return;
                        } else if (scanCodeEntity.getType() == 1 && data.data.getType() == 0 && scanCodeEntity.getBoxList().contains(data.data.getCodeData())) {
                            ToastUtils.showLong(this, R.string.toast_scan_repeat_bottle);
                            return;
                        } else if (scanCodeEntity.getType() == 0 && data.data.getType() == 1 && data.data.getBoxList().contains(scanCodeEntity.getCodeData())) {
                            ToastUtils.showLong(this, R.string.toast_scan_repeat_box);
                            return;
                        }
                    }

                    list.add(data.data);
                    // The add above leaves at least one entry, so only the VISIBLE branch runs
                    // here.
                    if (list.size() > 0) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.INVISIBLE);
                    }
                    setScanCount(list.size());
                    // The adapter receives this same list instance as its data.
                    mAdapter.setNewData(list);
                } else {
                    mQRCodeView.stopSpot();
                    // The dialog cannot be dismissed by touch or back, so the user must choose:
                    // cancel resumes decoding, and confirm opens the anomaly report screen.
                    Dialog dialog = HeroDialogUtils.showMessageDialog(this, data.msg, cancel -> mQRCodeView.startSpot(), confirm -> {
                        FragmentParentActivity.startActivity(this, AnomalyReportFragment.class);
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                }
            });
        }
    }

    /**
     * Builds HTML from a prefix string, the count inside a colored font tag and a suffix string;
     * with a count of 3 the middle reads <font color='#AB0033'>3</font>, and Html.fromHtml applies
     * the color.
     */
    private void setScanCount(int count) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.tv_size_maximum_1)).append("<font color='#AB0033'>").append(count).append("</font>").append(getString(R.string.tv_size_maximum_2));
        mTvSize.setText(Html.fromHtml(stringBuilder.toString()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Above API 21 camera permission is requested at runtime and decoding starts only if it is
        // granted; errors and completion are ignored, so a denial leaves decoding off. On API 21
        // and below decoding starts directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getRxPermission().request(Manifest.permission.CAMERA).subscribe(granted -> {
                if (granted) {
                    mQRCodeView.startSpot();
                }
            }, t -> {
            }, () -> {
            });
        } else {
            mQRCodeView.startSpot();
        }
    }


    protected void addItemDecorationLine(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(recyclerView.getContext())
                .colorResId(R.color.color_divider).size(1).showLastDivider()
                .build());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens on every onStart and is released in onStop, so it is only held while
        // the screen is visible.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mQRCodeView.stopCamera();
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.e(getClass().getSimpleName(), "result:" + result);
        // The mode is read from the launching intent again on each result rather than stored in a
        // field.
        int mode = getActivity().getIntent().getIntExtra("KEY_PARAMS1", -1);
        if (mode == 1) {
            Intent intent = new Intent();
            intent.putExtra("KEY_PARAMS1", result);
            // Mode 1 returns the raw decoded text as a String under the same key, KEY_PARAMS1.
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (list.size() >= 20) {
            error(getString(R.string.toast_size_maximum));
            mQRCodeView.stopSpot();
        } else if (isOk) {
            ((BaseActivity) getActivity()).setProgressVisible(true);
            isOk = false;
            mViewModel.getScanCode(result);
        }
    }


    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showLong(getActivity(), "打开相机出错！");
    }
}
