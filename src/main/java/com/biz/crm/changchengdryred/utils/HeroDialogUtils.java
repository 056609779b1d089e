/*
 * Builds and shows the app's pop-up UI: message dialogs with one or two buttons, bottom sheets for
 * taking photos and picking from lists, a sample-photo viewer, a signature pad, free-text input
 * dialogs and an anchored dropdown. Most methods follow one path: inflate a layout, look up its
 * views, wrap them in a Dialog, BottomSheetDialog or ListPopupWindow, wire clicks, then show it.
 * The class keeps no state, so each call builds a fresh instance and nothing carries over between
 * calls. Results go back through RxJava Action1 callbacks fed by Observable.just, which delivers
 * one value synchronously on the click thread. Message dialogs send an empty string, while list,
 * signature and input dialogs send the chosen item, file path or typed text.
 */
package com.biz.crm.changchengdryred.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.able.BaseListable;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.UserSalesAreaEntity;
import com.biz.crm.changchengdryred.widget.CustomerInputDialog;
import com.biz.util.DialogUtil;
import com.biz.util.PhotoUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.view.LinePathView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * Holder of static factory methods with no fields. Callers that must close a dialog early have to
 * keep the returned Dialog, because nothing here tracks the dialogs it has shown.
 */
public class HeroDialogUtils {

    /**
     * Two-button dialog. The cancel button runs `onCancel` and the confirm button runs `onConfirm`.
     * Each callback receives an empty string, so its argument carries no meaning.
     */
    public static Dialog showMessageDialog(Context context, String title, String content, Action1 onCancel, Action1 onConfirm) {
        // The view is inflated with a null parent, so the root's own layout parameters from XML
        // are not applied by the inflater.
        View view = View.inflate(context, R.layout.dialog_two_button_layout, null);

        TextView mTvTitle = view.findViewById(R.id.tv_title);
        TextView mTvMessage = view.findViewById(R.id.tv_message);
        Button mBtnCancel = view.findViewById(R.id.btn_cancel);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);

