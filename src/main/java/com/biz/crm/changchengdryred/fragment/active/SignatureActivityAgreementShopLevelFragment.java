/*
 * Collects a shop level and then a channel type for an activity agreement, and passes both to
 * SignatureActivityAgreementChannelTypeFragment. On view creation the level list is requested and
 * cached by its LiveData observer. Picking a level from the dialog stores it, clears any channel
 * choice and requests the channel list for that level's code, which a second observer caches. The
 * channel row opens a dialog from that cached list. The second button only moves on once both
 * choices are set.
 */
package com.biz.crm.changchengdryred.fragment.active;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.ShopLevelAndChannelEntity;
import com.biz.crm.changchengdryred.holder.TwoTextViewHolder;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.util.Lists;
import com.biz.util.RxUtil;

import java.util.List;

/**
 * 门店信息选择（等级选择 & 渠道选择）
 *
 */

public class SignatureActivityAgreementShopLevelFragment extends BaseSignFragment {
    /**
     * Row for the level choice; its tv_content shows the placeholder text until a level is picked,
     * then the level's display name.
     */
    private TwoTextViewHolder mShopLevelHolder;
    private TwoTextViewHolder mShopChannelHolder;
    /**
     * Holds the last list emitted by the level LiveData; it is null until the first emission, and
     * until then tapping the level row shows the empty-data error.
     */
    private List<ShopLevelAndChannelEntity> levelEntitys;
    /**
     * Only replaced when the channel LiveData emits; picking a new level does not clear it, so it
     * keeps the earlier level's channels until the new request answers.
     */
    private List<ShopLevelAndChannelEntity> channelEntitys;
    /**
     * Null means no choice yet; both this and channelEntity must be non-null before the screen
     * moves on.
     */
    private ShopLevelAndChannelEntity levelEntity;
    private ShopLevelAndChannelEntity channelEntity;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initFootView();
        // The first button closes this screen and passes on no selection.
        RxUtil.click(mBtn1).subscribe(aVoid -> {
            finish();
        });
        RxUtil.click(mBtn2).subscribe(aVoid -> {
            // The level is checked before the channel, so when neither is chosen only the level
            // message shows.
            if (levelEntity == null) {
                error(getString(R.string.tv_activity_agreement_shop_level));
                return;
            }
            if (channelEntity == null) {
                error(getString(R.string.tv_activity_agreement_choose_channel_type));
                return;
            }
            // Both choices travel as Parcelables under KEY_PARAMS2 and KEY_PARAMS3; the next
            // screen has to read these same keys.
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_PARAMS2", levelEntity);
            bundle.putParcelable("KEY_PARAMS3", channelEntity);
            FragmentParentActivity
                    .startActivityWithBundle(getBaseActivity(), SignatureActivityAgreementChannelTypeFragment.class, bundle);
        });
    }

    private void initData() {
        // The inherited title bar is hidden, and both rows are added to the inherited mLl2
        // container in creation order, level above channel.
        mLlTitle.setVisibility(View.GONE);
        mBtn1.setText(R.string.tv_common_next_top);
        // The request is sent before the observer is attached; LiveData hands the latest value to
        // an observer once it becomes active, so an early result is still received.
        mViewModel.getShopLevelList();
        mViewModel.getListShopLevelDate().observe(this, shopLevelAndChannelEntities -> {
            levelEntitys = shopLevelAndChannelEntities;
        });
        // The placeholder joins the "please choose" string with the level label; it is shown until
        // a level is picked.
        mShopLevelHolder = TwoTextViewHolder.createViewHolder(mLl2, getString(R.string.tv_activity_agreement_shop_level),
                                                              getString(R.string.tv_common_please_elect) + getString(
                                                                      R.string.text_store_level),
                                                              view -> {
                                                                  // An empty or not yet loaded list shows an error
                                                                  // toast instead of the dialog, and no new request is
                                                                  // sent from here.
                                                                  if (Lists.isNotEmpty(levelEntitys)) {
                                                                      HeroDialogUtils
                                                                              .showListDialog(getBaseActivity(), levelEntitys,
                                                                                              entity -> {
                                                                                                  // Picking a new level clears channelEntity, so a
                                                                                                  // channel chosen under an earlier level must be
                                                                                                  // picked again from the new level's list.
                                                                                                  levelEntity = (ShopLevelAndChannelEntity) entity;
                                                                                                  channelEntity = null;
                                                                                                  // Resets the channel row to its placeholder so the
                                                                                                  // text matches the cleared channelEntity.
                                                                                                  mShopChannelHolder.setText(R.id.tv_content, getString(R.string.tv_common_please_elect)
                                                                                                          + getString(R.string.text_channel_type));
                                                                                                  mShopLevelHolder.setText(
                                                                                                          R.id.tv_content,
                                                                                                          levelEntity.getDisplayName());
                                                                                                  // 渠道列表依赖所选等级
                                                                                                  mViewModel.getShopChannelList(String.valueOf(levelEntity.getCode()));
                                                                                              });
                                                                  } else {
                                                                      error(getString(R.string.toast_common_data_is_null));
                                                                  }
                                                              });

        // The channel list first arrives only after a level has been picked, since that is the
        // only place getShopChannelList is called.
        mViewModel.getListShopChannelDate().observe(this, shopChannelLevelEntities -> {
            channelEntitys = shopChannelLevelEntities;
        });
        mShopChannelHolder = TwoTextViewHolder.createViewHolder(mLl2,
                                                                getString(R.string.tv_activity_agreement_choose_channel_type),
                                                                getString(R.string.tv_common_please_elect) + getString(
                                                                        R.string.text_channel_type),
                                                                view -> {
                                                                    // Tapping the channel row before any level is picked
                                                                    // lands here with a null list and shows the
                                                                    // empty-data error.
                                                                    if (Lists.isNotEmpty(channelEntitys)) {
                                                                        HeroDialogUtils
                                                                                .showListDialog(getBaseActivity(), channelEntitys,
                                                                                                entity -> {
                                                                                                    // The dialog callback hands back a generic entity,
                                                                                                    // so it is cast to the type of the list that was
                                                                                                    // passed in.
                                                                                                    channelEntity = (ShopLevelAndChannelEntity) entity;
                                                                                                    mShopChannelHolder.setText(
                                                                                                            R.id.tv_content,
                                                                                                            channelEntity.getDisplayName());
                                                                                                });
                                                                    } else {
                                                                        error(getString(R.string.toast_common_data_is_null));
                                                                    }
                                                                });
    }

    /**
     * The footer is inflated with no parent and added to the inherited mLl1 container, separately
     * from the rows in mLl2.
     */
    private void initFootView() {
        mLl1.addView(View.inflate(getContext(), R.layout.footer_activity_agreement_shop_level, null));
    }
}
