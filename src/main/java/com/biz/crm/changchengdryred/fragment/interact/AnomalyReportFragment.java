/*
 * Shows a paged list of anomaly reports that the user can filter by keyword, month range and
 * handled state, and opens a detail screen for viewing or adding a report. Every filter change,
 * refresh, reset event or load-more updates the shared fields (page number, status, key, date) and
 * calls search(). search() copies those fields into one reused query map and hands it to the view
 * model. Results come back through a LiveData observer that replaces the list on page 1 and
 * appends on later pages. EventBus registration is paired between onAttach and onDetach.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.AnomalyListEntity;
import com.biz.crm.changchengdryred.entity.ChooseDateEntity;
import com.biz.crm.changchengdryred.entity.FilterEvent;
import com.biz.crm.changchengdryred.entity.ShopLevelAndChannelEntity;
import com.biz.crm.changchengdryred.holder.TwoTextViewHolder;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.AnomalyReportModel;
import com.biz.crm.changchengdryred.widget.TimePickViewDialog;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 异常报告
 */
public class AnomalyReportFragment extends BaseLiveDataFragment<AnomalyReportModel> {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mList;
    private LinearLayout mLlDate;
    private TextView mTvTime;
    private EditText mSearchEd;
    private BaseQuickAdapter mAdapter;
    private LinearLayout mLlType;
    private TwoTextViewHolder mActiveAgreementEnHolder;
    /**
     * Status options for the picker, filled in initData with statuses 0, 1 and 2 in that order.
     */
    private List<ShopLevelAndChannelEntity> statusChoices = new ArrayList<>();
    private ChooseDateEntity chooseDateEntity;
    private String searchKey = "";
    /**
     * Current page; 1 means the next result replaces the adapter data, and any higher value
     * appends to it.
     */
    private int pageNme = 1;
    /**
     * Handled-state filter; 2 means all states, so search() leaves "solve" out of the query, while
     * 0 and 1 are sent as they are.
     */
    private int solve = 2;
    private RelativeLayout mRlAdd;
    private TextView tv_type;
    /**
     * Read from the saved "ACCOUNT" value and sent with each query as submitManCount.
     */
    private String phone;
    /**
     * Reused across searches and never cleared, so a key stays in it until search() overwrites or
     * removes it.
     */
    private HashMap<String, Object> query = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model has to exist before onViewCreated, because initView already calls
        // search() on it.
        initViewModel(AnomalyReportModel.class);
        // Registered here and unregistered in onDetach so that mainFilterEvent only receives
        // events while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_anomaly_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs the first search; initData then wires the adapter, the observer and the
        // filter listeners.
        initView();
        initData();
    }

    /**
     * 销毁事件监听
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        setTitle("异常报告");
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mLlType = findViewById(R.id.ll_type);
        mList = findViewById(R.id.list);
        mTvTime = findViewById(R.id.tv_time);
        mLlDate = findViewById(R.id.ll_date);
        mSearchEd = findViewById(R.id.edit_search);
        mRlAdd = findViewById(R.id.rl_add);
        tv_type = findViewById(R.id.tv_type);
        mTvTime.setText(getString(R.string.text_please_choose_date_h));
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableRefresh(true);
        // Loaded before the first search() so that submitManCount carries the account on the very
        // first request.
        phone = SPUtils.getInstance().getString("ACCOUNT");
        search();
    }

    private void initData() {
        ShopLevelAndChannelEntity entity0 = new ShopLevelAndChannelEntity();
        entity0.setStatus(0);
        entity0.setName("未处理");
        statusChoices.add(entity0);
        ShopLevelAndChannelEntity entity1 = new ShopLevelAndChannelEntity();
        entity1.setStatus(1);
        entity1.setName("已处理");
        statusChoices.add(entity1);
        ShopLevelAndChannelEntity entity2 = new ShopLevelAndChannelEntity();
        entity2.setStatus(2);
        entity2.setName("全部");
        statusChoices.add(entity2);

        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mAdapter = new CommonAdapter<AnomalyListEntity>(R.layout.item_anomaly_report, (BaseViewHolder helper, AnomalyListEntity item) -> {
            helper.setText(R.id.tv_report_name, item.getName())
                    .setText(R.id.tv_report_time, item.getCreateTime())
                    .setText(R.id.tv_submit_name, item.getSubmitManName())
                    .setText(R.id.tv_submit_count, item.getSubmitManCount());
            // Status 0 shows red "unfinished", status 1 shows green "finished", and any other
            // value leaves the label as it was.
            switch (item.getSolve()) {
                case 0:
                    helper.setText(R.id.tv_report_type, getString(R.string.text_unfinished));
                    helper.setTextColor(R.id.tv_report_type, getColor(R.color.color_red));
                    break;
                case 1:
                    helper.setText(R.id.tv_report_type, getString(R.string.text_finished));
                    helper.setTextColor(R.id.tv_report_type, getColor(R.color.color_369E2B));
                    break;
                default:
                    break;
            }
        });

        // On an empty result, page 1 shows the general no-data toast and later pages show the
        // no-more-data toast; the list is then replaced or extended according to pageNme.
        mViewModel.getAnomalyReportLists().observe(this, anomalyListEntities -> {
            if (Lists.isEmpty(anomalyListEntities)) {
                if (pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
            }
            if (pageNme == 1) {
                mAdapter.setNewData(anomalyListEntities);
            } else {
                mAdapter.addData(anomalyListEntities);
            }
        });
        mList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            AnomalyListEntity item = (AnomalyListEntity) adapter.getItem(position);
            int id = item.getId();
            Bundle bundle = new Bundle();
            // The detail screen receives the report id under this key; the add button at the
            // bottom opens the same screen with no bundle.
            bundle.putInt("KEY_PARAMS1", id);
            FragmentParentActivity.startActivityWithBundle(getBaseActivity(), AnomalyReportDetailFragment.class, bundle);
        });
        //过滤数据改变事件
        RxUtil.textChanges(findViewById(R.id.edit_search))
                .subscribe(s -> {
                    // Each edit of the search text restarts from page 1 so that old pages are not
                    // mixed with new results.
                    searchKey = s;
                    pageNme = 1;
                    search();
                });
        //时间选择器
        RxUtil.click(mLlDate)
                .subscribe(view -> TimePickViewDialog.createDialog(getBaseActivity(), data -> {
                    chooseDateEntity = data;
                    if (chooseDateEntity.isSingle) {
                        // The label shows only the month ("yyyy-MM"), while search() sends full
                        // timestamps; a range is shown as "start至end".
                        mTvTime.setText(TimeUtil.format(chooseDateEntity.start.longValue(), "yyyy-MM"));
                    } else {
                        mTvTime.setText(TimeUtil.format(chooseDateEntity.start.longValue(), "yyyy-MM") + "至" + TimeUtil.format(chooseDateEntity.end.longValue(), "yyyy-MM"));
                    }
                    pageNme = 1;
                    search();
                }));

        //处理状态选取器
        RxUtil.click(mLlType)
                .subscribe(s -> {
                    HeroDialogUtils.showListDialog(getBaseActivity(), statusChoices, status -> {
                        tv_type.setText(status.getDisplayName());
                        // The label text set just above is replaced below for the known values 0,
                        // 1 and 2; solve then drives whether the query contains "solve".
                        solve = status.getDisplayStatus();
                        switch (solve) {
                            case 0:
                                tv_type.setText(getString(R.string.text_unfinished));
                                tv_type.setTextColor(getColor(R.color.color_red));
                                break;
                            case 1:
                                tv_type.setText(getString(R.string.text_finished));
                                tv_type.setTextColor(getColor(R.color.color_369E2B));
                                break;
                            case 2:
                                tv_type.setText(getString(R.string.text_state_all));
                                tv_type.setTextColor(getColor(R.color.color_text_444));
                                break;
                            default:
                                break;
                        }
                        pageNme = 1;
                        search();
                    });
                });

        //添加新数据
        RxUtil.click(mRlAdd)
                .subscribe(o -> FragmentParentActivity.startActivity(getBaseActivity(), AnomalyReportDetailFragment.class));

        //刷新与加载更多
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Requests the next page, whose result is appended by the observer.
                pageNme += 1;
                search();
                // The load-more indicator is stopped as soon as the request is issued, not when
                // its data arrives; onRefresh does the same.
                mRefreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNme = 1;
                search();
                mRefreshLayout.finishRefresh();
            }
        });

    }

    /**
     * Runs on the main thread; events whose isReset is false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainFilterEvent(FilterEvent event) {
        // Re-runs the query from the first page with the current filters; no filter state is cleared.
        if (event.isReset) {
            pageNme = 1;
            search();
        }
    }

    /**
     * Builds the query from the current fields. For example, with solve=0, key "abc" and page 1
     * the map is {solve:0, searchKey:"abc", submitManCount:phone, page:1}. Switching the status to
     * all removes "solve" and overwrites the rest.
     */
    private void search() {
        if (solve == 2) {
            if (query.containsKey("solve")) {
                query.remove("solve");
            }
        } else {
            query.put("solve", solve);
        }
        query.put("searchKey", searchKey);
        query.put("submitManCount", phone);
        // Date keys are only written once a date has been chosen, and nothing shown removes them
        // later.
        if (chooseDateEntity != null) {
            query.put("startTime", TimeUtil.format(chooseDateEntity.start, "yyyy-MM-dd HH:mm:ss +0000"));
            query.put("endTime", TimeUtil.format(chooseDateEntity.end, "yyyy-MM-dd HH:mm:ss +0000"));
        }
        query.put("page", pageNme);
        mViewModel.getAnomalyList(query);
    }
}
