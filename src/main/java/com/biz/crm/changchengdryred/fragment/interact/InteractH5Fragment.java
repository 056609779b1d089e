/*
 * Shows one of two pages, chosen by the type of the parcelable under KEY_PARAMS1 in the activity
 * intent. A QuestionnaireTabEntity loads a server questionnaire into the WebView, and the page can
 * pick a photo through a take-photo dialog whose result comes back in onActivityResult. An
 * InteractAnnouncementEntity fetches an announcement through InteractViewModel. The announcement
 * is shown in a PDFView when it has a PDF address; otherwise its Base64 content is decoded and
 * loaded into the WebView as HTML. The two file-chooser callbacks and mUri are the state shared
 * between the chooser handlers and onActivityResult.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.biz.application.BaseApplication;
import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.InteractAnnouncementEntity;
import com.biz.crm.changchengdryred.entity.InteractH5Entity;
import com.biz.crm.changchengdryred.entity.QuestionnaireTabEntity;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.utils.DownloadUtil;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.InteractViewModel;
import com.biz.util.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

/**
 * 问卷调查 / 公告 H5 页面
 */
public class InteractH5Fragment extends BaseLiveDataFragment<InteractViewModel> {

    /**
     * Callback from the single-Uri openFileChooser path. It is held until it is answered, then
     * cleared so it is answered only once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Array callback from onShowFileChooser, held and cleared the same way.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Photo uri reported by the dialog. onActivityResult passes it to whichever callback is
     * pending and then resets it to null.
     */
    private Uri mUri;

    /**
     * Stays null in questionnaire mode; that null is what initData branches on.
     */
    private InteractAnnouncementEntity entity;
    private WebView webView;
    private PDFView pdfView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(InteractViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_h5, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any parcelable that is not an InteractAnnouncementEntity leaves entity null, and
        // initData then reads it as a QuestionnaireTabEntity.
        if (getActivity().getIntent().getParcelableExtra("KEY_PARAMS1")
                instanceof InteractAnnouncementEntity) {
            entity = getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");
        }
        initData();
    }

