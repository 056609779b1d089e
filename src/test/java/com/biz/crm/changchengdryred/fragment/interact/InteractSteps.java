package com.biz.crm.changchengdryred.fragment.interact;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.fragment.InteractFragment;
import com.biz.util.PhotoUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interact area's shared test steps: the hub, the screens it opens, their lists and its pictures.
 */
public final class InteractSteps {
    /** The picture the area's tests take: a JPEG with only its start and end markers. */
    public static final byte[] EMPTY_JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};

    /**
     * Holds static steps only, so it has no instances.
     */
    private InteractSteps() {
    }

    /** Logs the shop user in and taps the interact tab; returns the main screen. */
    public static MainActivity hub() {
        MainActivity main = TestApp.login(TestApp.SHOP);
        // rl_navi_item_3 is the interact tab.
        main.findViewById(R.id.rl_navi_item_3).performClick();
        TestApp.waitFor(() -> hubView(main) != null);
        return main;
    }

    /** The interact tab's view; null until it shows. */
    public static View hubView(MainActivity main) {
        // findFragment gives null until the interact fragment is attached, which is what hub()
        // waits on.
        InteractFragment hub = TestApp.findFragment(main, InteractFragment.class);
        return hub == null ? null : hub.getView();
    }

    /** Taps a hub entry and starts the screen it opens. */
    public static <T extends Activity> T open(MainActivity main, int entry) {
        // hubView is null unless the hub is shown, so callers come through hub() first.
        hubView(main).findViewById(entry).performClick();
        return TestApp.next(main);
    }

    /** Taps a view a second time: the app's RxUtil.click takes one tap a second. */
    public static void tapAgain(View view) {
        try {
            // With a shorter wait, RxUtil.click's one-tap-a-second limit drops the second tap.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** The fragment a FragmentParentActivity hosts. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity) {
        // The cast is unchecked. A fragment of another type fails where the caller assigns it.
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits until the list (its id in the screen) holds the number of items, header rows left out. */
    public static RecyclerView list(View screen, int id, int items) {
        RecyclerView list = screen.findViewById(id);
        // The adapter is null until the screen's data arrives. The count must match exactly, with
        // headers left out.
        TestApp.waitFor(() -> list.getAdapter() != null && rows(list).size() == items);
        return list;
    }

    /** The views of the list's items, header and footer rows left out. */
    public static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        // Laying out first creates holders. Positions still not laid out give null and are not
        // counted.
        TestApp.layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Item rows have view type 0. Header and footer rows use other types.
            if (holder != null && holder.getItemViewType() == 0) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    /** The texts each item row shows, a line per row. */
    public static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            // A row showing a title, a time and a marker gives "title time marker".
            texts.add(String.join(" ", TestApp.texts(row)));
        }
        return texts;
    }

    /** Taps the row of the list shown in the dialog shown last. */
    public static void pickInDialog(int row) {
        rows(TestApp.dialogWith(R.id.rv_list).findViewById(R.id.rv_list)).get(row).performClick();
        TestApp.settle();
    }

    /** Pulls the list of the refresh layout up past its end, as a finger does, to load more. */
    public static void pullUp(View refreshLayout) {
        long time = SystemClock.uptimeMillis();
        // x stays at 100 while y goes from 1000 to 900 to 300: the finger moves 700 px up, past
        // the list's end.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 900},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (int[] move : moves) {
            // Every event shares the same down time and event time, so they form one gesture. Meta
            // state is 0.
            MotionEvent event = MotionEvent.obtain(time, time, move[0], 100, move[1], 0);
            refreshLayout.dispatchTouchEvent(event);
            // Each event is recycled once dispatched, as MotionEvent.obtain requires.
            event.recycle();
        }
        TestApp.settle();
    }

    /**
     * Opens the camera from a questionnaire's photo slot and rebuilds the screen while the camera
     * is out (as a rotation does); the camera's answer reaches the new screen before it resumes,
     * as Android hands it over, while its questions load again. Returns the new screen's pager
     * once they have.
     */
    public static ViewPager photoOnRebuiltScreen(ActivityController<? extends Activity> screen, View slot) {
        slot.performClick();
        TestApp.tapInDialog(R.id.take_photo);
        Bundle state = new Bundle();
        // State is saved before destroy, as Android does when it rebuilds a screen while the
        // camera is out.
        screen.pause().stop().saveInstanceState(state).destroy();
        ActivityController<? extends Activity> rebuilt = Robolectric.buildActivity(screen.get().getClass(),
                screen.get().getIntent()).create(state).start().restoreInstanceState(state).postCreate(state);
        ViewPager pager = rebuilt.get().findViewById(R.id.view_pager);
        // The result must arrive before the questions load. If they already have, the case this
        // step builds never happens.
        assertNull("the questions are loading", pager.getAdapter());
        // The camera's result carries no data intent, so null is passed.
        shadowOf(rebuilt.get()).callOnActivityResult(PhotoUtil.REQUEST_CODE_PHOTO, Activity.RESULT_OK, null);
        rebuilt.resume().visible();
        // Only now, resumed, are the questions loaded. The pager is returned once it has at least
        // one page.
        TestApp.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        return pager;
    }
}
