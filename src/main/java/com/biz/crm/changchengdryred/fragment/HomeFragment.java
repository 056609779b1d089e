/*
 * Shows the home screen: a four-column grid of menu entries with badge counts, a header with year
 * sales against target, and a banner when the server sends pictures. Both onResume and
 * pull-to-refresh ask the view model for home data, and the observer registered in onViewCreated
 * handles every response. It stores the data in entity, updates badges, header and banner, then
 * shows at most one dialog, chosen in a fixed order about agreements or interactions. Menu taps
 * are routed by comparing the tapped item's name with string resources. The stored entity is also
 * read by onItemClick, by onBackPressed and by click handlers that run after later responses.
 */
package com.biz.crm.changchengdryred.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.ScanActivity;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.HomeBean;
import com.biz.crm.changchengdryred.entity.HomeDataEntity;
import com.biz.crm.changchengdryred.entity.InteractAnnouncementEntity;
import com.biz.crm.changchengdryred.fragment.active.SignatureActivityAgreementShopTypeFragment;
import com.biz.crm.changchengdryred.fragment.active.UserBaseAgreementFragment;
import com.biz.crm.changchengdryred.fragment.home.DisplayTaskFragment;
import com.biz.crm.changchengdryred.fragment.home.HomeBannerDetailsFragment;
import com.biz.crm.changchengdryred.fragment.home.LogisticsInfoFragment;
import com.biz.crm.changchengdryred.fragment.home.MyAgreementFragment;
import com.biz.crm.changchengdryred.fragment.home.PendingTaskListFragment;
import com.biz.crm.changchengdryred.fragment.home.SaleTargetTabFragment;
import com.biz.crm.changchengdryred.fragment.home.SalesRecordsTabFragment;
import com.biz.crm.changchengdryred.fragment.home.SignTaskListFragment;
import com.biz.crm.changchengdryred.fragment.home.SupplementaryAgreementFragment;
import com.biz.crm.changchengdryred.fragment.interact.HomeInteractDetailFragment;
import com.biz.crm.changchengdryred.fragment.interact.InteractH5Fragment;
import com.biz.crm.changchengdryred.fragment.salesman.ActivityManageFragment;
import com.biz.crm.changchengdryred.holder.BannerViewHolder;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.HomeFragmentViewModel;
import com.biz.crm.changchengdryred.widget.ArcProgress;
import com.biz.util.ActivityStackManager;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.DecimalFormat;
import java.util.List;

public class HomeFragment extends BaseLiveDataFragment<HomeFragmentViewModel> {
    /**
     * Holds the HomeBean menu items plus the header views; the observer reads its data list by
     * fixed index to set badges.
     */
    private BaseQuickAdapter adapter;
    private RecyclerView mList;
    private SmartRefreshLayout refreshLayout;
    /**
     * Stays null until a response brings pictures. After that it is reused through setImgList, so
     * its header view is added to the adapter once.
     */
    private BannerViewHolder bannerViewHolder;
    /**
     * Target progress header inflated in onViewCreated; the observer writes the sales figures,
     * rate, date range and arc progress into its views.
     */
    private View headerTitle;
    /**
     * Data from the latest successful response, which can be null when that response carried none.
     * Click lambdas read it when they run, not when they were created.
     */
    private HomeDataEntity entity;

    /**
     * Replaced in onViewCreated by the list the view model builds from the resource array.
     */
    private List<HomeBean> menuItems = Lists.newArrayList();

    public HomeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onViewCreated, which reads mViewModel to build the menu and register the
        // observer.
        initViewModel(HomeFragmentViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.action_home);
        //不显示返回键
        mToolbar.setNavigationIcon(null);
        refreshLayout = findViewById(R.id.refreshLayout);


