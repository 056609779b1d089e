/*
 * Shows one terminal's display tasks or sign-in tasks in a single list, switched by two header
 * buttons. initView reads the terminal id, sign and code from the launching intent, builds three
 * headers, and observes the view model's display-task and sign-in-task lists. Each result is split
 * into unfinished items followed by finished ones. That split sets separatePosition, which the row
 * binder reads to decide which title and content blocks to show. The isDisplayTask flag is shared
 * by request(), the row binder and the click handler, so it must be set before switchTab starts a
 * search.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.able.BaseStoreTaskListable;
import com.biz.crm.changchengdryred.base.Base2ListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.fragment.home.StoreProcessTargetFragment;
import com.biz.crm.changchengdryred.utils.TimeUtil;
import com.biz.crm.changchengdryred.viewmodel.StoreTaskViewModel;
import com.biz.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 终端任务详情
 */
public class StoreTaskDetailFragment extends Base2ListFragment<StoreTaskViewModel> {
    /**
     * True while the display tab is selected. request() uses it to pick which list to fetch, the
     * binder uses it to pick section titles, and item clicks use it to pick the detail screen.
     */
    private boolean isDisplayTask;
    private String sign;
    private String terminalCode;
    /**
     * Each load sets separatePosition: unfinished.size()+1 when any task is finished, 0 when only
     * unfinished tasks exist, and -1 when there are none. datasSize holds the size of the last
     * list given to the adapter and is compared with row positions in the 0 case.
     */
    private int separatePosition, datasSize;

    private TextView mTvUnfinishedTitle;

    private int terminalId;
    private Button mBtnDisplay, mBtnSign;