    private void initData() {
        webView = findViewById(R.id.wb_view);
        webView.setVisibility(View.VISIBLE);
        pdfView = findViewById(R.id.pdf_view);
        // The WebView is shown and the PDF view hidden by default; an announcement with a PDF
        // swaps them.
        pdfView.setVisibility(View.GONE);

        findViewById(R.id.ll_two_btn).setVisibility(View.GONE);

        if (null == entity) {
            // 问卷调查
            QuestionnaireTabEntity questionnaireTabEntity =
                    getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");
            setTitle(questionnaireTabEntity.getContent());
            // The values are joined as they are. For example, interaction id 5 and picture count 2
            // make the address end in &interactionId=5&pictureNum=2 after the token.
            String questionnaireUrl = BaseApplication.getAppContext().getString(R.string.defualt_http_url) +
                    "questionnaire/getQuestionByInteractionId?token=" +
                    UserModel.getInstance().getLoginInfo().getToken() +
                    "&interactionId=" + questionnaireTabEntity.getInteractionId() +
                    "&pictureNum=" + questionnaireTabEntity.getPictureNum();
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAppCacheEnabled(true);
            // Every navigation is kept in this WebView by loading it here and returning true; load
            // errors are ignored.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view,
                                            int errorCode,
                                            String description,
                                            String failingUrl) {
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                            String acceptType,
                                            String capture) {
                    mUploadMessage = uploadMsg;
                    // The dialog reports a photo uri through the first lambda, which stores it for
                    // onActivityResult. The second lambda answers the page right away with the
                    // current mUri, which may be null, and clears the callback.
                    BottomSheetDialog dialog = HeroDialogUtils.showTakePhotoDialog(getBaseActivity(),
                            uri -> mUri = uri, ignored -> {
                                mUploadMessage.onReceiveValue(mUri);
                                mUploadMessage = null;
                            });
                    // The dialog cannot be dismissed by an outside touch or back, so the page is
                    // answered only through the dialog's callbacks or onActivityResult.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                }

                @Override
                public boolean onShowFileChooser(WebView webView,
                                                 ValueCallback<Uri[]> filePathCallback,
                                                 FileChooserParams fileChooserParams) {
                    mUploadCallbackAboveL = filePathCallback;
                    // Returning true tells the WebView that this code will answer
                    // filePathCallback. The second lambda answers it with null, meaning no file,
                    // and clears it.
                    BottomSheetDialog dialog = HeroDialogUtils.showTakePhotoDialog(getBaseActivity(),
                            uri -> mUri = uri, ignored -> {
                                mUploadCallbackAboveL.onReceiveValue(null);
                                mUploadCallbackAboveL = null;
                            });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    return true;
                }
            });
            webView.loadUrl(questionnaireUrl);
        } else {
            // 公告
            getBaseActivity().setProgressVisible(true);
            // Progress stays up until the response arrives. A null response shows a toast, a
            // response that is not ok goes to error with its message, and an ok one is displayed.
            mViewModel.getInteractH5(entity.getId());
            mViewModel.getInteractH5Data().observe(this, b -> {
                getBaseActivity().setProgressVisible(false);
                if (null == b) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else if (b.isOk()) {
                    setTitle(b.data.getName());
                    // A non-empty PDF address takes the PDF branch; otherwise the HTML content is
                    // used.
                    if (!TextUtils.isEmpty(b.data.getPdfUrl())) {
                        pdfView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        loadPdf(b.data.getPdfUrl());
                    } else {
                        setTitle(b.data.getName());
                        // The indicator is shown again here and cleared in onPageFinished once the
                        // HTML has rendered.
                        getBaseActivity().setProgressVisible(true);
                        WebSettings pageSettings = webView.getSettings();
                        pageSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        pageSettings.setJavaScriptEnabled(true);
                        pageSettings.setSupportZoom(true);
                        pageSettings.setDefaultTextEncodingName("UTF-8");
                        String content = b.data.getContent();
                        // The content is Base64-decoded to bytes and turned into a String with the
                        // platform default charset, which is UTF-8 on Android.
                        String html = new String(BinaryUtil.fromBase64String(content));
                        // Loaded as text, not as a data address, so "#" and "%" in it stay as they are.
                        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        // The client is set after loading starts, so the progress indicator stays up
                        // until onPageFinished runs imgReset and clears it.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                // Runs after the page has loaded, so its images are in the
                                // document when the script resizes them.
                                imgReset();
                                getBaseActivity().setProgressVisible(false);
                            }

                            @Override
                            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                                super.onScaleChanged(view, oldScale, newScale);
                            }
                        });
                    }
                } else {
                    error(b.msg);
                }
            });
        }
    }

    /**
     * Injects a script that caps every image at 100% of the page width with height auto. An image
     * 1200 pixels wide on a narrower screen shrinks to fit while keeping its aspect ratio.
     */
    private void imgReset() {
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var img = objs[i]; " +
                "      img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    private void loadPdf(String path) {
        // The indicator is cleared by onLoad, onError, the catch block, a missing file or a failed
        // download, whichever happens.
        getBaseActivity().setProgressVisible(true);
        DownloadUtil.get().download(path, "pdf", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // A missing file or a PDF that fails clears the progress indicator with its toast.
                if (!file.exists()) {
                    ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                    getBaseActivity().setProgressVisible(false);
                } else {
                    try {
                        // Pages scroll vertically, double-tap zoom is off, and the first page
                        // opens. The catch covers exceptions thrown while setting up or starting
                        // the load.
                        pdfView.fromFile(file)
                                .enableSwipe(true)
                                .swipeHorizontal(false)
                                .enableDoubletap(false)
                                .defaultPage(0)
                                .onLoad(nbPages ->
                                        getBaseActivity().setProgressVisible(false)
                                )
                                .onError(t -> {
                                    ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                                    getBaseActivity().setProgressVisible(false);
                                })
                                .load();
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked; only whether the dialog has reported a uri
        // matters.
        if (null == mUri) {
            return;
        }
        // A pending array callback takes priority. It receives a one-element array holding the
        // uri.
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{mUri});
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(mUri);
            mUploadMessage = null;
        }
        // Cleared so a later chooser does not reuse this photo.
        mUri = null;
    }
}
