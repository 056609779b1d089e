package com.biz.crm.changchengdryred.fragment.interact;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseTabFragment;

/**
 * 问卷调查：未完成 / 已完成 两个标签页。
 * QuestionnaireTabViewModel holds one list for type 2 and one for every other type, so there is
 * exactly one tab of each kind.
 */
public class QuestionnaireTabFragment extends BaseTabFragment {

    @Override
    public void initData() {
        setTitle(R.string.text_questionnaire);
        titles.add(getString(R.string.text_not_complete));
        titles.add(getString(R.string.text_complete));

        // Tab order must match the titles: the not-complete tab takes 3, the complete tab takes 2.
        fragments.add(QuestionnaireFragment.newInstance(3));
        fragments.add(QuestionnaireFragment.newInstance(2));
    }

    /**
     * The answer screen is started by a tab but its result reaches this host fragment; each tab
     * reloads from page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : fragments) {
            // Tabs not yet attached are skipped; only attached tabs receive the result.
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
