/*
 * Shows a store's details as a list of label and value rows. initView reads the terminal id from
 * the intent and sets up the inherited list with a row adapter. It adds a profile header, a
 * section-title header and a gray spacer footer, then asks the view model to load the detail and
 * observes it. Each detail that is delivered rebuilds all ten rows and replaces the adapter data;
 * the headers and footer remain.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseDetailFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.utils.TimeUtil;
import com.biz.crm.changchengdryred.viewmodel.StoreListDetailViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店列表详情
 */

public class StoreListDetailFragment extends BaseDetailFragment<StoreListDetailViewModel> {

    /**
     * Both views belong to the profile header and are filled by the detail observer.
     */
    private AppCompatImageView avatar;
    private TextView mTvUserName;

    /**
     * This is 0 when the KEY_PARAMS1 int extra is missing.
     */
    private int terminalId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StoreListDetailViewModel.class);
    }

    @Override
    public void initView() {
        terminalId = getActivity().getIntent().getIntExtra("KEY_PARAMS1", 0);

        setTitle(R.string.text_store_detail);
        mBtn.setVisibility(View.GONE);

        // Removing the inherited item decoration leaves the rows without it.
        mList.removeItemDecoration(decoration);
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Each row binds a TestBean's label to tv_info_left and its value to tv_info.
        mList.setAdapter(mAdapter = new CommonAdapter<TestBean>(R.layout.item_store_list_detail_base_info, (helper, item) -> {
            helper.setText(R.id.tv_info_left, item.getInfoLeft());
            helper.setText(R.id.tv_info, item.getInfo());
        }));

        View header = View.inflate(getBaseActivity(), R.layout.item_user_center_header_layout, null);
        mTvUserName = header.findViewById(R.id.tv_user_name);
        avatar = header.findViewById(R.id.avatar);
        // Headers appear in the order they are added: the profile header first, then the base-info
        // title.
        mAdapter.addHeaderView(header);

        View headerBaseInfo = View.inflate(getBaseActivity(), R.layout.item_store_list_detail_base_info_title, null);
        mAdapter.addHeaderView(headerBaseInfo);

        View footer = new View(getContext());
        // The spacer's height of 80 is in pixels, because LayoutParams takes raw pixel sizes.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
        footer.setLayoutParams(layoutParams);
        footer.setBackgroundColor(getColor(R.color.color_layout_bg_gray));
        mAdapter.addFooterView(footer);

        // Starts the load for this terminal; the result comes through the LiveData observed below.
        mViewModel.getStoreDetailData(terminalId);
        mViewModel.getStoreDetailData().observe(this, detail -> {
            // The avatar is drawn as a circle from the head picture URL.
            new GlideImageLoader().displayCircleImage(getContext(), detail.getHeadPicUrl(), avatar);

            mTvUserName.setText(TextUtils.isEmpty(detail.getTerminalName()) ? "" : detail.getTerminalName());

            // This stays empty when the activation time is 0 or below; otherwise it is formatted
            // to the second.
            String activeTime = "";
            if (detail.getActivateTime() > 0) {
                activeTime = TimeUtil.getTime(detail.getActivateTime(), "yyyy-MM-dd HH:mm:ss");
            }
            // Ten rows in a fixed order, with any null or empty text value shown as "".
            List<TestBean> list = new ArrayList<>();
            list.add(new TestBean(getString(R.string.text_store_name2), TextUtils.isEmpty(detail.getTerminalName()) ? "" : detail.getTerminalName()));
            list.add(new TestBean(getString(R.string.text_shoopkeeper_name), TextUtils.isEmpty(detail.getUserName()) ? "" : detail.getUserName()));
            list.add(new TestBean(getString(R.string.text_contact_phone_num), TextUtils.isEmpty(detail.getUserTel()) ? "" : detail.getUserTel()));
            list.add(new TestBean(getString(R.string.text_store_number), TextUtils.isEmpty(detail.getTerminalCode()) ? "" : detail.getTerminalCode()));
            list.add(new TestBean(getString(R.string.text_store_type), TextUtils.isEmpty(detail.getTerminalLevel()) ? "" : detail.getTerminalLevel()));
            list.add(new TestBean(getString(R.string.text_active_time), activeTime));
            list.add(new TestBean(getString(R.string.text_business_license_name), TextUtils.isEmpty(detail.getLicenseName()) ? "" : detail.getLicenseName()));
            list.add(new TestBean(getString(R.string.text_business_license_id), TextUtils.isEmpty(detail.getLicense()) ? "" : detail.getLicense()));
            list.add(new TestBean(getString(R.string.text_business_license_address), TextUtils.isEmpty(detail.getLicenseAddress()) ? "" : detail.getLicenseAddress()));
            list.add(new TestBean(getString(R.string.text_store_address), TextUtils.isEmpty(detail.getActualAddress()) ? "" : detail.getActualAddress()));
            mAdapter.setNewData(list);
        });
    }

    /**
     * One row of the detail list: infoLeft is the label and info is the value.
     */
    public static class TestBean {
        private String infoLeft;
        private String info;

        public TestBean(String infoLeft, String info) {
            this.infoLeft = infoLeft;
            this.info = info;
        }

        public String getInfoLeft() {
            return infoLeft;
        }

        public void setInfoLeft(String infoLeft) {
            this.infoLeft = infoLeft;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
