/*
 * Base for searchable, filterable paged lists. Its layout has a list inside a SmartRefreshLayout,
 * a search box, a date row and an end-side drawer holding a FilterFragment panel. Typing, picking
 * a date, pulling to refresh, loading more and applying a filter each update shared state
 * (searchKey, chooseDateEntity, pageNme, tagFilter) and then call search. search rebuilds
 * uploadFilter with the page, a size of 10 and, once a date is chosen, start and end times. The
 * fragment listens on the default EventBus between onAttach and onDetach, so FilterEvent posts
 * reach mainFilterEvent on the main thread. Subclasses supply initView and initFilter, which run
 * after the views are bound.
 */
package com.biz.crm.changchengdryred.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.ChooseDateEntity;
import com.biz.crm.changchengdryred.entity.FilterEvent;
import com.biz.crm.changchengdryred.fragment.home.FilterFragment;
import com.biz.crm.changchengdryred.widget.TimePickViewDialog;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索基类
 */
public abstract class BaseSearchFragment<T extends BaseViewModel> extends BaseLiveDataFragment<T> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach limits the subscription to the attached
        // span; events posted while the fragment is detached are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_search_fragment, container, false);
    }


    protected DrawerLayout mDrawer;
    protected LinearLayout mLlDate;
    protected AppBarLayout mAppbar;
    protected TextView mTvTime;
    protected FrameLayout mFilterFrameHolder;

    protected SmartRefreshLayout mRefreshLayout;
    protected RecyclerView mList;
    protected FrameLayout mViewEmpty;
    protected EditText mSearchEd;
    protected AppCompatImageView mIcon;
    protected TextView mTitle;
    protected TextView mEmpty;
    protected AppCompatButton mBtnEmpty;
    protected BaseQuickAdapter mAdapter;

    protected ChooseDateEntity chooseDateEntity;

    protected String searchKey;

    /**
     * Map of maps handed to FilterFragment.newInstance when the panel is added; this class reads
     * it nowhere else.
     */
    protected HashMap<String, HashMap<String, Object>> filters = new HashMap<>();

    /**
     * Replaced by the map from each applied FilterEvent and cleared on reset.
     */
    protected HashMap<String, String> tagFilter = new HashMap<>();
    protected HashMap<String, Object> uploadFilter = new HashMap<>();
    /**
     * Page to request; reset to 1 by every new search input and raised by one on each load-more.
     */
    protected int pageNme = 1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDrawer = findViewById(R.id.drawer);
        mAppbar = findViewById(R.id.appbar);
        mTvTime = findViewById(R.id.tv_time);
        mFilterFrameHolder = findViewById(R.id.filter_frame_holder);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mList = findViewById(R.id.list);
        mViewEmpty = findViewById(R.id.view_empty);
        mSearchEd = findViewById(R.id.edit_search);
        mIcon = findViewById(R.id.icon);
        mTitle = findViewById(R.id.title);
        mEmpty = findViewById(R.id.empty);
        mLlDate = findViewById(R.id.ll_date);
        mBtnEmpty = findViewById(R.id.btn_empty);

        mTvTime.setText(getString(R.string.text_please_choose_date_h));

        // Item id 0 marks the filter action that the click listener below checks for.
        // SHOW_AS_ACTION_ALWAYS keeps it in the toolbar rather than the overflow menu.
        MenuItem menuItem = mToolbar.getMenu().add(0, 0, 0, R.string.text_filter);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        addItemDecorationLine(mList);

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0) {
                    mDrawer.openDrawer(Gravity.END);
                }
                // Returning false reports the click as not handled.
                return false;
            }
        });
        // The panel is this fragment's child, so its view goes and comes back with this view; a
        // view made again (back stack return, restored state) keeps the panel already added.
        // commitAllowingStateLoss lets the add go through even after the state has been saved.
        if (getChildFragmentManager().findFragmentByTag(FilterFragment.class.getSimpleName()) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.filter_frame_holder, FilterFragment.newInstance(filters), FilterFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        initView();
        initFilter();



        // Every text change resets to page 1, so results for a new key never start mid-list.
        RxUtil.textChanges(mSearchEd).subscribe(s -> {
            searchKey = s;
            pageNme = 1;
            search();
        });


        RxUtil.click(mLlDate).subscribe(s -> {
            TimePickViewDialog.createDialog(getBaseActivity(), data -> {
                chooseDateEntity = data;
                // A single pick shows only the start month in yyyy-MM form, and a range shows the
                // start and end months joined by 至. Either way the list restarts at page 1.
                if (chooseDateEntity.isSingle) {
                    mTvTime.setText(TimeUtil.format(chooseDateEntity.start.longValue(), "yyyy-MM"));
                } else {
                    mTvTime.setText(TimeUtil.format(chooseDateEntity.start.longValue(), "yyyy-MM") + "至" + TimeUtil.format(chooseDateEntity.end.longValue(), "yyyy-MM"));
                }
                pageNme = 1;
                search();

            });

        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNme = 1;
                search();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNme += 1;
                search();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainFilterEvent(FilterEvent event) {
        // A reset only empties tagFilter, leaving the drawer open with no new search. An applied
        // filter replaces tagFilter, searches, and closes the drawer.
        if (event.isReset) {
            tagFilter.clear();
        } else {
            tagFilter = event.filter;
            search();
            mDrawer.closeDrawers();
        }
    }


    public abstract void initFilter();

    public abstract void initView();

    public void search() {
        // Clearing first drops the previous page and date keys; e.g. a third page with no date
        // chosen gives just page=3, rows=10.
        uploadFilter.clear();
        uploadFilter.put("page", pageNme);
        uploadFilter.put("rows", 10);

        // Date keys are added only once a date has been picked, so until then searches carry no
        // time range.
        if (chooseDateEntity != null) {
            uploadFilter.put("startTime", TimeUtil.format(chooseDateEntity.start, "yyyy-MM-dd HH:mm:ss +0000"));
            uploadFilter.put("endTime", TimeUtil.format(chooseDateEntity.end, "yyyy-MM-dd HH:mm:ss +0000"));
        }
    }
}
