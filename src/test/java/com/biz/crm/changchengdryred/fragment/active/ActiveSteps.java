package com.biz.crm.changchengdryred.fragment.active;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Steps the active area's tests share. */
final class ActiveSteps {
    /**
     * Holds the last tap time per view. Weak keys let views of closed screens go.
     */
    private static final Map<View, Long> TAPS = new WeakHashMap<>();

    private ActiveSteps() {
    }

    /** A tap as a user makes it: the app's click streams drop a second tap on a view within a second. */
    static void tap(View view) {
        Long last = TAPS.get(view);
        // 1100 ms is the one-second window plus a 100 ms margin. A view tapped at 5000 ms waits
        // until 6100 ms before its next tap.
        long wait = last == null ? 0 : last + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test rather than tapping early.
                throw new IllegalStateException(e);
            }
        }
        // performClick returns false when the view has no click listener.
        assertTrue("the view takes taps", view.performClick());
        TAPS.put(view, System.currentTimeMillis());
        TestApp.waitFor(() -> true);
    }

    /** Checks the intent opens the fragment's screen and returns its bundle. */
    static Bundle opens(Intent intent, Class<? extends Fragment> fragment) {
        assertEquals(fragment, intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        // The screen's parameters ride in a bundle under KEY_PARAMS1.
        return intent.getBundleExtra(FragmentParentActivity.KEY_PARAMS1);
    }

    /** The login screen's link tapped with the account typed in, and the verification screen it opens. */
    static Activity verification(String account, int link) {
        Activity login = TestApp.launch();
        // The login screen binds its links after launch, and a click before that would do nothing.
        TestApp.waitFor(() -> login.findViewById(link).hasOnClickListeners());
        TestApp.type(login, R.id.ed_login_account, account);
        login.findViewById(link).performClick();
        return TestApp.next(login);
    }

    /** Asks for the SMS code, types it and the password twice, and taps the next step. */
    static void resetPassword(Activity screen, Backend backend, String password) {
        String phone = TestApp.text(screen, R.id.ed_phone_num);
        tap(screen.findViewById(R.id.tv_get_verification_num));
        // The code is read back from the backend row, so the wait is for that row to exist.
        TestApp.waitFor(() -> backend.find("activeSmsCodes", "phoneNum", phone) != null);
        TestApp.type(screen, R.id.ed_verification_num, Backend.text(backend.find("activeSmsCodes", "phoneNum", phone), "code"));
        TestApp.type(screen, R.id.ed_install_pwd, password);
        TestApp.type(screen, R.id.ed_repeat_pwd, password);
        tap(screen.findViewById(R.id.btn_next_step));
    }

    /** Taps yes on each clause row of the user base agreement's list (rows follow the one header). */
    static void agreeToAll(RecyclerView list, int clauses) {
        // Positions start at 1 because row 0 is the header.
        for (int position = 1; position <= clauses; position++) {
            TestApp.row(list, position).findViewById(R.id.rb_yes).performClick();
        }
    }

    /** The user base agreement's footer row, after the header and the clauses. */
    static View footer(RecyclerView list, int clauses) {
        return TestApp.row(list, clauses + 1);
    }

    /** Opens the signature pad from the view, draws a stroke on it, commits it and returns the PNG saved. */
    static File sign(View padOpener) {
        padOpener.performClick();
        Dialog dialog = TestApp.dialog();
        assertNotNull("the signature pad shows", dialog);
        View pad = dialog.findViewById(R.id.iv_sign);
        // Waiting for layout makes the stroke's coordinates fall inside the pad.
        TestApp.waitFor(() -> pad.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // Four points give one down, two moves and one up, 10 ms apart.
        float[][] stroke = {{20, 20}, {80, 60}, {140, 40}, {200, 90}};
        for (int i = 0; i < stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, action, stroke[i][0], stroke[i][1], 0));
        }
        File dir = RuntimeEnvironment.getApplication().getExternalCacheDir();
        tap(dialog.findViewById(R.id.btn_confirm));
        // Exactly one PNG is expected, so a PNG left in this directory by an earlier step would
        // fail the check.
        File[] saved = dir.listFiles((d, name) -> name.endsWith(".png"));
        assertEquals("one signature saved", 1, saved.length);
        assertTrue(isPng(saved[0]));
        return saved[0];
    }

    /**
     * Checks the first four bytes of the PNG signature. A short read or an unreadable file gives
     * false.
     */
    static boolean isPng(File file) {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read(head) == 4 && head[0] == (byte) 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
        } catch (IOException e) {
            return false;
        }
    }
}