        // The dialog is created before the click handlers are wired because both lambdas capture
        // it in order to dismiss it.
        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);

        mTvMessage.setText(content);
        mTvTitle.setText(title);

        // `onCancel` runs before dismiss, so the dialog is still showing while it executes. The
        // confirm handler below does the opposite.
        RxUtil.click(mBtnCancel).subscribe(s -> {
            // onCancel goes straight to Observable.subscribe without a null check, so callers must
            // pass a non-null action; RxJava 1 rejects a null onNext with an exception.
            Observable.just("").subscribe(onCancel);
            dialog.dismiss();
        });

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            // The dialog is dismissed before `onConfirm` runs, so `onConfirm` may open another dialog
            // without stacking it on this one.
            dialog.dismiss();
            Observable.just("").subscribe(onConfirm);
        });

        // show() runs before the return, so the caller receives a dialog that is already visible
        // and can dismiss it from outside, for example when a request finishes.
        dialog.show();
        return dialog;
    }

    /**
     * Same two-button flow as the String overload, but the Spanned message keeps spans such as
     * colour or bold; the title stays plain text. Cancel still runs its callback before
     * dismissing, and confirm runs its callback after.
     */
    public static Dialog showMessageDialog(Context context, String title, Spanned content, Action1 onCancel, Action1 onConfirm) {
        View view = View.inflate(context, R.layout.dialog_two_button_layout, null);

        TextView mTvTitle = view.findViewById(R.id.tv_title);
        TextView mTvMessage = view.findViewById(R.id.tv_message);
        Button mBtnCancel = view.findViewById(R.id.btn_cancel);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);

        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);

        mTvMessage.setText(content);
        mTvTitle.setText(title);

        RxUtil.click(mBtnCancel).subscribe(s -> {
            Observable.just("").subscribe(onCancel);
            dialog.dismiss();
        });

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            dialog.dismiss();
            Observable.just("").subscribe(onConfirm);
        });

        dialog.show();
        return dialog;
    }

    /**
     * Title-less variant using the anomaly layout and the default dialog style. The callbacks are
     * mapped the same way: cancel runs `onCancel`, confirm runs `onConfirm`.
     */
    public static Dialog showMessageDialog(Context context, String content, Action1 onCancel, Action1 onConfirm) {
        // The anomaly layout is searched for no title view, so only the message is set; a null
        // content shows as empty text.
        View view = View.inflate(context, R.layout.dialog_anomaly_layout, null);

        TextView mTvMessage = view.findViewById(R.id.tv_message);
        Button mBtnCancel = view.findViewById(R.id.btn_cancel);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);

        // The overload of createDialog without a style id is used here, so this dialog does not
        // get MyDialog like the titled variants.
        Dialog dialog = DialogUtil.createDialog(context, view);

        mTvMessage.setText(content);

        RxUtil.click(mBtnCancel).subscribe(s -> {
            Observable.just("").subscribe(onCancel);
            dialog.dismiss();
        });

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            dialog.dismiss();
            Observable.just("").subscribe(onConfirm);
        });

        dialog.show();
        return dialog;
    }

    /**
     * Two-button dialog whose back-key and outside-touch cancellation follow cancelable. With
     * false, the only way out is one of the two buttons, and each of them dismisses the dialog.
     */
    public static Dialog showMessageDialogIfCancel(Context context, String title, String content, boolean cancelable, Action1 onCancel, Action1 onConfirm) {
        View view = View.inflate(context, R.layout.dialog_two_button_layout, null);

        TextView mTvTitle = view.findViewById(R.id.tv_title);
        TextView mTvMessage = view.findViewById(R.id.tv_message);
        Button mBtnCancel = view.findViewById(R.id.btn_cancel);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);

        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);
        dialog.setCancelable(cancelable);

        mTvMessage.setText(content);
        mTvTitle.setText(title);

        RxUtil.click(mBtnCancel).subscribe(s -> {
            Observable.just("").subscribe(onCancel);
            dialog.dismiss();
        });

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            dialog.dismiss();
            Observable.just("").subscribe(onConfirm);
        });

        dialog.show();
        return dialog;
    }


    /**
     * Two-button dialog with labels from the caller, for example cancelText "Later" and
     * confirmText "Update". The labels are set right after lookup, before the dialog is built, and
     * the callback order matches the default overload.
     */
    public static Dialog showMessageDialog(Context context, String title, String content, String cancelText, String confirmText, Action1 onCancel, Action1 onConfirm) {
        View view = View.inflate(context, R.layout.dialog_two_button_layout, null);

        TextView mTvTitle = view.findViewById(R.id.tv_title);
        TextView mTvMessage = view.findViewById(R.id.tv_message);
        Button mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnCancel.setText(cancelText);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setText(confirmText);

        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);

        mTvMessage.setText(content);
        mTvTitle.setText(title);

        RxUtil.click(mBtnCancel).subscribe(s -> {
            Observable.just("").subscribe(onCancel);
            dialog.dismiss();
        });

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            dialog.dismiss();
            Observable.just("").subscribe(onConfirm);
        });

        dialog.show();
        return dialog;
    }

    /**
     * One-button dialog. Confirm dismisses the dialog and then runs `onConfirm` with an empty string.
     */
    public static Dialog showMessageDialog(Context context, String title, String content, Action1 onConfirm) {
        // The one-button layout has no cancel button, so confirm is the only button that closes
        // it. Back and outside touches follow whatever cancelable state DialogUtil.createDialog
        // leaves.
        View view = View.inflate(context, R.layout.dialog_one_button_layout, null);

        TextView mTvTitle = view.findViewById(R.id.tv_title);
        TextView mTvMessage = view.findViewById(R.id.tv_message);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);

        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);

        mTvMessage.setText(content);
        mTvTitle.setText(title);

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            dialog.dismiss();
            Observable.just("").subscribe(onConfirm);
        });

        dialog.show();
        return dialog;
    }

    /**
     * Same single-button dialog with cancelable applied. Passing false makes the confirm button
     * the only way to close it, which forces the user through onConfirm.
     */
    public static Dialog showMessageDialogIfCancel(Context context, String title, String content, boolean cancelable, Action1 onConfirm) {
        View view = View.inflate(context, R.layout.dialog_one_button_layout, null);

        TextView mTvTitle = view.findViewById(R.id.tv_title);
        TextView mTvMessage = view.findViewById(R.id.tv_message);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);

        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);
        dialog.setCancelable(cancelable);

        mTvMessage.setText(content);
        mTvTitle.setText(title);

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            dialog.dismiss();
            Observable.just("").subscribe(onConfirm);
        });

        dialog.show();
        return dialog;
    }

    /**
     * btnText replaces the layout's default confirm label. Everything else matches the plain
     * one-button overload.
     */
    public static Dialog showMessageDialog(Context context, String title, String content, String btnText, Action1 onConfirm) {
        View view = View.inflate(context, R.layout.dialog_one_button_layout, null);

        TextView mTvTitle = view.findViewById(R.id.tv_title);
        TextView mTvMessage = view.findViewById(R.id.tv_message);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setText(btnText);

        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);

        mTvMessage.setText(content);
        mTvTitle.setText(title);

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            dialog.dismiss();
            Observable.just("").subscribe(onConfirm);
        });

        dialog.show();
        return dialog;
    }

    public static Dialog showMessageDialog2(Context context, String title, String content, String btnText, Action1 onConfirm) {
        View view = View.inflate(context, R.layout.dialog_one_button_layout, null);

        TextView mTvTitle = view.findViewById(R.id.tv_title);
        TextView mTvMessage = view.findViewById(R.id.tv_message);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setText(btnText);

        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);

        // INVISIBLE rather than GONE keeps the message's space in the layout, so the dialog keeps
        // the height it would have with text.
        mTvMessage.setVisibility(View.INVISIBLE);
        mTvTitle.setText(title);

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            dialog.dismiss();
            Observable.just("").subscribe(onConfirm);
        });

        dialog.show();
        return dialog;
    }

    /**
     * Bottom sheet with a take-photo row and a cancel row. The Uri callback is handed to
     * PhotoUtil.photo, and the sheet does not wait for any result.
     */
    public static void showTakePhotoDialog(BaseActivity context, Action1<Uri> onNext) {
        View view = View.inflate(context, R.layout.dialog_pick_photo_layout, null);

        View mTakePhoto = view.findViewById(R.id.take_photo);
        View mCancel = view.findViewById(R.id.cancel);

        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.MyDialog);
        dialog.setContentView(view);

        mTakePhoto.setOnClickListener(v -> {
            // The capture request is issued first and the sheet closes afterwards. The sheet
            // itself never sees the resulting Uri.
            PhotoUtil.photo(context, onNext);
            dialog.dismiss();
        });

        // Cancel only closes the sheet. No callback fires here, unlike the overload that takes
        // onCancel.
        RxUtil.click(mCancel).subscribe(s -> dialog.dismiss());
        dialog.show();
    }


    /**
     * Adds a gallery option. `requestCode` is passed only to PhotoUtil.gallery, and this method never
     * passes `onNext` to the gallery path, so the caller must pick up gallery results itself.
     */
    public static void showTakePhotoDialog2(BaseActivity context, Action1<Uri> onNext, int requestCode) {
        View view = View.inflate(context, R.layout.dialog_pick_photo_layout2, null);

        View mTakePhoto = view.findViewById(R.id.take_photo);
        View mCancel = view.findViewById(R.id.cancel);
        View mGallery = view.findViewById(R.id.take_gallery);

        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.MyDialog);
        dialog.setContentView(view);

        mTakePhoto.setOnClickListener(v -> {
            PhotoUtil.photo(context, onNext);
            dialog.dismiss();
        });

        RxUtil.click(mCancel).subscribe(s -> dialog.dismiss());

        mGallery.setOnClickListener(v -> {
            PhotoUtil.gallery(context, requestCode);
            dialog.dismiss();
        });
        dialog.show();
    }


    /**
     * Returns the sheet so the caller can dismiss it. `onCancel` runs only on cancel. Taking a photo
     * does not trigger it.
     */
    public static BottomSheetDialog showTakePhotoDialog(BaseActivity context, Action1<Uri> onNext, Action1 onCancel) {
        View view = View.inflate(context, R.layout.dialog_pick_photo_layout, null);

        View mTakePhoto = view.findViewById(R.id.take_photo);
        View mCancel = view.findViewById(R.id.cancel);

        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.MyDialog);
        dialog.setContentView(view);

        mTakePhoto.setOnClickListener(v -> {
            PhotoUtil.photo(context, onNext);

            dialog.dismiss();
        });

        RxUtil.click(mCancel).subscribe(s -> {
            // The sheet is dismissed before `onCancel` runs, matching the confirm order used in the
            // message dialogs.
            dialog.dismiss();
            Observable.just("").subscribe(onCancel);
        });
        dialog.show();
        return dialog;
    }

    /**
     * Bottom-sheet picker for BaseListable items. Each row shows getDisplayName in text1, and
     * text2 is hidden, so the two-text row layout acts as a single-line list.
     */
    public static void showListDialog(BaseActivity context, List<? extends BaseListable> list, Action1<BaseListable> onNext) {

        View view = View.inflate(context, R.layout.dialog_list_layout, null);

        View mCancel = view.findViewById(R.id.cancel);

        RecyclerView mRecyclerView = view.findViewById(R.id.rv_list);

        // showLastDivider draws a line under the final row as well, so the last item is separated
        // like the others.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.divider_hor_line)
                .showLastDivider()
                .build());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // CommonAdapter takes the row layout and a bind lambda. Every bind forces text1's
        // background to white and hides text2, so a recycled row never shows a leftover second
        // line.
        BaseQuickAdapter<BaseListable, BaseViewHolder> mAdapter = new CommonAdapter<>(R.layout.item_two_text_detail_layout, (BaseViewHolder helper, BaseListable item) -> {
            helper.setText(R.id.text1, item.getDisplayName());
            helper.getView(R.id.text1).setBackgroundColor(context.getColors(R.color.white));
            helper.getView(R.id.text2).setVisibility(View.GONE);
        });

        mRecyclerView.setAdapter(mAdapter);
        // Items are added after setAdapter, so the attached RecyclerView is notified of them. An
        // empty list leaves a sheet whose only useful option is cancel.
        mAdapter.addData(list);

        // The sheet is created after the adapter but before the click listener, because the
        // listener captures it to dismiss it.
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.MyDialog);
        dialog.setContentView(view);

        // Tapping row p reads item p back from the adapter, casts it to BaseListable and passes it
        // to onNext synchronously. With a null onNext the tap only closes the sheet. The dismiss
        // comes after the callback, so onNext runs while the sheet is still showing.
        mAdapter.setOnItemClickListener((adapter, childView, position) -> {
            if (onNext != null)
                Observable.just((BaseListable) adapter.getItem(position)).subscribe(onNext);
            dialog.dismiss();
        });

        RxUtil.click(mCancel).subscribe(s -> dialog.dismiss());
        dialog.show();
    }


    /**
     * Same picker for plain strings. Each string is shown as it is, and the tapped string is
     * passed back unchanged.
     */
    public static void showListDialogOIfS(BaseActivity context, List<String> list, Action1<String> onNext) {

        View view = View.inflate(context, R.layout.dialog_list_layout, null);

        View mCancel = view.findViewById(R.id.cancel);

        RecyclerView mRecyclerView = view.findViewById(R.id.rv_list);

        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.divider_hor_line)
                .showLastDivider()
                .build());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter<String, BaseViewHolder> mAdapter = new CommonAdapter<>(R.layout.item_two_text_detail_layout, (BaseViewHolder helper, String item) -> {
            helper.setText(R.id.text1, item);
            helper.getView(R.id.text1).setBackgroundColor(context.getColors(R.color.white));
            helper.getView(R.id.text2).setVisibility(View.GONE);
        });

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addData(list);

        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.MyDialog);
        dialog.setContentView(view);

        mAdapter.setOnItemClickListener((adapter, childView, position) -> {
            if (onNext != null)
                Observable.just((String) adapter.getItem(position)).subscribe(onNext);
            dialog.dismiss();
        });

        RxUtil.click(mCancel).subscribe(s -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Same picker for DistrictBean rows, shown by getName. The tapped bean is passed back whole,
     * so the caller can read its other fields.
     */
    public static void showListDialogOIfS2(BaseActivity context, List<UserSalesAreaEntity.DistrictBean> list, Action1<UserSalesAreaEntity.DistrictBean> onNext) {

        View view = View.inflate(context, R.layout.dialog_list_layout, null);

        View mCancel = view.findViewById(R.id.cancel);

        RecyclerView mRecyclerView = view.findViewById(R.id.rv_list);

        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.divider_hor_line)
                .showLastDivider()
                .build());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter<UserSalesAreaEntity.DistrictBean, BaseViewHolder> mAdapter = new CommonAdapter<>(R.layout.item_two_text_detail_layout, (BaseViewHolder helper, UserSalesAreaEntity.DistrictBean  item) -> {
            helper.setText(R.id.text1, item.getName());
            helper.getView(R.id.text1).setBackgroundColor(context.getColors(R.color.white));
            helper.getView(R.id.text2).setVisibility(View.GONE);
        });

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addData(list);

        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.MyDialog);
        dialog.setContentView(view);

        mAdapter.setOnItemClickListener((adapter, childView, position) -> {
        // The item is fetched and cast before the null check, so with a null onNext the lookup
        // still happens and the tap then only dismisses.
        UserSalesAreaEntity.DistrictBean district = (UserSalesAreaEntity.DistrictBean)adapter.getItem(position);
        if (onNext != null)
                Observable.just(district).subscribe(onNext);
            dialog.dismiss();
        });

        RxUtil.click(mCancel).subscribe(s -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Picker for integers with a unit suffix: item 6 with unit "kg" shows "6kg", yet onNext
     * receives the bare Integer 6, not the text. A null unit is concatenated as the word null,
     * giving "6null".
     */
    public static void showListDialog(BaseActivity context, List<Integer> list, String unit, Action1<Integer> onNext) {

        View view = View.inflate(context, R.layout.dialog_list_layout, null);

        View mCancel = view.findViewById(R.id.cancel);

        RecyclerView mRecyclerView = view.findViewById(R.id.rv_list);

        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.divider_hor_line)
                .showLastDivider()
                .build());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter<Integer, BaseViewHolder> mAdapter = new CommonAdapter<>(R.layout.item_two_text_detail_layout, (BaseViewHolder helper, Integer item) -> {
            helper.setText(R.id.text1, String.valueOf(item) + unit);
            helper.getView(R.id.text1).setBackgroundColor(context.getColors(R.color.white));
            helper.getView(R.id.text2).setVisibility(View.GONE);
        });

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addData(list);

        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.MyDialog);
        dialog.setContentView(view);

        mAdapter.setOnItemClickListener((adapter, childView, position) -> {
            if (onNext != null)
                Observable.just((Integer) adapter.getItem(position)).subscribe(onNext);
            dialog.dismiss();
        });

        RxUtil.click(mCancel).subscribe(s -> dialog.dismiss());
        dialog.show();
    }


    /**
     * Shows a sample image loaded from url inside a frame sized to the screen, with a title, a
     * prompt text and a close icon.
     */
    public static void showSamplePhotoDialog(BaseActivity context, String title, String prompt, String url) {
        View view = View.inflate(context, R.layout.dialog_sample_photo_layout, null);

        TextView mTitle = view.findViewById(R.id.title);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Metrics come from the default display in pixels, and the photo container is sized from
        // them. On a 1080×1920 screen it becomes 980×1540, which is 100 px narrower and 380 px
        // shorter than the screen.
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int sWidth = metrics.widthPixels;
        int sHeight = metrics.heightPixels;
        AppCompatImageView mIvSample = view.findViewById(R.id.iv_sample);
        // The margins are fixed pixel counts that are not scaled by density, so they take a larger
        // share of small screens; at 480 px wide, only 380 px of width is left.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sWidth - 100, sHeight - 380);
        LinearLayout linearLayout = view.findViewById(R.id.ll_photo_img);
        linearLayout.setLayoutParams(params);
        // adjustViewBounds lets the ImageView resize to keep the loaded image's aspect ratio
        // inside the sized container.
        mIvSample.setAdjustViewBounds(true);
        AppCompatImageView mIvClose = view.findViewById(R.id.iv_close);
        TextView mPrompt = view.findViewById(R.id.tv_message);

        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);
        // With cancelable set to true, the back key also closes the dialog, in addition to the
        // close icon.
        dialog.setCancelable(true);

        GlideImageLoader glideImageLoader = new GlideImageLoader();
        // A new loader is created on each call, and the image is requested before the dialog is
        // shown.
        glideImageLoader.displayImageWithoutPlace(context, url, mIvSample);

        mTitle.setText(title);
        mPrompt.setText(prompt);

        RxUtil.click(mIvClose).subscribe(s -> dialog.dismiss());

        dialog.show();
    }


    /**
     * Builds a CustomerInputDialog but does not show it, so the caller must show the result. The
     * title and both button labels are string resource ids, and maxLength is passed to
     * setInputTextLength.
     */
    public static CustomerInputDialog createCustomerInputDialog(Context context, CustomerInputDialog.OnInputClickListener onClickListener, int titleResId, int noResId,
                                                                int yesResId, int maxLength) {
        CustomerInputDialog customerInputDialog = new CustomerInputDialog(context, onClickListener);
        // Outside touches do not close it, so a stray tap cannot discard what was typed; clicks go
        // to onClickListener.
        customerInputDialog.setCanceledOnTouchOutside(false);
        customerInputDialog.setCancelButtonText(noResId);
        customerInputDialog.setEnsureButtonText(yesResId);
        customerInputDialog.setTitle(titleResId);
        customerInputDialog.setInputTextLength(maxLength);
        return customerInputDialog;
    }

    /**
     * String overload of the same builder. It sets no input length limit, leaving
     * CustomerInputDialog's own setting in place.
     */
    public static CustomerInputDialog createCustomerInputDialog(Context context, CustomerInputDialog.OnInputClickListener onClickListener, String titleText, String noText,
                                                                String yesText) {
        CustomerInputDialog customerInputDialog = new CustomerInputDialog(context, onClickListener);
        customerInputDialog.setCanceledOnTouchOutside(false);
        customerInputDialog.setCancelButtonText(noText);
        customerInputDialog.setEnsureButtonText(yesText);
        customerInputDialog.setTitle(titleText);
        return customerInputDialog;
    }


    /**
     * Signature pad. Commit saves the drawing as a PNG in the external cache, named by the current
     * time in milliseconds, and delivers that file path to `onSigned`; if the save fails, nothing is
     * delivered and the dialog stays open. The cancel button is
     * relabelled to reset and clears the pad instead of closing the dialog.
     */
    public static void showSignatureDialog(Context context, Action1<String> onSigned) {
        View view = View.inflate(context, R.layout.dialog_signature_layout, null);

        LinePathView mPathView = view.findViewById(R.id.iv_sign);
        // The pen is set to width 20 in black on a white background. The reset handler repeats
        // these same three calls.
        mPathView.setBackColor(Color.WHITE);
        mPathView.setPaintWidth(20);
        mPathView.setPenColor(Color.BLACK);

        Button mBtnCancel = view.findViewById(R.id.btn_cancel);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);

        mBtnCancel.setText(R.string.btn_reset);
        mBtnConfirm.setText(R.string.btn_commit);

        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            // getTouched gates saving: a pad with no strokes shows the not-signed toast and the
            // dialog stays open.
            if (mPathView.getTouched()) {
                // The path is built as the external cache directory, then "/", then the current
                // milliseconds, then ".png".
                String signatureUrl = context.getExternalCacheDir() + "/" + System.currentTimeMillis() + ".png";
                try {
                    mPathView.save(signatureUrl, true, 10);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // onSigned runs before the dismiss, while the signature dialog is still visible.
                Observable.just(signatureUrl).subscribe(onSigned);
                dialog.dismiss();
            } else {
                ToastUtils.showLong(context, context.getString(R.string.tv_signature_not));
            }
        });

        // Reset clears the strokes, then reapplies the creation-time colours and width so the pad
        // draws the same way after clearing.
        RxUtil.click(mBtnCancel).subscribe(s -> {
            mPathView.clear();
            mPathView.setBackColor(Color.WHITE);
            mPathView.setPaintWidth(20);
            mPathView.setPenColor(Color.BLACK);
        });

        dialog.show();
    }

    /**
     * 弹窗
     */
    public static void showMessageListPopupWindow(View v, List<String> items, AdapterView.OnItemClickListener listener) {
        // Modal dropdown anchored to `v`, listing `items`. The listener, if any, runs first,
        // then the popup closes.
        final ListPopupWindow mPopup = new ListPopupWindow(v.getContext());
        // Each string is rendered with common_list_spinner_item. The listener receives the
        // standard AdapterView arguments, so position indexes straight into items.
        ArrayAdapter adapter = new ArrayAdapter<String>(v.getContext(), R.layout.common_list_spinner_item, items);
        mPopup.setAdapter(adapter);
        mPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Modal mode makes the popup take focus and intercept touches outside it instead of
        // passing them to the views beneath.
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null)
                    listener.onItemClick(parent, view, position, id);
                mPopup.dismiss();
            }

        });
        // The anchor is set just before show() because the popup positions itself relative to that
        // view.
        mPopup.setAnchorView(v);
        mPopup.show();
    }

    /**
     * 选择达标方案级别
     *
     * @param context
     */
    public static void showSelectTargetLevelDialog(Context context, List<? extends BaseListable> list, int level,Action1<String> right) {

        View view = View.inflate(context, R.layout.dialog_select_target_level, null);

        Button mBtnCancel = view.findViewById(R.id.btn_cancel);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);
        final RadioGroup group = view.findViewById(R.id.rb);
        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);

        RxUtil.click(mBtnCancel).subscribe(s -> dialog.dismiss());
        dialog.show();
    }
    /**
     * 待业务员复审
     * @param context
     */
    public static void showWaitReviewDialog(Context context) {

        // Dialog with fixed content. The confirm button only dismisses it, and nothing is reported
        // back to the caller.
        View view = View.inflate(context, R.layout.dialog_wait_review_for_store_degrade, null);

        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);

        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);

        RxUtil.click(mBtnConfirm).subscribe(s -> dialog.dismiss());
        dialog.show();
    }


    /**
     * 带有大对号图片的弹窗,设置标题和内容
     * @param context
     * @param title
     * @param message
     * @param colorTitle
     * @param cancelable
     * @param onConfirm
     */
    public static void showDialogWithBigTick(Context context, String title, String message, int colorTitle, boolean cancelable, Action1 onConfirm) {

        // Reuses the wait-review layout, filling its title and message from the arguments.
        View view = View.inflate(context, R.layout.dialog_wait_review_for_store_degrade, null);

        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvMessage = view.findViewById(R.id.tv_message);


        // An empty or null title clears the text and leaves its colour unchanged. colorTitle is a
        // colour int, not a resource id, and it is applied only when a title is present.
        if(TextUtils.isEmpty(title)){
            tvTitle.setText("");
        }else {
            tvTitle.setText(title);
            tvTitle.setTextColor(colorTitle);
        }

        // An empty message is hidden with GONE, so the dialog collapses around the title and
        // button instead of leaving a blank gap.
        if(TextUtils.isEmpty(message)){
            tvMessage.setVisibility(View.GONE);
        }else {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }

        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);
        dialog.setCancelable(cancelable);
        RxUtil.click(mBtnConfirm).subscribe(s -> {
            dialog.dismiss();
            Observable.just("").subscribe(onConfirm);
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * 终端禁限售原因对话框
     * @param context
     * @param title
     * @param onInput
     */
    public static void showSubmitForbiddenStoreDialog(Context context, String title, Action1<String> onInput) {
        // Asks for a free-text reason. `onInput` receives the text, and only non-empty input closes
        // the dialog.
        View view = View.inflate(context, R.layout.dialog_submit_forbidden_store, null);

        Button mBtnCancel = view.findViewById(R.id.btn_cancel);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);
        EditText mEtContent = view.findViewById(R.id.et_content);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            // TextUtils.isEmpty checks only the length, so input made of spaces passes and is
            // delivered as typed.
            if (TextUtils.isEmpty(mEtContent.getText())) {
                ToastUtils.showLong(context, R.string.text_input_content_please);
            } else {
                Observable.just(mEtContent.getText().toString()).subscribe(onInput);
                dialog.dismiss();
            }
        });

        RxUtil.click(mBtnCancel).subscribe(s -> dialog.dismiss());

        dialog.show();
    }


    /**
     * 修改手机号码对话框
     *
     * @param context
     * @param onInput
     */
    public static void showUpdatePhoneDialog(Context context, String title, Action1<String> onInput) {
        // Reuses the reason layout for a phone number. `onInput` receives the number as typed.
        View view = View.inflate(context, R.layout.dialog_submit_forbidden_store, null);

        Button mBtnCancel = view.findViewById(R.id.btn_cancel);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);
        EditText mEtContent = view.findViewById(R.id.et_content);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        // TYPE_CLASS_PHONE only switches to the phone keypad. No format or length check runs, so
        // any non-empty text is accepted.
        mEtContent.setInputType(InputType.TYPE_CLASS_PHONE);
        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog);

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            if (TextUtils.isEmpty(mEtContent.getText())) {
                ToastUtils.showLong(context, R.string.text_input_content_please);
            } else {
                Observable.just(mEtContent.getText().toString()).subscribe(onInput);
                dialog.dismiss();
            }
        });
        RxUtil.click(mBtnCancel).subscribe(s -> dialog.dismiss());
        dialog.show();


    }

    /**
     * 本地外网公网弹窗
     *
     * @param context
     * @param title
     * @param onInput
     */

    public static void showFixIpHostDialog(Context context, String title, Action1<String> onInput) {
        // Reuses the reason layout to enter a host. `onInput` receives the entered text once it is
        // non-empty.
        View view = View.inflate(context, R.layout.dialog_submit_forbidden_store, null);

        Button mBtnCancel = view.findViewById(R.id.btn_cancel);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);
        EditText mEtContent = view.findViewById(R.id.et_content);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        // Uses the MyDialog2 style instead of MyDialog; otherwise the validation and dismiss order
        // match the reason dialog.
        Dialog dialog = DialogUtil.createDialog(context, view, R.style.MyDialog2);

        RxUtil.click(mBtnConfirm).subscribe(s -> {
            if (TextUtils.isEmpty(mEtContent.getText())) {
                ToastUtils.showLong(context, R.string.text_input_content_please);
            } else {
                Observable.just(mEtContent.getText().toString()).subscribe(onInput);
                dialog.dismiss();
            }
        });

        RxUtil.click(mBtnCancel).subscribe(s -> dialog.dismiss());
        dialog.show();
    }
}
