/*
 * Shows an agreement for the store to sign and submits the signature through
 * SignatureActivityAgreementViewModel. When the intent carries a bundle under KEY_PARAMS1, it
 * shows the activity agreement for the level, face count and agreement passed from the
 * channel-type screen. A direction of 1 downloads and renders a PDF, and a direction of 0 loads a
 * server page in the web view. Without a bundle, it fetches a base agreement template whose Base64
 * content is shown as HTML. The button bar stays hidden until the reader reaches the end.
 * Confirming opens a dialog and then saves, and the success dialog deletes the downloaded PDF and
 * returns to MainActivity.
 */
package com.biz.crm.changchengdryred.fragment.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.ActiveAgreementEntity;
import com.biz.crm.changchengdryred.entity.ShopLevelAndChannelEntity;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.utils.DownloadUtil;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.utils.HostUtil;
import com.biz.crm.changchengdryred.viewmodel.SignatureActivityAgreementViewModel;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.view.ScrollWebView;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

/**
 * 活动协议签署页面
 */
public class SignatureActivityAgreementFragment extends BaseLiveDataFragment<SignatureActivityAgreementViewModel> {
    private ShopLevelAndChannelEntity levelEntity;
    /**
     * Boxed, and left null when there is no bundle. String.valueOf(side) then yields the text
     * "null" in the save call.
     */
    private Integer side;
    private ActiveAgreementEntity activeAgreementEntity;
    private Button mBtn1, mBtn2;
    private LinearLayout mSvBtn; // 按钮显示
    private ScrollWebView webView;
    private PDFView pdfView;
    private Bundle bundleExtra;
    /**
     * The downloaded PDF, deleted when the user leaves through the success dialog.
     */
    private File mPDFFlie;
    
    public SignatureActivityAgreementFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set up in onAttach so that mViewModel exists before onViewCreated and initData attach
        // observers to it.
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
        // Read before initData because initData chooses between the activity and base-template
        // paths from this value.
        bundleExtra = getActivity().getIntent().getBundleExtra("KEY_PARAMS1");
        initData();
        setTitle(R.string.tv_activity_agreement_title_2);
        RxUtil.click(mBtn1)
                .subscribe(s -> {
                    //返回首页
                    Intent intent = new Intent(getBaseActivity(), MainActivity.class);
                    startActivity(intent);
                    finish();
                });

        RxUtil.click(mBtn2)
                .subscribe(s -> {
                    // Progress is shown before the dialog opens. The cancel callback hides it, and
                    // on confirm it stays until the save observer hides it.
                    getBaseActivity().setProgressVisible(true);
                    //显示提示对话框
                    String text = getString(R.string.toast_activity_agreement_confirm_text_1);
                    // The custom text needs both a bundle and an agreement. levelEntity is
                    // non-null whenever the bundle is, because initData replaces a missing level
                    // with an empty entity.
                    if (bundleExtra!=null&&activeAgreementEntity!=null){
                        StringBuffer stringBuffer = new StringBuffer("贵店将签署");
                        stringBuffer.append(activeAgreementEntity.getDisplayName())
                                .append("，请确认以下信息：\n").append(levelEntity.getName())
                                .append("类终端。").append("\n协议有效期：\n").append(TimeUtil.format(activeAgreementEntity.getStartTime(),
                                "yyyy/MM/dd")).append(" - ").append(TimeUtil.format(activeAgreementEntity.getEndTime(),
                                "yyyy/MM/dd"));
                        text= stringBuffer.toString();
                    }
                    HeroDialogUtils.showMessageDialogIfCancel(getBaseActivity(),
                            getString(R.string.toast_activity_agreement_confirm),
                            text,
                            false,
                            a -> getBaseActivity().setProgressVisible(false),
                            b -> {
                                // A null agreement, as in base-template mode, is saved with an
                                // empty active code.
                                if (activeAgreementEntity==null){
                                    mViewModel.getSaveActive("",String.valueOf(side));
                                }else {
                                    mViewModel.getSaveActive(activeAgreementEntity.getActiveCode(),String.valueOf(side));
                                }
                            });
                });

