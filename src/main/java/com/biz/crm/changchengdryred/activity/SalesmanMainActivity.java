/*
 * Builds the salesman's main screen, where three bottom items switch a pager of three fragment
 * pages without animation and mark the selected item. The screen starts on page 0 with the first
 * item selected. Storage, location, camera and phone-state permissions are requested on each
 * create above Lollipop. Back must be pressed twice within three seconds before
 * ActivityStackManager.finish is called.
 */
package com.biz.crm.changchengdryred.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.biz.base.BaseLiveDataActivity;
import com.biz.base.FragmentAdapter;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.fragment.salesman.HomeSalesmanFragment;
import com.biz.crm.changchengdryred.fragment.salesman.MyFragment;
import com.biz.crm.changchengdryred.fragment.salesman.ReportFormFragment;
import com.biz.util.ActivityStackManager;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

import java.util.List;

/**
 * 业务代表主页：首页、报表、我的
 */
public class SalesmanMainActivity extends BaseLiveDataActivity {

    private RelativeLayout rlNaviItem1;
    private RelativeLayout rlNaviItem2;
    private RelativeLayout rlNaviItem3;
    private ViewPager mViewPager;
    private List<Fragment> fragments;
    private long exitTime;

    /**
     * All five are asked for in one request; the answers are ignored, so a refusal does not block
     * the screen.
     */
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
        setContentView(R.layout.activity_salesman_main);
        rlNaviItem1 = (RelativeLayout) findViewById(R.id.rl_navi_item_1);
        rlNaviItem2 = (RelativeLayout) findViewById(R.id.rl_navi_item_2);
        rlNaviItem3 = (RelativeLayout) findViewById(R.id.rl_navi_item_3);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        List<String> titles = Lists.newArrayList(getString(R.string.action_home),
                getString(R.string.action_report),
                getString(R.string.action_my));
        fragments = Lists.newArrayList(new HomeSalesmanFragment(),
                new ReportFormFragment(),
                new MyFragment());
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        // An offscreen limit equal to the page count keeps all three fragments alive, so switching
        // items never rebuilds them.
        mViewPager.setOffscreenPageLimit(fragments.size());
        requestPermission();
        rlNaviItem1.setOnClickListener(clickListener);
        rlNaviItem2.setOnClickListener(clickListener);
        rlNaviItem3.setOnClickListener(clickListener);
        mViewPager.setCurrentItem(0);
        rlNaviItem1.setSelected(true);
        rlNaviItem2.setSelected(false);
        rlNaviItem3.setSelected(false);
    }

    private void requestPermission() {
        // Runs only on API levels above Lollipop (21). The subscriber's three handlers are empty,
        // so results, errors and completion are all dropped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {// 请求运行时权限
            getRxPermission().requestEach(PERMISSIONS)
                    .subscribe(permission -> {
                    }, throwable -> {
                    }, () -> {
                    });
        }
    }

    private View.OnClickListener clickListener = v -> {
        // Each item id maps to a pager index from 0 to 2, and false turns off the scroll
        // animation. An unknown id leaves the page as it is but still clears all three selections
        // below.
        switch (v.getId()) {//底部导航
            case R.id.rl_navi_item_1:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.rl_navi_item_2:
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.rl_navi_item_3:
                mViewPager.setCurrentItem(2, false);
                break;
        }
        // Selection follows the clicked view, so clicking one of the three items marks exactly
        // that one.
        rlNaviItem1.setSelected(v.getId() == R.id.rl_navi_item_1);
        rlNaviItem2.setSelected(v.getId() == R.id.rl_navi_item_2);
        rlNaviItem3.setSelected(v.getId() == R.id.rl_navi_item_3);
    };

    @Override
    public void onBackPressed() {
        // exitTime starts at 0, so the first back press always shows the hint. A second press
        // within 3000 ms exits: presses at t and t+2000 ms exit, while presses at t and t+3500 ms
        // only show the hint again and restart the window.
        if ((System.currentTimeMillis() - exitTime) > 3000) {
            ToastUtils.showLong(this, R.string.click_exit_app);
            exitTime = System.currentTimeMillis();
        } else {
            ActivityStackManager.finish();
        }
    }
}
