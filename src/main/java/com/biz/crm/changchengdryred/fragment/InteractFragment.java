/*
 * Builds the interaction tab: a fixed set of entry rows, each opening its own screen through
 * FragmentParentActivity, plus a message badge whose count is pushed in from outside through
 * updateNum. The count is kept in a field, so a value given before the view exists is applied when
 * onViewCreated runs. Until that happens, updateNum stores the value without touching tvNum.
 * Nothing here loads data itself; the rows only navigate and the badge only reflects the number it
 * was last given.
 */
package com.biz.crm.changchengdryred.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.fragment.interact.AnomalyReportFragment;
import com.biz.crm.changchengdryred.fragment.interact.AntiFakeFragment;
import com.biz.crm.changchengdryred.fragment.interact.BrandStoryFragment;
import com.biz.crm.changchengdryred.fragment.interact.ConsumerFragment;
import com.biz.crm.changchengdryred.fragment.interact.CustomizedServiceFragment;
import com.biz.crm.changchengdryred.fragment.interact.MyVideoFragment;
import com.biz.crm.changchengdryred.fragment.interact.NoticeInfoFragment;
import com.biz.crm.changchengdryred.fragment.interact.ProductBookFragment;
import com.biz.crm.changchengdryred.fragment.interact.QuestionnaireTabFragment;
import com.biz.util.RxUtil;

/**
 * 互动
 */
public class InteractFragment extends BaseLiveDataFragment {
    private LinearLayout mQuestionnaire;
    private LinearLayout mConsumer;
    private LinearLayout mNotice;
    private TextView mQuestionnaireNum;
    private TextView mConsumerNum;
    /**
     * Message badge; stays null until onViewCreated finds it, which is why updateNum checks it.
     */
    private TextView tvNum;

    private LinearLayout mProduct;
    private LinearLayout mVideo;
    private LinearLayout mStory;
    private LinearLayout mLlCustomizedService;
    private LinearLayout mAntiFake;

    /**
     * Last value passed to updateNum. It starts at 0, so the badge is hidden on first display
     * unless a count arrived earlier.
     */
    private int count = 0;

    public InteractFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interact_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.action_interact);
        //不显示返回键
        mToolbar.setNavigationIcon(null);

        // The rows found here are bound to click handlers below; any missing row id would make the
        // RxUtil.click calls fail.
        mQuestionnaire = findViewById(R.id.questionnaire);
        mQuestionnaireNum = findViewById(R.id.questionnaire_num);
        mConsumer = findViewById(R.id.consumer);
        mConsumerNum = findViewById(R.id.consumer_num);
        mNotice = findViewById(R.id.notice);
        tvNum = findViewById(R.id.tv_num);
        // A count that came before the view is shown now.
        updateNum(count);

        // Each subscription opens one fixed screen per click and sends nothing back to this
        // fragment.
        RxUtil.click(mQuestionnaire).subscribe(s -> FragmentParentActivity.startActivity(getBaseActivity(), QuestionnaireTabFragment.class));
        RxUtil.click(mConsumer).subscribe(s -> FragmentParentActivity.startActivity(getBaseActivity(), ConsumerFragment.class));
        RxUtil.click(mNotice).subscribe(s -> FragmentParentActivity.startActivity(getBaseActivity(), NoticeInfoFragment.class));
        // These fields are assigned inside the click calls, so they are set at the same point as
        // the other rows.
        RxUtil.click(mProduct = findViewById(R.id.product)).subscribe(s -> FragmentParentActivity.startActivity(getBaseActivity(), ProductBookFragment.class));
        RxUtil.click(mVideo = findViewById(R.id.video)).subscribe(s -> FragmentParentActivity.startActivity(getBaseActivity(), MyVideoFragment.class));
        RxUtil.click(mStory = findViewById(R.id.story)).subscribe(s -> FragmentParentActivity.startActivity(getBaseActivity(), BrandStoryFragment.class));
        RxUtil.click(mLlCustomizedService = findViewById(R.id.ll_customized_service)).subscribe(s -> FragmentParentActivity.startActivity(getBaseActivity(), CustomizedServiceFragment.class));
        RxUtil.click(mAntiFake = findViewById(R.id.anti_fake)).subscribe(s -> FragmentParentActivity.startActivity(getBaseActivity(), AntiFakeFragment.class));

        //异常上报
        RxUtil.click(findViewById(R.id.ll_anomaly_report)).subscribe(s -> FragmentParentActivity.startActivity(getBaseActivity(), AnomalyReportFragment.class));
    }

    /**
     * 更新消息数量
     */
    public void updateNum(int count) {
        // The count is stored even when the view doesn't exist yet; onViewCreated then shows it.
        this.count = count;
        if (null != tvNum) {
            // Zero or a negative count hides the badge: 5 shows "5", while 0 or -1 hide it.
            if (count > 0) {
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setText(String.valueOf(count));
            } else {
                tvNum.setVisibility(View.GONE);
            }
        }
    }
}
