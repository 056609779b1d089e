package com.biz.crm.changchengdryred.fragment.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.fragment.HomeFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;

import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the home tab's tests share: a fresh backend stand-in per test, and the steps on the screens'
 * fragments, list rows, filter drawer, month picker and camera.
 */
public abstract class HomeSteps {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    /** How many requests reached the stand-in on the path. */
    protected int requests(String path) {
        int n = 0;
        for (Req req : backend.received()) {
            n += req.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    public static HomeFragment home(Activity main) {
        return fragment(main, HomeFragment.class);
    }

    /** The first fragment of the type the activity holds, child fragments included. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        T found = find(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
        assertNotNull("shows a " + type.getSimpleName(), found);
        return found;
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments == null ? Collections.<Fragment>emptyList() : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment == null ? null : find(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Logs the shop user in and opens the home menu item with the label. */
    public static Activity openMenu(String label) {
        Activity main = TestApp.login(TestApp.SHOP);
        RecyclerView grid = list(home(main).getView(), 8);
        for (int i = 0; i < count(grid); i++) {
            View cell = row(grid, i);
            if (label.equals(((TextView) cell.findViewById(R.id.name)).getText().toString())) {
                cell.performClick();
                return TestApp.next(main);
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** The first shown text view under the root with the text. */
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

    /** Picks the tags in the screen's filter drawer and confirms them. */
    public static void filter(Activity screen, String... tags) {
        View drawer = screen.findViewById(R.id.filter_frame_holder);
        for (String tag : tags) {
            TextView view = withText(drawer, tag);
            assertNotNull("the filter offers " + tag, view);
            view.performClick();
        }
        drawer.findViewById(R.id.btn_2).performClick();
    }

    /** The text of the text view under the root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list under the root once it holds at least the given count of data rows. */
    public static RecyclerView list(View root, int rows) {
        RecyclerView list = root.findViewById(R.id.list);
        TestApp.waitFor(() -> count(list) >= rows);
        return list;
    }

    /** The data rows of a list, its header and footer rows left out. */
    public static int count(RecyclerView list) {
        return list.getAdapter() instanceof BaseQuickAdapter ? ((BaseQuickAdapter) list.getAdapter()).getData().size() : 0;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** The view of the list's data row (the header row, if any, takes adapter position 0). */
    public static View row(RecyclerView list, int index) {
        layout(list);
        int position = list.getAdapter().getItemViewType(0) != 0 ? index + 1 : index;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + index + " is shown", holder);
        return holder.itemView;
    }

    /** The row holding the list's header views. */
    public static View headers(RecyclerView list) {
        layout(list);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The row holding the list's footer views. */
    public static View footers(RecyclerView list) {
        layout(list);
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    /** Confirms a month range (months from 1) in the month picker dialog showing now. */
    public static void pickMonths(int startYear, int startMonth, int endYear, int endMonth) {
        Dialog dialog = TestApp.dialog();
        assertNotNull("the month picker shows", dialog);
        ((RadioButton) dialog.findViewById(R.id.rb_range)).setChecked(true);
        ((NumberPicker) dialog.findViewById(R.id.np_start_year)).setValue(startYear);
        ((NumberPicker) dialog.findViewById(R.id.np_start_month)).setValue(startMonth - 1);
        ((NumberPicker) dialog.findViewById(R.id.np_end_year)).setValue(endYear);
        ((NumberPicker) dialog.findViewById(R.id.np_end_month)).setValue(endMonth - 1);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** Taps the photo holder's add button, takes a photo with the camera and hands it back. */
    public static void takePhoto(Activity screen, View addButton) throws Exception {
        addButton.performClick();
        Dialog sheet = TestApp.dialog();
        assertNotNull("the photo sheet shows", sheet);
        sheet.findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File photo = new File(dir == null ? screen.getCacheDir() : dir, output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        TestApp.settle();
    }
}
