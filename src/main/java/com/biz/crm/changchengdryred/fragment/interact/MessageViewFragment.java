/*
 * Shows one customer-service chat conversation: a header with title and time, a message list and a
 * reply box, all tied to the conversation id read from the launching intent. Messages load page by
 * page through the view model, and the page field is shared by search and the list observer.
 * Pull-down asks for the next page and puts it above the current rows. Load-more, a successful
 * send and a matching incoming broadcast all go back to page 1 and replace the list. A broadcast
 * receiver is registered in onResume and removed in onPause, and it hands new-message payloads to
 * a Handler that reloads only when the payload names this conversation.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.CSChatListEntity;
import com.biz.crm.changchengdryred.entity.CSMsgListEntity;
import com.biz.crm.changchengdryred.service.CustomizedService;
import com.biz.crm.changchengdryred.viewmodel.CustomizedServiceViewModel;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MessageViewFragment extends BaseLiveDataFragment<CustomizedServiceViewModel> {
    private static final String TAG = MessageViewFragment.class.getSimpleName();
    /**
     * Handler message code that asks to check an incoming payload against this conversation and
     * reload if it matches.
     */
    private static final int JUDGE_CURRENT_SERVER = 100;

    private TextView tvApplyTitle;
    private TextView tvTime;
    private ImageButton ibSend;
    private EditText etContent;
    /**
     * Conversation id taken from the intent; it is sent with every list request and reply, and it
     * is compared against incoming message ids.
     */
    private int id;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView list;
    private FrameLayout viewEmpty;
    /**
     * Current page number, where 1 is the page loaded first and on every reset; search raises it,
     * and the observer lowers it again when an older page comes back empty.
     */
    private int page = 1;
    private int size = 20;
    private BaseQuickAdapter adapter;

    private LinearLayoutManager linearLayoutManager;
    private MessageReceiver messageReceiver;

    /**
     * Built without a Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment; the receiver posts here so the match check and reload happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case JUDGE_CURRENT_SERVER:
                    // The payload is the CSMsgListEntity from the broadcast; page 1 is reloaded
                    // only when one of its records carries this conversation's id, and other
                    // conversations' messages are ignored.
                    boolean isCurrent = isCurrentServer((CSMsgListEntity) msg.obj);
                    if (isCurrent) {
                        search(true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(CustomizedServiceViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_view_message);

        // All three values come from the same "KEY_PARAMS1" bundle; Bundle.getInt returns 0 when
        // "id" is absent.
        String title = getBaseActivity().getIntent().getBundleExtra("KEY_PARAMS1").getString("title");
        String time = getBaseActivity().getIntent().getBundleExtra("KEY_PARAMS1").getString("time");
        id = getBaseActivity().getIntent().getBundleExtra("KEY_PARAMS1").getInt("id");

        tvApplyTitle = findViewById(R.id.tv_apply_title);
        tvTime = findViewById(R.id.tv_time);
        ibSend = findViewById(R.id.ib_send);
        etContent = findViewById(R.id.et_content);
        // A missing title or time shows as empty text instead of the string "null".
        tvApplyTitle.setText(title == null ? "" : title);
        tvTime.setText(time == null ? "" : time);
        refreshLayout = findViewById(R.id.refreshLayout);
        list = findViewById(R.id.list);
        viewEmpty = findViewById(R.id.view_empty);

        // Pull-down calls search(false), which increments the page; the observer then prepends
        // that page above the rows already shown.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            search(false);
        });
        // Load-more does the opposite of the usual direction: it resets to page 1 and replaces the
        // whole list.
        refreshLayout.setOnLoadmoreListener(refreshLayout -> {
            search(true);
        });
        ibSend.setOnClickListener(l -> {
            // TextUtils.isEmpty only catches zero-length text, so a reply made only of spaces is
            // still sent.
            if (TextUtils.isEmpty(etContent.getText())) {
                ToastUtils.showShort(getBaseActivity(), R.string.text_input_reply_content_please);
            } else {
                mViewModel.sendCSChatList(id, etContent.getText().toString());
            }
        });
        linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        list.setLayoutManager(linearLayoutManager);
        // Each row has a left and a right bubble, and exactly one is visible: type 2 uses the left
        // bubble, any other type uses the right. Both visibilities are set every time because rows
        // are recycled.
        list.setAdapter(adapter = new CommonAdapter<CSChatListEntity.CSChatVoBean>(R.layout.item_message_view_item,
                (helper, item) -> {
                    LinearLayout llLeft = helper.getView(R.id.ll_left);
                    RelativeLayout rlRight = helper.getView(R.id.rl_right);
                    if (item.getType() == 2) {
                        llLeft.setVisibility(View.VISIBLE);
                        rlRight.setVisibility(View.GONE);
                        helper.setText(R.id.btv_left, item.getContent());
                    } else {
                        llLeft.setVisibility(View.GONE);
                        rlRight.setVisibility(View.VISIBLE);
                        helper.setText(R.id.btv_right, item.getContent());
                    }
                }));
        // Both finish calls run so that whichever indicator started the request stops. If records
        // is null, the list and page stay as they were.
        mViewModel.getCSChatListData().observe(this, datas -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            if (datas.getRecords() != null) {
                // For page > 1 the rows are inserted at index 0 and the view scrolls to the top.
                // If the page is empty, the page number is rolled back, so when page 3 is empty it
                // returns to 2 and the next pull asks for 3 again.
                if (page > 1) {
                    if (datas.getRecords().size() > 0) {
                        adapter.addData(0, datas.getRecords());
                        list.scrollToPosition(0);
                    } else {
                        page--;
                        ToastUtils.showShort(getBaseActivity(), R.string.text_not_more_datas);
                    }
                } else {
                    // Page 1 replaces all rows and scrolls to the last item, so the view opens at
                    // the end of the list.
                    adapter.setNewData(datas.getRecords());
                    list.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
        // After a successful send the input is cleared and page 1 is reloaded, so the sent reply
        // appears in the list.
        mViewModel.getSendCSChatListData().observe(this, d -> {
            etContent.setText("");
            search(true);
        });

        // First load of the conversation; it uses page 1.
        search(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created on each resume and paired with the unregister in onPause, so
        // registrations do not pile up across pause and resume cycles.
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CustomizedService.ACTION_NEW_MSG_DETAIL);
        getBaseActivity().registerReceiver(messageReceiver, intentFilter);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the receiver registered in onResume; Android throws IllegalArgumentException if
        // the receiver is not registered.
        getBaseActivity().unregisterReceiver(messageReceiver);
    }

    /**
     * With isRefresh true the page resets to 1, otherwise it advances by one (1 → 2 → 3). The
     * request always sends the fixed size of 20 and the conversation id.
     */
    private void search(boolean isRefresh) {
        if (isRefresh) {
            this.page = 1;
        } else {
            this.page++;
        }
        mViewModel.getCSChatList(this.page, this.size, id);
    }

    /**
     * 判断当前消息是否属于当前客服会话
     */
    private boolean isCurrentServer(CSMsgListEntity csMsgListEntity) {
        // Returns true as soon as any record's id equals the conversation id. It stays false when
        // no record matches or the record list is empty.
        boolean result = false;
        if (Lists.isNotEmpty(csMsgListEntity.getRecords())) {
            for (CSMsgListEntity.CSMsgVoBean bean : csMsgListEntity.getRecords()) {
                if (bean.getId() == id) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    /*=============================消息接收器=================*/
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_NEW_MSG_DETAIL is handled, and the payload is read under the extra key
            // named after CSMsgListEntity's simple class name.
            final String action = intent.getAction();
            if (CustomizedService.ACTION_NEW_MSG_DETAIL.equals(action)) {
                Log.e(TAG, "receive new msg..");
                CSMsgListEntity csMsgListEntity = intent.getParcelableExtra(CSMsgListEntity.class.getSimpleName());
                if (csMsgListEntity != null) {
                    // Payloads are dropped when the extra is missing or the fragment is not
                    // visible, so a hidden screen does not reload.
                    if (isVisible()) {
                        Message msg = new Message();
                        msg.what = JUDGE_CURRENT_SERVER;
                        msg.obj = csMsgListEntity;
                        // The payload is passed to the Handler, which does the id match and any
                        // reload.
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }
}
