/*
 * Shows a store's growth timeline. initView reads the terminal id and the header's name and avatar
 * URL from the KEY_PARAMS1 bundle extra. It adds a profile header and a titled section header,
 * then loads the trail entries. The observer saves the entry count in listSize before handing the
 * list to the adapter. The row binder uses that count and each row's adapter position to draw the
 * timeline: the first entry gets a start icon and no top line, and the last entry gets no bottom
 * line.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseDetailFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.StoreTrailEntity;
import com.biz.crm.changchengdryred.utils.TimeUtil;
import com.biz.crm.changchengdryred.viewmodel.StoreTrailViewModel;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;

/**
 * 门店成长轨迹
 */

public class StoreListTrailFragment extends BaseDetailFragment<StoreTrailViewModel> {

    private TextView mTvUserName;
    private int terminalId;
    private String sign;
    private String signPic;
    /**
     * This must be set before setNewData, because the binder compares positions against it to find
     * the last entry.
     */
    private int listSize;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreTrailViewModel.class);
    }

    @Override
    public void initView() {
        // All three reads require the KEY_PARAMS1 bundle extra to be present, since each one calls
        // a method on the bundle it returns.
        terminalId = getActivity().getIntent().getBundleExtra("KEY_PARAMS1").getInt("terminalId", 0);
        signPic = getActivity().getIntent().getBundleExtra("KEY_PARAMS1").getString("signPic");
        sign = getActivity().getIntent().getBundleExtra("KEY_PARAMS1").getString("sign");

        setTitle(R.string.text_store_trail);
        mBtn.setVisibility(View.GONE);
        mLlRoot.setBackgroundColor(getColor(R.color.color_layout_bg_gray));

        mList.removeItemDecoration(decoration);
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mList.setAdapter(mAdapter = new CommonAdapter<StoreTrailEntity>(R.layout.item_store_list_trail_info, (helper, item) -> {
            View lineTop = helper.getView(R.id.line_top);
            View lineBottom = helper.getView(R.id.line_bottom);
            ImageView ivTrailStart = helper.getView(R.id.iv_trail_start);
            ImageView ivTrail = helper.getView(R.id.iv_trail);

            // Each entry shows its creation time, formatted to the second.
            String activeTime = TimeUtil.getTime(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
            helper.setText(R.id.tv_time, activeTime);

            // An entry with a level name shows the growth-level text plus that name; an entry
            // without one shows the "added" text.
            if (!TextUtils.isEmpty(item.getLevelName())) {
                helper.setText(R.id.tv_info, getString(R.string.text_grow_up_trail_level) + item.getLevelName());
            } else {
                helper.setText(R.id.tv_info, getString(R.string.text_add_to));
            }

            // position 0 is the header, so the first trail is at position 1
            int position = helper.getAdapterPosition();
            // The first entry: a start icon with no top line, plus a bottom line only when more
            // entries follow.
            if (position == 1) {
                lineTop.setVisibility(View.GONE);
                ivTrailStart.setVisibility(View.VISIBLE);
                ivTrail.setVisibility(View.GONE);
                if (listSize == 1) {
                    lineBottom.setVisibility(View.GONE);
                } else if (listSize > 1) {
                    lineBottom.setVisibility(View.VISIBLE);
                }
            } else {
                //轨迹为2条以上，除第一条轨迹的所有轨迹
                lineTop.setVisibility(View.VISIBLE);
                ivTrailStart.setVisibility(View.GONE);
                ivTrail.setVisibility(View.VISIBLE);
                // The header takes position 0, so the last entry's position equals listSize. For
                // example, 3 entries sit at positions 1 to 3, and only position 3 drops its bottom
                // line.
                if (position == listSize) {
                    lineBottom.setVisibility(View.GONE);
                } else {
                    lineBottom.setVisibility(View.VISIBLE);
                }
            }
        }));

        View header = View.inflate(getBaseActivity(), R.layout.item_user_center_header_layout, null);
        AppCompatImageView avatar = header.findViewById(R.id.avatar);
        mTvUserName = header.findViewById(R.id.tv_user_name);
        // The header name and avatar come from the intent extras, not from the loaded trail.
        mTvUserName.setText(TextUtils.isEmpty(sign) ? "" : sign);
        new GlideImageLoader().displayCircleImage(getContext(), signPic, avatar);
        mAdapter.addHeaderView(header);

        View headerBaseInfo = View.inflate(getBaseActivity(), R.layout.item_store_list_detail_base_info_title, null);
        TextView tvTitle = headerBaseInfo.findViewById(R.id.tv_title);
        // The shared section-title layout is reused here with the growth-trail title.
        tvTitle.setText(R.string.text_grow_up_trail);
        mAdapter.addHeaderView(headerBaseInfo);

        mViewModel.getStoreTrailData(terminalId);
        mViewModel.getStoreTrailData().observe(this, list -> {
            // An empty result shows a toast, but the empty list is still applied below.
            if (Lists.isEmpty(list)) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            }
            listSize = list.size();
            mAdapter.setNewData(list);
        });
    }
}
