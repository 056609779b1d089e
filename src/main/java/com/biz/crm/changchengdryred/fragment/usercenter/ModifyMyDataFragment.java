/*
 * Lets the user change their avatar and display name, starting from the values held in the
 * logged-in user's info. Picking a photo stores its uri from the dialog callback; the activity
 * result then compresses that file with Luban and uploads it through the view model, while the
 * name dialog sends the typed name. Either change ends in getNewDate, which calls initData to
 * fetch the profile again and copy the new picture URL and name into the shared login info that
 * other screens read. The uri field links the dialog callback to the activity result and is
 * cleared once an upload has started.
 */
package com.biz.crm.changchengdryred.fragment.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.MyBaseDataViewModel;
import com.biz.crm.changchengdryred.widget.CustomerInputDialog;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ModifyMyDataFragment extends BaseLiveDataFragment<MyBaseDataViewModel> {
    private RelativeLayout mPhoto;
    private RelativeLayout mName;
    private AppCompatImageView mAvatarPhoto;
    private TextView mTvName;
    private String name;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(MyBaseDataViewModel.class, false, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_my_data_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_modify_my_data_title);
        mPhoto = findViewById(R.id.rl_modify_photo);
        mName = findViewById(R.id.rl_modify_name);
        mAvatarPhoto = findViewById(R.id.img_avatar);
        mTvName = findViewById(R.id.tv_modify_name);
        // Shows the cached login info at once; server values are fetched only after a change
        // succeeds.
        new GlideImageLoader().displayCircleImage(getContext(), UserModel.getInstance().getLoginInfo().getHeadPicUrl(), mAvatarPhoto);
        mTvName.setText(UserModel.getInstance().getLoginInfo().getTerminalName());

        RxUtil.click(mPhoto).subscribe(s -> {
            // The dialog hands back where the photo is written; the upload waits for the activity
            // result.
            HeroDialogUtils.showTakePhotoDialog(getBaseActivity(), uri -> this.uri = uri);
        });
        RxUtil.click(mName).subscribe(s -> HeroDialogUtils.createCustomerInputDialog(getBaseActivity(), new CustomerInputDialog.OnInputClickListener() {
                    @Override
                    public void onYesClick(View v, String inputTxt) {
                        // Progress stays on until the profile reload in initData answers.
                        setProgressVisible(true);
                        name = inputTxt;
                        mViewModel.getNewName(inputTxt);
                    }

                    @Override
                    public void onNoClick(View v) {

                    }
                }, R.string.tv_modify_my_data_name, R.string.tv_common_cancel, R.string.btn_commit, 20)
                .show());

        // Any successful change, photo or name, triggers a fresh profile fetch.
        mViewModel.getNewDate().observe(this, d -> {
            initData();
        });
    }

    private void initData() {
        // The request goes out before the observer is attached; LiveData still delivers its latest
        // value to a newly added observer.
        mViewModel.getMyData();
        mViewModel.getBaseData().observe(this, r -> {
            setProgressVisible(false);
            // The shared login info changes only when the answer has both a picture URL and a
            // name; otherwise the failure toast is shown and the old values stay.
            if (r.data != null && !TextUtils.isEmpty(r.data.getHeadPicUrl()) && !TextUtils.isEmpty(r.data.getTerminalName())) {
                UserModel.getInstance().getLoginInfo().setHeadPicUrl(r.data.getHeadPicUrl());
                UserModel.getInstance().getLoginInfo().setTerminalName(r.data.getTerminalName());
                new GlideImageLoader().displayCircleImage(getContext(), UserModel.getInstance().getLoginInfo().getHeadPicUrl(), mAvatarPhoto);
                mTvName.setText(UserModel.getInstance().getLoginInfo().getTerminalName());
            } else {
                ToastUtils.showLong(getContext(), R.string.text_get_my_info_fail);
            }

        });
    }


    /**
     * Pending photo location, set by the take-photo dialog and cleared after its upload starts.
     */
    private Uri uri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores the request code; a taken photo (RESULT_OK) while a uri is pending starts the upload.
        if (uri != null && resultCode == Activity.RESULT_OK) {
            baseActivity.setProgressVisible(true);
            Luban.with(baseActivity)
                    .load(new File(uri.getPath()))
                    .ignoreBy(200)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            if (file.exists()) {
                                // The original photo is deleted only when compression wrote
                                // another file; a small photo comes back as itself.
                                if (!file.getPath().equals(uri.getPath())) {
                                    new File(uri.getPath()).delete();
                                }
                                mViewModel.getNewPhoto(file);
                            } else {
                                // If the compressed file does not exist, the original photo is
                                // uploaded instead.
                                mViewModel.getNewPhoto(new File(uri.getPath()));
                            }
                            // Clearing uri keeps a later unrelated activity result from uploading
                            // the same photo again.
                            uri = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure falls back to uploading the uncompressed
                            // photo.
                            mViewModel.getNewPhoto(new File(uri.getPath()));
                            uri = null;
                        }
                    }).launch();
        }
    }

}
