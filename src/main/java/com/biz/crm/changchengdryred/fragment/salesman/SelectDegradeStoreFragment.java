/*
 * Lists stores a salesman can pick for a downgrade, and requests pages of them through the view
 * model with the filter map tagFilter. tagFilter holds the search text, a chosen store type id and
 * a chosen target level id. Two header rows open pickers whose options are fetched on the first
 * tap; choosing an option writes its id into tagFilter and reruns the search. The level picker is
 * gated on a type having been chosen first. A save result shows a wait-for-review dialog and
 * refreshes the list.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseSearchSalesmanFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.StoreDegradeAddListEntity;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.StoreDegradeViewModel;
import com.biz.crm.changchengdryred.widget.OneNumberPickerDialog;
import com.biz.util.Lists;

/**
 * 选择门店-终端降级
 */
public class SelectDegradeStoreFragment extends BaseSearchSalesmanFragment<StoreDegradeViewModel> {

    /**
     * Row last tapped in the list; it is set before the second level list is requested so that the
     * observer of that list can check it. It is null when the tapped position yields no item.
     */
    private StoreDegradeAddListEntity.StoreDegradeVoBean selectedItem;
    /**
     * Built from the store type list when it arrives; while it is null, a tap on the type row
     * fetches the list instead of showing a dialog.
     */
    private BottomSheetDialog dialogType;
    /**
     * Same lazy scheme as dialogType, for the target level list.
     */
    private BottomSheetDialog dialogLevel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreDegradeViewModel.class);
    }

    @Override
    public void initFilter() {

    }

    @Override
    public void setFilter() {
        // Empty or null search text removes the key instead of sending an empty value, so the
        // request is not narrowed by sign or code.
        if (TextUtils.isEmpty(searchKey))
            tagFilter.remove("signOrCode");
        else
            tagFilter.put("signOrCode", searchKey);
    }

    @Override
    public void request(boolean isRefresh) {
        // pageNme, PAGE_SIZE and tagFilter are inherited from the base class; the filter already
        // carries any type and level ids picked in the headers.
        getBaseActivity().setProgressVisible(true);
        mViewModel.getStoreDegradeAddList(pageNme, PAGE_SIZE, tagFilter);
    }

    @Override
    public void initView() {
        mRlRoot.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        setTitle(R.string.text_select_degrade_store);
        setTitleLeft("");
        displaySearchButton(true);
        setSearchHint(R.string.hint_store_list_search);
        mBtn.setVisibility(View.GONE);
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // TextUtils.isEmpty treats null and "" alike, so each cell shows "" for a missing field
        // rather than the text "null".
        mAdapter = new CommonAdapter<StoreDegradeAddListEntity.StoreDegradeVoBean>(
                R.layout.item_select_degrade_store,
                (helper, item) -> {
                    helper.setText(R.id.tv_column1, TextUtils.isEmpty(item.getCode()) ? "" : item.getCode());
                    helper.setText(R.id.tv_column2, TextUtils.isEmpty(item.getSign()) ? "" : item.getSign());
                    helper.setText(R.id.tv_column3, TextUtils.isEmpty(item.getTypeIdStr()) ? "" : item.getTypeIdStr());
                    helper.setText(R.id.tv_column4, TextUtils.isEmpty(item.getLevelIdStr()) ? "" : item.getLevelIdStr());
                }
        );
        mList.setAdapter(mAdapter);
        View headerType = View.inflate(getBaseActivity(), R.layout.item_text_with_arrow_common_layout, null);
        LinearLayout llSelectType = headerType.findViewById(R.id.ll_item);
        TextView tvType = headerType.findViewById(R.id.tv_title_left);
        tvType.setText(R.string.text_select_store_type_please);
        llSelectType.setOnClickListener(v -> {
            // The first tap only starts the fetch; the observer below creates dialogType from the
            // result. Later taps reuse the dialog and show it only if it is not already visible.
            if (dialogType == null) {
                getBaseActivity().setProgressVisible(true);
                mViewModel.getShopTypeList();
            } else if (!dialogType.isShowing()) {
                dialogType.show();
            }
        });
        // names[i] and datas[i] share an index, so the picker's index maps straight back to the
        // entity it names.
        mViewModel.getShopTypeListData().observe(this, datas -> {
            String[] names = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++)
                names[i] = datas.get(i).getName();
            getBaseActivity().setProgressVisible(false);
            dialogType = OneNumberPickerDialog.createDialog(getContext(), names, (index, text) -> {
                // Guards the picker index against the size of the list that was loaded.
                if (datas.size() > index) {
                    tvType.setText(text);
                    // The type code goes into the tag, while the filter gets the id. The level row
                    // uses a non-null tag as proof that a type was chosen.
                    tvType.setTag(datas.get(index).getCode());
                    tagFilter.put("typeId", datas.get(index).getId());
                    search(true);
                }
            });
        });
        mAdapter.addHeaderView(headerType);

        View headerLevel = View.inflate(getBaseActivity(), R.layout.item_text_with_arrow_common_layout, null);
        LinearLayout llSelectLevel = headerLevel.findViewById(R.id.ll_item);
        TextView tvLevel = headerLevel.findViewById(R.id.tv_title_left);
        tvLevel.setText(R.string.text_select_target_level_please);
        llSelectLevel.setOnClickListener(v -> {
            // A type must be chosen first; until then, tapping the level row only shows a toast
            // and fetches nothing.
            if (tvType.getTag() != null) {
                if (dialogLevel == null) {
                    getBaseActivity().setProgressVisible(true);
                    mViewModel.getShopLevelAndChannelList();
                } else if (!dialogLevel.isShowing()) {
                    dialogLevel.show();
                }
            } else {
                Toast.makeText(getContext(), R.string.toast_select_store_type_please, Toast.LENGTH_SHORT).show();
            }
        });
        mViewModel.getShopLevelAndChannelListData().observe(this, datas -> {
            String[] names = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++)
                names[i] = datas.get(i).getName();
            getBaseActivity().setProgressVisible(false);
            // Same mapping as the type picker, with names[i] matching datas[i].
            dialogLevel = OneNumberPickerDialog.createDialog(getContext(), names, (index, text) -> {
                tvLevel.setText(text);
                tvLevel.setTag(datas.get(index).getCode());
                // levelId is kept alongside typeId and both stay in tagFilter until replaced, so
                // every later search is narrowed by both.
                tagFilter.put("levelId", datas.get(index).getId());
                search(true);
            });
        });
        mAdapter.addHeaderView(headerLevel);

        View headerSpace = new View(getContext());
        // The height of 15 is in pixels, because ViewGroup.LayoutParams takes raw sizes.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15);
        headerSpace.setLayoutParams(layoutParams);
        headerSpace.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        // Headers are appended in order: type row, level row, spacer, then the table title row.
        mAdapter.addHeaderView(headerSpace);

        View headerTable = View.inflate(getBaseActivity(), R.layout.item_table_4_title, null);
        TextView tvTitle1 = headerTable.findViewById(R.id.tv_title_1);
        TextView tvTitle2 = headerTable.findViewById(R.id.tv_title_2);
        TextView tvTitle3 = headerTable.findViewById(R.id.tv_title_3);
        TextView tvTitle4 = headerTable.findViewById(R.id.tv_title_4);
        tvTitle1.setText(R.string.text_store_number);
        tvTitle2.setText(R.string.text_store_name2);
        tvTitle3.setText(R.string.text_select_store_type_old);
        tvTitle4.setText(R.string.text_select_target_level_old);
        // Column titles match the four cells bound per row: code, sign, type and level.
        mAdapter.addHeaderView(headerTable);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedItem = (StoreDegradeAddListEntity.StoreDegradeVoBean) adapter.getItem(position);
            // A null item and an item without a type code both give the same toast; only a row
            // with a type code goes on to request the level list.
            if (selectedItem == null) {
                Toast.makeText(getContext(), R.string.toast_type_code_is_empty, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(selectedItem.getTypeCode())) {
                Toast.makeText(getContext(), R.string.toast_type_code_is_empty, Toast.LENGTH_SHORT).show();
            } else {
                getBaseActivity().setProgressVisible(true);
                // The reply arrives at the observer below, which hides the progress shown here.
                mViewModel.getShopLevelAndChannelList2();
            }
        });
        mViewModel.getShopLevelAndChannelListData2().observe(this, datas -> {
            getBaseActivity().setProgressVisible(false);
            if (selectedItem != null && Lists.isNotEmpty(datas)) {
            }
        });
        // On a save result, the review dialog is shown and the first page is reloaded so the list
        // reflects the change.
        mViewModel.getSaveStoreDegradeData().observe(this, s -> {
            HeroDialogUtils.showWaitReviewDialog(getContext());
            search(true);
        });

        mViewModel.getTerminalAddListData().observe(this, datas -> {
        });

        //首次进入默认检索
        search(true);
    }

}
