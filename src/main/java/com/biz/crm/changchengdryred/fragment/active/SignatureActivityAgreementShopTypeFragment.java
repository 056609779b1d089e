/*
 * First step of the activity agreement signing flow: the user picks a shop type, and the next
 * button requests the activity agreement for that type's id. Navigation does not happen in the
 * click handler but in the agreement LiveData observer: a non-null result opens
 * SignatureActivityAgreementFragment with the type, a total and the agreement, and a null result
 * shows a toast. The shop type list is requested at start and again whenever the row is tapped
 * while the list is empty. Back and the first button both leave the flow instead of going to an
 * earlier step.
 */
package com.biz.crm.changchengdryred.fragment.active;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.ShopLevelAndChannelEntity;
import com.biz.crm.changchengdryred.holder.TwoTextViewHolder;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.util.ActivityStackManager;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;

import java.util.List;

/**
 * 门店类型 终端 or 渠道
 *
 */

public class SignatureActivityAgreementShopTypeFragment extends BaseSignFragment {
    /**
     * Row showing the chosen shop type; it is filled from the list returned by getShopLevelList.
     */
    private TwoTextViewHolder mShopLevelHolder;
    /**
     * Null until the list LiveData emits; an empty or missing list makes the row request the list
     * again.
     */
    private List<ShopLevelAndChannelEntity> levelEntitys;
    /**
     * Set only from the dialog; the next button refuses to continue while it is null.
     */
    private ShopLevelAndChannelEntity levelEntity;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        setTitle(R.string.tv_activity_agreement_title_2);
        RxUtil.click(mBtn2).subscribe(aVoid -> {
            if (levelEntity == null) {
                error(getString(R.string.tv_activity_agreement_shop_type));
                return;
            }
            // The spinner stays on until the agreement observer below runs, and that observer
            // hides it for both null and non-null results.
            setProgressVisible(true);
            // The type's id, not its code, is sent as a string.
            mViewModel.getActiveAgreement(String.valueOf(levelEntity.getId()));
        });
        RxUtil.click(mBtn1).subscribe(aVoid -> {
            // Leaves through ActivityStackManager, not this fragment's finish(), and checks no
            // selection.
            ActivityStackManager.finish();
        });
        mViewModel.getListActiveAgreementDate().observe(this, activeAgreementEntity -> {
            setProgressVisible(false);
            if (activeAgreementEntity != null) {
                // Defaults to 0 when the display total list is null or empty; otherwise only the
                // first element is used, e.g. a list of 12 and 30 gives 12.
                int total = 0;
                if (activeAgreementEntity.getDisplayTotalList() != null && !activeAgreementEntity.getDisplayTotalList().isEmpty()){
                    total = activeAgreementEntity.getDisplayTotalList().get(0);
                }
                Bundle bundle = new Bundle();
                // Keys KEY_PARAMS2, KEY_PARAMS4 and KEY_PARAMS5 carry the type, the total and the
                // agreement to the next screen.
                bundle.putParcelable("KEY_PARAMS2", levelEntity);
                bundle.putInt("KEY_PARAMS4", total);
                bundle.putParcelable("KEY_PARAMS5", activeAgreementEntity);
                FragmentParentActivity
                        .startActivityWithBundle(getBaseActivity(), SignatureActivityAgreementFragment.class, bundle);
            }else {
                // A null agreement leaves the user on this screen; the spinner was already hidden
                // above.
                ToastUtils.showShort(getActivity(),R.string.toast_common_data_is_null);
            }
        });
    }

    private void initData() {
        // With the navigation icon removed, only the back key and the first button leave this
        // screen.
        mToolbar.setNavigationIcon(null);
        mLlTitle.setVisibility(View.GONE);
        mBtn1.setText(getString(R.string.tv_common_next_sign_end) + getString(R.string.app_name));
        mShopLevelHolder = TwoTextViewHolder.createViewHolder(mLl2, getString(R.string.tv_activity_agreement_shop_type),
                                                              getString(R.string.tv_common_please_elect) + getString(
                                                                      R.string.text_shop_type),
                                                              view -> {
                                                                  if (Lists.isNotEmpty(levelEntitys)) {
                                                                      HeroDialogUtils
                                                                              .showListDialog(getBaseActivity(), levelEntitys,
                                                                                              entity -> {
                                                                                                  levelEntity = (ShopLevelAndChannelEntity) entity;
                                                                                                  mShopLevelHolder.setText(
                                                                                                          R.id.tv_content,
                                                                                                          levelEntity.getDisplayName());
                                                                                              });
                                                                  } else {
                                                                      // Besides the error, the list is requested again, so
                                                                      // a later tap can open the dialog once the data has
                                                                      // arrived.
                                                                      error(getString(R.string.tv_activity_agreement_shop_type_is_null));
                                                                      mViewModel.getShopLevelList();
                                                                  }
                                                              });
        // Requested before the observer is attached; LiveData still delivers the latest value to
        // the new observer.
        mViewModel.getShopLevelList();
        mViewModel.getListShopLevelDate().observe(this, shopLevelAndChannelEntities -> {
            levelEntitys = shopLevelAndChannelEntities;
        });
    }

    @Override
    public boolean onBackPressed() {
        // MainActivity is started first, and the parent's result is still returned so normal back
        // handling goes on.
        Intent intent = new Intent(getBaseActivity(), MainActivity.class);
        startActivity(intent);
        return super.onBackPressed();
    }
}
