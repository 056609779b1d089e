/*
 * Tests the questionnaire that the home page's interaction prompt opens. The helper prompted marks
 * every home supply agreement as signed and puts a one-entry interaction list naming a
 * questionnaire into the home data. It then logs in and confirms the prompt dialog. One test
 * answers the one-question questionnaire 102 and checks what is submitted. The other rebuilds the
 * five-question screen while the camera is out.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import backend.Req;

import static com.biz.crm.changchengdryred.TestApp.dialogWith;
import static com.biz.crm.changchengdryred.TestApp.tapInDialog;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.photoOnRebuiltScreen;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rows;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeInteractDetailFragmentTest {
    /**
     * JUnit makes a new rule for each test method; prompted edits the backend's data through it
     * before login.
     */
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /** The home page's interaction prompt (agreements all signed) opens the questionnaire it names. */
    @Test
    public void theHomePromptOpensItsQuestionnaireToAnswer() {
        // Questionnaire 102 has a single question, which is why the pager wait below expects one
        // page.
        MainActivity main = prompted(stand.backend(), 102);
        Activity questionnaire = TestApp.next(main);

        ViewPager pager = (ViewPager) questionnaire.findViewById(R.id.view_pager);
        // The question pages load asynchronously, so the pager has no adapter at first.
        TestApp.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        assertEquals("春节计划备货多少箱？", TestApp.text(pager.getChildAt(0), R.id.questionTV));
        ((EditText) pager.getChildAt(0).findViewById(R.id.edit_content)).setText("三十箱");
        // On the only page the next button submits the questionnaire.
        pager.getChildAt(0).findViewById(R.id.btn_next).performClick();
        TestApp.waitFor(questionnaire::isFinishing);

        Req sent = stand.backend().last("submit_interact_result");
        assertEquals("102", sent.param("interactionId"));
        // ids holds the one question's id, and data holds its typed answer.
        assertEquals("1006", sent.param("ids"));
        assertEquals("三十箱", sent.param("data"));
        assertEquals(main.getString(R.string.toast_common_submit_success), TestApp.toast());
    }

    /** A photo that comes back after the screen was rebuilt, before its questions loaded, leaves it working. */
    @Test
    public void aPhotoReturningToARebuiltScreenLeavesItWorking() {
        // Questionnaire 101 has five questions, as the wait below expects.
        MainActivity main = prompted(stand.backend(), 101);
        // An ActivityController is kept instead of a started screen, because photoOnRebuiltScreen
        // has to pause, stop, save and destroy it.
        ActivityController<FragmentParentActivity> detail =
                Robolectric.buildActivity(FragmentParentActivity.class, TestApp.nextIntent(main)).setup();
        ViewPager pager = (ViewPager) detail.get().findViewById(R.id.view_pager);
        TestApp.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // Page 3 is a photo question; withText finds its question text, and that view's parent is
        // the page that holds the photo list.
        pager.setCurrentItem(3);
        View page = (View) TestApp.withText(pager, "请拍摄门店陈列照片").getParent();
        RecyclerView photos = page.findViewById(R.id.pic_choose_recycler);
        // A rebuilt pager that reaches five pages means the questions loaded again after the photo
        // result arrived.
        assertEquals(5, photoOnRebuiltScreen(detail, rows(photos).get(0)).getAdapter().getCount());
    }

    /** Logs the shop user in (agreements all signed) with the home page naming the questionnaire, and accepts its prompt. */
    private static MainActivity prompted(Backend backend, int questionnaire) {
        // The predicate accepts every row, so all agreements are marked signed, which the prompt
        // needs.
        backend.rows("homeSupplyAgreements", row -> true).forEach(row -> row.addProperty("signed", true));
        JsonObject interaction = new JsonObject();
        interaction.addProperty("type", "1");
        // Type "1" with the questionnaire's id forms the single entry that the home data for user
        // "1" gets as its interaction array.
        interaction.addProperty("id", questionnaire);
        JsonArray interactions = new JsonArray();
        interactions.add(interaction);
        backend.find("homeData", "userId", "1").add("interaction", interactions);

        // The data is edited before login, because the prompt dialog is expected as soon as login
        // returns.
        MainActivity main = TestApp.login(TestApp.SHOP);
        String prompt = main.getString(R.string.dialog_home_interaction_title);
        assertEquals(prompt, TestApp.text(dialogWith(R.id.tv_title), R.id.tv_title));
        // Confirming starts the questionnaire screen; callers pick it up with TestApp.next or
        // nextIntent.
        tapInDialog(R.id.btn_confirm);
        return main;
    }
}
