/*
 * Shows the sales target, display-face count and resource list of the activity agreement for one
 * shop level, and forwards the chosen face count to the signing screen. It reads a bundle from the
 * intent under KEY_PARAMS1 that holds the level entity under KEY_PARAMS2, then requests the
 * agreement by level id. The agreement observer fills the rows and enables Next. The display row
 * opens a list dialog that changes the face count. Next adds the count and the agreement to the
 * same bundle and opens SignatureActivityAgreementFragment. The buttons, layouts and view model
 * come from BaseSignFragment.
 */
package com.biz.crm.changchengdryred.fragment.active;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.ActiveAgreementEntity;
import com.biz.crm.changchengdryred.entity.ShopLevelAndChannelEntity;
import com.biz.crm.changchengdryred.holder.ThreeTextViewViewHolder;
import com.biz.crm.changchengdryred.holder.TwoTextViewHolder;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.util.Lists;
import com.biz.util.RxUtil;

/**
 * 按门店等级展示活动协议的销售目标、陈列面数及资源
 */
public class SignatureActivityAgreementChannelTypeFragment extends BaseSignFragment {
    /**
     * Kept as a field because both the choice dialog and the agreement observer rewrite its
     * content text.
     */
    private TwoTextViewHolder mDisplayNumHolder;
    private ShopLevelAndChannelEntity levelEntity;
    /**
     * Starts at 0 and changes when the observer picks the first listed count or the user picks one
     * in the dialog. It is forwarded as KEY_PARAMS4.
     */
    private int side;
    /**
     * The intent's own bundle is extended and forwarded, so the signing screen still finds the
     * level entity under KEY_PARAMS2.
     */
    private Bundle bundleExtra;
    private ActiveAgreementEntity activeAgreementEntity;

    public SignatureActivityAgreementChannelTypeFragment() {
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // initFooter runs after initData, but the agreement observer adds its resource rows later,
        // so the header added here sits above those rows in mLl1.
        initData();
        initFooter();

        //返回上一步
        RxUtil.click(mBtn1)
                .subscribe(s -> finish());
        //下一步，进入活动协议签署
        RxUtil.click(mBtn2)
                .subscribe(s -> {


                    // These keys are added next to the KEY_PARAMS2 level entry already in this
                    // bundle.
                    bundleExtra.putInt("KEY_PARAMS4",side);
                    bundleExtra.putParcelable("KEY_PARAMS5",activeAgreementEntity);

                    FragmentParentActivity.startActivityWithBundle(getBaseActivity(),
                            SignatureActivityAgreementFragment.class, bundleExtra);
                });
    }

    private void initData() {
        bundleExtra = getActivity().getIntent()
                .getBundleExtra("KEY_PARAMS1");

        levelEntity = bundleExtra.getParcelable("KEY_PARAMS2");
        // A missing level is replaced by an empty entity so that getId below has an object to
        // read.
        levelEntity= levelEntity == null ? new ShopLevelAndChannelEntity() : levelEntity;

        mBtn1.setText(R.string.tv_common_next_top);
        // Next stays disabled until the agreement observer runs, so the face count and agreement
        // can arrive before they are forwarded.
        mBtn2.setEnabled(false);
        mTvPrompt.setText(R.string.tv_activity_agreement_shop_infor_result_title);

        mFlTitle.setVisibility(View.GONE);

        TwoTextViewHolder salesTargetHolder = TwoTextViewHolder.createViewHolder(mLl2,
                getString(R.string.tv_activity_agreement_sales_target), "");

        mDisplayNumHolder = TwoTextViewHolder.createViewHolder(mLl2,
                getString(R.string.tv_activity_agreement_display_num), "",view -> {
                    // The dialog opens only when a display list exists. A chosen value replaces
                    // side and the row text: picking 4 shows 4 followed by the face-unit string.
                    if (activeAgreementEntity!=null&&Lists.isNotEmpty(activeAgreementEntity.getDisplayTotalList())){
                        HeroDialogUtils.showListDialog(getBaseActivity(),activeAgreementEntity.getDisplayTotalList(),
                                getString(R.string.text_common_side),chosenSide -> {
                                    this.side=chosenSide;
                                    mDisplayNumHolder.setText(R.id.tv_content,chosenSide+ getString(R.string.text_common_side));
                                });
                    }
                });

        mViewModel.getActiveAgreement(String.valueOf(levelEntity.getId()));

        mViewModel.getListActiveAgreementDate()
                .observe(this,d->{
                    // Next is enabled even when d is null. In that case the error is shown and
                    // KEY_PARAMS5 forwards null.
                    mBtn2.setEnabled(true);
                    this.activeAgreementEntity=d;
                    if (d!=null){

                        salesTargetHolder.setText(R.id.tv_middle,activeAgreementEntity.getTargetNum()+getString(
                                R.string.text_common_box));
                        if (Lists.isNotEmpty(d.getDisplayTotalList())){
                            // The first list entry is the default count. For example, [3, 5]
                            // preselects 3.
                            this.side = d.getDisplayTotalList().get(0);
                            mDisplayNumHolder.setText(R.id.tv_content,this.side+getString(
                                    R.string.text_common_side));
                        }

                        if (Lists.isNotEmpty(d.getResourceList())){
                            // Each resource adds one three-column row (product name, quantity,
                            // unit) to mLl1 under the header from initFooter.
                            for (ActiveAgreementEntity.ResourceListBean resourceListBean : d.getResourceList()) {
                                ThreeTextViewViewHolder.createViewHolder(getContext(),mLl1,resourceListBean.getProductName(),
                                        String.valueOf(resourceListBean.getNum()),resourceListBean.getUnitName());
                            }
                        }
                    }else {
                        error(getString(R.string.toast_common_data_is_null));
                    }

                });
        
    }

    private void initFooter() {
        mLl1.addView(View.inflate(getContext(), R.layout.item_agreement_three_text_header_layout, null));
    }
}
