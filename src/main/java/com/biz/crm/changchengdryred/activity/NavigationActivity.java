package com.biz.crm.changchengdryred.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.crm.changchengdryred.R;

/**
 * 门店位置：显示门店地址与经纬度。
 * Stand-in for the map navigation screen: no map SDK is served, so the store's address and
 * coordinates are shown as text.
 */
public class NavigationActivity extends BaseActivity {

    /**
     * @param bundle "lat", "lng" (double) and "address" (String) of the store
     */
    public static void startActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, NavigationActivity.class);
        // putExtras copies the bundle's keys to the top level of the intent, where onCreate reads
        // them.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Missing coordinates read as 0, so a bundle without them shows "0.0, 0.0"; lat 31.2 and
        // lng 121.5 show "31.2, 121.5".
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lng = getIntent().getDoubleExtra("lng", 0);
        String address = getIntent().getStringExtra("address");
        ((TextView) findViewById(R.id.tv_address)).setText(address);
        ((TextView) findViewById(R.id.tv_location)).setText(lat + ", " + lng);
    }
}
