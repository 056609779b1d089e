/*
 * Lists customized-service conversations page by page and opens a conversation's message view when
 * one is tapped. The search box, date row, page number pageNme and tagFilter map are inherited
 * from the base fragment. setFilter copies the search text and chosen dates into tagFilter, and
 * request asks the view model for a page of ten. The list observer replaces the rows when pageNme
 * is 1 and appends them otherwise. While the fragment is resumed, a broadcast receiver reloads the
 * first page whenever the message-count update action arrives.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseSearchSalesmanFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.CustomizedServiceListEntity;
import com.biz.crm.changchengdryred.service.CustomizedService;
import com.biz.crm.changchengdryred.viewmodel.CustomizedServiceViewModel;
import com.biz.crm.changchengdryred.widget.SwipeItemLayout;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

public class CustomizedServiceFragment extends
        BaseSearchSalesmanFragment<CustomizedServiceViewModel> {

    private static final String TAG = "CSFragment";
    /**
     * The handler turns this code into a first-page reload. The receiver posts it instead of
     * calling search itself, so the reload runs on the handler's thread.
     */
    private static final int REFRESH = 100;
    /**
     * A new receiver is made and registered in each onResume and unregistered in onPause, so at
     * most one is registered at a time.
     */
    private MessageReceiver messageReceiver;


    /**
     * Only REFRESH is handled; any other message code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    search(true);
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creates mViewModel in onAttach, before the view is set up and the observers below use
        // it.
        initViewModel(CustomizedServiceViewModel.class);
    }

    @Override
    public void initView() {
        etSearch.setHint(R.string.text_input_title_please);
        // The separate search button is hidden, and llBtn becomes the add button that opens
        // CustomizedServiceAddFragment.
        displaySearchButton(false);
        llBtn.setVisibility(View.VISIBLE);
        setTitle(R.string.text_customized_service);
        // The date row starts with a placeholder; a chosen range lands in chooseDateEntity, which
        // setFilter reads.
        llDate.setVisibility(View.VISIBLE);
        tvTime.setText(R.string.text_select_time_please);

        llBtn.setOnClickListener(v -> {
            FragmentParentActivity.startActivity(getBaseActivity(), CustomizedServiceAddFragment.class);
        });

        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mList.setAdapter(mAdapter = new CommonAdapter<CustomizedServiceListEntity.CustomizedServiceVoBean>(R.layout.item_customized_service_layout, (helper, item) -> {
            TextView tvNewMsg = helper.getView(R.id.tv_new_message);
            ImageView ivRedPoint = helper.getView(R.id.red_point);
            // isNew equal to 1 shows both the label and the red dot. Any other value removes the
            // label (GONE) but only hides the dot (INVISIBLE), so the dot's space in the row is
            // kept.
            if (item.getIsNew() == 1) {
                tvNewMsg.setVisibility(View.VISIBLE);
                ivRedPoint.setVisibility(View.VISIBLE);
            } else {
                tvNewMsg.setVisibility(View.GONE);
                ivRedPoint.setVisibility(View.INVISIBLE);
            }
            // A null name or time is shown as empty text.
            helper.setText(R.id.tv_name, item.getName() == null ? "" : item.getName());
            helper.setText(R.id.tv_time, item.getCreateTime() == null ? "" : item.getCreateTime());
        }));

        // Each response hides the progress indicator and ends the refresh or load state. An empty
        // page shows one toast on page 1 and a different one on later pages, but the empty list
        // still reaches the adapter, so an empty first page clears the old rows.
        mViewModel.getCustomizedServiceData().observe(this, d -> {
            getBaseActivity().setProgressVisible(false);
            finishGetDatas();
            if (Lists.isEmpty(d.getRecords())) {
                if (pageNme == 1) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);

                } else {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null_0);
                }
            }
            if (pageNme == 1) {
                mAdapter.setNewData(d.getRecords());
            } else {
                mAdapter.addData(d.getRecords());
            }
        });

        // getItem can return null for a position outside the data, so the click is ignored then.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            CustomizedServiceListEntity.CustomizedServiceVoBean item =
                    (CustomizedServiceListEntity.CustomizedServiceVoBean) mAdapter.getItem(position);
            if (null != item) {
                // A new item is first marked read, and navigation waits for the getReadCSData
                // observer; the progress indicator stays up until then.
                if (item.getIsNew() == 1) {
                    getBaseActivity().setProgressVisible(true);
                    mViewModel.readCSChatList(item);
                } else {
                    // Both paths put the same three keys (title, time, id) for
                    // MessageViewFragment, so a change to one must be made to the other.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.getName());
                    bundle.putString("time", item.getCreateTime());
                    bundle.putInt("id", item.getId());
                    FragmentParentActivity.startActivityWithBundle(getBaseActivity(), MessageViewFragment.class, bundle);
                }
            }
        });

        mViewModel.getReadCSData().observe(this, d -> {
            getBaseActivity().setProgressVisible(false);
            // The emitted value is cast back to the list item that readCSChatList was given.
            CustomizedServiceListEntity.CustomizedServiceVoBean item =
                    (CustomizedServiceListEntity.CustomizedServiceVoBean) d;
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getName());
            bundle.putString("time", item.getCreateTime());
            bundle.putInt("id", item.getId());
            FragmentParentActivity.startActivityWithBundle(getBaseActivity(), MessageViewFragment.class, bundle);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CustomizedService.ACTION_UPDATE_MSG_NUM);
        getBaseActivity().registerReceiver(messageReceiver, intentFilter);
        // Reloads the first page on every resume, so read marks changed in the message view show
        // on return.
        search(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        getBaseActivity().unregisterReceiver(messageReceiver);
    }

    @Override
    public void initFilter() {

    }

    @Override
    public void setFilter() {
        // An empty search removes the name key, so an earlier keyword does not stay in the filter.
        if (TextUtils.isEmpty(searchKey)) {
            tagFilter.remove("name");
        } else {
            tagFilter.put("name", searchKey);
        }
        // Dates are added only once a range is chosen, both formatted as yyyy-MM-dd; once added,
        // the keys are not removed here.
        if (null != chooseDateEntity) {
            tagFilter.put("startTime", TimeUtil.format(chooseDateEntity.start, "yyyy-MM-dd"));
            tagFilter.put("endTime", TimeUtil.format(chooseDateEntity.end, "yyyy-MM-dd"));
        }
    }

    @Override
    public void request(boolean isRefresh) {
        getBaseActivity().setProgressVisible(true);
        // A refresh resets to page 1; otherwise the current pageNme is requested with a page size
        // of 10.
        if (isRefresh) {
            pageNme = 1;
        }
        mViewModel.getCustomizedService(pageNme, 10, tagFilter);
    }

    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CustomizedService.ACTION_UPDATE_MSG_NUM.equals(action)) {
                Log.e(TAG, "receive update msg num..");
                // The reload happens only once the list and adapter exist and the fragment is
                // visible; otherwise the broadcast is dropped and the next onResume reload catches
                // up.
                if (mList != null && mAdapter != null) {
                    if (isVisible()) {
                        handler.sendEmptyMessage(REFRESH);
                    }
                }
            }
        }
    }
}
