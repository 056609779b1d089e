package com.biz.crm.changchengdryred.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.biz.crm.changchengdryred.entity.CSMsgListEntity;
import com.biz.crm.changchengdryred.model.CustomizedServiceModel;
import com.biz.crm.changchengdryred.model.UserModel;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomizedService extends Service {

    public static final String TAG = "CustomizedService";
    public static final String ACTION_NEW_MSG_DETAIL = "com.sigmatrix.diageo.herolist.new_msg_detail";
    public static final String ACTION_UPDATE_MSG_NUM = "com.sigmatrix.diageo.herolist.update_msg_num";
    private final int DELAY = 6000; //6秒
    private final int DELAY_LEVEL_HIGHT = 12000; //12秒
    private final int HANDLE_MSG_SEARCH_NEW_MSG = 100; //查找新消息
    private int delay = DELAY;
    private int lastCount = 0;
    private boolean isRunning = false;
    private Subscription poll;
    public static Map<String, Integer> countMap = new HashMap<String, Integer>();

    public CustomizedService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        handler.removeMessages(HANDLE_MSG_SEARCH_NEW_MSG);
        // A poll still in flight would schedule its own next poll beside the new one.
        if (poll != null) {
            poll.unsubscribe();
        }
        isRunning = true;
        handler.sendEmptyMessage(HANDLE_MSG_SEARCH_NEW_MSG);
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        isRunning = false;
        handler.removeMessages(HANDLE_MSG_SEARCH_NEW_MSG);
        super.onDestroy();
    }


    public static int getMsgNum() {
        int num = 0;
        String tokenId = checkLogin();
        if (!TextUtils.isEmpty(tokenId) && countMap.get(tokenId) != null) {
            num = countMap.get(tokenId);
        }
        return num;
    }

    private void searchNewMsg() {
        final String token = checkLogin();
        if (TextUtils.isEmpty(token)) {
            Log.e(TAG, "searchNewMsg -> token is empty..");
        } else {
            poll = CustomizedServiceModel.getCustomizedService(token)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(r -> {
                        if (r.isTokenLose()) {
                            Log.e(TAG, "searchNewMsg -> token is lose..");
                        } else {
                            if (r.isOk()) {
                                if (r.data != null) {
                                    countMap.put(token, r.data.getCount());
                                    if (r.data.getCount() != lastCount) {
                                        Intent i = new Intent(ACTION_UPDATE_MSG_NUM);
                                        i.putExtra("count", r.data.getCount());
                                        sendBroadcast(i);
                                        lastCount = r.data.getCount();
                                    }
                                    if(r.data.getCount() > 0){
                                        Intent i = new Intent(ACTION_NEW_MSG_DETAIL);
                                        i.putExtra(CSMsgListEntity.class.getSimpleName(), r.data);
                                        sendBroadcast(i);
                                    }
                                }
                            } else {
                                Log.e(TAG, "searchNewMsg ->" + r);
                            }
                        }
                        runWork();
                    }, e -> runWork());
        }
    }

    private static String checkLogin() {
        String token = null;
        if (UserModel.getInstance().getLoginInfo() != null) {
            token = UserModel.getInstance().getLoginInfo().getToken();
        }
        return token;
    }

    private void adjustDelay(boolean isUp) {
        if (delay <= 0) {
            delay = DELAY;
        } else if (delay == DELAY) {
            if (isUp) {
                delay = DELAY_LEVEL_HIGHT;
            }
        } else if (delay == DELAY_LEVEL_HIGHT) {
            if (!isUp) {
                delay = DELAY;
            }
        } else {
            delay = DELAY;
        }
    }

    private void runWork() {
        Log.e(TAG, "runWork ->" + delay);
        if (isRunning) {
            handler.sendEmptyMessageDelayed(HANDLE_MSG_SEARCH_NEW_MSG, delay);
        }
    }

    private android.os.Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_MSG_SEARCH_NEW_MSG:
                    searchNewMsg();
                    break;
            }
        }
    };
}
