/*
 * Detail screen for one shipment passed as a LogisticsInfoEntity in the activity intent. It builds
 * a goods list adapter and a header view, sets the header status from the entity's state code, and
 * requests the detail by the entity's id. When the detail arrives, the header fields are filled
 * and the list is replaced with its goods. The view model is created in onAttach so initView can
 * call it.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.LogisticInfoDetailEntity;
import com.biz.crm.changchengdryred.entity.LogisticsInfoEntity;
import com.biz.crm.changchengdryred.viewmodel.LogisticsInfoViewModel;

/***
 * 物流信息明细
 */
public class LogisticInfoDetailFragment extends BaseListFragment<LogisticsInfoViewModel> {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(LogisticsInfoViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle(R.string.text_logistic_detail);

        LogisticsInfoEntity entity =
                getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");

        // Without an entity the error path ends setup, so no adapter, header or request is made.
        if (entity == null) {
            error(getString(R.string.toast_parameter_is_null));

            return;
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        // Each row shows the name, the count between the "x" prefix and the "box" suffix strings
        // (count 5 gives prefix, "5", suffix), the activity theme and the remarks.
        mRecyclerView.setAdapter(
                mAdapter =
                        new CommonAdapter<LogisticInfoDetailEntity.GoodsVosBean>(
                                R.layout.item_product_info_layout, (helper, item) -> {
                            helper.setText(R.id.tv_goods_name,
                                    item.getGoodsName());
                            helper.setText(R.id.tv_product_num,
                                    getString(R.string.text_number_x) + item.getGoodsNum() +
                                            getString(R.string.text_common_box));
                            helper.setText(R.id.tv_activity_theme,
                                    item.getActivityTheme());
                            helper.setText(R.id.tv_product_note,
                                    item.getRemarks());
                        }));

        // The header is inflated with no parent so it can be handed to the adapter as a header
        // view.
        View view = View.inflate(getBaseActivity(),
                R.layout.item_logistic_info_detail_header_layout, null);

        ((TextView) view.findViewById(R.id.tv_status)).setText(
                entity.getState() == 100 ? R.string.text_logistics_state_100 :
                        entity.getState() == 200 ? R.string.text_logistics_state_200 :
                                entity.getState() == 300 ? R.string.text_logistics_state_300 :
                                        entity.getState() == 400 ? R.string.text_logistics_state_400
                                                : R.string.text_logistics_state_500);

        // The header is added before the detail is requested, so the status shows while the
        // request is pending; any state code other than 100 to 400 shows the 500 label.
        mAdapter.addHeaderView(view);

        // The detail is fetched by the id of the entity from the intent; the observer below fills
        // the header when it arrives.
        mViewModel.getLogisticsInfoDetail(entity.getId());

        // Header fields are found on the captured header view each time a detail arrives, so a
        // repeated delivery overwrites them.
        mViewModel.getLogisticsInfoDetailData().observe(this,info -> {
            ((TextView) view.findViewById(R.id.tv_company_name)).setText("顺丰快递:");
            ((TextView) view.findViewById(R.id.tv_express_id)).setText(
                    info.getWaybillNum());
            ((TextView) view.findViewById(R.id.tv_send_time)).setText(
                    info.getDeliveryTime());

            ((TextView) view.findViewById(R.id.tv_latest_describe)).setText(
                    "[重庆市]重庆市南岸区洋人街营业点派件员：顺丰速运00000000000 正在为您派件");
            ((TextView) view.findViewById(R.id.tv_latest_time)).setText(
                    "2017-12-09 23:12:09");
            ((TextView) view.findViewById(R.id.tv_user_name)).setText("张三");
            ((TextView) view.findViewById(R.id.tv_user_phone)).setText("000000000000");
            ((TextView) view.findViewById(R.id.tv_address)).setText(getString(R.string.text_common_address));

            // Replaces all goods rows with the detail's list; the header view is kept.
            mAdapter.setNewData(info.getGoodsVos());
        });

    }
}
