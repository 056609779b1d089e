/*
 * Shows a supplementary agreement, either as a downloaded PDF or as HTML content, and submits the
 * signature. Everything depends on the entity from the starting intent; without it the screen only
 * sets its title. With a PDF, the sign button bar stays hidden until the reader nears the last
 * page or loading fails. With HTML, the bar shows at once. A successful submit shows a dialog
 * whose button deletes the downloaded file, opens the main screen and finishes this one.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.SupplementaryAgreementEntity;
import com.biz.crm.changchengdryred.utils.DownloadUtil;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.SignatureActivityAgreementViewModel;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

@SuppressWarnings("ALL")
public class SupplementaryAgreementFragment extends BaseLiveDataFragment<SignatureActivityAgreementViewModel> {
    /**
     * This stays true until a page change reaches the last page. While it is true, scrolling at
     * least 70% into a page can reveal the buttons early.
     */
    boolean beforeLastPage = true;
    private WebView webView;
    private PDFView pdfView;
    private LinearLayout mSvBtn;
    private Button mBtn1, mBtn2;
    /**
     * The downloaded PDF is kept here so the success dialog can delete it.
     */
    private File mPDFFlie;
    private SupplementaryAgreementEntity entity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SignatureActivityAgreementViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_agreement, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The entity is null when the intent carries no KEY_PARAMS1. In that case no views are
        // bound and no listeners are set.
        entity = getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");
        setTitle(R.string.tv_supplementary_agreement_title);
        if (entity != null) {
            initData();
            // initData runs first so mBtn2 has been found before its click stream is bound.
            RxUtil.click(mBtn2).subscribe(o -> {
                //补签补充协议
                getBaseActivity().setProgressVisible(true);
                // The progress indicator shown here is hidden when the result arrives, whether it
                // succeeded or not.
                mViewModel.putSupplementaryAgreement(entity.getCode());
            });
            mViewModel.getSupplementaryAgreementData().observe(this, result -> {
                getBaseActivity().setProgressVisible(false);
                if (result.isOk()) {
                    HeroDialogUtils.showDialogWithBigTick(getActivity(), getString(R.string.toast_prompt),
                            getString(R.string.dialog_supplementary_agreement_success),
                            getResources().getColor(R.color.color_text_3), false, v -> {
                                if (mPDFFlie != null) {
                                    mPDFFlie.delete();
                                }
                                Intent intent = new Intent(getBaseActivity(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            });
                } else {
                    // On failure the result's message is shown, and the button stays bound so the
                    // user can submit again.
                    error(result.msg);
                }
            });
        }
    }

    private void initData() {
        webView = findViewById(R.id.wb_view);
        pdfView = findViewById(R.id.pdf_view);
        mBtn1 = findViewById(R.id.btn_1);
        mBtn2 = findViewById(R.id.btn_2);
        mSvBtn = findViewById(R.id.ll_two_btn);
        // Only the second button is used, relabelled as confirm, and the button bar starts hidden.
        mBtn1.setVisibility(View.GONE);
        mBtn2.setText(R.string.tv_activity_agreement_confirm_sign);
        mSvBtn.setVisibility(View.GONE);
        // A non-null pdf value chooses the PDF path; otherwise the HTML content is loaded.
        if (entity.getPdf() != null) {
            webView.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            getBaseActivity().setProgressVisible(true);
            DownloadUtil.get().download(entity.getPdf(), "pdf", new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // A download that reports success but left no file toasts and ends the
                    // progress indicator.
                    if (!file.exists()) {
                        ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                        getBaseActivity().setProgressVisible(false);
                    } else {
                        mPDFFlie = file;
                        // The try catches runtime exceptions thrown while the PDF load is built or
                        // started. Errors during rendering reach onError instead.
                        try {
                            pdfView.fromFile(file)
                                    .enableSwipe(true)
                                    .swipeHorizontal(false)
                                    .enableDoubletap(false)
                                    .defaultPage(0)
                                    .onLoad(nbPages -> getBaseActivity().setProgressVisible(false))
                                    .onPageChange((page, pageCount) -> {
                                        // A difference of 1 or less means the last page; page 4 of
                                        // 5 gives 1. Reaching it shows the buttons and clears
                                        // beforeLastPage for good, and moving to an earlier page
                                        // hides them again.
                                        if (pageCount - page <= 1) {
                                            beforeLastPage = false;
                                            mSvBtn.setVisibility(View.VISIBLE);
                                        } else {
                                            mSvBtn.setVisibility(View.GONE);
                                        }
                                    })
                                    .onPageScroll((page, positionOffset) -> {
                                        if (beforeLastPage) { //为true
                                            // This check only ever shows the bar, and the next
                                            // page change decides whether it stays visible.
                                            if (positionOffset >= 0.7f) {
                                                mSvBtn.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    })
                                    .onError(throwable -> {
                                        mSvBtn.setVisibility(View.VISIBLE);
                                        ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                                        getBaseActivity().setProgressVisible(false);
                                    })
                                    .load();
                        } catch (RuntimeException e) {
                            // This branch ends the progress indicator but leaves the button bar
                            // hidden, unlike onError and onDownloadFailed.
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
                    // As on a render error, the buttons show so the agreement can still be signed.
                    mSvBtn.setVisibility(View.VISIBLE);
                    ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                    getBaseActivity().setProgressVisible(false);
                }
            });
        } else {
            // HTML has no page tracking, so the buttons show at once.
            webView.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
            mSvBtn.setVisibility(View.VISIBLE);
            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("UTF-8");
            // A null base URL is passed, and the content string is read as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, entity.getContent(), "text/html", "UTF-8", null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Each back press shows the reminder toast and returns false.
        ToastUtils.showLong(getBaseActivity(), R.string.toast_supplementary_agreement);
        return false;
    }
}
