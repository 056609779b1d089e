/*
 * Shows the logged-in user's profile: avatar and name in a header, then label and value rows for
 * shop name, owner, phone, shop code, level, activation time, license and addresses. onViewCreated
 * fetches the data once and builds the view from the view model's answer, and tapping the header
 * opens ModifyMyDataFragment for a result. When that screen closes, onActivityResult redraws only
 * the avatar and name from the shared login info, which the edit screen updates after a change.
 * The detail rows keep the values from the first load.
 */
package com.biz.crm.changchengdryred.fragment.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.entity.MyDataInfo;
import com.biz.crm.changchengdryred.holder.TwoTextViewHolder;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.viewmodel.MyBaseDataViewModel;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;

public class MyBaseDataFragment extends BaseLiveDataFragment<MyBaseDataViewModel> {

    private FrameLayout mUserHeader;
    private AppCompatImageView mHeaderBg;
    private AppCompatImageView mAvatar;
    private TextView mTvUserName;
    private LinearLayout mContent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(MyBaseDataViewModel.class, false, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_data_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_my_data);
        mUserHeader = findViewById(R.id.fl_user_center_header);
        mHeaderBg = findViewById(R.id.header_bg);
        mAvatar = findViewById(R.id.avatar);
        mTvUserName = findViewById(R.id.tv_user_name);
        mContent = findViewById(R.id.content);
        // Progress stays visible until the observer below receives the answer.
        setProgressVisible(true);
        mViewModel.getMyData();
        mViewModel.getBaseData().observe(this, r -> {
            setProgressVisible(false);
            // An answer without data leaves the screen empty; initView reads its fields without checks.
            if (r.data != null) {
                initView(r.data);
            }
        });


        // Opened for a result so onActivityResult runs when the edit screen closes.
        RxUtil.click(mUserHeader).subscribe(s -> {
            FragmentParentActivity.startActivityForResult(getBaseActivity(), ModifyMyDataFragment.class);
        });
    }

    private void initView(MyDataInfo info) {
        new GlideImageLoader().displayCircleImage(getContext(), info.getHeadPicUrl(), mAvatar);
        mTvUserName.setText(info.getTerminalName());
        // Each row is built with mContent as its container, in the order written here, starting
        // with the shop name.
        TwoTextViewHolder.createViewHolder(getContext(), mContent, getString(R.string.tv_shop_information_shop_name_1), info.getTerminalName());
        TwoTextViewHolder.createViewHolder(getContext(), mContent, getString(R.string.text_shop_ower_name), info.getUserName());
        TwoTextViewHolder.createViewHolder(getContext(), mContent, getString(R.string.text_telephone_number), info.getUserTel());
        TwoTextViewHolder.createViewHolder(getContext(), mContent, getString(R.string.text_shop_id), info.getTerminalCode());
        TwoTextViewHolder.createViewHolder(getContext(), mContent, getString(R.string.text_shop_type), info.getTerminalLevel());
        // Activation time is shown as the date plus 24-hour time to the second.
        TwoTextViewHolder.createViewHolder(getContext(), mContent, getString(R.string.text_active_time), TimeUtil.format(info.getActivateTime(), "yyyy-MM-dd HH:mm:ss"));
        TwoTextViewHolder.createViewHolder(getContext(), mContent, getString(R.string.text_business_license_name), info.getLicenseName());
        TwoTextViewHolder.createViewHolder(getContext(), mContent, getString(R.string.text_business_license_id), info.getLicense());
        TwoTextViewHolder.createViewHolder(getContext(), mContent, getString(R.string.text_business_license_address), info.getLicenseAddress());
        TwoTextViewHolder.createViewHolder(getContext(), mContent, getString(R.string.text_manger_address), info.getActualAddress());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code, a cancel included, and reads the shared login info
        // instead of asking the server again.
        new GlideImageLoader().displayCircleImage(getContext(), UserModel.getInstance().getLoginInfo().getHeadPicUrl(), mAvatar);
        mTvUserName.setText(UserModel.getInstance().getLoginInfo().getTerminalName());
    }
}
