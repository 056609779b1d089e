package com.biz.crm.changchengdryred.fragment.home;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.fragment.HomeFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertNotNull;

/**
 * What the home tab's tests share: a fresh backend stand-in per test, and the steps on the screens'
 * list rows, filter drawer and month picker.
 */
public abstract class HomeSteps {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    public static HomeFragment home(Activity main) {
        return TestApp.fragment(main, HomeFragment.class);
    }

    /** Logs the shop user in and opens the home menu item with the label. */
    public static Activity openMenu(String label) {
        return openMenu(TestApp.login(TestApp.SHOP), label);
    }

    /** Opens the home menu item with the label on the main screen. */
    public static Activity openMenu(Activity main, String label) {
        // Waits until the menu grid holds at least 8 cells before searching it.
        RecyclerView grid = list(home(main).getView(), 8);
        for (int i = 0; i < count(grid); i++) {
            View cell = row(grid, i);
            // Labels are compared exactly; the first matching cell wins.
            if (label.equals(text(cell, R.id.name))) {
                cell.performClick();
                return TestApp.next(main);
            }
        }
        // Fails the test instead of returning null, so a renamed menu item shows up here.
        throw new AssertionError("no menu item " + label);
    }

    /** Picks the tags in the screen's filter drawer and confirms them. */
    public static void filter(Activity screen, String... tags) {
        View drawer = screen.findViewById(R.id.filter_frame_holder);
        for (String tag : tags) {
            // Tags toggle: tapping a picked tag again deselects it.
            TextView view = TestApp.withText(drawer, tag);
            assertNotNull("the filter offers " + tag, view);
            view.performClick();
        }
        drawer.findViewById(R.id.btn_2).performClick();
    }

    /** The list under the root once it holds at least the given count of data rows. */
    public static RecyclerView list(View root, int rows) {
        RecyclerView list = root.findViewById(R.id.list);
        // A list that never reaches the count makes waitFor give up.
        TestApp.waitFor(() -> count(list) >= rows);
        return list;
    }

    /** The list on the screen once it holds at least the given count of data rows. */
    public static RecyclerView list(Activity screen, int rows) {
        return list(TestApp.screen(screen), rows);
    }

    /** The data rows of a list, its header and footer rows left out. */
    public static int count(RecyclerView list) {
        // Any other adapter counts as empty, so waits on it do not pass.
        return list.getAdapter() instanceof BaseQuickAdapter ? ((BaseQuickAdapter) list.getAdapter()).getData().size() : 0;
    }

    /** The view of the list's data row (the header row, if any, takes adapter position 0). */
    public static View row(RecyclerView list, int index) {
        // Lays the list out first; rows that are not laid out have no view holder.
        TestApp.layout(list);
        // A non-zero view type at position 0 is taken to be a header, so data row 0 is at position
        // 1, row 2 at position 3.
        int position = list.getAdapter().getItemViewType(0) != 0 ? index + 1 : index;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + index + " is shown", holder);
        return holder.itemView;
    }

    /** The row holding the list's header views. */
    public static View headers(RecyclerView list) {
        TestApp.layout(list);
        // Assumes the list has a header row at position 0.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The row holding the list's footer views. */
    public static View footers(RecyclerView list) {
        TestApp.layout(list);
        // Assumes the last adapter position is the footer row.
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
}
