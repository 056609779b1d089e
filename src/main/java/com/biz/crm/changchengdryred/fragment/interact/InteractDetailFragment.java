/*
 * Shows a questionnaire's questions as ViewPager pages and uploads the answers. The
 * QuestionnaireTabEntity arrives whole as a parcelable under KEY_PARAMS1 in the activity intent
 * and supplies the title, interaction id and picture count. fetchData loads the questions, and the
 * observer builds an InteractDetailViewHolder that creates the pages and calls onSubmit with the
 * answers. A successful upload shows a toast and finishes without setting an activity result.
 */
package com.biz.crm.changchengdryred.fragment.interact;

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
 * 问卷详情
 */
public class InteractDetailFragment extends BaseLiveDataFragment<InteractDetailViewModel>
        implements InteractDetailViewHolder.OnSubmitListener {

    private ViewPager viewPager;
    private InteractDetailViewHolder viewHolder;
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
        // The entity must be present, since its content becomes the title and its id and picture
        // count drive both fetch and upload.
        entity = getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");
        setTitle(entity.getContent());
        viewPager = findViewById(R.id.view_pager);
        getBaseActivity().setProgressVisible(true);

        // Fetching before observing still works, because LiveData passes the latest value to an
        // observer once it is active.
        mViewModel.fetchData(entity.getInteractionId(), entity.getPictureNum());
        observe();
    }

    private void observe() {
        // 获取数据
        mViewModel.interactLiveData.observe(this, dataEntityList -> {
            // The holder receives the entity along with the data, and each emission replaces the
            // holder and the pager adapter.
            viewHolder = new InteractDetailViewHolder(getBaseActivity(), viewPager, entity, dataEntityList);
            viewHolder.setOnSubmitListener(this);
            viewPager.setAdapter(new CommonPagerAdapter(viewHolder.createPagerItems()));
            setProgressVisible(false);
        });

        // 提交数据监听
        mViewModel.submitResultMutableLiveData.observe(this, interactSubmitResultEntity -> {
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), getString(R.string.toast_common_submit_success));
            // Unlike HomeInteractDetailFragment, no activity result is set before closing.
            finish();
        });

        mViewModel.toastLiveData.observe(this, s -> {
            // Only non-empty messages hide the progress indicator and show a toast.
            if (!TextUtils.isEmpty(s)) {
                setProgressVisible(false);
                ToastUtils.showLong(getContext(), s);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // viewHolder is null until the first data emission; a result arriving before it has no
        // photo slot to go to.
        if (viewHolder != null) {
            viewHolder.onActivityResult(getBaseActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onSubmit(List<InteractDataVO> dataVOList) {
        // Uses the same interaction id and picture count as the fetch.
        mViewModel.uploadData(entity.getInteractionId(), entity.getPictureNum(), dataVOList);
    }
}
