/*
 * Robolectric tests of the pending-task hub opened from the home menu. Each of the hub's three
 * rows shows a label with a count and leads to its own list. The tests check the counts, the
 * parameters each list query sends, and the extras a row tap puts in the next intent. They also
 * check that the sign-task list reloads only when the result comes back for the detail it
 * launched.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.entity.QuestionnaireTabEntity;
import com.biz.crm.changchengdryred.fragment.interact.InteractDetailFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PendingTaskListFragmentTest extends HomeSteps {
    /** Opens the hub from the home tab, then its row. */
    private static Activity openRow(int row) {
        // Row 0 is the display-task entry and row 1 the sign-task entry, as the tests that call
        // this read them.
        Activity hub = openMenu("待办任务");
        row(list(hub, 3), row).performClick();
        return TestApp.next(hub);
    }

    @Test
    public void theHubShowsTheCountsAndOpensTheUnfinishedQuestionnaires() {
        Activity hub = openMenu("待办任务");
        RecyclerView rows = list(hub, 3);
        // Label and count are joined with no separator, so the label "未完成陈列任务" with a count of "2"
        // reads "未完成陈列任务2".
        assertEquals("未完成陈列任务2", text(row(rows, 0), R.id.text1) + text(row(rows, 0), R.id.text2));
        assertEquals("未完成签约任务1", text(row(rows, 1), R.id.text1) + text(row(rows, 1), R.id.text2));
        assertEquals("未完成问卷调查2", text(row(rows, 2), R.id.text1) + text(row(rows, 2), R.id.text2));

        row(rows, 2).performClick();
        Activity questionnaires = TestApp.next(hub);
        RecyclerView list = list(questionnaires, 1);
        assertEquals("3", stand.backend().last("get_questionnaire_tab").param("questionnaireStatus"));
        // The expected row comes from the backend data rather than being spelled out: the first
        // questionnaire whose status is 1. Its content must head the list, and its interactionId
        // must ride in the detail intent.
        JsonObject unfinished = stand.backend().rows("interactQuestionnaires", q -> q.get("status").getAsInt() == 1).get(0);
        assertEquals(unfinished.get("content").getAsString(), text(row(list, 0), R.id.tv_name));
        row(list, 0).performClick();
        Intent detail = TestApp.nextIntent(questionnaires);
        assertEquals(InteractDetailFragment.class, detail.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        assertEquals(unfinished.get("interactionId").getAsInt(),
                ((QuestionnaireTabEntity) detail.getParcelableExtra("KEY_PARAMS1")).getInteractionId());
    }

    @Test
    public void anUnfinishedDisplayTaskOpensWithTheTypeOfTheRowTapped() {
        Activity tasks = openRow(0);
        RecyclerView list = list(tasks, 2);
        assertEquals("冬季货架陈列", text(row(list, 0), R.id.tv_task_name));
        assertEquals("未上传", text(row(list, 0), R.id.tv_upload));
        assertEquals("已上传", text(row(list, 1), R.id.tv_upload));

        row(list, 0).performClick();
        // Each tap packs a Bundle under KEY_PARAMS1 holding two ints. Row 0 gives 101 and type 1,
        // and row 1 gives 102 and type 2, so each tap carries its own row's values.
        Bundle first = TestApp.nextIntent(tasks).getBundleExtra("KEY_PARAMS1");
        assertEquals(101, first.getInt("KEY_PARAMS1"));
        assertEquals(1, first.getInt("KEY_PARAMS2"));
        row(list, 1).performClick();
        Bundle second = TestApp.nextIntent(tasks).getBundleExtra("KEY_PARAMS1");
        assertEquals(102, second.getInt("KEY_PARAMS1"));
        assertEquals(2, second.getInt("KEY_PARAMS2"));
    }

    @Test
    public void unfinishedSignTasksShowAndReloadOnlyForTheDetailsResult() {
        Activity tasks = openRow(1);
        RecyclerView list = list(tasks, 1);
        View first = row(list, 0);
        assertEquals("年度进货签约", text(first, R.id.tv_task_name));
        assertEquals("未完成", text(first, R.id.tv_upload));

        // The number of list queries so far is the baseline. A result for request code 1 with no
        // data must leave it unchanged.
        int loads = stand.requests("query_pending_sign_task_list");
        shadowOf(tasks).callOnActivityResult(1, 4096, null);
        TestApp.settle();
        assertEquals(loads, stand.requests("query_pending_sign_task_list"));

        first.performClick();
        Intent detail = TestApp.nextIntent(tasks);
        assertEquals(SignTaskDetailFragment.class, detail.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        // The backend task is marked complete before the result arrives. The reload then returns
        // no unfinished task, which is why the list is expected to end up empty.
        stand.backend().table("homeSignTasks").get(0).getAsJsonObject().addProperty("completeStatus", 1);
        // receiveResult answers the intent the row tap started, so it reaches the request code the
        // list used for the detail. That is the result that must trigger exactly one more query.
        shadowOf(tasks).receiveResult(detail, 4096, new Intent());
        TestApp.waitFor(() -> stand.requests("query_pending_sign_task_list") == loads + 1);
        TestApp.waitFor(() -> count(list) == 0);
    }
}
