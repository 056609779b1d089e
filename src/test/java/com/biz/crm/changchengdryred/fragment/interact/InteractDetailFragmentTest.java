/*
 * Tests the questionnaire screen opened from the hub's questionnaire tabs, using the seeded
 * five-question questionnaire 101. The tests answer it page by page and check what is submitted
 * and how the done tab shows it afterwards. They also check that submitting is refused while any
 * question type lacks an answer, that a checked option survives row recycling, and that a photo
 * returning to a rebuilt screen is handled. The helpers find a tab by its status argument and wait
 * until the pager holds every page. They find the page on show by matching its question text
 * against QUESTIONS at the pager's position, so QUESTIONS must list the seeded questions in pager
 * order.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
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

import java.util.Arrays;
import java.util.List;

import backend.Req;

import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.EMPTY_JPEG;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.fragment;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.hub;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.list;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.open;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.photoOnRebuiltScreen;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rowTexts;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InteractDetailFragmentTest {
    /** The seeded questionnaire's questions, in order. */
    private static final List<String> QUESTIONS = Arrays.asList("您对本季度的配送时效是否满意？",
            "门店主要销售哪些酒类？（多选）", "您对新品有什么建议？", "请拍摄门店陈列照片", "请拍摄冷柜照片");
    /**
     * JUnit makes a new rule for each test method; the multiple-choice test edits its backend data
     * before the hub loads.
     */
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /**
     * A questionnaire from the "not complete" tab is answered (single, multiple, text and two photo
     * questions); the answers reach the stand-in, and the tabs reload with it done and read-only.
     */
    @Test
    public void answeringAQuestionnaireSubmitsEveryAnswerAndMovesItToDone() {
        MainActivity main = hub();
        Activity tabs = open(main, R.id.questionnaire);
        // Status 3 is the not-complete tab, and it holds two questionnaires before the answering
        // starts.
        RecyclerView todo = list(tab(tabs, 3), R.id.list, 2);
        assertTrue(rowTexts(todo).get(0).startsWith("门店陈列与经营情况调查"));
        // The done tab (status 2) also starts with two rows; waiting on it here means both tabs
        // have loaded before one is used.
        list(tab(tabs, 2), R.id.list, 2);

        rows(todo).get(0).performClick();
        // The intent is kept because receiveResult below must be given the same intent that
        // started the detail screen.
        Intent detailIntent = TestApp.nextIntent(tabs);
        Activity detail = TestApp.start(detailIntent);
        ViewPager pager = pager(detail, 5);
        // With true, answerAll fills both fridge photo slots, so every question is complete.
        answerAll(detail, pager, true);
        // On the last page the next button submits.
        next(pager);
        TestApp.waitFor(detail::isFinishing);

        Req sent = stand.backend().last("submit_interact_result");
        assertEquals("101", sent.param("interactionId"));
        // The ids follow page order; a tapped row sends its option letter, and checked options are
        // joined with "|".
        assertEquals("1001,1002,1003,1004,1005", sent.param("ids"));
        // Worked example: row 1 of the single choice gives "B", and options 0 and 2 give "A|C";
        // the typed text and the two photo questions' texts follow, all joined by commas.
        assertEquals("B,A|C,希望推出小瓶装,陈列整齐,冷柜干净", sent.param("data"));
        // Three files are sent: one display photo and two fridge photos.
        assertEquals(3, sent.fileNames("files").size());
        assertEquals(main.getString(R.string.toast_common_submit_success), TestApp.toast());

        // Robolectric hands the tabs screen a cancel result with no data; the tabs then reload,
        // with one questionnaire left to do and three done.
        shadowOf(tabs).receiveResult(detailIntent, Activity.RESULT_CANCELED, null);
        list(tab(tabs, 3), R.id.list, 1);
        RecyclerView done = list(tab(tabs, 2), R.id.list, 3);
        assertTrue(rowTexts(done).stream().anyMatch(row -> row.startsWith("门店陈列与经营情况调查")
                && row.endsWith(main.getString(R.string.text_complete))));

        // The first done row opens the questionnaire just answered, as the saved answers checked
        // below show.
        rows(done).get(0).performClick();
        Activity answered = TestApp.next(tabs);
        ViewPager readOnly = pager(answered, 5);
        // page() requires the asked-for page to be the one on show, so the pager is moved there
        // first.
        readOnly.setCurrentItem(2);
        EditText text = page(readOnly, "您对新品有什么建议？").findViewById(R.id.edit_content);
        assertEquals("希望推出小瓶装", text.getText().toString());
        assertFalse(text.isEnabled());
        readOnly.setCurrentItem(4);
        View fridge = page(readOnly, "请拍摄冷柜照片");
        assertEquals(2, rows(fridge.findViewById(R.id.pic_choose_recycler)).size());
        // A done questionnaire is read-only: its text is disabled, both photos are listed, and the
        // last page has no next button.
        assertEquals(View.GONE, fridge.findViewById(R.id.btn_next).getVisibility());
    }

    /**
     * Each question type must be answered before anything is sent: a choice, the text, every photo
     * slot and a photo question's text.
     */
    @Test
    public void submittingIsRefusedUntilEveryQuestionTypeIsAnswered() {
        MainActivity main = hub();
        Activity tabs = open(main, R.id.questionnaire);
        rows(list(tab(tabs, 3), R.id.list, 2)).get(0).performClick();
        Activity detail = TestApp.next(tabs);
        ViewPager pager = pager(detail, 5);

        // Going to the last page and pressing next with nothing answered is refused with the
        // question-not-complete toast.
        pager.setCurrentItem(4);
        next(pager);
        assertEquals(main.getString(R.string.question_not_complete), TestApp.toast());

        pager.setCurrentItem(0);
        // With false, the second fridge slot stays empty, so the refusal now names the photos.
        answerAll(detail, pager, false);
        next(pager);
        assertEquals(main.getString(R.string.pic_not_complete), TestApp.toast());

        View fridge = page(pager, "请拍摄冷柜照片");
        // Filling the missing slot but clearing the photo question's text is refused once more.
        photo(detail, fridge, 1);
        ((EditText) fridge.findViewById(R.id.pic_choose_edit)).setText("");
        next(pager);
        assertEquals(main.getString(R.string.question_not_complete), TestApp.toast());
        // None of the three refusals sent a submission.
        assertNull(stand.backend().last("submit_interact_result"));
    }

    /** An option checked in a long multiple-choice list is still the one checked once the list scrolls away and back. */
    @Test
    public void aCheckedOptionStaysCheckedWhenItsListScrolls() {
        // Question 1002 is the multiple-choice one; 20 options are added before the hub loads,
        // with ids 100 to 119 and letters starting at D.
        JsonArray options = stand.backend().find("interactQuestions", "id", "1002").getAsJsonArray("optionList");
        for (int i = 0; i < 20; i++) {
            JsonObject option = new JsonObject();
            option.addProperty("id", 100 + i);
            option.addProperty("optionO", String.valueOf((char) ('D' + i)));
            option.addProperty("answer", "酒款" + i);
            options.add(option);
        }
        MainActivity main = hub();
        Activity tabs = open(main, R.id.questionnaire);
        rows(list(tab(tabs, 3), R.id.list, 2)).get(0).performClick();
        ViewPager pager = pager(TestApp.next(tabs), 5);
        pager.setCurrentItem(1);
        RecyclerView choices = page(pager, QUESTIONS.get(1)).findViewById(R.id.question_choose_recycler);
        // A fixed 1080 by 600 size binds only some rows, so scrolling makes the list reuse
        // holders.
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 1080, 600);
        checkBox(choices, 0).setChecked(true);
        // Twenty steps of 200 scroll 4000 down, and twenty of -200 scroll back; option 0 leaves
        // the screen and then returns.
        for (int step : new int[]{200, -200}) {
            for (int i = 0; i < 20; i++) {
                choices.scrollBy(0, step);
            }
        }
        // The holder for option 0 is looked up again after scrolling, because the earlier one may
        // have been reused.
        assertTrue(checkBox(choices, 0).isChecked());
    }

    /** A photo that comes back after the screen was rebuilt, before its questions loaded, leaves it working. */
    @Test
    public void aPhotoReturningToARebuiltScreenLeavesItWorking() {
        MainActivity main = hub();
        Activity tabs = open(main, R.id.questionnaire);
        rows(list(tab(tabs, 3), R.id.list, 2)).get(0).performClick();
        // An ActivityController is kept so photoOnRebuiltScreen can drive the screen's lifecycle.
        ActivityController<FragmentParentActivity> detail =
                Robolectric.buildActivity(FragmentParentActivity.class, TestApp.nextIntent(tabs)).setup();
        ViewPager pager = pager(detail.get(), 5);
        pager.setCurrentItem(3);
        // The first photo slot of the display question is the one that opens the camera.
        View slot = rows(page(pager, QUESTIONS.get(3)).findViewById(R.id.pic_choose_recycler)).get(0);
        // Five pages on the rebuilt pager show that its questions loaded again after the photo
        // came back.
        assertEquals(5, photoOnRebuiltScreen(detail, slot).getAdapter().getCount());
    }

    /**
     * Works only for an option that is bound on screen; for any other position the holder lookup
     * gives null.
     */
    private static CheckBox checkBox(RecyclerView choices, int option) {
        return choices.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.option_checkbox);
    }

    /** The tab of the questionnaire list whose status argument is given. */
    private static View tab(Activity tabs, int status) {
        // The host fragment sits in fragment_container; its two child fragments are the tabs.
        Fragment host = fragment(tabs);
        TestApp.waitFor(() -> host.getChildFragmentManager().getFragments().size() == 2);
        for (Fragment tab : host.getChildFragmentManager().getFragments()) {
            // A tab is matched by its "KEY_PARAMS1" argument; if no tab matches, the test fails.
            if (tab.getArguments().getInt("KEY_PARAMS1") == status) {
                return tab.getView();
            }
        }
        throw new AssertionError("no tab " + status);
    }

    private static ViewPager pager(Activity detail, int pages) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Pages load asynchronously, so the wait checks both that an adapter exists and that it
        // has the full page count.
        TestApp.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
        return pager;
    }

    /** Answers each page in turn, moving on with its next button; the last photo only when asked. */
    private static void answerAll(Activity detail, ViewPager pager, boolean lastPhoto) {
        // The single choice is answered by tapping the root of row 1, which is the second option.
        rows(page(pager, QUESTIONS.get(0)).findViewById(R.id.question_choose_recycler)).get(1)
                .findViewById(R.id.option_root).performClick();
        next(pager);
        View multiple = page(pager, QUESTIONS.get(1));
        // Options 0 and 2 are checked on the multiple-choice page.
        for (int option : new int[]{0, 2}) {
            ((CheckBox) rows(multiple.findViewById(R.id.question_choose_recycler)).get(option)
                    .findViewById(R.id.option_checkbox)).setChecked(true);
        }
        next(pager);
        ((EditText) page(pager, QUESTIONS.get(2)).findViewById(R.id.edit_content)).setText("希望推出小瓶装");
        next(pager);
        View display = page(pager, QUESTIONS.get(3));
        ((EditText) display.findViewById(R.id.pic_choose_edit)).setText("陈列整齐");
        // The display question gets its text and then a photo in slot 0.
        photo(detail, display, 0);
        next(pager);
        View fridge = page(pager, QUESTIONS.get(4));
        ((EditText) fridge.findViewById(R.id.pic_choose_edit)).setText("冷柜干净");
        if (lastPhoto) {
            photo(detail, fridge, 1);
        }
        photo(detail, fridge, 0);
    }

    /** Taps the photo slot, takes a photo in the sheet and lets the camera answer. */
    private static void photo(Activity detail, View page, int slot) {
        // takePhoto gets the slot's view and the four-byte EMPTY_JPEG as the camera's answer.
        TestApp.takePhoto(detail, rows(page.findViewById(R.id.pic_choose_recycler)).get(slot), EMPTY_JPEG);
    }

    /** Taps the next (or, on the last page, submit) button of the page shown. */
    private static void next(ViewPager pager) {
        // Settling before the tap lets pending work finish; settling after it lets the page change
        // or the submission land before the caller looks.
        TestApp.settle();
        current(pager).findViewById(R.id.btn_next).performClick();
        TestApp.settle();
    }

    /** The page shown: the one holding the question at the pager's position. */
    private static View current(ViewPager pager) {
        // The pager's children are searched because their order does not follow page position; the
        // page is the one whose question text matches QUESTIONS at the current item.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (QUESTIONS.get(pager.getCurrentItem()).equals(TestApp.text(page, R.id.questionTV))) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The page of the question, which must be the one shown. */
    private static View page(ViewPager pager, String question) {
        // Fails at once if the page on show is not the expected question.
        View page = current(pager);
        assertEquals(question, TestApp.text(page, R.id.questionTV));
        return page;
    }
}