    private List<String> datas1 = new ArrayList<>();
    /**
     * Placeholder row added when a load returns no tasks at all, so the list still binds one row.
     * Its null and zero values never reach the screen: the -1 branch in the binder hides the
     * content, first and last blocks and does not read the name, time or status text.
     */
    private BaseStoreTaskListable emptyItem = new BaseStoreTaskListable() {
        @Override
        public String getDisplayName() {
            return null;
        }

        @Override
        public long getTime() {
            return 0;
        }

        @Override
        public int getStatus() {
            return 0;
        }

        @Override
        public int getClassType() {
            return 0;
        }

        @Override
        public int getRequestId() {
            return 0;
        }

        @Override
        public int isCompleted() {
            return 0;
        }

        @Override
        public String getStatusText() {
            return null;
        }

        @Override
        public Integer getFinalStatus() {
            return null;
        }

        @Override
        public Integer getHuman() {
            return null;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreTaskViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_task_detail);

        // These bundle keys match the ones StoreTaskListFragment puts before opening this screen.
        // terminalId falls back to 0 if absent; sign and terminalCode may be null and are shown as
        // blank in the top header.
        terminalId = getActivity().getIntent().getBundleExtra("KEY_PARAMS1").getInt("terminalId", 0);
        sign = getActivity().getIntent().getBundleExtra("KEY_PARAMS1").getString("sign");
        terminalCode = getActivity().getIntent().getBundleExtra("KEY_PARAMS1").getString("terminalCode");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<BaseStoreTaskListable>(R.layout.item_store_task_detail, (helper, item) -> {
            TextView tvStatus = helper.getView(R.id.tv_status);
            View space = helper.getView(R.id.space);
            View space2 = helper.getView(R.id.space2);
            LinearLayout llTitle = helper.getView(R.id.ll_title);
            LinearLayout llTitle2 = helper.getView(R.id.ll_title2);

            LinearLayout llContent = helper.getView(R.id.ll_content);
            LinearLayout llFirst = helper.getView(R.id.ll_first);
            LinearLayout llLast = helper.getView(R.id.ll_last);
            // Review blocks start out shown for completed tasks and hidden for uncompleted ones,
            // and any other isCompleted value leaves them as the recycled view had them. The
            // checks below may then hide them again.
            if (1 == item.isCompleted()) {
                //已完成
                llFirst.setVisibility(View.VISIBLE);
                llLast.setVisibility(View.VISIBLE);
            } else if (item.isCompleted() == 0) {
                llFirst.setVisibility(View.GONE);
                llLast.setVisibility(View.GONE);
            }
            // getHuman() is checked for null first because the later comparisons with int literals
            // unbox it. Value 10 hides both review blocks, and 0 shows the final-review block only
            // when the status is not 4. Null, 1 and 2 keep only the first block.
            if (item.getHuman() == null) {
                helper.setText(R.id.tv_first, "未审核");
                llLast.setVisibility(View.GONE);
            } else if (item.getHuman() == 10) {
                llFirst.setVisibility(View.GONE);
                llLast.setVisibility(View.GONE);
                //未合格
            } else if (item.getHuman() == 0) {
                helper.setText(R.id.tv_first, R.string.text_not_qualified);
                if (item.getStatus() == 4) {
                    llLast.setVisibility(View.GONE);
                } else {
                    llLast.setVisibility(View.VISIBLE);
                }
                //合格
            } else if (item.getHuman() == 1) {
                helper.setText(R.id.tv_first, R.string.text_qualified);
                llLast.setVisibility(View.GONE);
                //待审核
            } else if (item.getHuman() == 2) {
                helper.setText(R.id.tv_first, R.string.text_pending_examine);
                llLast.setVisibility(View.GONE);
            }

            // Final-review text follows the same null/0/1/2 mapping as the first review; any other
            // value leaves the previous text in the recycled view.
            if (item.getFinalStatus() == null) {
                helper.setText(R.id.tv_last, "未审核");
                //终审不合格
            } else if (item.getFinalStatus() == 0) {
                helper.setText(R.id.tv_last, R.string.text_not_qualified);
                //终审合格
            } else if (item.getFinalStatus() == 1) {
                helper.setText(R.id.tv_last, R.string.text_qualified);
                //终审待审核
            } else if (item.getFinalStatus() == 2) {
                helper.setText(R.id.tv_last, R.string.text_pending_examine);
            }

            // When finished tasks are present, every row shows its content. Only the row whose
            // adapter position equals separatePosition also shows the finished-section title,
            // worded for the current tab.
            if (separatePosition > 0) {//已完成的展示陈列任务和签到任务
                llContent.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_name, item.getDisplayName());
                helper.setText(R.id.tv_time, TimeUtil.getTime(item.getTime(), "yyyy.MM.dd"));
                tvStatus.setText(Html.fromHtml(item.getStatusText()));

                if (separatePosition == helper.getAdapterPosition()) {
                    space.setVisibility(View.VISIBLE);
                    llTitle.setVisibility(View.VISIBLE);
                    llTitle2.setVisibility(View.GONE);
                    space2.setVisibility(View.GONE);
                    TextView tvTitle = helper.getView(R.id.tv_title);
                    tvTitle.setText(isDisplayTask ? R.string.text_finished_display_task : R.string.text_finished_sign_task);
                } else {
                    space.setVisibility(View.GONE);
                    llTitle.setVisibility(View.GONE);
                    llTitle2.setVisibility(View.GONE);
                    space2.setVisibility(View.GONE);
                }
            } else if (separatePosition == 0) {//只有未完成的任务
                llContent.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_name, item.getDisplayName());
                helper.setText(R.id.tv_time, TimeUtil.getTime(item.getTime(), "yyyy.MM.dd"));
                tvStatus.setText(Html.fromHtml(item.getStatusText()));

                if (helper.getAdapterPosition() == datasSize) {
                    space.setVisibility(View.GONE);
                    llTitle.setVisibility(View.GONE);
                    llTitle2.setVisibility(View.GONE);
                    space2.setVisibility(View.GONE);
                    llFirst.setVisibility(View.GONE);
                    llLast.setVisibility(View.GONE);
                    TextView tvTitle2 = helper.getView(R.id.tv_title2);
                    tvTitle2.setText(isDisplayTask ? R.string.text_finished_display_task : R.string.text_finished_sign_task);
                } else {
                    space.setVisibility(View.GONE);
                    llTitle.setVisibility(View.GONE);
                    llTitle2.setVisibility(View.GONE);
                    space2.setVisibility(View.GONE);
                    llFirst.setVisibility(View.GONE);
                    llLast.setVisibility(View.GONE);
                }
            } else if (separatePosition == -1) {//没有任何任务（列表只添加一条空数据占位）
                space.setVisibility(View.GONE);
                llTitle.setVisibility(View.GONE);
                llTitle2.setVisibility(View.GONE);
                space2.setVisibility(View.GONE);
                TextView tvTitle2 = helper.getView(R.id.tv_title2);
                tvTitle2.setText(isDisplayTask ? R.string.text_finished_display_task : R.string.text_finished_sign_task);
                llContent.setVisibility(View.GONE);
                llFirst.setVisibility(View.GONE);
                llLast.setVisibility(View.GONE);
            }
        }));

        // The top header shows the terminal code and sign, and its process-target link passes
        // terminalId to StoreProcessTargetFragment.
        View headerTop = View.inflate(getBaseActivity(), R.layout.item_store_task_detail_header_top, null);
        TextView tvProcessTarget = headerTop.findViewById(R.id.tv_process_target);
        TextView tvCode = headerTop.findViewById(R.id.tv_code);
        TextView tvSign = headerTop.findViewById(R.id.tv_sign);
        tvCode.setText(TextUtils.isEmpty(terminalCode) ? "" : terminalCode);
        tvSign.setText(TextUtils.isEmpty(sign) ? "" : sign);
        //点击跳转到该终端流程任务目标页面
        tvProcessTarget.setOnClickListener(v -> {
            FragmentParentActivity.startActivityWithInt(getBaseActivity(), StoreProcessTargetFragment.class, terminalId);
        });
        mAdapter.addHeaderView(headerTop);

        // Each tab button sets the shared flag before calling switchTab, so request() and the
        // binder see the new tab.
        View headerTable = View.inflate(getBaseActivity(), R.layout.item_store_task_detail_header_table, null);
        mBtnDisplay = headerTable.findViewById(R.id.btn_1);
        mBtnSign = headerTable.findViewById(R.id.btn_2);
        mBtnDisplay.setOnClickListener(v -> {
            isDisplayTask = true;
            switchTab(isDisplayTask);
        });
        mBtnSign.setOnClickListener(v -> {
            isDisplayTask = false;
            switchTab(isDisplayTask);
        });
        mAdapter.addHeaderView(headerTable);

        View headerTitle = View.inflate(getBaseActivity(), R.layout.item_store_task_detail_header_title, null);
        mTvUnfinishedTitle = headerTitle.findViewById(R.id.tv_title);
        mAdapter.addHeaderView(headerTitle);

        // Both fields must be set before switchTab because it starts the first search. Every load
        // overwrites separatePosition before the adapter gets new data.
        separatePosition = 8;
        isDisplayTask = true;
        switchTab(isDisplayTask);

        // A click opens the display or sign-in detail screen according to the current tab, passing
        // the task's request id.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            BaseStoreTaskListable item = (BaseStoreTaskListable) adapter.getItem(position);
            if (item != null) {
                if (isDisplayTask) {//陈列任务
                    FragmentParentActivity.startActivityWithInt(getBaseActivity(), StoreDisplayTaskDetailFragment.class, item.getRequestId());
                } else {//签到任务
                    FragmentParentActivity.startActivityWithInt(getBaseActivity(), StoreSignTaskDetailFragment.class, item.getRequestId());
                }
            }
        });
        //请求陈列成功获取数据成功，切换线程获取数据源的当前可展示的数据并设置到列表中
        mViewModel.getStoreDisplayTaskListData().observe(this, datas -> {
            // Splits the response: items with isCompleted 1 go to finished, items with 0 go to
            // unfinished, and any other value is dropped. The combined list puts unfinished first;
            // for example, 2 unfinished and 3 finished give separatePosition 3 and a 5-item list.
            RxUtil.newThreadSubscribe(Observable.create(subscriber -> {
                        List<BaseStoreTaskListable> unfinished = new ArrayList<>();
                        List<BaseStoreTaskListable> finished = new ArrayList<>();
                        for (BaseStoreTaskListable item : datas) {
                            if (1 == item.isCompleted()) {
                                finished.add(item);
                            } else if (item.isCompleted() == 0) {
                                unfinished.add(item);
                            }
                        }
                        if (finished.size() > 0) {
                            separatePosition = unfinished.size() + 1;
                        } else {
                            if (unfinished.size() > 0) {
                                separatePosition = 0;
                            } else {
                                // With no tasks at all, separatePosition is -1 and the list holds
                                // only emptyItem, making datasSize 1.
                                separatePosition = -1;
                                unfinished.add(emptyItem);
                            }
                        }
                        unfinished.addAll(finished);
                        subscriber.onNext(unfinished);
                    }),
                    (List<BaseStoreTaskListable> tasks) -> {
                        // Success and error both end the refresh and load-more indicators. On
                        // success, datasSize is updated before setNewData so the binder compares
                        // against the matching size.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        datasSize = tasks.size();
                        mAdapter.setNewData(tasks);
                    }, throwable -> {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    });
        });

        //请求签到成功获取数据成功，切换线程获取数据源的当前可展示的数据并设置到列表中
        mViewModel.getStoreSignTaskListData().observe(this, datas -> {
            // Same split as the display list, except every item not marked completed with 1 counts
            // as unfinished, so no item is dropped.
            RxUtil.newThreadSubscribe(Observable.create(subscriber -> {
                        List<BaseStoreTaskListable> unfinished = new ArrayList<>();
                        List<BaseStoreTaskListable> finished = new ArrayList<>();
                        for (BaseStoreTaskListable item : datas) {
                            if (1 == item.isCompleted()) {
                                finished.add(item);
                            } else {
                                unfinished.add(item);
                            }
                        }
                        if (finished.size() > 0) {
                            separatePosition = unfinished.size() + 1;
                        } else {
                            if (unfinished.size() > 0) {
                                separatePosition = 0;
                            } else {
                                separatePosition = -1;
                                unfinished.add(emptyItem);
                            }
                        }
                        unfinished.addAll(finished);
                        subscriber.onNext(unfinished);
                    }),
                    (List<BaseStoreTaskListable> tasks) -> {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        datasSize = tasks.size();
                        mAdapter.setNewData(tasks);
                    }, throwable -> {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    });
        });
    }

    @Override
    protected void setFilter() {
    }

    @Override
    protected void request() {
        // Fetches the list for the selected tab; the result arrives through the matching observer
        // registered in initView.
        if (isDisplayTask) {
            mViewModel.getStoreDisplayTaskList(terminalId);
        } else {
            mViewModel.getStoreSignTaskList(terminalId);
        }
    }

    /*tab切换*/
    private void switchTab(boolean isDisplayTask) {
        // Updates the button selection and the unfinished-section title, then calls search() in
        // either case to reload for the chosen tab.
        mBtnDisplay.setSelected(isDisplayTask);
        mBtnSign.setSelected(!isDisplayTask);
        if (isDisplayTask) {
            mTvUnfinishedTitle.setText(R.string.text_unfinished_display_task);
            search();
        } else {
            mTvUnfinishedTitle.setText(R.string.text_unfinished__sign_task);
            search();
        }
    }
}
