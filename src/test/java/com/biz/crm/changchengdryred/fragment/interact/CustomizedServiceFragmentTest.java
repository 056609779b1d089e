/*
 * Tests the customized-service screens reached from the interact hub: the list of requests, the
 * chat that one request opens, the form that adds a request, and the service that brings new
 * replies into an open chat. Each test starts with hub() and opens the list from its hub entry. It
 * then drives the views and checks two things: what the screens show, and the last request the
 * backend recorded under an endpoint name. The third test edits the backend's data before it runs
 * the service, so the service finds something new.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.service.CustomizedService;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Req;

import static com.biz.crm.changchengdryred.TestApp.dialogWith;
import static com.biz.crm.changchengdryred.TestApp.screen;
import static com.biz.crm.changchengdryred.TestApp.tapInDialog;
import static com.biz.crm.changchengdryred.TestApp.text;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.hub;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.hubView;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.list;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.open;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rowTexts;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rows;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.tapAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The customized-service requests, a new request, and the chat of one (MessageViewFragment). */
@RunWith(RobolectricTestRunner.class)
public class CustomizedServiceFragmentTest {
    /**
     * JUnit builds a new instance of this class, and so a new rule, for each test method; tests
     * reach the backend's data and recorded requests through stand.backend().
     */
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /** Newest first, unread ones marked; an unread one is marked read, opens its chat, and a reply is sent. */
    @Test
    public void anUnreadRequestIsReadOpensItsChatAndTakesAReply() {
        MainActivity main = hub();
        Activity requests = open(main, R.id.ll_customized_service);
        // Waiting for exactly three item rows, with headers left out, keeps rowTexts from reading
        // a list that is still loading.
        RecyclerView list = list(screen(requests), R.id.list, 3);
        // The marker comes from resources, so the expected rows match whatever the string holds;
        // rowTexts joins a row's texts with spaces, so an unread row ends with the marker and a
        // read one does not.
        String fresh = main.getString(R.string.interact_new_message);
        assertEquals(Arrays.asList("冷柜维修 2026-12-01 15:30 " + fresh, "门头招牌定制 2026-11-05 10:20 " + fresh,
                "品鉴会物料申请 2026-10-01 09:00"), rowTexts(list));

        rows(list).get(0).performClick();
        Activity chat = TestApp.next(requests);
        // The read call carries the id of the tapped row's request; it is "3" for the first row of
        // the seeded data.
        assertEquals("3", stand.backend().last("read_cs_chat").param("id"));
        assertEquals("冷柜维修", text(chat, R.id.tv_apply_title));
        assertEquals("2026-12-01 15:30", text(chat, R.id.tv_time));
        RecyclerView messages = list(screen(chat), R.id.list, 2);
        assertEquals(Arrays.asList("冷柜不制冷了", "师傅明天上门维修"), rowTexts(messages));
        // The received message shows its left layout; the message sent below is checked for its
        // right layout instead.
        assertEquals(View.VISIBLE, rows(messages).get(1).findViewById(R.id.ll_left).getVisibility());

        TestApp.type(chat, R.id.et_content, "好的，谢谢");
        chat.findViewById(R.id.ib_send).performClick();
        // The list must grow from two rows to three once the send finishes before the new row can
        // be read.
        messages = list(screen(chat), R.id.list, 3);
        assertEquals("好的，谢谢", rowTexts(messages).get(2));
        assertEquals(View.VISIBLE, rows(messages).get(2).findViewById(R.id.rl_right).getVisibility());
        // The send names its request by serverId, which is the same id the read call used above.
        assertEquals("3", stand.backend().last("send_cs_chat_msg").param("serverId"));
        assertEquals("", text(chat, R.id.et_content));
    }

    /**
     * A new request's title, content and picked type reach the backend, and the new request heads
     * the list when it is opened again.
     */
    @Test
    public void aNewRequestIsSentWithThePickedType() {
        MainActivity main = hub();
        Activity requests = open(main, R.id.ll_customized_service);
        // The list is loaded before the add button is tapped, so the add screen opens from a
        // settled screen.
        list(screen(requests), R.id.list, 3);
        requests.findViewById(R.id.ll_btn).performClick();
        Activity add = TestApp.next(requests);
        TestApp.type(add, R.id.et_title, "门店灯箱更换");
        TestApp.type(add, R.id.et_content, "灯箱不亮，需要更换");
        // Tapping the type row opens a dialog whose NumberPicker has the id content; picker index
        // 2 shows its label and is sent as type "3".
        add.findViewById(R.id.ll_apply_type).performClick();
        ((NumberPicker) dialogWith(R.id.content).findViewById(R.id.content)).setValue(2);
        tapInDialog(R.id.tv_confirm);
        assertEquals("设备维修", text(add, R.id.tv_apply_type));

        // The right toolbar button submits the form; the screen finishing marks a successful send.
        add.findViewById(R.id.btn_right).performClick();
        TestApp.waitFor(add::isFinishing);
        Req sent = stand.backend().last("add_customized_service");
        assertEquals("门店灯箱更换", sent.param("name"));
        assertEquals("3", sent.param("type"));
        assertEquals("灯箱不亮，需要更换", sent.param("content"));
        // The entry was already tapped in this test, and the app takes only one tap a second, so
        // tapAgain waits before tapping.
        tapAgain(hubView(main).findViewById(R.id.ll_customized_service));
        // After the add, the reopened list holds four rows, and the new title starts the first
        // one.
        assertTrue(rowTexts(list(screen(TestApp.next(main)), R.id.list, 4)).get(0).startsWith("门店灯箱更换"));
    }

    /** A reply from the service side reaches the open chat through the polling service's broadcast. */
    @Test
    public void theServicesBroadcastRefreshesTheOpenChat() {
        MainActivity main = hub();
        Activity requests = open(main, R.id.ll_customized_service);
        // The third, oldest row is opened; its chat starts with one message.
        rows(list(screen(requests), R.id.list, 3)).get(2).performClick();
        Activity chat = TestApp.next(requests);
        list(screen(chat), R.id.list, 1);

        // serverId 2 and the id looked up below both point at the request whose chat is open.
        JsonObject reply = new JsonObject();
        reply.addProperty("serverId", 2);
        reply.addProperty("type", 2);
        reply.addProperty("content", "酒杯已安排发货");
        stand.backend().insert("interactServiceMessages", reply);
        // Besides the inserted message, the request is flagged with isNew before the service runs.
        stand.backend().find("interactServices", "id", "2").addProperty("isNew", 1);
        // Robolectric runs the service's onCreate and then onStartCommand with no flags and start
        // id 1, so one pass runs in the test.
        Robolectric.buildService(CustomizedService.class).create().startCommand(0, 1);
        // The chat is not reopened; its list grows to two rows only through the service's pass.
        RecyclerView messages = list(screen(chat), R.id.list, 2);
        assertEquals("酒杯已安排发货", rowTexts(messages).get(1));
    }
}
