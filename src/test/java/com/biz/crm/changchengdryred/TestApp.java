package com.biz.crm.changchengdryred;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.crm.changchengdryred.utils.AMapLocationUtils;
import com.biz.crm.changchengdryred.utils.HostUtil;
import com.blankj.utilcode.util.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: the backend stand-in, the app's start and login, and waiting for the main looper.
 */
public final class TestApp {
    public static final String SHOP = "13800000001";
    public static final String SALESMAN = "13800000002";
    public static final String MANAGER = "13800000003";
    public static final String PASSWORD = "123456";

    private TestApp() {
    }

    /** A fresh backend stand-in, with the app's host setting pointed at it; the app's saved
     * preferences and its location keeper start empty, as after a fresh install (both are kept in
     * statics from one test to the next in the same JVM). */
    public static Backend startBackend() throws IOException {
        SPUtils.getInstance().clear(true);
        AMapLocationUtils.getInstance(BaseApplication.getAppContext()).destroy();
        forgetFileRoots();
        Backend backend = new Backend();
        HostUtil.setApiHost(backend.start());
        return backend;
    }

    /**
     * FileProvider keeps the file roots of the first app it served in a static cache; each test's
     * app has other directories, so the camera's file would be refused after the first test.
     */
    private static void forgetFileRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, the background threads answering meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for a while, for work that shows no sign of its end. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The manifest's launcher activity, started as the system starts the app. */
    public static Activity launch() {
        Context context = BaseApplication.getAppContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher", intent);
        return start(intent);
    }

    /** Starts the activity the intent names, through its whole start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to start another of the app's activities, then starts that. */
    public static <T extends Activity> T next(Activity from) {
        return start(nextIntent(from));
    }

    /** Waits for the activity to start another of the app's activities (the system's, such as the
     * permission request, are passed over) and returns the intent. */
    public static Intent nextIntent(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** Logs in through the launcher's login form and returns the main screen it opens. */
    public static <T extends Activity> T login(String account) {
        Activity login = launch();
        waitFor(() -> login.findViewById(R.id.btn_login) != null && login.findViewById(R.id.btn_login).hasOnClickListeners());
        ((TextView) login.findViewById(R.id.ed_login_account)).setText(account);
        ((TextView) login.findViewById(R.id.ed_login_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        return next(login);
    }

    /** The text of the last toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last, while it is still showing; otherwise null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
