/*
 * A dialog with a title, an editable text field and confirm/cancel buttons that reports the typed
 * text to an OnInputClickListener. The constructor inflates the layout and then binds the views,
 * so every setter works as soon as the object exists. Both buttons call the listener first and
 * then close the dialog.
 */
package com.biz.crm.changchengdryred.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;

/**
 * 自定义输入dialog
 */
public class CustomerInputDialog extends Dialog implements View.OnClickListener {
    public TextView tvTitle;
    public EditText tvContent;
    private Button butYes;
    private Button butCancel;

    private OnInputClickListener listener;

    public CustomerInputDialog(Context context, OnInputClickListener listener) {
        // setContentView has to run before initViews, because findViewById only finds views once
        // the layout is inflated.
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_input_customer);
        this.listener = listener;
        this.initViews();
    }

    private void initViews() {
        this.tvTitle = findViewById(R.id.tvTitle);
        this.tvContent = findViewById(R.id.tvContent);
        this.butYes = findViewById(R.id.butYes);
        this.butCancel = findViewById(R.id.butCancel);
        this.butYes.setOnClickListener(this);
        this.butCancel.setOnClickListener(this);
    }

    public void setInputTextLength(int length) {
        // Replaces any existing filters on the field with a single length limit; typing or pasting
        // beyond length characters is cut off.
        this.tvContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setCancelButtonText(String text) {
        this.butCancel.setText(text);
    }

    public void setEnsureButtonText(String text) {
        this.butYes.setText(text);
    }

    public void setCancelButtonText(int textid) {
        this.setCancelButtonText(this.getContext().getResources().getString(textid));
    }

    public void setEnsureButtonText(int textid) {
        this.setEnsureButtonText(this.getContext().getResources().getString(textid));
    }

    /**
     * Overridden so the title goes into the layout's own tvTitle view rather than the window's
     * title.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        this.tvTitle.setText(titleId);
    }

    public void setTitleTextColor(int color) {
        this.tvTitle.setTextColor(color);
    }

    public void setContent(int contentId) {
        this.tvContent.setText(contentId);
    }

    public void setContent(String content) {
        this.tvContent.setText(content);
    }

    public String getContent() {
        return this.tvContent.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The current text is read at click time and handed to onYesClick before dismiss. A null
        // listener is allowed, and the dialog still closes.
        if (v == this.butYes) {
            if (this.listener != null) {
                this.listener.onYesClick(v, this.tvContent.getText().toString());
            }
            this.dismiss();
        } else if (v == this.butCancel) {
            if (this.listener != null) {
                this.listener.onNoClick(v);
            }
            this.dismiss();
        }
    }

    public interface OnClickListener {
        void onYesClick(View v);

        void onNoClick(View v);
    }

    public interface OnInputClickListener {
        void onYesClick(View v, String content);

        void onNoClick(View v);
    }


    /**
     * Builds a dialog with an empty title and an empty text field; the caller still has to show
     * it.
     */
    public static CustomerInputDialog getDefault(Context context, OnInputClickListener listener) {
        CustomerInputDialog dialog = new CustomerInputDialog(context, listener);
        dialog.setTitle("");
        dialog.setContent("");
        return dialog;
    }


}
