package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the salesman area's tests share: the home menu, list rows, dialogs and pickers.
 */
final class SalesmanSteps {

    private SalesmanSteps() {
    }

    /** The fragment of that class the activity shows. */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView menuList(Activity main) {
        return fragment(main, HomeSalesmanFragment.class).getView().findViewById(R.id.list);
    }

    /** Taps the home menu entry with the label and starts the screen it opens. */
    static <T extends Activity> T openMenu(Activity main, String label) {
        row(menuList(main), label).performClick();
        return TestApp.next(main);
    }

    /** The labels of the home menu, in order. */
    static List<String> menu(Activity main) {
        RecyclerView list = menuList(main);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return texts(list);
    }

    /** Lays the list out tall enough for all its rows. */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The list row at the adapter position, once the list holds it. */
    static View row(RecyclerView list, int position) {
        TestApp.waitFor(() -> {
            layout(list);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first list row that shows the text, once the list holds it. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        TestApp.waitFor(() -> {
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (TestApp.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The texts of all the list's rows, headers and footers included. */
    static List<String> texts(RecyclerView list) {
        layout(list);
        return TestApp.texts(list);
    }

    /** The dialog shown last that holds a view with the id, once it shows. */
    static Dialog dialog(int id) {
        Dialog[] found = new Dialog[1];
        TestApp.waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                    found[0] = dialogs.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The bottom sheet shown last, once it shows. */
    static BottomSheetDialog sheet() {
        BottomSheetDialog[] found = new BottomSheetDialog[1];
        TestApp.waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i) instanceof BottomSheetDialog && dialogs.get(i).isShowing()) {
                    found[0] = (BottomSheetDialog) dialogs.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Turns the one-wheel picker shown last to the entry and confirms it. */
    static void pick(int index) {
        BottomSheetDialog sheet = sheet();
        NumberPicker picker = (NumberPicker) sheet.findViewById(R.id.content);
        assertNotNull(picker);
        picker.setValue(index);
        sheet.findViewById(R.id.tv_confirm).performClick();
        TestApp.settle();
    }

    /** Once the child finishes, hands its result to the parent that started it for a result (code 4096). */
    static void returnResult(Activity parent, Activity child) {
        TestApp.waitFor(child::isFinishing);
        shadowOf(parent).callOnActivityResult(FragmentParentActivity.REQUEST_CODE, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        TestApp.settle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
