/*
 * Shows the user base agreement as HTML or PDF, collects a yes answer for every clause and a
 * handwritten signature, then either submits an old-user activation or moves on to shop
 * information. The view model is created in onAttach; onViewCreated builds a clause list with a
 * WebView header and a signature footer, requests the agreement, and handles everything else in
 * the content observer. That observer fills the clauses with false answers, shows the HTML or
 * downloads the PDF, and wires the commit button. When the int KEY_PARAMS1 in the intent's
 * KEY_PARAMS1 bundle is 1, the activation result observer saves the login info and opens
 * MainActivity. Otherwise commit opens PerfectShopInformationFragment. The downloaded PDF is
 * deleted on the activation result, on the shop information path and on back.
 */
package com.biz.crm.changchengdryred.fragment.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.biz.base.BaseLiveDataFragment;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.utils.DownloadUtil;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.UserAgreementViewModel;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class UserBaseAgreementFragment extends BaseLiveDataFragment<UserAgreementViewModel> {
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    /**
     * Keyed by clause text, so two identical clause strings share one answer; the value is true
     * only while the yes button was checked at the last click.
     */
    private HashMap<String, Boolean> clauseAnswers = new HashMap<>();
    private WebView mWbAgreementDetail;
    private LinearLayout mLlPDF;
    private PDFView pdfView;
    private Button mBtnClear;
    private Button mBtnCommit;
    private LinearLayout mLlSign;
    private ImageView mImgSignature;
    /**
     * Null until the content arrives; when null or empty the commit skips the clause check.
     */
    private List<String> mClause;
    /**
     * Local path handed back by the signature dialog; commit needs a file to exist at this path.
     */
    private String signatureUrl;
    /**
     * The downloaded agreement PDF; each way out of the screen deletes it.
     */
    private File mPDFFlie;
    /**
     * True while the PDF is not on its last page; only then can scrolling reveal the clause list
     * early.
     */
    boolean isVisible = true;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so the view model exists before onViewCreated starts observing it.
        initViewModel(UserAgreementViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_base_agreement, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_user_base_agreement);
        mLlPDF = view.findViewById(R.id.ll_pdf);
        pdfView = findViewById(R.id.pdf_view);

        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new CommonAdapter<String>(R.layout.fragment_user_base_agreement_item, (helper, item) -> {
            RadioButton radioButton = helper.getView(R.id.rb_yes);
            // One listener serves both buttons and stores the yes button's checked state after the
            // click, not which button was pressed.
            View.OnClickListener onClickListener = v -> clauseAnswers.put(item, radioButton.isChecked());
            radioButton.setOnClickListener(onClickListener);
            helper.getView(R.id.rb_no).setOnClickListener(onClickListener);
            helper.setText(R.id.tv_base_agreement_ctent, item);
        });
        mRecyclerView.setAdapter(mAdapter);

        // The header holds the WebView used for HTML agreements; the footer holds the signature
        // frame and the two buttons, so they scroll with the clause list.
        View headerView = View.inflate(getBaseActivity(), R.layout.fragment_user_base_agreement_header, null);
        mAdapter.addHeaderView(headerView);
        mWbAgreementDetail = headerView.findViewById(R.id.wb_agreement_detail);

        View footerView = View.inflate(getBaseActivity(), R.layout.fragment_user_base_agreement_footer, null);
        mAdapter.addFooterView(footerView);
        mBtnClear = footerView.findViewById(R.id.btn_1);
        mBtnCommit = footerView.findViewById(R.id.btn_2);
        mLlSign = footerView.findViewById(R.id.ll_sign);
        mImgSignature = footerView.findViewById(R.id.img_signature);
        mBtnClear.setText(R.string.btn_reset);
        mBtnCommit.setText(R.string.btn_cancel_sign);

        View signatureFrame = footerView.findViewById(R.id.fl_signature);
        // The dialog returns a file path; the image is shown and loaded from that path, and the
        // path is kept for commit.
        signatureFrame.setOnClickListener(v -> {
            HeroDialogUtils.showSignatureDialog(getContext(), path -> {
                mImgSignature.setVisibility(View.VISIBLE);
                signatureUrl = path;
                new GlideImageLoader().displayImageWithoutPlace(getContext(), signatureUrl, mImgSignature);
            });
        });

        // Clearing deletes the file but keeps signatureUrl, so commit's file-exists check is what
        // makes a cleared signature count as missing.
        RxUtil.click(mBtnClear).subscribe(aVoid -> {
            if (!TextUtils.isEmpty(signatureUrl)) {
                File file = new File(signatureUrl);
                if (file.exists()) {
                    new File(signatureUrl).delete();
                }
            }
            mImgSignature.setVisibility(View.INVISIBLE);
        });

        // Emits only after putOldActivation: the PDF is deleted, the login info is stored,
        // MainActivity is started and this screen closes.
        mViewModel.getOldActivationData().observe(this, loginInfo -> {
            if (mPDFFlie!=null){
                mPDFFlie.delete();
            }
            UserModel.getInstance().setLoginInfo(loginInfo);
            Intent intent = new Intent(getContext(), MainActivity.class);
            startActivity(intent);
            finish();
        });
        // Requested before the observer is attached; LiveData delivers the latest value once the
        // observer is active.
        mViewModel.getAgreementContent();

        mViewModel.getUserBaseAgreementContentLiveData().observe(this, agreement -> {
            mClause = agreement.getClause();
            if (Lists.isNotEmpty(mClause)) {
                mAdapter.setNewData(agreement.getClause());
                // Each clause starts as false, so any clause never answered blocks commit.
                for (String content : mClause) {
                    clauseAnswers.put(content, false);
                }
            }
            // An empty pdfUrl means HTML: the content field is Base64-decoded and loaded as UTF-8
            // HTML in the header; otherwise the PDF path below is taken.
            if (TextUtils.isEmpty(agreement.getPdfUrl())) {
                headerView.setVisibility(View.VISIBLE);
                mLlPDF.setVisibility(View.GONE);
                mWbAgreementDetail.getSettings().setDefaultTextEncodingName("UTF-8");
                mWbAgreementDetail
                        .loadDataWithBaseURL(null, new String(BinaryUtil.fromBase64String(agreement.getContent())), "text/html", "UTF-8", null);
            } else {
                // In PDF mode the list, and with it the clauses and signature footer, stays hidden
                // until the last page is reached or loading fails.
                mRecyclerView.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                mLlPDF.setVisibility(View.VISIBLE);
                // The spinner is hidden by onLoad, onError, the download failure, the missing-file
                // check or the caught exception.
                getBaseActivity().setProgressVisible(true);
                DownloadUtil.get().download(agreement.getPdfUrl(), "pdf", new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        // A reported success with no file on disk is handled like a failed PDF.
                        if (!file.exists()) {
                            getBaseActivity().setProgressVisible(false);
                            ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                        } else {
                            try {
                                mPDFFlie = file;
                                // Vertical swiping, no double tap, opening on page 0.
                                pdfView.fromFile(mPDFFlie)
                                        .enableSwipe(true) // 是否允许滑动
                                        .swipeHorizontal(false)
                                        .enableDoubletap(false)
                                        .defaultPage(0) // 设置默认显示第1页
                                        .onLoad(nbPages -> getBaseActivity().setProgressVisible(false))
                                        .onPageChange((page, pageCount) -> {
                                            // With zero-based pages, this is true on the last
                                            // page, where the clause list appears.
                                            if (pageCount - page <= 1) {
                                                isVisible = false;
                                                mRecyclerView.setVisibility(View.VISIBLE);
                                            } else {
                                                isVisible = true;
                                                mRecyclerView.setVisibility(View.GONE);
                                            }
                                        })
                                        .onPageScroll((page, positionOffset) -> {
                                            // Before the last page, a positionOffset of 0.7 or
                                            // more shows the list early; e.g. 0.75 shows it, 0.5
                                            // does not, and it is hidden again only by a later
                                            // change to a page that is not the last.
                                            if (isVisible && positionOffset >= 0.7f) {
                                                mRecyclerView.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .onError(th -> {
                                            getBaseActivity().setProgressVisible(false);
                                            // On a load error the list is shown so the clauses and
                                            // signature can still be reached.
                                            mRecyclerView.setVisibility(View.VISIBLE);
                                            ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                                        }).load();
                            } catch (RuntimeException e) {
                                getBaseActivity().setProgressVisible(false);
                                ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                            }
                        }
                    }

                    @Override
                    public void onDownloading(long progress, long total) {
                    }

                    @Override
                    public void onDownloadFailed() {
                        getBaseActivity().setProgressVisible(false);
                        // A failed download also shows the list so the rest of the screen stays
                        // usable.
                        mRecyclerView.setVisibility(View.VISIBLE);
                        ToastUtils.showLong(getBaseActivity(), R.string.toast_pdf_error);
                    }
                });
            }
            // Subscribed inside the observer because the shop information path needs
            // agreement.getId().
            RxUtil.click(mBtnCommit).subscribe(aVoid -> {
                if (Lists.isNotEmpty(mClause)) {
                    for (String key : mClause) {
                        // Every clause has an entry from the loop above; e.g. clauses A and B
                        // answered true and false stop at B with the "not agreed" toast.
                        if (!clauseAnswers.get(key)) {
                            ToastUtils.showLong(getBaseActivity(), getString(R.string.tv_not_agree_clause));
                            return;
                        }
                    }
                }
                // An empty path or a file deleted by the reset button both show the "no signature"
                // toast.
                if (TextUtils.isEmpty(signatureUrl) || !new File(signatureUrl).exists()) {
                    ToastUtils.showLong(getBaseActivity(), getString(R.string.tv_signature_not));
                } else {
                    // The launching intent must carry a KEY_PARAMS1 bundle; its int KEY_PARAMS1
                    // equal to 1 picks old activation, and its string KEY_PARAMS2 is passed on in
                    // both branches.
                    if (getActivity().getIntent().getBundleExtra("KEY_PARAMS1").getInt("KEY_PARAMS1") == 1) {
                        mViewModel.putOldActivation(
                                getActivity().getIntent().getBundleExtra("KEY_PARAMS1").getString("KEY_PARAMS2"),
                                new File(signatureUrl));
                    } else {
                        // Deleted here because this branch finishes the screen right after
                        // starting the next one.
                        if (mPDFFlie!=null){
                            mPDFFlie.delete();
                        }
                        Bundle bundle = new Bundle();
                        // The next screen gets the agreement id, the signature path and the string
                        // from the intent under KEY_PARAMS1, KEY_PARAMS2 and KEY_PARAMS3.
                        bundle.putInt("KEY_PARAMS1", agreement.getId());
                        bundle.putString("KEY_PARAMS2", signatureUrl);
                        bundle.putString("KEY_PARAMS3", getActivity().getIntent().getBundleExtra("KEY_PARAMS1").getString("KEY_PARAMS2"));
                        FragmentParentActivity.startActivityWithBundle(getBaseActivity(), PerfectShopInformationFragment.class, bundle);
                        finish();
                    }
                }
            });
        });
    }

    @Override
    public boolean onBackPressed() {
        // Leaving by back also removes the downloaded PDF before normal back handling.
        if (mPDFFlie!=null){
            mPDFFlie.delete();
        }
        return super.onBackPressed();
    }
}
