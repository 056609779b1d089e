package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the salesman area's tests share: the home menu, list texts, bottom sheets and pickers.
 */
final class SalesmanSteps {

    /**
     * Holds only static steps; it has no instances.
     */
    private SalesmanSteps() {
    }

    static RecyclerView menuList(Activity main) {
        return TestApp.fragment(main, HomeSalesmanFragment.class).getView().findViewById(R.id.list);
    }

    /** Taps the home menu entry with the label and starts the screen it opens. */
    static <T extends Activity> T openMenu(Activity main, String label) {
        TestApp.row(menuList(main), label).performClick();
        return TestApp.next(main);
    }

    /** The labels of the home menu, in order. */
    static List<String> menu(Activity main) {
        RecyclerView list = menuList(main);
        // The menu fills in after login, so reading it at once could give an empty list.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return texts(list);
    }

    /** The texts of all the list's rows, headers and footers included. */
    static List<String> texts(RecyclerView list) {
        // A RecyclerView has row views only after layout, so lay it out before reading texts.
        TestApp.layout(list);
        return TestApp.texts(list);
    }

    /** The bottom sheet shown last, once it shows. */
    static BottomSheetDialog sheet() {
        // One-element array, because the lambda cannot assign a local variable.
        BottomSheetDialog[] found = new BottomSheetDialog[1];
        TestApp.waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Searched from the end to find the dialog shown last. isShowing skips sheets already
            // dismissed that are still in the shown list.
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
        // index is the wheel's value, not a label.
        picker.setValue(index);
        sheet.findViewById(R.id.tv_confirm).performClick();
        // Lets the confirm tap's effects run before the caller checks them.
        TestApp.settle();
    }

    /** Once the child finishes, hands its result to the parent that started it for a result (code 4096). */
    static void returnResult(Activity parent, Activity child) {
        // The result code and intent are only final once the child is finishing.
        TestApp.waitFor(child::isFinishing);
        // Robolectric does not hand results back by itself, so the parent is called with the code
        // it started the child with.
        shadowOf(parent).callOnActivityResult(FragmentParentActivity.REQUEST_CODE, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        TestApp.settle();
    }
}
