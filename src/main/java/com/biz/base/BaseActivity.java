/*
 * Gives each screen a lifecycle registry fed from its own callbacks, so LiveData observers bound
 * to it follow the activity's states. A single progress dialog and a single RxPermissions are made
 * lazily and shared by the screen and its fragments. The dialog is dismissed on destroy before the
 * activity leaves ActivityStackManager's list.
 */
package com.biz.base;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.ProgressBar;

import com.biz.util.ActivityStackManager;
import com.biz.util.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * Base of the app's activities: a lifecycle owner for LiveData (support library 25 activities are
 * not), a progress dialog, error toasts, runtime permissions, and a place in ActivityStackManager
 * from onCreate to onDestroy.
 */
public class BaseActivity extends AppCompatActivity implements LifecycleOwner {
    /**
     * Passing this makes the activity the registry's owner; every callback below forwards its
     * event here, and getLifecycle returns this registry.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private RxPermissions rxPermissions;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before any subclass code runs and removed in onDestroy, so ActivityStackManager's
        // list holds the activity between those two calls.
        ActivityStackManager.add(this);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        // Downward events are sent before calling super and upward ones after it, so observers
        // count as active only while the activity is fully in that state.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // The field stays null if progress was never shown; a dialog still open here would outlive
        // its activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ActivityStackManager.remove(this);
        super.onDestroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Shows or hides a modal progress dialog.
     */
    public void setProgressVisible(boolean visible) {
        if (visible) {
            // A finishing activity gets no new dialog; the hide branch below still runs for it.
            if (isFinishing()) {
                return;
            }
            // Built once and reused: an untitled window whose only content is a spinner; touching
            // outside does not close it.
            if (progressDialog == null) {
                progressDialog = new Dialog(this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(new ProgressBar(this));
                progressDialog.setCanceledOnTouchOutside(false);
            }
            // The isShowing checks make repeated calls harmless: showing twice or hiding an
            // unshown dialog does nothing.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public RxPermissions getRxPermission() {
        // Made on first use and kept, so the same instance receives the permission results
        // forwarded below.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results reach RxPermissions only if it was created, so screens that never asked for
        // permissions skip this step.
        if (rxPermissions != null) {
            rxPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Ends the progress the failed work showed and tells the message.
     */
    public void error(String msg) {
        setProgressVisible(false);
        ToastUtils.showLong(this, msg);
    }

    public int getColors(@ColorRes int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }
}
