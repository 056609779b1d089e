/*
 * Builds the home menu for the logged-in user and routes taps to feature screens. onViewCreated
 * picks a set of localized item titles by login type and permission flag. The view model turns
 * these titles into HomeBean rows, which go to a one-column adapter. A tap passes the row's name
 * to onItemClick, which compares it with the same string resources to pick the screen to start. A
 * menu title and its branch therefore must come from the same resource.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.HomeBean;
import com.biz.crm.changchengdryred.fragment.interact.AnomalyReportFragment;
import com.biz.crm.changchengdryred.fragment.salesman.upgradeordegrade.UpgradeOrDegradeFragment;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.viewmodel.HomeSalesmanFragmentViewModel;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 业务代表 首页 fragment
 */
public class HomeSalesmanFragment extends BaseLiveDataFragment<HomeSalesmanFragmentViewModel> {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mList;
    private BaseQuickAdapter adapter;
    /**
     * Starts empty. It stays empty for a type-2 user whose permission flag is neither 0 nor 1, so
     * the menu then shows no rows.
     */
    private List<HomeBean> menu = Lists.newArrayList();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(HomeSalesmanFragmentViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.app_name);
        // Clears the navigation icon, so the toolbar shows no back arrow.
        mToolbar.setNavigationIcon(null);
        refreshLayout = findViewById(R.id.refreshLayout);
        mList = findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Each row shows item.name as its label and item.image as an image resource id.
        mList.setAdapter(adapter = new CommonAdapter<HomeBean>(R.layout.item_salesman_home_menu_layout, (helper, item) -> {
            helper.setText(R.id.name, item.name);
            helper.setImageResource(R.id.icon, item.image);
        }));

        // Type 2 with flag 0 gets three titles and with flag 1 gets five. Any other login type
        // gets every title in the string array.
        if (UserModel.getInstance().getLoginInfo().getType() == 2){//代表员
            if (UserModel.getInstance().getLoginInfo().getHasPermission() == 0){//0:不是负责人
                String[] itemName = new String[]{getString(R.string.text_terminal_list),getString(R.string.text_store_invitation),getString(R.string.text_activity_anomaly)};
                menu = mViewModel.getMenu(itemName);
            }else if (UserModel.getInstance().getLoginInfo().getHasPermission() == 1){//1:负责人
                String[] itemName = new String[]{getString(R.string.text_terminal_list),getString(R.string.text_store_invitation),getString(R.string.text_terminal_task),getString(R.string.text_activity_manage),getString(R.string.text_activity_anomaly)};
                menu = mViewModel.getMenu(itemName);
            }
        }else{//业务代表
            String[] itemName = getBaseActivity().getResources().getStringArray(R.array.home_salesmane_item_array);
            menu = mViewModel.getMenu(itemName);
        }
        // The list is set once here. Nothing else in this class reloads it, so the menu changes
        // only when the view is rebuilt.
        adapter.setNewData(menu);
        adapter.setOnItemClickListener((adapter, itemView, position) -> {
            // The instanceof check also turns away a null item, so a tap on it does nothing.
            if (adapter.getItem(position) instanceof HomeBean) {
                HomeBean bean = (HomeBean) adapter.getItem(position);
                onItemClick(bean.name);
            }
        });

    }

    /**
     * Matching is by displayed text against each resource in turn. An empty title, or one equal to
     * none of them, starts nothing.
     */
    private void onItemClick(String title) {
        if (TextUtils.isEmpty(title)) return;
        if (TextUtils.equals(title, getString(R.string.text_terminal_list))) {
            FragmentParentActivity.startActivity(getBaseActivity(), TerminalListFragment.class);
        } else if (TextUtils.equals(title, getString(R.string.text_terminal_add))) {
            FragmentParentActivity.startActivity(getBaseActivity(), TerminalAddFragment.class);
        } else if (TextUtils.equals(title, getString(R.string.text_terminal_forbidden))) {
            FragmentParentActivity.startActivity(getBaseActivity(), StoreForbiddenFragment.class);//门店加黑
        } else if (TextUtils.equals(title, getString(R.string.text_terminal_task))) {
            FragmentParentActivity.startActivity(getBaseActivity(), StoreTaskListFragment.class);
        } else if (TextUtils.equals(title, getString(R.string.text_activity_manage))) {
            FragmentParentActivity.startActivity(getBaseActivity(), SelectTerminalListFragment.class);
        } else if (TextUtils.equals(title, getString(R.string.text_store_invitation))) {
            FragmentParentActivity.startActivity(getBaseActivity(), StoreInviteFragment.class);
        } else if (TextUtils.equals(title, getString(R.string.text_activity_anomaly))) {
            FragmentParentActivity.startActivity(getBaseActivity(), AnomalyReportFragment.class);
        } else if (TextUtils.equals(title, getString(R.string.text_store_relegation))) {
            // This entry starts its screen through IntentBuilder with getActivity(), unlike the
            // FragmentParentActivity calls above.
            IntentBuilder.Builder().startParentActivity(getActivity(), UpgradeOrDegradeFragment.class);
        }
    }

}
