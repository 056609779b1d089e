/*
 * Shows the logged-in user's avatar and name above a tag list fetched through MyTagsViewModel.
 * onAttach creates the view model, and onViewCreated binds the views, asks the view model for tags
 * and then observes tagsLiveData. Each emission switches between the tag group and the no-tag
 * label, and it hides the progress indicator that was shown when observing began.
 */
package com.biz.crm.changchengdryred.fragment.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.viewmodel.MyTagsViewModel;
import com.biz.crm.changchengdryred.widget.TagGroup;

public class MyTagsFragment extends BaseLiveDataFragment<MyTagsViewModel> {
    private TagGroup tagGroup;
    private TextView noTag;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onViewCreated, which calls methods on mViewModel.
        initViewModel(MyTagsViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_tag_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_my_tag);

        // initView must run before observe so that tagGroup and noTag are already set when the
        // observer fires.
        initView(view);
        mViewModel.fetchTags();
        observe();
    }

    private void observe() {
        // The progress indicator stays on until tagsLiveData delivers a value, and a null value
        // also turns it off.
        setProgressVisible(true);
        mViewModel.tagsLiveData.observe(this, tags -> {
            // A null or zero-length tag array shows the no-tag label instead of an empty group.
            if (tags == null || tags.length == 0){
                noTag.setVisibility(View.VISIBLE);
                tagGroup.setVisibility(View.GONE);
            } else {
                noTag.setVisibility(View.GONE);
                tagGroup.setVisibility(View.VISIBLE);
                tagGroup.setTags(tags);
            }

            setProgressVisible(false);
        });
    }

    private void initView(View view) {
        // The avatar and the name come from the cached login info, not from the tag request.
        new GlideImageLoader().displayCircleImage(getContext(), UserModel.getInstance().
                getLoginInfo().getHeadPicUrl(), view.findViewById(R.id.avatar));
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(UserModel.getInstance().
                getLoginInfo().getTerminalName());
        tagGroup = view.findViewById(R.id.tag_group);
        noTag = view.findViewById(R.id.tv_no_tag);
    }
}
