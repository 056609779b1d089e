/*
 * Hosts the app's four-tab home screen and the message-count badge on the third tab. onCreate
 * builds a ViewPager of four pages driven by the bottom navigation items, asks for runtime
 * permissions and starts CustomizedService, which onDestroy stops again. While the activity is
 * resumed, a broadcast receiver takes count updates and passes them through a main-thread Handler.
 * The Handler sets the badge and hands the count to InteractFragment. Back presses use a two-press
 * exit, and activity results are forwarded to the fourth page.
 */
package com.biz.crm.changchengdryred;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.BaseLiveDataActivity;
import com.biz.base.FragmentAdapter;
import com.biz.crm.changchengdryred.activity.ScanActivity;
import com.biz.crm.changchengdryred.fragment.HomeFragment;
import com.biz.crm.changchengdryred.fragment.InteractFragment;
import com.biz.crm.changchengdryred.fragment.MineFragment;
import com.biz.crm.changchengdryred.service.CustomizedService;
import com.biz.util.ActivityStackManager;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

import java.util.List;

public class MainActivity extends BaseLiveDataActivity {

    private LinearLayout llNavigation;
    private RelativeLayout rlNaviItem1;
    private RelativeLayout rlNaviItem2;
    private RelativeLayout rlNaviItem3;
    private RelativeLayout rlNaviItem4;
    private TextView tvNaviItem1;
    private TextView tvNaviItem2;
    private TextView tvNaviItem3;
    private TextView tvNaviItem4;
    private TextView tvNum3;
    /**
     * Pages are switched only from the bottom navigation click handler, using the indexes 0, 2 and
     * 3.
     */
    private ViewPager mViewPager;
    /**
     * Kept as a field so count updates can be pushed into this page.
     */
    private InteractFragment interactFragment;
    private List<Fragment> fragments;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime;

    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        llNavigation = (LinearLayout) findViewById(R.id.ll_navi);
        rlNaviItem1 = (RelativeLayout) findViewById(R.id.rl_navi_item_1);
        rlNaviItem2 = (RelativeLayout) findViewById(R.id.rl_navi_item_2);
        rlNaviItem3 = (RelativeLayout) findViewById(R.id.rl_navi_item_3);
        rlNaviItem4 = (RelativeLayout) findViewById(R.id.rl_navi_item_4);
        tvNaviItem1 = (TextView) findViewById(R.id.tv_navi_item_1);
        tvNaviItem2 = (TextView) findViewById(R.id.tv_navi_item_2);
        tvNaviItem3 = (TextView) findViewById(R.id.tv_navi_item_3);
        tvNaviItem4 = (TextView) findViewById(R.id.tv_navi_item_4);
        tvNum3 = (TextView) findViewById(R.id.tv_num_3);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        List<String> titles = Lists.newArrayList(getString(R.string.action_home),
                getString(R.string.action_scan),
                getString(R.string.action_interact),
                getString(R.string.action_my));
        interactFragment = new InteractFragment();
        fragments = Lists.newArrayList(new HomeFragment(),
                new BaseFragment(),
                interactFragment,
                new MineFragment());
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        // A limit equal to the page count keeps all four pages alive, so switching tabs does not
        // destroy and recreate them.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAnimationCacheEnabled(false);
        requestPermission();
        rlNaviItem1.setOnClickListener(clickListener);
        rlNaviItem2.setOnClickListener(clickListener);
        rlNaviItem3.setOnClickListener(clickListener);
        rlNaviItem4.setOnClickListener(clickListener);
        mViewPager.setCurrentItem(0);
        rlNaviItem1.setSelected(true);
        rlNaviItem2.setSelected(false);
        rlNaviItem3.setSelected(false);
        rlNaviItem4.setSelected(false);

