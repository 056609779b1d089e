package com.biz.crm.changchengdryred.fragment;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.entity.HomeBean;
import com.biz.crm.changchengdryred.entity.InteractAnnouncementEntity;
import com.biz.crm.changchengdryred.entity.SupplementaryAgreementEntity;
import com.biz.crm.changchengdryred.fragment.active.SignatureActivityAgreementShopTypeFragment;
import com.biz.crm.changchengdryred.fragment.active.UserBaseAgreementFragment;
import com.biz.crm.changchengdryred.fragment.home.HomeSteps;
import com.biz.crm.changchengdryred.fragment.home.SupplementaryAgreementFragment;
import com.biz.crm.changchengdryred.fragment.interact.HomeInteractDetailFragment;
import com.biz.crm.changchengdryred.fragment.interact.InteractH5Fragment;
import com.biz.crm.changchengdryred.viewmodel.HomeFragmentViewModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends HomeSteps {
    private JsonObject homeData() {
        return stand.backend().table("homeData").get(0).getAsJsonObject();
    }

    /** Logs the shop user in and waits for the home tab's first load (which prompts; the progress shows no button). */
    private Activity loggedIn() {
        Activity main = TestApp.login(TestApp.SHOP);
        TestApp.dialogWith(R.id.btn_confirm);
        return main;
    }

    /** Pulls the home list to load again; returns the dialog the load shows, if any. */
    private Dialog reload(Activity main) {
        // Counting requests before the pull lets the wait below end on this pull's own request
        // rather than on any earlier one.
        int loads = stand.requests("get_home_data");
        ((SmartRefreshLayout) home(main).getView().findViewById(R.id.refreshLayout)).autoRefresh();
        TestApp.waitFor(() -> stand.requests("get_home_data") == loads + 1);
        // Settling after the request lets the response be handled and any prompt appear before the
        // dialog is read.
        TestApp.settle();
        // Null when the load shows no prompt, which the last step of the prompt-order test relies
        // on.
        return TestApp.dialog();
    }

    private static Intent confirm(Activity main, Dialog dialog) {
        dialog.findViewById(R.id.btn_confirm).performClick();
        return TestApp.nextIntent(main);
    }

    @Test
    public void theDashboardShowsTheMenuWithBadgesTheYearlySalesAndTheBanner() {
        Activity main = loggedIn();
        // Eight cells, one for each label checked below.
        RecyclerView grid = list(home(main).getView(), 8);

        List<String> names = new ArrayList<>();
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            View cell = row(grid, i);
            names.add(text(cell, R.id.name));
            // A hidden badge is recorded as an empty string, so the list holds one entry per cell
            // whether or not a count shows.
            badges.add(cell.findViewById(R.id.icon_text).getVisibility() == View.VISIBLE ? text(cell, R.id.icon_text) : "");
        }
        assertEquals(Arrays.asList("待办任务", "销售目标", "销售记录", "陈列任务", "签约任务", "门店活动", "我的协议", "物流信息"), names);
        // pending: 2 display + 1 sign task + 2 questionnaires; one activity awaits an answer
        assertEquals(Arrays.asList("5", "", "", "2", "1", "1", "", ""), badges);

        // the year's orders: 4.5 boxes against four quarters of 3
        View header = headers(grid);
        // Worked numbers: 4.5 ordered against a target of 4 × 3 = 12 gives 4.5 / 12 = 0.375, shown
        // as 37.50%; the ordered amount keeps two decimals while the target shows none.
        assertEquals("4.50箱", text(header, R.id.tv_number1));
        assertEquals("12箱", text(header, R.id.tv_number2));
        assertEquals("37.50%", text(header, R.id.tv_progress));
        assertTrue(text(header, R.id.tv_data_range).startsWith("2026年01月01日 - "));
        assertEquals(2, ((UltraViewPager) header.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void pullToRefreshLoadsAgainAndTheBannerFollowsTheNewPictures() {
        Activity main = loggedIn();
        JsonArray pictures = homeData().getAsJsonArray("termianHomePagePictureListVo");
        // Copying the second picture gives three pictures, and dropping the first display task
        // lowers the badge in cell 3 from 2 to 1, so both the banner and the badges must follow
        // the new load.
        pictures.add(pictures.get(1).deepCopy());
        stand.backend().table("homeDisplayTasks").remove(0);

        reload(main);

        RecyclerView grid = list(home(main).getView(), 8);
        assertEquals("1", text(row(grid, 3), R.id.icon_text));
        assertEquals(3, ((UltraViewPager) headers(grid).findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void theBannerDropsItsPicturesWhenALoadBringsNone() {
        Activity main = loggedIn();
        // The picture key is removed outright rather than emptied, so the banner must drop its two
        // old pictures when the field is absent.
        homeData().remove("termianHomePagePictureListVo");

        reload(main);

        assertEquals(0, ((UltraViewPager) headers(list(home(main).getView(), 8)).findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void aPullThatFailsEndsSoTheUserCanPullAgain() throws Exception {
        Activity main = loggedIn();
        SmartRefreshLayout layout = home(main).getView().findViewById(R.id.refreshLayout);
        stand.backend().shutdown();
        for (int i = 1; i <= 2; i++) {
            // The toast count is read before each pull so the wait needs a toast from this pull.
            int toasts = ShadowToast.shownToastCount();
            layout.autoRefresh();
            TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        }
    }

    @Test
    public void afterEachLoadAtMostOnePromptShowsInTheCodesOrder() {
        JsonObject home = homeData();
        Backend backend = stand.backend();
        // Removing both of user 1's sign rows before login makes the base agreement the first
        // prompt; the rows are kept so each can be put back to move on to the next prompt.
        JsonObject baseSign = backend.find("activeBaseSigns", "userId", "1");
        JsonObject activitySign = backend.find("activeSigns", "userId", "1");
        backend.table("activeBaseSigns").remove(baseSign);
        backend.table("activeSigns").remove(activitySign);
        Activity main = loggedIn();

        Dialog dialog = TestApp.dialog();
        assertEquals("终端客户基础服务协议", text(dialog, R.id.tv_title));
        // The agreement prompts cannot be dismissed, while the interaction prompt later can.
        assertFalse(shadowOf(dialog).isCancelable());
        Intent base = confirm(main, dialog);
        assertEquals(UserBaseAgreementFragment.class, base.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        Bundle params = base.getBundleExtra("KEY_PARAMS1");
        // The base agreement screen gets 1 here along with the shop's account; the activation flow
        // opens the same screen with 0.
        assertEquals(1, params.getInt("KEY_PARAMS1"));
        assertEquals(TestApp.SHOP, params.getString("KEY_PARAMS2"));

        // With the base sign back, the next load moves on to the missing activity sign.
        backend.table("activeBaseSigns").add(baseSign);
        dialog = reload(main);
        assertEquals("贵店尚未签署活动协议，签署后即可参与活动。", text(dialog, R.id.tv_message));
        assertEquals(SignatureActivityAgreementShopTypeFragment.class,
                confirm(main, dialog).getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));

        // a new agreement of the level the shop signed under waits for its signature
        backend.table("activeSigns").add(activitySign);
        // A copy of the signed agreement under a new code is a second agreement of the same level
        // that the shop has not signed.
        JsonObject newAgreement = backend.find("activeAgreements", "activeCode", "HD2019001").deepCopy();
        newAgreement.addProperty("activeCode", "HD2020001");
        backend.table("activeAgreements").add(newAgreement);
        dialog = reload(main);
        assertEquals("贵店有待签署的活动协议，请尽快签署。", text(dialog, R.id.tv_message));
        assertEquals(SignatureActivityAgreementShopTypeFragment.class,
                confirm(main, dialog).getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));

        // With nothing pending for activities, the supplementary agreement's prompt comes next.
        backend.table("activeAgreements").remove(newAgreement);
        dialog = reload(main);
        assertEquals("补充协议", text(dialog, R.id.tv_title));
        assertFalse(shadowOf(dialog).isCancelable());
        Intent supplement = confirm(main, dialog);
        assertEquals(SupplementaryAgreementFragment.class, supplement.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        assertEquals("BC2026001", ((SupplementaryAgreementEntity) supplement.getParcelableExtra("KEY_PARAMS1")).getCode());

        // Marking the supplementary agreement signed leaves only the interaction prompt.
        stand.backend().table("homeSupplyAgreements").get(0).getAsJsonObject().addProperty("signed", true);
        dialog = reload(main);
        assertEquals("公告互动", text(dialog, R.id.tv_title));
        assertTrue(shadowOf(dialog).isCancelable());
        Intent questionnaire = confirm(main, dialog);
        assertEquals(HomeInteractDetailFragment.class, questionnaire.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        // A questionnaire's screen gets the interaction's id, 101, inside a bundle.
        assertEquals(101, questionnaire.getBundleExtra("KEY_PARAMS1").getInt("KEY_PARAMS1"));

        // Type 2 turns the same interaction into an announcement, which opens the H5 screen with
        // the whole entity as a parcelable instead of a bundle.
        home.getAsJsonArray("interaction").get(0).getAsJsonObject().addProperty("type", "2");
        Intent announcement = confirm(main, reload(main));
        assertEquals(InteractH5Fragment.class, announcement.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        assertEquals(101, ((InteractAnnouncementEntity) announcement.getParcelableExtra("KEY_PARAMS1")).getId());

        // Replacing the interactions with an empty array leaves nothing to prompt, so the load
        // shows no dialog.
        home.add("interaction", new JsonArray());
        assertNull(reload(main));
    }

    @Test
    public void decliningTheActivityAgreementLeavesTheApp() {
        // Only the activity sign is removed, so the base agreement is settled and the first prompt
        // is the activity agreement, whose cancel button finishes the main activity.
        stand.backend().table("activeSigns").remove(stand.backend().find("activeSigns", "userId", "1"));
        Activity main = loggedIn();
        TestApp.dialog().findViewById(R.id.btn_cancel).performClick();
        TestApp.settle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachLoadPromptsOnceHoweverOftenTheTabResumes() {
        Activity main = loggedIn();
        // Pausing and resuming through the instrumentation runs the activity's lifecycle
        // callbacks, and each resume starts a home load.
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        for (int i = 0; i < 2; i++) {
            int loads = stand.requests("get_home_data");
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnResume(main);
            // Each cycle waits for exactly one new home request before it settles.
            TestApp.waitFor(() -> stand.requests("get_home_data") == loads + 1);
            TestApp.settle();
        }
        int prompts = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs without a title view are skipped; the count of 3 is one supplementary prompt
            // for the first load and one for each of the two resumes.
            prompts += dialog.findViewById(R.id.tv_title) != null && "补充协议".equals(text(dialog, R.id.tv_title)) ? 1 : 0;
        }
        assertEquals(3, prompts);
    }

    @Test
    public void theMenuKeepsTheRoutedLabelsInTheArraysOrder() {
        HomeFragmentViewModel model = new HomeFragmentViewModel();
        // The input mixes routed labels with three that have no route and a duplicate: the
        // unrouted ones are dropped, the duplicate is kept, and the input order holds.
        List<HomeBean> menu = model.getMenu(new String[]{"物流信息", "宴席信息", "销售扫码", "待办任务", "未知", "待办任务"});
        List<String> names = new ArrayList<>();
        for (HomeBean bean : menu) {
            names.add(bean.name);
        }
        assertEquals(Arrays.asList("物流信息", "待办任务", "待办任务"), names);
        // Index 1 is the first pending-task entry, and it carries the pending-task icon.
        assertEquals(R.drawable.home_menus_pending_task_ic_vector, menu.get(1).image);
        // A null array gives an empty menu rather than an error.
        assertTrue(model.getMenu(null).isEmpty());
    }
}
