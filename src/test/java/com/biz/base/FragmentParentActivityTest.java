/*
 * Robolectric test that a FragmentParentActivity showing a list reloads it from the backend only
 * when a screen it started for a result answers with code 4096. Leaving an edit by the toolbar's
 * back arrow causes no new request, while committing a changed name does, and the first row then
 * shows that name. The two helpers find the toolbar's back arrow and the first text field in a
 * view tree.
 */
package com.biz.base;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.activity.SalesmanMainActivity;
import com.biz.crm.changchengdryred.fragment.salesman.HomeSalesmanFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentParentActivityTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    @Test
    public void aResultReachesTheHostedListWhichReloadsOnlyOn4096() {
        SalesmanMainActivity main = TestApp.login(TestApp.MANAGER);
        RecyclerView menu = TestApp.fragment(main, HomeSalesmanFragment.class).getView().findViewById(R.id.list);
        TestApp.row(menu, 1).performClick(); // 终端新增
        FragmentParentActivity list = TestApp.next(main);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);

        // Leaving by the toolbar's back arrow returns no 4096: the list stays as it is.
        TestApp.row(rows, 0).findViewById(R.id.main).performClick();
        Intent editIntent = TestApp.nextIntent(list);
        FragmentParentActivity edit = TestApp.start(editIntent);
        navigationButton((Toolbar) edit.findViewById(R.id.toolbar)).performClick();
        assertTrue(edit.isFinishing());
        // Counted before the result is delivered, so the later comparison sees only requests the
        // result itself causes.
        int loads = stand.requests("terminal_add_list");
        // The finished screen's result code and data are handed to the list here, as the system
        // would on return.
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Settles for a fixed time because no reload leaves nothing to wait for.
        TestApp.settle();
        assertEquals(loads, stand.requests("terminal_add_list"));

        TestApp.row(rows, 0).findViewById(R.id.main).performClick();
        editIntent = TestApp.nextIntent(list);
        edit = TestApp.start(editIntent);
        ViewGroup form = (ViewGroup) edit.findViewById(R.id.ll_son);
        // Waits until the form has built its fields and no dialog shows before typing into it.
        TestApp.waitFor(() -> form.getChildCount() > 0 && TestApp.dialog() == null);
        EditText name = firstEditText(form);
        name.setText("城北旗舰店");
        edit.findViewById(R.id.btn_commit).performClick();
        FragmentParentActivity saved = edit;
        TestApp.waitFor(saved::isFinishing);
        assertEquals(4096, shadowOf(edit).getResultCode());
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The reload is not immediate, so this waits for both a new request and the new name in
        // the first row.
        TestApp.waitFor(() -> stand.requests("terminal_add_list") > loads
                && TestApp.texts(TestApp.row(rows, 0)).contains("城北旗舰店"));
    }

    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton child is taken as the back arrow; with none the test fails.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no back arrow");
    }

    /**
     * Depth-first in child order, returning the view itself when it is an EditText, and null when
     * the tree holds none.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