        // 启动后台服务
        Intent intent = new Intent(this, CustomizedService.class);
        startService(intent);
    }

    /**
     * Message code for a badge count update.
     */
    private static final int UPDATE_NUM = 100;

    /**
     * All count updates go through the handler, so the badge and the fragment are changed on the
     * handler's thread.
     */
    private void sendUpdateMsg(int msgNum) {
        Message message = new Message();
        message.what = UPDATE_NUM;
        message.obj = msgNum;
        handler.sendMessage(message);
    }

    /**
     * Created in a field initializer, so the handler binds to the looper of the thread that builds
     * the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_NUM:
                    // The count arrives boxed as an Integer from sendUpdateMsg and is unboxed
                    // here.
                    int msgNum = (int) msg.obj;
                    if (msgNum > 0) {
                        tvNum3.setVisibility(View.VISIBLE);
                        // Counts are capped for display: 5 shows "5", 150 shows "...", and 0 or
                        // less hides the badge.
                        if (msgNum > 99) {
                            tvNum3.setText("...");
                        } else {
                            tvNum3.setText(String.valueOf(msgNum));
                        }
                    } else {
                        tvNum3.setVisibility(View.GONE);
                    }
                    // The fragment still gets the raw count, including values above 99.
                    if (interactFragment != null) {
                        interactFragment.updateNum(msgNum);
                    }
                    break;
            }
        }
    };

    private void requestPermission() {
        // Permissions are requested only on API levels above LOLLIPOP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {// 请求运行时权限
            getRxPermission().requestEach(PERMISSIONS)
                    .subscribe(permission -> {
                    }, throwable -> {
                    }, () -> {
                    });
        }
    }

    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {//底部导航
            case R.id.rl_navi_item_1:
                mViewPager.setCurrentItem(0, false);
                rlNaviItem1.setSelected(true);
                rlNaviItem2.setSelected(false);
                rlNaviItem3.setSelected(false);
                rlNaviItem4.setSelected(false);
                break;
            case R.id.rl_navi_item_2:
                // The second item opens the scanner as its own screen instead of changing page, so
                // the selection states stay as they are.
                IntentBuilder.Builder()
                        .setClass(getActivity(), ScanActivity.class)
                        .startActivity();
                break;
            case R.id.rl_navi_item_3:
                mViewPager.setCurrentItem(2, false);
                rlNaviItem1.setSelected(false);
                rlNaviItem2.setSelected(false);
                rlNaviItem3.setSelected(true);
                rlNaviItem4.setSelected(false);
                break;
            case R.id.rl_navi_item_4:
                mViewPager.setCurrentItem(3, false);
                rlNaviItem1.setSelected(false);
                rlNaviItem2.setSelected(false);
                rlNaviItem3.setSelected(false);
                rlNaviItem4.setSelected(true);
                break;
        }
    };

    private MessageReceiver messageReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and unregistered in onPause, and the two
        // calls must stay paired. Counts broadcast while the activity is paused are not received,
        // so the current value is read from the service just below.
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sigmatrix.diageo.herolist.update_msg_num");
        registerReceiver(messageReceiver, intentFilter);
        int msgNum = CustomizedService.getMsgNum();
        sendUpdateMsg(msgNum);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // 停止服务
        Intent intent = new Intent(this, CustomizedService.class);
        stopService(intent);
        super.onDestroy();
    }

    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action string must match the one registered in onResume.
            if ("com.sigmatrix.diageo.herolist.update_msg_num".equals(action)) {
                // Updates are dropped when the badge view is not set.
                if (tvNum3 == null) {
                    return;
                }
                // A broadcast without a "count" extra is treated as 0, which hides the badge.
                int msgNum = intent.getIntExtra("count", 0);
                sendUpdateMsg(msgNum);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first page gets the back press before the exit check runs.
        if (Lists.isNotEmpty(fragments)) {
            BaseFragment baseFragment = (BaseFragment) fragments.get(0);
            baseFragment.onBackPressed();
        }
        // Two-press exit: a press at T shows the hint and records T, and a second press at or
        // before T+3000 ms finishes the activity stack. A later press shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 3000) {
            ToastUtils.showLong(this, R.string.click_exit_app);
            exitTime = System.currentTimeMillis();
        } else {
            ActivityStackManager.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the page at index 3, and only when the list has that many entries.
        if (fragments.size() > 3){
            fragments.get(3).onActivityResult(requestCode,resultCode,data);
        }
    }
}
