/*
 * Wires a dialog that shows terminal levels as radio buttons in a two-column grid and hands the
 * chosen level to a callback. The bind lambda and the check listener share checkIndex, the adapter
 * position of the checked row. Each check rebinds every row so only that row stays checked.
 * Confirm passes datas.get(checkIndex) to next and dismisses the dialog, while Cancel only
 * dismisses it.
 */
package com.biz.crm.changchengdryred.holder;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.TerminalLevelEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rx.functions.Action1;

public class TargetLevelSelectHolder {


    private RecyclerView recyclerView;
    private TextView tvCancel;
    private TextView tvConfirm;

    private List<TerminalLevelEntity> datas;
    private BaseQuickAdapter adapter;
    /**
     * Adapter position of the checked row, -1 when none; read by the bind code and by Confirm.
     */
    private int checkIndex = -1;

    public TargetLevelSelectHolder(Context context, View view, List<TerminalLevelEntity> datas, final int level, final Action1<TerminalLevelEntity> next, final Dialog dialog) {

        this.datas = datas;

        recyclerView = view.findViewById(R.id.recycel_view);
        tvCancel = view.findViewById(R.id.btn_cancel);
        tvConfirm = view.findViewById(R.id.btn_confirm);


        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new CommonAdapter<TerminalLevelEntity>(R.layout.item_radiobutton_layout, (BaseViewHolder helper, TerminalLevelEntity item) -> {
            RadioButton rb = helper.getView(R.id.rb);
            rb.setText(item.name);

            // A recycled row's old listener must not fire while the row is bound (during layout),
            // so it is dropped before the checked state is set and attached again below.
            rb.setOnCheckedChangeListener(null);
            if (checkIndex == helper.getAdapterPosition()) {
                // The checked state is only changed when it differs.
                if (!rb.isChecked()) {
                    rb.setChecked(true);
                }
            } else if (rb.isChecked()) {
                rb.setChecked(false);
            }

            // Checking a row records its position and rebinds all rows, which unchecks the old one
            // while no listener is attached; for example with row 0 checked, tapping row 2 sets
            // checkIndex to 2 and the rebind clears row 0 without touching checkIndex. Unchecking
            // resets checkIndex only when that row was the selected one.
            rb.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                if (isChecked) {
                    checkIndex = helper.getAdapterPosition();
                    adapter.notifyDataSetChanged();
                } else {
                    if (checkIndex == helper.getAdapterPosition()) {
                        checkIndex = -1;
                    }
                }
            });

        });
        recyclerView.setAdapter(adapter);

        adapter.setNewData(datas);


        tvCancel.setOnClickListener(v -> dialog.dismiss());
        tvConfirm.setOnClickListener(v -> {
            // With nothing chosen a toast asks for a level and the dialog stays open; an index at
            // or past the list size does nothing.
            if (checkIndex < 0) {
                Toast.makeText(context, R.string.text_select_level_please, Toast.LENGTH_SHORT).show();
            } else if (datas.size() > checkIndex) {
                next.call(datas.get(checkIndex));
                dialog.dismiss();
            }

        });
    }

    /**
     * The holder is not returned; the listeners it installs on the dialog's views keep it
     * reachable.
     */
    public static void createViewHolder(Context context, View view, List<TerminalLevelEntity> datas, final int level, final Action1<TerminalLevelEntity> next, final Dialog dialog) {
        new TargetLevelSelectHolder(context, view, datas, level, next, dialog);
    }
}
