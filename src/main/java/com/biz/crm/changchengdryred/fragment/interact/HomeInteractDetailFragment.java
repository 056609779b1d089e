/*
 * Shows a questionnaire as pages in a ViewPager, starting from only an interaction id. The id
 * comes from a bundle inside the activity intent and is wrapped in a new QuestionnaireTabEntity,
 * which then drives both the fetch and the upload. When the questions arrive, an
 * InteractDetailViewHolder builds the pages and hands the answers back through onSubmit. A
 * successful upload sets RESULT_OK on the activity and closes it, so the caller can tell the
 * questionnaire was completed.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.CommonPagerAdapter;
import com.biz.crm.changchengdryred.entity.InteractDataVO;
import com.biz.crm.changchengdryred.entity.QuestionnaireTabEntity;
import com.biz.crm.changchengdryred.holder.InteractDetailViewHolder;
import com.biz.crm.changchengdryred.viewmodel.InteractDetailViewModel;
import com.biz.util.ToastUtils;

import java.util.List;

/**
 * 问卷调查
 */
public class HomeInteractDetailFragment extends BaseLiveDataFragment<InteractDetailViewModel>
        implements InteractDetailViewHolder.OnSubmitListener {

    private ViewPager viewPager;
    private InteractDetailViewHolder viewHolder;
    /**
     * Built here with only the interaction id set; the picture count is whatever the entity
     * defaults to.
     */
    private QuestionnaireTabEntity entity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(InteractDetailViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interact_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The intent carries a bundle under KEY_PARAMS1 whose int under the same key is the
        // interaction id. A missing id gives 0.
        Bundle bundle = getBaseActivity().getIntent().getBundleExtra("KEY_PARAMS1");
        setTitle(R.string.text_questionnaire);
        viewPager = findViewById(R.id.view_pager);
        // Stays visible until the questions arrive or a toast message comes in.
        getBaseActivity().setProgressVisible(true);

        // 问卷调查
        int id = bundle.getInt("KEY_PARAMS1", 0);
        entity = new QuestionnaireTabEntity();
        entity.setInteractionId(id);
        mViewModel.fetchData(entity.getInteractionId(), entity.getPictureNum());
        // Observers are registered after fetchData. LiveData hands an active observer its latest
        // value, so a fast response is still delivered.
        observe();
    }

    private void observe() {
        // 获取数据
        mViewModel.interactLiveData.observe(this, dataEntityList -> {
            // Each emission builds a new holder and adapter, replacing the pages and the holder
            // that onActivityResult forwards to.
            viewHolder = new InteractDetailViewHolder(getBaseActivity(), viewPager, entity, dataEntityList);
            viewHolder.setOnSubmitListener(this);
            viewPager.setAdapter(new CommonPagerAdapter(viewHolder.createPagerItems()));
            setProgressVisible(false);
        });

        // 提交数据监听
        mViewModel.submitResultMutableLiveData.observe(this, interactSubmitResultEntity -> {
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), getString(R.string.toast_common_submit_success));
            // The result is set before finish so the caller receives RESULT_OK.
            getBaseActivity().setResult(Activity.RESULT_OK);
            finish();
        });

        mViewModel.toastLiveData.observe(this, s -> {
            // Empty messages are ignored; a non-empty one also hides the progress indicator.
            if (!TextUtils.isEmpty(s)) {
                setProgressVisible(false);
                ToastUtils.showLong(getContext(), s);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picture results to the holder; before the data has loaded there is no holder
        // (and no photo slot) to take them.
        if (viewHolder != null) {
            viewHolder.onActivityResult(getBaseActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onSubmit(List<InteractDataVO> dataVOList) {
        // Uploads with the same id and picture count that were used to fetch the questions.
        mViewModel.uploadData(entity.getInteractionId(), entity.getPictureNum(), dataVOList);
    }
}
