/*
 * Checks which home-menu entries each login gets and where each entry leads. The two salesman
 * logins differ only in the task and activity entries, and the manager's menu has eight entries in
 * its own order. For the manager, each label is tapped in turn, and the fragment class named in
 * the started intent is compared with the class at the same index.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Activity;
import android.content.Intent;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.activity.SalesmanMainActivity;
import com.biz.crm.changchengdryred.fragment.interact.AnomalyReportFragment;
import com.biz.crm.changchengdryred.fragment.salesman.upgradeordegrade.UpgradeOrDegradeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The salesman's home menu: its entries per user type and permission, each opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSalesmanFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    @Test
    public void aSalesmanInChargeGetsTasksAndActivitiesBesidesTheBasicEntries() {
        Activity main = TestApp.login(TestApp.SALESMAN);
        // The salesman and the manager land on the same main activity; only their menus differ.
        assertTrue(main instanceof SalesmanMainActivity);
        assertEquals(Arrays.asList("终端列表", "门店邀请", "终端任务", "活动管理", "活动异常上报", "门店升降级"),
                SalesmanSteps.menu(main));
    }

    @Test
    public void aSalesmanNotInChargeGetsTheBasicEntries() {
        // Logged in by number rather than a TestApp constant; this account's menu lacks the task
        // and activity entries.
        Activity main = TestApp.login("13800000005");
        assertEquals(Arrays.asList("终端列表", "门店邀请", "活动异常上报", "门店升降级"), SalesmanSteps.menu(main));
    }

    @Test
    public void theManagerGetsTheWholeMenuAndEachEntryOpensItsScreen() {
        Activity main = TestApp.login(TestApp.MANAGER);
        assertTrue(main instanceof SalesmanMainActivity);
        List<String> labels = SalesmanSteps.menu(main);
        assertEquals(Arrays.asList("终端列表", "终端新增", "终端禁售", "终端任务", "活动管理", "门店邀请",
                "活动异常上报", "门店升降级"), labels);
        // Kept in the same order as the labels, so index i pairs an entry with its fragment; 活动管理
        // leads to the terminal picker.
        List<Class<?>> screens = Arrays.asList(TerminalListFragment.class, TerminalAddFragment.class,
                StoreForbiddenFragment.class, StoreTaskListFragment.class, SelectTerminalListFragment.class,
                StoreInviteFragment.class, AnomalyReportFragment.class, UpgradeOrDegradeFragment.class);
        for (int i = 0; i < labels.size(); i++) {
            TestApp.row(SalesmanSteps.menuList(main), labels.get(i)).performClick();
            // Only the started intent is read here, so the loop keeps tapping the same home
            // screen, and the label serves as the failure message.
            Intent intent = TestApp.nextIntent(main);
            assertEquals(labels.get(i), screens.get(i), intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        }
    }
}
