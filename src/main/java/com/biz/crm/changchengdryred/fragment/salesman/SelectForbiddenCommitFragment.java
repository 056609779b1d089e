/*
 * Form for submitting a sales ban on one store. The store id comes from the launching intent, the
 * ban type from a picker over the forbidden_type string array, and the reason from an edit text.
 * The button's click stream calls commit, which sends the three values to the view model and
 * closes the screen once the save result is observed.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.viewmodel.StoreForbbidenViewModel;
import com.biz.crm.changchengdryred.widget.OneNumberPickerDialog;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;

/**
 * 选择门店-终端禁售
 */
public class SelectForbiddenCommitFragment extends BaseLiveDataFragment<StoreForbbidenViewModel> {

    private EditText editText;
    /**
     * It is -1 when the intent carries no id, and commit then closes without saving.
     */
    private int id;//门店Id
    /**
     * Position in the forbidden_type array; it stays 0 if the user never opens the picker.
     */
    private int type;//禁售类型

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreForbbidenViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_salesman_select_forbidden_commit_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_store_forbidden_forever);

        id = getActivity().getIntent().getIntExtra("KEY_PARAMS1", -1);

        // Clicks arrive as an Rx stream from RxUtil; each one runs commit.
        RxUtil.click(findViewById(R.id.btn)).subscribe(s -> commit());
        initView();
    }

    private void initView() {
        editText = findViewById(R.id.et_content);
        ((TextView) findViewById(R.id.tv_title_left)).setText(R.string.text_store_forbidden_forever_hine);
        TextView tvRight = findViewById(R.id.tv_right);
        LinearLayout llContent = findViewById(R.id.ll_content);
        llContent.setOnClickListener(v -> {
            // The options are read from resources on each tap, so the picker always lists the
            // current forbidden_type array.
            String[] datas = getBaseActivity().getResources().getStringArray(R.array.forbidden_type);
            OneNumberPickerDialog.createDialog(
                    getContext(),
                    datas,
                    (index, text) -> {
                        tvRight.setText(text);
                        // Stores the index, not the text; the text is only shown in tvRight.
                        type = index;
                    });
        });
    }

    private void commit() {
        // Without a valid store id there is nothing to save, so the screen simply closes.
        if (id < 0) {
            finish();
            return;
        }
        getBaseActivity().setProgressVisible(true);
        mViewModel.saveStoreForbbiden(id, type, String.valueOf(editText.getText()));
        // The observer is registered after the save call. When a result reaches it, it hides
        // progress, shows the waiting-for-review toast and closes.
        mViewModel.getSaveStoreForbbidenData().observe(this, s -> {
            getBaseActivity().setProgressVisible(false);
            ToastUtils.showLong(getBaseActivity(), getString(R.string.text_wait_review_result_with_forbidden_msg));
            finish();
        });
    }
}
