/*
 * Shows a download QR code for each of two platforms, picked by two tabs: the first tab is iOS and
 * the second is Android. Once the view exists, it asks the view model for app update info and
 * observes the result. A success builds both QR bitmaps, then switchTab draws the selected tab.
 * switchTab builds each tab's title and label text the first time it runs after the data has
 * arrived, and caches them in fields. The tab click handlers only set isIos and call switchTab
 * again.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.UpdataAPPEntity;
import com.biz.crm.changchengdryred.utils.QRCodeUtil;
import com.biz.crm.changchengdryred.viewmodel.LoginViewModel;

/**
 * 门店邀请
 */
public class StoreInviteFragment extends BaseLiveDataFragment<LoginViewModel> {

    private TextView mTvTab1;
    private TextView mTvTab2;
    private TextView mTvName;
    private TextView mTvDescription;
    private ImageView mIvQRCode;
    private ImageView mIvLogo;

    /**
     * Stays null until a successful result arrives; until then switchTab changes only the tab
     * state and the QR image, not the title or label.
     */
    private UpdataAPPEntity updataAPPEntity;

    /**
     * Holds the current tab: true is the first (iOS) tab, false is the second (Android) tab.
     */
    private boolean isIos;
    /**
     * The cached title for the iOS tab; an empty value means it has not been built yet, so
     * switchTab builds it.
     */
    private String titleIos;
    private String contentIos = "";
    private String titleAndroid;
    private String contentAndroid = "";

    /**
     * These stay null until the result arrives, and switchTab leaves the QR image unchanged while
     * the bitmap for the chosen tab is null.
     */
    private Bitmap bitmapIos;
    private Bitmap bitmapAndroid;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created here so that mViewModel already exists when onViewCreated
        // calls it.
        initViewModel(LoginViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_store_invitation);

        mTvTab1 = findViewById(R.id.tv_tab1);
        mTvTab2 = findViewById(R.id.tv_tab2);

        mTvName = findViewById(R.id.tv_name);

        mTvDescription = findViewById(R.id.tv_description);

        mIvQRCode = findViewById(R.id.iv_qrcode);
        mIvLogo = findViewById(R.id.iv_logo);

        mTvTab1.setOnClickListener(v -> {
            isIos = true;
            switchTab(isIos);
        });
        mTvTab2.setOnClickListener(v -> {
            isIos = false;
            switchTab(isIos);
        });

        // The iOS tab is the default, so when data arrives the observer's switchTab shows iOS
        // unless a tab was clicked first.
        isIos = true;
        mViewModel.getUpdataAPP();
        mViewModel.getUpdataAPPData().observe(this, result -> {
            if (result.isOk()) {
                updataAPPEntity = result.data;
                // A fixed placeholder is encoded when the entity is null or a URL is empty, so a
                // QR code is still generated.
                String urlIos = "nothing";
                String urlAndroid = "nothing";
                if (updataAPPEntity != null) {
                    if (!TextUtils.isEmpty(updataAPPEntity.getAndroidWebUrl())) {
                        urlAndroid = updataAPPEntity.getAndroidWebUrl();
                    }
                    if (!TextUtils.isEmpty(updataAPPEntity.getIosUrl())) {
                        urlIos = updataAPPEntity.getIosUrl();
                    }
                }
                // Both codes are 240 by 240 and use the launcher icon as the embedded logo.
                bitmapIos = QRCodeUtil.generate(getContext(), R.mipmap.ic_launcher, urlIos, 240, 240);
                //加载安卓图片，默认是ios 图片
                bitmapAndroid = QRCodeUtil.generate(getContext(), R.mipmap.ic_launcher, urlAndroid, 240, 240);
                // Redraws the current tab, so a tab picked before the data arrived now gets its
                // bitmap and text.
                switchTab(isIos);
            } else {
                error(result.msg);
            }
            // The progress indicator is hidden for both success and failure.
            getBaseActivity().setProgressVisible(false);
        });
    }

    /**
     * Shows one tab as selected and puts its bitmap, title and label on screen; the isIos
     * parameter shadows the field of the same name.
     */
    private void switchTab(boolean isIos) {
        if (isIos) {
            mTvTab1.setSelected(true);
            mTvTab2.setSelected(false);
            if (bitmapIos != null) {
                mIvQRCode.setImageBitmap(bitmapIos);
            }
            if (updataAPPEntity != null) {
                // The texts are built once. For example, name "A" and iOS version "1.2" give the
                // title "A1.2" followed by the QR-code string, and the label "A 苹果 1.2 " followed
                // by the QR-code string.
                if (TextUtils.isEmpty(titleIos)) {

                    String name = TextUtils.isEmpty(updataAPPEntity.getName()) ? "" : updataAPPEntity.getName();
                    String version = TextUtils.isEmpty(updataAPPEntity.getIosVersion()) ? "" : updataAPPEntity.getIosVersion();

                    if (TextUtils.isEmpty(name) && TextUtils.isEmpty(version)) {
                        // When both name and version are empty, the title falls back to the
                        // store-invitation string, but the label is still built from the empty
                        // parts.
                        titleIos = getString(R.string.text_store_invitation);
                    } else {
                        titleIos = name + version + getString(R.string.text_qrcode);
                    }
                    contentIos = name + " 苹果 " + version + " " + getString(R.string.text_qrcode);
                }
                setTitle(titleIos);
                mTvName.setText(contentIos);
                // The logo's selected state tells the platforms apart: false for iOS and true for
                // Android.
                mIvLogo.setSelected(false);
            }

        } else {
            mTvTab1.setSelected(false);
            mTvTab2.setSelected(true);
            if (bitmapAndroid != null) {
                mIvQRCode.setImageBitmap(bitmapAndroid);
            }
            if (updataAPPEntity != null) {
                if (TextUtils.isEmpty(titleAndroid)) {

                    String name = TextUtils.isEmpty(updataAPPEntity.getName()) ? "" : updataAPPEntity.getName();
                    // The Android tab reads getVersion, whereas the iOS tab reads getIosVersion.
                    String version = TextUtils.isEmpty(updataAPPEntity.getVersion()) ? "" : updataAPPEntity.getVersion();

                    if (TextUtils.isEmpty(name) && TextUtils.isEmpty(version)) {
                        titleAndroid = getString(R.string.text_store_invitation);
                    } else {
                        titleAndroid = name + version + getString(R.string.text_qrcode);
                    }
                    contentAndroid = name + " " + getString(R.string.text_android) + " " + version + " " + getString(R.string.text_qrcode);
                }
                setTitle(titleAndroid);
                mTvName.setText(contentAndroid);
                mIvLogo.setSelected(true);
            }
        }
    }
}
