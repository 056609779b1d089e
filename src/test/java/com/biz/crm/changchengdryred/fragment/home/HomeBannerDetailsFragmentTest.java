package com.biz.crm.changchengdryred.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.entity.HomeDataEntity;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeBannerDetailsFragmentTest extends HomeSteps {
    /**
     * Walks the view tree depth first and collects every view with id iv_page, that is, the banner
     * page views the pager has built.
     */
    private static void pages(View view, List<View> pages) {
        if (view.getId() == R.id.iv_page) {
            pages.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pages(((ViewGroup) view).getChildAt(i), pages);
            }
        }
    }

    @Test
    public void aBannerOpensItsDetailAndItsVideoPlays() {
        Activity main = TestApp.login(TestApp.SHOP);
        UltraViewPager banner = headers(list(home(main).getView(), 8)).findViewById(R.id.viewpager);
        TestApp.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        List<View> pages = new ArrayList<>();
        pages(banner, pages);
        Intent detail = null;
        // Each page is clicked in turn, and the detail intent it starts is read; the last one
        // whose picture has a videoUrl is kept.
        for (View page : pages) {
            page.performClick();
            Intent intent = TestApp.nextIntent(main);
            if (((HomeDataEntity.TermianHomePagePictureListVoBean) intent.getParcelableExtra("KEY_PARAMS1")).getVideoUrl() != null) {
                detail = intent;
            }
        }
        assertNotNull("a page with a video is shown", detail);

        Activity screen = TestApp.start(detail);
        assertTrue(TestApp.texts(TestApp.screen(screen)).containsAll(
                Arrays.asList("长城干红新品上市", "新年份干红到店，订货即享陈列奖励。")));
        // A picture with a video shows the play icon on its detail.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_play).getVisibility());

        screen.findViewById(R.id.img_content).performClick();
        Activity player = TestApp.next(screen);
        // The player receives index 0 inside the KEY_PARAMS1 bundle.
        assertEquals(0, player.getIntent().getBundleExtra("KEY_PARAMS1").getInt("KEY_PARAMS1"));
        String video = stand.backend().table("homeData").get(0).getAsJsonObject().getAsJsonArray("termianHomePagePictureListVo")
                .get(0).getAsJsonObject().get("videoUrl").getAsString();
        assertEquals(video, shadowOf((VideoView) player.findViewById(R.id.video)).getVideoPath());
    }
}