        mViewModel.getSaveActiveData().observe(this, b -> {
            getBaseActivity().setProgressVisible(false);
            // A non-ok result only ends the progress indicator and shows no dialog.
            if (b.isOk()) {
                String title = getString(R.string.toast_common_placeholder);
                // Base-template mode (no bundle) uses the success text. Activity mode uses the
                // placeholder string.
                if (bundleExtra == null) {
                    title = getString(R.string.toast_activity_agreement_confirm_success_text);
                }
                HeroDialogUtils.showDialogWithBigTick(getActivity(),
                        getString(R.string.toast_activity_agreement_confirm_success), title, getResources().getColor(R.color.color_text_3),
                        false,a->{
                            // Removes the local PDF copy before returning to the home screen.
                            if (mPDFFlie!=null){
                                mPDFFlie.delete();
                            }
                            //返回首页
                            Intent intent = new Intent(getBaseActivity(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        });
            }
        });
    }

    /**
     * Starts true and turns false once onPageChange reaches the last page. After that, scrolling
     * no longer forces the button bar visible.
     */
    boolean isVisible =true;


    private void initData() {
        webView = findViewById(R.id.wb_view);
        pdfView = findViewById(R.id.pdf_view);
        mBtn1 = findViewById(R.id.btn_1);
        mBtn2 = findViewById(R.id.btn_2);
        mSvBtn = findViewById(R.id.ll_two_btn);

        // Hidden, so the bar shows only the confirm button.
        mBtn1.setVisibility(View.GONE);

        mBtn1.setText(R.string.tv_common_next_sign);
        mBtn2.setText(R.string.tv_activity_agreement_confirm_sign);
        // The bar starts hidden. The PDF or web callbacks show it at the document's end, and
        // base-template mode shows it at once.
        mSvBtn.setVisibility(View.GONE);

        webView.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.GONE);
        //有参数时展示活动协议，否则展示基础协议模板
        if (bundleExtra != null) {
            levelEntity = bundleExtra.getParcelable("KEY_PARAMS2");
            // Empty defaults give getName, getId and getDirection objects to read.
            levelEntity = levelEntity == null ? new ShopLevelAndChannelEntity() : levelEntity;

            // getInt gives 0 when the key is absent.
            side = bundleExtra.getInt("KEY_PARAMS4");
            activeAgreementEntity = bundleExtra.getParcelable("KEY_PARAMS5");
            activeAgreementEntity = activeAgreementEntity == null ? new ActiveAgreementEntity() : activeAgreementEntity;
            
            // Direction 1 takes the PDF path and 0 takes the web page. Any other value leaves the
            // web view visible with nothing loaded and the bar hidden.
            if (activeAgreementEntity.getDirection()==1){
                webView.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(activeAgreementEntity.getPdfUrl())){
                    ToastUtils.showShort(getActivity(),R.string.toast_common_data_is_null);
                    // With no PDF address there is nothing to sign, so the screen closes.
                    finish();
                }else {
                    getBaseActivity().setProgressVisible(true);
                    DownloadUtil.get().download(activeAgreementEntity.getPdfUrl(), "pdf",
                            new DownloadUtil.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess(File file) {
                                    // A missing file only shows a toast and ends the progress
                                    // indicator, since onLoad never runs.
                                    if (!file.exists()){
                                        getBaseActivity().setProgressVisible(false);
                                        ToastUtils.showLong(getBaseActivity(),R.string.toast_pdf_error);
                                    }else {
                                        mPDFFlie = file;
                                        try {
                                            pdfView.fromFile(file)
                                                    //允许页面滚动
                                                    .enableSwipe(true)
                                                    //竖直滚动
                                                    .swipeHorizontal(false)
                                                    //禁用双击缩放
                                                    .enableDoubletap(false)
                                                    //默认显示第一页
                                                    .defaultPage(0)

                                                    .onLoad(nbPages -> {
                                                        getBaseActivity().setProgressVisible(false);
                                                    })
                                                    .onPageChange((page, pageCount) -> {
                                                        // Shows the bar on the last page. With 5 pages and
                                                        // zero-based page 4, 5 - 4 = 1 shows it. On page 2,
                                                        // 5 - 2 = 3 hides it.
                                                        if (pageCount - page <= 1) {
                                                            isVisible = false;
                                                            mSvBtn.setVisibility(View.VISIBLE);
                                                        } else {
                                                            mSvBtn.setVisibility(View.GONE);
                                                        }
                                                    })
                                                    .onPageScroll((page, positionOffset) -> {
                                                        // Until the last page has been reached, a scroll
                                                        // offset of 0.7 or more shows the bar early. The
                                                        // next page change can hide it again.
                                                        if (isVisible && positionOffset >= .7f) {
                                                            mSvBtn.setVisibility(View.VISIBLE);
                                                        }
                                                    })

                                                    .onError(t -> {
                                                        // On a render error the bar still appears so the
                                                        // user can go on signing.
                                                        getBaseActivity().setProgressVisible(false);
                                                        mSvBtn.setVisibility(View.VISIBLE);
                                                        ToastUtils.showLong(getBaseActivity(),R.string.toast_pdf_error);
                                                    })
                                                    .load();
                                        }catch (RuntimeException e){
                                            // Catches runtime failures thrown while configuring or
                                            // starting the PDF load.
                                            getBaseActivity().setProgressVisible(false);
                                            ToastUtils.showLong(getBaseActivity(),R.string.toast_pdf_error);
                                        }

                                    }
                                }

                                @Override
                                public void onDownloading(long seek, long total) {
                                }
                                @Override
                                public void onDownloadFailed() {
                                    // As on a load error, the buttons show so the user can go on signing.
                                    getBaseActivity().setProgressVisible(false);
                                    mSvBtn.setVisibility(View.VISIBLE);
                                    ToastUtils.showLong(getBaseActivity(),R.string.toast_pdf_error);
                                }
                            });
                }
            }else if (activeAgreementEntity.getDirection()==0){
                // The address is the API host plus a fixed path and query. With levelId 7 and side
                // 4 it ends in &levelId=7&disPlayNum=4. Values are appended without encoding.
                StringBuffer url = new StringBuffer(HostUtil.getApiHost());
                url.append("page/getActiveContentPage")
                        .append("?token=").append(UserModel.getInstance().getLoginInfo().
                        getToken()).append("&levelId=").append(levelEntity.getId())
                        .append("&disPlayNum=").append(side);

                webView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
                    @Override
                    public void onPageEnd(int l, int t, int oldl, int oldt) {
                        // The bar shows at page end and hides at the top or on any other scroll
                        // change.
                        mSvBtn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageTop(int l, int t, int oldl, int oldt) {
                        mSvBtn.setVisibility(View.GONE);
                    }

                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        mSvBtn.setVisibility(View.GONE);
                    }
                });
                // JavaScript is enabled before loadUrl so the page's scripts run on the first
                // load.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(url.toString());
            }

        } else {
            //基础协议模板
            mSvBtn.setVisibility(View.VISIBLE);
            mViewModel.getBaseagreementTemplate();
            mViewModel.getBaseagreementTemplateData()
                    .observe(this, b -> {
                        webView.getSettings().setDefaultTextEncodingName("UTF-8");
                        // The content is Base64-decoded to bytes and turned into a String with the
                        // platform default charset. It is then loaded as HTML labelled UTF-8 with
                        // no base URL.
                        webView.loadDataWithBaseURL(null, new String(BinaryUtil.fromBase64String(b.getContent())), "text/html", "UTF-8", null);
                    });
        }
    }
}
