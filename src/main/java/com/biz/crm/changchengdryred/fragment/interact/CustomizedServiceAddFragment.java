/*
 * Form for adding a customized service request, with title, content and apply type held in a list
 * header view. Tapping the apply-type row fetches the types once, and the observer builds a picker
 * dialog from them. Picking a type stores its name as the label text and its id as the label's
 * tag. Submit checks all three fields and sends them to the view model, and the add result closes
 * the activity.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseDetailFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.CSApplyTypeEntity;
import com.biz.crm.changchengdryred.viewmodel.CustomizedServiceViewModel;
import com.biz.crm.changchengdryred.widget.OneNumberPickerDialog;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

import java.util.List;

/**
 * 我的定制服务添加
 */
public class CustomizedServiceAddFragment extends BaseDetailFragment<CustomizedServiceViewModel> {

    private EditText etTitle;
    private EditText etContent;
    private TextView tvApplyType;

    private BottomSheetDialog applyTypeDialog;
    private List<CSApplyTypeEntity> csApplyTypeEntityList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(CustomizedServiceViewModel.class);
    }

    @Override
    public void initView() {
        // Shows the two-button bar (cancel and commit) and hides the single button.
        mLlBtnTwo.setVisibility(View.VISIBLE);
        mBtn.setVisibility(View.GONE);
        mLlRoot.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        setTitle(R.string.text_customized_service_add);
        removeItemDecorationLine(mList);

        mBtnLeft.setText(R.string.text_cancel_with_space);
        mBtnRight.setText(R.string.text_commit_with_space);

        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // The binder is empty, so the list only shows the header added below.
        mList.setAdapter(mAdapter = new CommonAdapter<>(R.layout.item_customized_service_layout, (helper, item) -> {
        }));
        View headerView = View.inflate(getBaseActivity(), R.layout.item_customized_service_add_header_layout, null);
        etTitle = headerView.findViewById(R.id.et_title);
        etContent = headerView.findViewById(R.id.et_content);
        tvApplyType = headerView.findViewById(R.id.tv_apply_type);
        LinearLayout llApplyType = headerView.findViewById(R.id.ll_apply_type);
        llApplyType.setOnClickListener(v -> {
            // The first tap starts the fetch; the dialog is created in the type-list observer. If
            // no types come back the dialog stays null, so the next tap fetches again.
            if (applyTypeDialog == null) {
                getBaseActivity().setProgressVisible(true);
                mViewModel.getCSApplyTypeList();
            } else if (!applyTypeDialog.isShowing()) {
                applyTypeDialog.show();
            }
        });
        mAdapter.addHeaderView(headerView);
        mBtnRight.setOnClickListener(v -> {
            if (TextUtils.isEmpty(etTitle.getText())) {
                ToastUtils.showShort(getContext(), R.string.text_input_title_please);
                return;
            }
            if (TextUtils.isEmpty(etContent.getText())) {
                ToastUtils.showShort(getContext(), R.string.text_input_apply_content_please);
                return;
            }
            // A type counts as chosen only when both the label text and the tag are present; the
            // tag is set only from the picker.
            if (TextUtils.isEmpty(tvApplyType.getText()) || tvApplyType.getTag() == null) {
                ToastUtils.showShort(getContext(), R.string.text_select_apply_type_please);
                return;
            }
            // The tag holds the id of the chosen type.
            int type = (int) tvApplyType.getTag();
            getBaseActivity().setProgressVisible(true);
            mViewModel.addCustomizedService(etTitle.getText().toString(), type, etContent.getText().toString());
        });

        // Any value emitted here hides the progress and closes the screen.
        mViewModel.getAddCustomizedServiceData().observe(this, d -> {
            getBaseActivity().setProgressVisible(false);
            getBaseActivity().finish();
        });

        mViewModel.getCSApplyTypeListData().observe(this, datas -> {
            getBaseActivity().setProgressVisible(false);
            this.csApplyTypeEntityList = datas;
            if (Lists.isNotEmpty(datas)) {
                String[] typeNames = new String[datas.size()];
                for (int i = 0; i < datas.size(); i++) {
                    // Items with a null name are listed under a fixed placeholder so the picker
                    // array holds no nulls.
                    typeNames[i] = datas.get(i).getName() == null ? "空" : datas.get(i).getName();
                }
                applyTypeDialog = OneNumberPickerDialog.createDialog(getContext(), typeNames, (index, text) -> {
                    // Checks the picked index against the stored list before reading the id, so a
                    // stale or out-of-range index leaves the label unchanged.
                    if (Lists.isNotEmpty(csApplyTypeEntityList) && csApplyTypeEntityList.size() > index) {
                        tvApplyType.setText(text);
                        tvApplyType.setTag(csApplyTypeEntityList.get(index).getId());
                    }
                });
            } else {
                ToastUtils.showShort(getContext(), R.string.text_not_found_apply_type);
            }
        });
    }
}