        mList = findViewById(R.id.list);
        mList.setLayoutManager(new GridLayoutManager(getBaseActivity(), 4));
        // Binds name and icon, and shows the badge text only for a real count: a num of "3" shows
        // "3", while null, "" or "0" hide the badge.
        mList.setAdapter(adapter = new CommonAdapter<HomeBean>(R.layout.item_home_menu_layout, (helper, item) -> {
            helper.setText(R.id.name, item.name);
            helper.setImageResource(R.id.icon, item.image);

            TextView textView = helper.getView(R.id.icon_text);

            if (TextUtils.isEmpty(item.getNum()) || "0".equals(item.getNum())) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(item.getNum());
            }
        }));
        // The menu order comes from home_item_array. The badge updates in the home-data observer
        // write to fixed positions 0, 3, 4 and 5, so reordering the array moves the badges.
        menuItems = mViewModel.getMenu(getBaseActivity().getResources().getStringArray(R.array.home_item_array));

        adapter.setNewData(menuItems);
        // Added after setNewData, so the progress header sits above the grid; tapping its title
        // row opens the same sales target screen as the menu entry.
        adapter.addHeaderView(headerTitle = View.inflate(view.getContext(), R.layout.item_target_progress_header_layout, null));
        headerTitle.findViewById(R.id.ll_home_title).setOnClickListener(v -> FragmentParentActivity.startActivity(getBaseActivity(), SaleTargetTabFragment.class));

        ((TextView) headerTitle.findViewById(R.id.tv_title2)).setText(R.string.text_sum_year_point);
        ((TextView) headerTitle.findViewById(R.id.tv_title1)).setText(R.string.text_sale_point);
        TextView tvTarget = headerTitle.findViewById(R.id.tv_target);
        tvTarget.setText(R.string.text_total_progress);
        tvTarget.setVisibility(View.VISIBLE);

        // Routes by the tapped item's name rather than by position; the instanceof check skips
        // anything that isn't a HomeBean.
        adapter.setOnItemClickListener((adapter, childView, position) -> {
            if (adapter.getItem(position) instanceof HomeBean) {
                HomeBean bean = (HomeBean) adapter.getItem(position);
                onItemClick(bean.name);
            }
        });

        // A pull only starts a request; the refresh animation ends in the observer or in error().
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            mViewModel.getHomeData();
        });

        // The spinner stays visible until the first response reaches the observer below.
        getBaseActivity().setProgressVisible(true);

        // Every response hides the spinner and ends a pull to refresh, whether it succeeded or failed.
        mViewModel.homeDataEntityMutableLiveData.observe(this, r -> {
            getBaseActivity().setProgressVisible(false);
            refreshLayout.finishRefresh();
            // A failed response goes to error(r.msg), which also ends the refresh.
            if (r.isOk()) {

                // Stored before the null check, so a successful empty response clears the entity
                // used by later clicks and by onBackPressed.
                entity = r.data;


                // With no data, the badges, header and banner keep their previous values and no
                // dialog is shown.
                if (entity == null) {

                    //没有数据

                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);

                } else {

                    //首页未读数量
                    ((HomeBean) adapter.getData().get(0)).setNum(String.valueOf(entity.getTotalTipNum()));
                    ((HomeBean) adapter.getData().get(3)).setNum(String.valueOf(entity.getDisPlayTipNum()));
                    ((HomeBean) adapter.getData().get(4)).setNum(String.valueOf(entity.getTaskExeTipNum()));
                    ((HomeBean) adapter.getData().get(5)).setNum(String.valueOf(entity.getTerminalActiveCount()));
                    // setNum changes only the model objects, so the grid must be told to redraw
                    // for the badges to appear.
                    adapter.notifyDataSetChanged();

                    // One pattern from resources formats both the sales total and the completion
                    // rate.
                    DecimalFormat decimalFormat = new DecimalFormat(getString(R.string.tv_decimal));
                    //销售点
                    ((TextView) headerTitle.findViewById(R.id.tv_number1)).setText(decimalFormat.format(entity.getCumulativeSalesVO()) + getString(R.string.text_common_box));
                    //目标销售点
                    ((TextView) headerTitle.findViewById(R.id.tv_number2)).setText(((int) entity.getYearTarget()) + getString(R.string.text_common_box));
                    //完成率
                    double proportion = 0;

                    // A target of zero or less leaves the rate at 0 instead of dividing by it.
                    if (entity.getYearTarget() > 0) {

                        // The rate is a percentage and is not clamped: sales 150 against a target
                        // of 600 give 150*100/600 = 25, while 900 against 600 give 150, and that
                        // value also goes to the ArcProgress.
                        proportion = ((entity.getCumulativeSalesVO() * 100) / entity.getYearTarget());
                    }


                    ((TextView) headerTitle.findViewById(R.id.tv_progress)).setText(decimalFormat.format(proportion) + "%");


                    ((TextView) headerTitle.findViewById(R.id.tv_data_range)).setText(TimeUtil.format(entity.getStartTime(), "yyyy年MM月dd日") + " - " + TimeUtil.format(System.currentTimeMillis(), "yyyy年MM月dd日"));

                    ((ArcProgress) headerTitle.findViewById(R.id.progress_target)).setProgress(proportion);

                    //banner 轮播
                    if (Lists.isNotEmpty(entity.getTermianHomePagePictureListVo())) {

                        // The URLs keep the server's order, so the banner index p that the click
                        // handler receives points to the same picture in
                        // getTermianHomePagePictureListVo().
                        List<String> imgList = Lists.newArrayList();

                        for (HomeDataEntity.TermianHomePagePictureListVoBean bean : entity.getTermianHomePagePictureListVo()) {
                            imgList.add(bean.getPictureUrl());
                        }

                        if (bannerViewHolder == null) {

                            // The click lambda reads the entity field when it runs, so after a
                            // later refresh it looks up p in the newest picture list.
                            bannerViewHolder = BannerViewHolder.createBannerViewHolder(getBaseActivity(), imgList, (v, p) -> {

                                FragmentParentActivity.startActivityWithParcelable(getActivity(), HomeBannerDetailsFragment.class, entity.getTermianHomePagePictureListVo().get(p));
                            });

                            // Appended after the progress header, so the banner appears between
                            // that header and the menu grid.
                            adapter.addHeaderView(bannerViewHolder.getItemView());

                        } else {

                            // Reusing the holder keeps a second banner header from being added on
                            // each refresh.
                            bannerViewHolder.setImgList(imgList);
                        }
                    } else if (bannerViewHolder != null) {

                        // No pictures now: the banner drops the old ones, whose index the click
                        // would look up in the new, empty list.
                        bannerViewHolder.setImgList(Lists.newArrayList());
                    }


                    //判断是否是否有签署基础服务协议
                    if (entity.getBaseActiveCount() == 0) {

                        //底部终端客户基础服务协议 参数1=1 是基础服务协议，每进来一次就弹出来一次

                        Dialog dialog = HeroDialogUtils.showMessageDialog(getBaseActivity(),
                                getString(R.string.text_user_base_agreement),
                                getString(R.string.dialog_user_base_agreement),
                                getString(R.string.dialog_activity_agreement_yes),
                                b -> {
                                    // KEY_PARAMS2 carries the account saved under "ACCOUNT" in
                                    // SPUtils, and KEY_PARAMS1 is 1.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("KEY_PARAMS2", SPUtils.getInstance().getString("ACCOUNT"));
                                    bundle.putInt("KEY_PARAMS1", 1);
                                    FragmentParentActivity.startActivityWithBundle(getBaseActivity(), UserBaseAgreementFragment.class, bundle);
                                });

                        // Back and outside taps are both disabled, so the user has to act through
                        // the dialog's button.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);


                    } else {

                        //判断是否有协议
                        if (entity.getActiveCount() == 0) {

                            //其他运营商管控协议

                            Dialog dialog = HeroDialogUtils.showMessageDialog(getBaseActivity(),
                                    getString(R.string.tv_activity_agreement_title_2),
                                    getString(R.string.dialog_activity_agreement),
                                    getString(R.string.tv_common_next_sign_end),
                                    getString(R.string.dialog_activity_agreement_yes),
                                    a -> ActivityStackManager.finish(),
                                    b -> FragmentParentActivity.startActivity(getActivity(), SignatureActivityAgreementShopTypeFragment.class));
                            // With both cancel paths disabled, the user chooses between the first
                            // button, which calls ActivityStackManager.finish(), and the second,
                            // which opens the shop type signing screen.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);

                        } else {

                            // Reached only when the base and active counts are both nonzero; a
                            // nonzero pending count shows the same two buttons with the pending
                            // message.
                            if (entity.getWillActiveCount() != 0) {

                                //其他运营商管控待签署协议

                                Dialog dialog = HeroDialogUtils.showMessageDialog(getBaseActivity(),
                                        getString(R.string.tv_activity_agreement_title_2),
                                        getString(R.string.dialog_pending_activity_agreement),
                                        getString(R.string.tv_common_next_sign_end),
                                        getString(R.string.dialog_activity_agreement_yes),
                                        a -> ActivityStackManager.finish(),
                                        b -> FragmentParentActivity.startActivity(getActivity(), SignatureActivityAgreementShopTypeFragment.class));
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);


                            } else {


                                //判断是否有补充协议，有就弹出

                                if (entity.getSupplyAgreement() != null) {

                                    //签署确认页面
                                    Dialog dialog = HeroDialogUtils.showMessageDialog(getBaseActivity(),
                                            getString(R.string.tv_supplementary_agreement_title),
                                            getString(R.string.dialog_supplementary_agreement),
                                            getString(R.string.dialog_activity_agreement_yes),
                                            b -> FragmentParentActivity.startActivityWithParcelable(getActivity(), SupplementaryAgreementFragment.class, entity.getSupplyAgreement()));

                                    // Not cancellable. A pending supplementary agreement also
                                    // makes onBackPressed call ActivityStackManager.finish().
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);


                                } else {

                                    //公告反馈直达
                                    if (Lists.isNotEmpty(entity.getInteraction())) {

                                        // Last in the chain: shown only when no agreement dialog
                                        // applies. Unlike the agreement dialogs it is left
                                        // cancellable.
                                        HeroDialogUtils.showMessageDialog(getBaseActivity(),
                                                getString(R.string.dialog_home_interaction_title),
                                                getString(R.string.dialog_home_interaction_content),
                                                getString(R.string.dialog_home_interaction_btn),
                                                b -> {
                                                    Bundle bundle = new Bundle();
                                                    // Read again when the button is pressed, and checked
                                                    // for emptiness again, because a refresh may have
                                                    // replaced entity since the dialog opened.
                                                    List<HomeDataEntity.Interact> list = entity.getInteraction();

                                                    if (Lists.isNotEmpty(list)) {

                                                        // Only the first interaction in the list is opened.
                                                        HomeDataEntity.Interact interact = list.get(0);

                                                        int id = interact.getId();

                                                        // Type "1" opens the detail screen with the id in
                                                        // the bundle; any other type, null included, opens
                                                        // the H5 screen with an entity that carries only the
                                                        // id.
                                                        if ("1".equals(interact.getType())) {

                                                            bundle.putInt("KEY_PARAMS1", id);
                                                            FragmentParentActivity.startActivityWithBundle(getActivity(), HomeInteractDetailFragment.class, bundle);

                                                        } else {

                                                            InteractAnnouncementEntity interactAnnouncementEntity = new InteractAnnouncementEntity();
                                                            interactAnnouncementEntity.setId(id);

                                                            FragmentParentActivity.startActivityWithParcelable(getBaseActivity(), InteractH5Fragment.class, interactAnnouncementEntity);
                                                        }


                                                    }


                                                });

                                    }
                                }
                            }
                        }
                    }
                }
            } else {

                error(r.msg);

            }
        });
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        // A failed request ends a pull to refresh too.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onResume() {
        // Runs on every resume, including a return from any screen opened here, so counts, header
        // and dialogs are rebuilt from fresh data.
        super.onResume();

        //首页数据请求
        mViewModel.getHomeData();
    }

    private void onItemClick(String title) {

        // An empty or null name does nothing.
        if (!TextUtils.isEmpty(title)) {

            if (TextUtils.equals(title, getString(R.string.text_pending_task))) {
                //跳转到待办界面

                Bundle bundle = new Bundle();
                // Before the first successful response entity is null, and the pending task screen
                // gets an empty bundle.
                if (entity != null) {
                    // The three tip counts are passed as strings, e.g. a display count of 2
                    // becomes "2".
                    bundle.putString("KEY_PARAMS1", String.valueOf(entity.getDisPlayTipNum()));
                    bundle.putString("KEY_PARAMS2", String.valueOf(entity.getQuestionTipNum()));
                    bundle.putString("KEY_PARAMS3", String.valueOf(entity.getTaskExeTipNum()));
                }


                FragmentParentActivity.startActivityWithBundle(getBaseActivity(), PendingTaskListFragment.class, bundle);

            } else if (TextUtils.equals(title, getString(R.string.text_sales_scan))) {

                //启动扫码拜访

                IntentBuilder.Builder().setClass(getActivity(), ScanActivity.class).startActivity();


            } else if (TextUtils.equals(title, getString(R.string.text_sales_target))) {

                //销量目标

                FragmentParentActivity.startActivity(getBaseActivity(), SaleTargetTabFragment.class);


            } else if (TextUtils.equals(title, getString(R.string.text_sales_record))) {

                //销售记录
                FragmentParentActivity.startActivity(getBaseActivity(), SalesRecordsTabFragment.class);

            } else if (TextUtils.equals(title, getString(R.string.text_display_task))) {

                //陈列任务

                FragmentParentActivity.startActivity(getBaseActivity(), DisplayTaskFragment.class);

            } else if (TextUtils.equals(title, getString(R.string.text_sign_task))) {

                //签到记录

                FragmentParentActivity.startActivity(getBaseActivity(), SignTaskListFragment.class);

            } else if (TextUtils.equals(title, getString(R.string.text_activity_manger))) {

                //活动管理
                FragmentParentActivity.startActivity(getBaseActivity(), ActivityManageFragment.class);


            } else if (TextUtils.equals(title, getString(R.string.text_my_agreement))) {

                //我的协议
                FragmentParentActivity.startActivity(getBaseActivity(), MyAgreementFragment.class);

            } else if (TextUtils.equals(title, getString(R.string.text_logistics_information))) {

                //物流信息
                FragmentParentActivity.startActivity(getBaseActivity(), LogisticsInfoFragment.class);

            } else if (TextUtils.equals(title, getString(R.string.text_banquet_information))) {

                //宴席信息
            }
        }
    }

    @Override
    public boolean onBackPressed() {

        // With a supplementary agreement pending, back first calls ActivityStackManager.finish()
        // and then still falls through to the default handling.
        if (entity != null) {
            if (entity.getSupplyAgreement() != null) {

                ActivityStackManager.finish();
            }
        }

        return super.onBackPressed();
    }
}
