package com.biz.crm.changchengdryred.fragment.interact;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Req;

import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.dialogWith;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.tapInDialog;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeInteractDetailFragmentTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The home page's interaction prompt (agreements all signed) opens the questionnaire it names. */
    @Test
    public void theHomePromptOpensItsQuestionnaireToAnswer() {
        backend.rows("homeSupplyAgreements", row -> true).forEach(row -> row.addProperty("signed", true));
        JsonObject interaction = new JsonObject();
        interaction.addProperty("type", "1");
        interaction.addProperty("id", 102);
        JsonArray interactions = new JsonArray();
        interactions.add(interaction);
        backend.find("homeData", "userId", "1").add("interaction", interactions);

        MainActivity main = TestApp.login(TestApp.SHOP);
        String prompt = main.getString(R.string.dialog_home_interaction_title);
        assertEquals(prompt, ((TextView) dialogWith(R.id.tv_title).findViewById(R.id.tv_title)).getText().toString());
        tapInDialog(R.id.btn_confirm);
        Activity questionnaire = TestApp.next(main);

        ViewPager pager = (ViewPager) questionnaire.findViewById(R.id.view_pager);
        TestApp.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        assertEquals("春节计划备货多少箱？", ((TextView) pager.getChildAt(0).findViewById(R.id.questionTV)).getText().toString());
        ((EditText) pager.getChildAt(0).findViewById(R.id.edit_content)).setText("三十箱");
        pager.getChildAt(0).findViewById(R.id.btn_next).performClick();
        TestApp.waitFor(questionnaire::isFinishing);

        Req sent = backend.last("submit_interact_result");
        assertEquals("102", sent.param("interactionId"));
        assertEquals("1006", sent.param("ids"));
        assertEquals("三十箱", sent.param("data"));
        assertEquals(main.getString(R.string.toast_common_submit_success), TestApp.toast());
    }
}
