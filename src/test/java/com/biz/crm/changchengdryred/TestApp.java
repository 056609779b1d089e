package com.biz.crm.changchengdryred;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.utils.AMapLocationUtils;
import com.biz.crm.changchengdryred.utils.HostUtil;
import com.blankj.utilcode.util.SPUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Req;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: the backend stand-in, the app's start and login, waiting for the main looper,
 * and the steps on screens, lists, dialogs and the camera that every area takes.
 */
public final class TestApp {
    public static final String SHOP = "13800000001";
    public static final String SALESMAN = "13800000002";
    public static final String MANAGER = "13800000003";
    public static final String PASSWORD = "123456";

    private TestApp() {
    }

    /**
     * The backend stand-in as a JUnit rule: a fresh one (see {@link #startBackend()}) before each
     * test, shut down after it.
     */
    public static final class BackendStandIn extends ExternalResource {
        private Backend backend;

        @Override
        protected void before() throws IOException {
            backend = startBackend();
        }

        @Override
        protected void after() {
            // after() cannot throw a checked exception, so the failure is rethrown unchecked and
            // still fails the test.
            try {
                backend.shutdown();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** This test's stand-in. */
        public Backend backend() {
            return backend;
        }

        /** How many requests reached the stand-in on the path. */
        public int requests(String path) {
            int count = 0;
            for (Req req : backend.received()) {
                // Counts every request since before(), so tests compare counts before and after a
                // step instead of absolute numbers.
                count += req.path.equals(path) ? 1 : 0;
            }
            return count;
        }
    }

    /** A fresh backend stand-in, with the app's host setting pointed at it; the app's saved
     * preferences and its location keeper start empty, as after a fresh install (both are kept in
     * statics from one test to the next in the same JVM). */
    public static Backend startBackend() throws IOException {
        // true commits at once, so the cleared preferences are written before the app reads them.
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
            // Reads the private static field by name; if the field is absent, the test setup fails
            // with an IllegalStateException.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, the background threads answering meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        // 30 s deadline. The condition is checked after each idle, so one already true returns
        // after a single pass.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // Only reached after the condition has been checked once more past the deadline.
                fail("timed out waiting");
            }
            try {
                // The short sleep lets background threads deliver their answers to the looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for a while, for work that shows no sign of its end. */
    public static void settle() {
        // Always takes 300 ms; use waitFor wherever there is a condition to wait on.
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
            // Needs an explicit intent: the component names the class to build.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs the activity through create, start, resume and becomes visible.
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
            // Drains the queue; implicit intents are consumed and dropped, so a later call will
            // not see them either.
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

    /** The launcher, once its login form is wired. */
    public static Activity loginForm() {
        Activity login = launch();
        // The button may be missing or without a listener at first, and a tap before then does
        // nothing.
        waitFor(() -> login.findViewById(R.id.btn_login) != null && login.findViewById(R.id.btn_login).hasOnClickListeners());
        return login;
    }

    /** Types the account and password into the login form and taps its login button. */
    public static void submitLogin(Activity login, String account, String password) {
        type(login, R.id.ed_login_account, account);
        type(login, R.id.ed_login_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in through the launcher's login form and returns the main screen it opens. */
    public static <T extends Activity> T login(String account) {
        Activity login = loginForm();
        submitLogin(login, account, PASSWORD);
        return next(login);
    }

    /**
     * Starts the app's fragment host (FragmentParentActivity) with the fragment, and the bundle, if
     * any, as its first parameter, as the app opens its screens.
     */
    public static <T extends Activity> T startFragment(Class<? extends Fragment> fragment, Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentParentActivity.class)
                .putExtra(FragmentParentActivity.KEY_FRAGMENT, fragment);
        if (bundle != null) {
            intent.putExtra(FragmentParentActivity.KEY_PARAMS1, bundle);
        }
        return start(intent);
    }

    /** The first fragment of the type the activity holds, child fragments included; null if none. */
    public static <T extends Fragment> T findFragment(Activity activity, Class<T> type) {
        return findFragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T findFragment(List<Fragment> fragments, Class<T> type) {
        // getFragments may return null, and its list may hold null entries; both are skipped.
        for (Fragment fragment : fragments == null ? Collections.<Fragment>emptyList() : fragments) {
            // Depth first, each fragment before its children.
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment == null ? null : findFragment(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The first fragment of the type the activity holds, child fragments included, which must be there. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        T found = findFragment(activity, type);
        assertNotNull("shows a " + type.getSimpleName(), found);
        return found;
    }

    /** The device knows where it is: GPS is on with the fix as its last known location, and the app's
     * locator (one instance per process) starts again from this test's application. */
    public static void locateDevice(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The next getInstance builds the locator again, now seeing the enabled provider and the
        // fix.
        AMapLocationUtils.getInstance(app).destroy();
    }

    /** The text of the last toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last, while it is still showing; otherwise null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; that counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for the dialog shown last to be one holding the view, and returns it. */
    public static Dialog dialogWith(int id) {
        waitFor(() -> dialog() != null && dialog().findViewById(id) != null);
        return dialog();
    }

    /** Taps the view in the dialog shown last. */
    public static void tapInDialog(int id) {
        dialogWith(id).findViewById(id).performClick();
        // A tap in a dialog gives no sign of its end, so the looper runs for a while.
        settle();
    }

    /** The activity's whole view tree (its window's decor view). */
    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The text of the text view under the root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the text view on the screen. */
    public static String text(Activity activity, int id) {
        return text(screen(activity), id);
    }

    /** The text of the text view in the dialog. */
    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Types the text into the text view on the screen. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The first text view under the root that shows the text; null if none. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out 1080 wide and tall enough for all its rows. */
    public static void layout(RecyclerView list) {
        // 20000 px tall so every row is bound. Rows that would lie below 20000 px are not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The list row at the adapter position (headers and footers count), once the list holds it. */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> {
            // Laid out again on each pass, since the adapter may have changed in between.
            layout(list);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first list row that shows the text, once the list holds it. */
    public static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            layout(list);
            // Only rows attached by the last layout are searched.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Takes a photo as the app's photo holders ask for one: taps the photo button, takes a photo in
     * the sheet it opens, and plays the camera the screen started for a result: the picture is
     * written where the app asked for it and RESULT_OK answers. Returns the picture's file.
     */
    public static File takePhoto(Activity screen, View photoButton, byte[] picture) {
        photoButton.performClick();
        tapInDialog(R.id.take_photo);
        ShadowActivity.IntentForResult camera;
        // Other activities started for a result are passed over until the camera; the test fails
        // if the queue runs out first.
        do {
            camera = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("the screen starts the camera", camera);
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file is found by the Uri's last segment in the app's pictures directory, or its
        // cache directory when there is no external storage.
        File file = new File(dir == null ? screen.getCacheDir() : dir, output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // With EXTRA_OUTPUT the camera writes the file and returns no data, so the result intent
        // is null.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle();
        return file;
    }

    /** A 40 x 30 picture of one colour, compressed in the format at quality 90. */
    public static byte[] picture(Bitmap.CompressFormat format, int color) {
        // 40 x 30 gives 1200 pixels, enough to decode without a large file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    /** The text of the QR code the image view shows (the code alone, as the app draws it). */
    public static String qrCode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // One int per pixel, width times height; a 40 x 30 bitmap gives 1200.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // PURE_BARCODE expects the image to hold the code alone, with no other drawing around it.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the list.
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
