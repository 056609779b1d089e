package com.biz.crm.changchengdryred.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.entity.CSMsgListEntity;
import com.biz.crm.changchengdryred.service.CustomizedService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.hub;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.hubView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of the customized-service badge on the interact hub.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /**
     * The hub's entries are covered by each screen's test; here the badge on its customized-service
     * entry. The service MainActivity starts polls every six seconds: each poll with unread requests
     * broadcasts their ids, the count only when it changes, and that broadcast fills the badge.
     */
    @Test
    public void theServicesUnreadCountShowsOnTheHubAndFollowsReads() {
        MainActivity main = hub();
        TextView badge = hubView(main).findViewById(R.id.tv_num);
        assertEquals(View.GONE, badge.getVisibility());
        // MainActivity only asks for the service; the test builds and starts it by hand from the
        // same intent.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(CustomizedService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CustomizedService.class, started).create().startCommand(0, 1);
        TestApp.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        // The detail broadcast carries the unread records, here ids 1 and 3.
        CSMsgListEntity detail = broadcasts(CustomizedService.ACTION_NEW_MSG_DETAIL).get(0)
                .getParcelableExtra(CSMsgListEntity.class.getSimpleName());
        assertEquals(1, detail.getRecords().get(0).getId());
        assertEquals(3, detail.getRecords().get(1).getId());

        // The count stays at 2, so this poll sends no second count broadcast.
        nextPoll(2);
        assertEquals(1, broadcasts(CustomizedService.ACTION_UPDATE_MSG_NUM).size());
        // Marking id 1 read takes the count from 2 to 1 on the next poll. Only that change brings
        // the second count broadcast.
        stand.backend().find("interactServices", "id", "1").addProperty("isNew", 0);
        nextPoll(3);
        assertEquals(2, broadcasts(CustomizedService.ACTION_UPDATE_MSG_NUM).size());
        assertEquals("1", badge.getText().toString());
        assertEquals(1, CustomizedService.getMsgNum());
    }

    /** A poll the server fails (a maintenance page instead of the count) is followed by the next. */
    @Test
    public void theServiceKeepsPollingAfterAFailedPoll() {
        MainActivity main = hub();
        // The route answers with HTML instead of the expected response.
        stand.backend().route("get_new_cs_msg_count", req -> "<html>系统维护中</html>");
        Robolectric.buildService(CustomizedService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        TestApp.waitFor(() -> {
            // Each round of the wait advances six seconds so the next poll comes due. Two requests
            // prove a poll followed the failed one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            return stand.requests("get_new_cs_msg_count") >= 2;
        });
    }

    /** Lets six seconds of the service's clock pass, for the poll that brings the nth detail broadcast. */
    private static void nextPoll(int details) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestApp.waitFor(() -> broadcasts(CustomizedService.ACTION_NEW_MSG_DETAIL).size() == details);
    }

    /**
     * Returns the broadcasts sent so far in this test with the action, in the order they were
     * sent.
     */
    private static List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }
}
