/*
 * Base for paged search lists whose search mode the subclass picks. With the search button shown,
 * typing only stores the key and the button starts the search; with it hidden, each keystroke
 * searches. Refresh, a new date pick, a button search or a typed search reload from page 1 with
 * search(true), while load-more asks for the next page with search(false). search rebuilds
 * uploadFilter with the page and PAGE_SIZE rows, then lets the subclass add keys in setFilter and
 * send them in request. finishGetDatas stops both the refresh and load-more indicators.
 */
package com.biz.crm.changchengdryred.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.ChooseDateEntity;
import com.biz.crm.changchengdryred.widget.TimePickViewDialog;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

/**
 * 搜索基类
 */
public abstract class BaseSearchSalesmanFragment<T extends BaseViewModel> extends BaseLiveDataFragment<T> {

    /**
     * PAGE_SIZE is 20, the number of rows search asks for.
     */
    public final static int PAGE_SIZE = 20;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Search modes stored in searchType: CLICK searches when the button is pressed, TEXT_CHANGE on
     * every edit.
     */
    public final static int SEARCH_TYPE_CLICK = 1;
    public final static int SEARCH_TYPE_TEXT_CHANGE = 2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_search_salesman, container, false);
    }

    protected LinearLayout llDate;

    protected SmartRefreshLayout mRefreshLayout;
    protected RecyclerView mList;

    protected EditText etSearch;

    protected BaseQuickAdapter mAdapter;

    protected ChooseDateEntity chooseDateEntity;

    protected String searchKey;

    /**
     * Stays 0 unless displaySearchButton sets it; at 0 neither text listener is attached, so
     * typing changes nothing.
     */
    protected int searchType;

    protected int pageNme = 1;
    protected HashMap<String, Object> tagFilter = new HashMap<>();
    /**
     * Rebuilt on every search; subclasses fill it further in setFilter.
     */
    protected HashMap<String, Object> uploadFilter = new HashMap<>();

    protected Button btnSearch;


    protected TextView tvTime;


    protected Button mBtn;
    protected Button mBtn1;

    protected TextView tvTitleLeft;

    protected RelativeLayout mRlRoot;

    protected LinearLayout llBtn;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mList = findViewById(R.id.list);
        tvTitleLeft = findViewById(R.id.tv_title_left);
        etSearch = findViewById(R.id.edit_search);
        btnSearch = findViewById(R.id.btn_search);

        mBtn = findViewById(R.id.btn);
        mBtn1 = findViewById(R.id.btn_1);
        mRlRoot = findViewById(R.id.rl_root);

        llDate = findViewById(R.id.ll_date);
        tvTime = findViewById(R.id.tv_time);
        llBtn = findViewById(R.id.ll_btn);


        // initView and initFilter run before the mode check below, so displaySearchButton must be
        // called from one of them for its choice to take effect.
        initView();

        initFilter();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNme = 1;
                // The flag is handed on to request; refresh and every new search pass true, and
                // only load-more passes false.
                search(true);
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNme += 1;
                search(false);
            }
        });

        if (searchType == SEARCH_TYPE_CLICK) {
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // In click mode, typing only records the key and resets the page; nothing is
                    // fetched until the button is pressed.
                    pageNme = 1;
                    searchKey = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            btnSearch.setOnClickListener(v -> {
                // An empty key does nothing, so pressing search with a cleared box triggers no
                // request.
                if (!TextUtils.isEmpty(searchKey)) {
                    pageNme = 1;
                    search(true);
                }
            });
        } else if (searchType == SEARCH_TYPE_TEXT_CHANGE) {
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Each keystroke searches at once, including when the box is emptied.
                    searchKey = charSequence.toString();
                    pageNme = 1;
                    search(true);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }


        RxUtil.click(llDate).subscribe(s -> {
            TimePickViewDialog.createDialog(getBaseActivity(), data -> {
                chooseDateEntity = data;
                // A single pick shows only the start month, and a range joins the start and end
                // months with 至.
                if (chooseDateEntity.isSingle) {
                    tvTime.setText(TimeUtil.format(chooseDateEntity.start.longValue(), "yyyy-MM"));
                } else {
                    tvTime.setText(TimeUtil.format(chooseDateEntity.start.longValue(), "yyyy-MM") + "至" + TimeUtil.format(chooseDateEntity.end.longValue(), "yyyy-MM"));
                }
                pageNme = 1;
                search(true);

            });

        });
    }

    protected void setTitleLeft(int id) {
        tvTitleLeft.setText(id);
    }

    protected void setTitleLeft(String text) {
        tvTitleLeft.setText(text);
    }

    /**
     * 显示搜索按钮时点击搜索，否则随输入搜索
     */
    protected void displaySearchButton(boolean display) {
        // Also sets searchType, which only matters if this is called before onViewCreated reaches
        // the mode check.
        if (display) {
            btnSearch.setVisibility(View.VISIBLE);
            searchType = SEARCH_TYPE_CLICK;
        } else {
            btnSearch.setVisibility(View.GONE);
            searchType = SEARCH_TYPE_TEXT_CHANGE;
        }
    }

    protected void setSearchHint(int id) {
        etSearch.setHint(id);
    }

    /**
     * Stops both indicators, whichever one was running.
     */
    protected void finishGetDatas() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }


    public abstract void initFilter();

    public abstract void initView();

    public void search(boolean refresh) {
        // Clearing first drops keys from the last search; e.g. the third page gives page=3,
        // rows=20 before setFilter adds the subclass's keys.
        uploadFilter.clear();
        uploadFilter.put("page", pageNme);
        uploadFilter.put("rows", PAGE_SIZE);

        setFilter();
        request(refresh);
    }

    public abstract void request(boolean refresh);

    public abstract void setFilter();
}
