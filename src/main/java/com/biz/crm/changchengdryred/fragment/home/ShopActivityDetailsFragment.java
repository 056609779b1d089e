/*
 * Shows one terminal activity passed in the host Intent under "KEY_PARAMS1", lets eligible users
 * submit whether they take part, and renders the activity content either from a downloaded PDF or
 * from a server web page. onAttach creates the ShopActivityViewModel. onViewCreated reads the
 * entity and may add a toolbar action, then initView binds the views and observes
 * submitShopActivityData before initData sets visibility and starts loading. A successful
 * submission hides the progress indicator, shows a toast, sets result 4096 on the host activity
 * and closes the screen.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.TerminalActivityListEntity;
import com.biz.crm.changchengdryred.fragment.interact.ActivityTargetFragment;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.utils.DownloadUtil;
import com.biz.crm.changchengdryred.utils.HostUtil;
import com.biz.crm.changchengdryred.viewmodel.ShopActivityViewModel;
import com.biz.util.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class ShopActivityDetailsFragment extends BaseLiveDataFragment<ShopActivityViewModel> {

    private TerminalActivityListEntity shopActivity;
    private WebView webView;
    private Button mBtn;
    private RadioButton mRbYes;
    private RadioButton mRbNot;
    private PDFView pdfView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ShopActivityViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_activity_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_shop_activity);
        // Later code dereferences shopActivity with no null check, so the caller must put the
        // entity in the Intent.
        shopActivity = getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");
        // execStatus is a boxed Integer, so it is null-checked before the comparison to avoid an
        // unboxing exception. Only execStatus 1 gets the activity-target action, which passes
        // execId.
        if (shopActivity.getExecStatus() != null && shopActivity.getExecStatus() == 1) {
            mToolbar.inflateMenu(R.menu.act_target);
            // The click is handled on the menu item's action view, not through a menu item click
            // callback.
            mToolbar.getMenu().findItem(R.id.action_act_target).getActionView().setOnClickListener(v -> {
                FragmentParentActivity.startActivityWithInt(getBaseActivity(), ActivityTargetFragment.class, shopActivity.getExecId());
            });
        }
        // initView must run before initData, because initData uses mBtn, the radio buttons,
        // webView and pdfView, which initView binds.
        initView();
        initData();
    }

    private void initView() {
        webView = findViewById(R.id.wb_view);
        pdfView = findViewById(R.id.pdf_view);
        mBtn = findViewById(R.id.btn);
        mRbYes = findViewById(R.id.rb_yes);
        mRbNot = findViewById(R.id.rb_no);

        // Only an ok result is handled here. Progress is turned on by the submit click in
        // initData.
        mViewModel.submitShopActivityData.observe(this, b -> {
            if (b.isOk()) {
                getBaseActivity().setProgressVisible(false);
                ToastUtils.showLong(getBaseActivity(), R.string.btn_complete);
                getBaseActivity().setResult(4096, new Intent());
                finish();
            }
        });
    }

    private void initData() {
        // The button and the radio row start hidden and are shown only for login type 1 with
        // status 0 and execStatus null or 3. For example, status 0 with execStatus 3 shows them,
        // while execStatus 1 does not.
        mBtn.setVisibility(View.GONE);
        findViewById(R.id.ll_radip).setVisibility(View.GONE);
        //满足条件时显示提交按钮和参与选项
        if (UserModel.getInstance().getLoginInfo().getType() == 1 &&
                shopActivity.getStatus() == 0 && (shopActivity.getExecStatus() == null || shopActivity.getExecStatus() == 3)) {
            mBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_radip).setVisibility(View.VISIBLE);
            mBtn.setOnClickListener(view -> {
                // One radio must be checked. Yes is sent as 1 and no as 0, together with execId.
                if (mRbYes.isChecked() || mRbNot.isChecked()) {
                    getBaseActivity().setProgressVisible(true);
                    int state = mRbYes.isChecked() ? 1 : 0;
                    mViewModel.submitShopActivity(shopActivity.getExecId(), state);
                } else {
                    error("请选择是否参与该终端活动");
                }
            });
        } else if (shopActivity.getExecStatus() != null) {
            switch (shopActivity.getExecStatus()) {
                case 0:
                    mRbNot.setChecked(true);
                    break;
                case 1:
                    mRbYes.setChecked(true);
                    break;
            }
        }

        // A non-empty PDF URL wins over the web page; the progress indicator is cleared when the
        // PDF loads or fails to.
        if (!TextUtils.isEmpty(shopActivity.getPdfUrl())) {
            webView.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            getBaseActivity().setProgressVisible(true);
            DownloadUtil.get().download(shopActivity.getPdfUrl(), "pdf", new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // A success callback with a missing file is still treated as an error, so the
                    // progress indicator is cleared.
                    if (!file.exists()) {
                        ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                        getBaseActivity().setProgressVisible(false);
                    } else {
                        try {
                            // Pages scroll vertically from page 0 with double-tap off. The page
                            // count passed to onLoad is not used.
                            pdfView.fromFile(file).enableSwipe(true)
                                    .swipeHorizontal(false).enableDoubletap(false)
                                    .defaultPage(0)
                                    .onLoad(nbPages -> getBaseActivity().setProgressVisible(false))
                                    .onError(t -> {
                                        ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                                        getBaseActivity().setProgressVisible(false);
                                    }).load();
                        } catch (RuntimeException e) {
                            ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                            getBaseActivity().setProgressVisible(false);
                        }
                    }
                }

                @Override
                public void onDownloading(long progress, long total) {

                }

                @Override
                public void onDownloadFailed() {
                    ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                    getBaseActivity().setProgressVisible(false);
                }
            });
        } else {
            pdfView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // With execId 42 the result is the API host followed by "active/getActiveData?token="
            // plus the login token and "&activeExecId=42". The token is appended as it is.
            final StringBuffer url = new StringBuffer(HostUtil.getApiHost());
            url.append("active/getActiveData")
                    .append("?token=")
                    .append(UserModel.getInstance().getLoginInfo().getToken())
                    .append("&activeExecId=")
                    .append(shopActivity.getExecId());
            // JavaScript is enabled before loadUrl so that page scripts run on the first load.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url.toString());
        }
    }


}
