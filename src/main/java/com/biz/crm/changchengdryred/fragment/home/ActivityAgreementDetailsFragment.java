/*
 * Shows one agreement, read as a parcelable from the host activity's intent, and picks the viewer
 * by the agreement's direction. Direction 0 decodes the content as Base64 HTML into the WebView.
 * Direction 2 hands the content to DownloadUtil and renders the returned file in the PDFView. Any
 * other value loads a server page built from the API host, the login token and the agreement code.
 * The downloaded file is kept in a field, and pressing back deletes it.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.AgreementListEntity;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.utils.DownloadUtil;
import com.biz.crm.changchengdryred.utils.HostUtil;
import com.biz.crm.changchengdryred.viewmodel.AgreementViewModel;
import com.biz.util.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class ActivityAgreementDetailsFragment extends BaseLiveDataFragment<AgreementViewModel> {

    private PDFView pdfView;
    private WebView webView;

    private File mPDFFlie;
    private AgreementListEntity entity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AgreementViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_agreement, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The extra must be present: a null entity fails here at getActiveName and again in
        // initData.
        entity = getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");
        setTitle(entity.getActiveName());
        initData();
    }

    private void initData() {
        setTitle(entity.getActiveName());
        // The web view is the default and the PDF branch swaps the two; the two-button bar is
        // hidden in every case.
        pdfView = findViewById(R.id.pdf_view);
        pdfView.setVisibility(View.GONE);
        webView = findViewById(R.id.wb_view);
        webView.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_two_btn).setVisibility(View.GONE);

        // An empty content in direction 0 leaves the WebView blank and shows no message.
        if (entity.getDirection() == 0) {
            if (!TextUtils.isEmpty(entity.getContent())) {
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                // The decoded bytes become a String in the platform default charset, which is
                // UTF-8 on Android, and the HTML is loaded with a null base URL.
                webView.loadDataWithBaseURL(null, new String(BinaryUtil.fromBase64String(entity.getContent())), "text/html", "UTF-8", null);
            }
        } else if (entity.getDirection() == 2) {
            webView.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            // The progress indicator is cleared when the PDF loads or when the download or
            // render fails.
            getBaseActivity().setProgressVisible(true);
            DownloadUtil.get().download(entity.getContent(), "pdf", new DownloadUtil.OnDownloadListener() {
                @Override public void onDownloadSuccess(File file) {
                    // A success callback can still point at a missing file, so that case gets the
                    // same toast and indicator reset as a failed download.
                    if (!file.exists()) {
                        ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                        getBaseActivity().setProgressVisible(false);
                    } else {
                        // Kept so onBackPressed can delete the file; only this branch sets it.
                        mPDFFlie = file;
                        pdfView.fromFile(file)
                                .enableSwipe(true)
                                .swipeHorizontal(false)
                                .enableDoubletap(false)
                                .defaultPage(0)
                                .onLoad(nbPages -> {
                                    getBaseActivity().setProgressVisible(false);
                                })
                                .onError(t -> {
                                    ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                                    getBaseActivity().setProgressVisible(false);
                                })
                                .load();
                    }
                }

                // Download progress is not shown, so the indicator stays on until a terminal
                // callback.
                @Override public void onDownloading(long progress, long total) {

                }

                @Override public void onDownloadFailed() {
                    ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                    getBaseActivity().setProgressVisible(false);
                }
            });
        } else {
            // Example: for an API host ending in a slash the result is host +
            // agreement/selectAgreementContentPage?token=T&agreementCode=C, with token and code
            // appended without URL encoding.
            StringBuffer url = new StringBuffer(HostUtil.getApiHost());
            url.append("agreement/selectAgreementContentPage")
                    .append("?token=")
                    .append(UserModel.getInstance().getLoginInfo().getToken())
                    .append("&agreementCode=")
                    .append(entity.getAgreementCode());

            WebSettings webSettings = webView.getSettings();
            // JavaScript is turned on only in this server-page branch, not for the decoded HTML of
            // direction 0.
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl(url.toString());
        }
    }

    @Override
    public boolean onBackPressed() {
        // The file is deleted before the base back handling runs; a null field means no PDF was
        // downloaded.
        if (mPDFFlie != null) {
            mPDFFlie.delete();
        }
        return super.onBackPressed();
    }
}
