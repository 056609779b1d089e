/*
 * Shows a sign task's details: a header with the task name and dates, a product list, and a footer
 * with a yes/no choice, a photo holder, a remark and an optional distributor picker. It then
 * submits the choice with photos, location and a distributor code. initView reads the
 * SignListEntity from the Intent, sets isEditable, builds the adapter with its headers and footer,
 * requests the detail by exeId, and wires the controls once the detail LiveData delivers. The
 * location comes from the shared AMapLocationUtils instance, which is started in initView and
 * stopped and destroyed in onStop. The chosen distributor's code is carried in the edit field's
 * tag.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseDetailFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.SignDetailEntity;
import com.biz.crm.changchengdryred.entity.SignListEntity;
import com.biz.crm.changchengdryred.holder.ShopPhotoHolder;
import com.biz.crm.changchengdryred.utils.AMapLocationUtils;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.SignTaskViewModel;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignTaskDetailFragment extends BaseDetailFragment<SignTaskViewModel> {
    /**
     * Both radios are bound from the footer layout in initFooterView. Their checked state decides
     * the value sent: yes is 1, no is 0.
     */
    private RadioButton mRbYes;
    private RadioButton mRbNo;

    private TextView mTvNoteExplain;

    private SignListEntity signTask;
    /**
     * This stays false unless completeStatus is 0 and status is 1. It fixes whether the photo
     * holder is editable and whether the radios and the submit button stay usable.
     */
    private boolean isEditable = false;
    /**
     * Holds the selected or already uploaded image paths. It is created in initFooterView, and
     * activity results are forwarded to it.
     */
    private ShopPhotoHolder photoHolder;
    /**
     * The first header is kept so the observer can fill in the task name and dates after the
     * detail arrives.
     */
    private View headerView;
    /**
     * The text shows the distributor name and the tag holds its code. A null tag means no code,
     * and it is sent as an empty string.
     */
    private EditText mEdShopInformationDistributor;
    private LinearLayout mLlShopInformationDistributor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SignTaskViewModel.class);
    }

    @Override
    public void onStop() {
        AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext()).stopLocation();
        AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext()).destroy();
        super.onStop();
    }

    @Override
    public void initView() {
        // Location is started here so that a fix may exist by submit time. Submit reads
        // showLocation() and sends empty latitude and longitude when it returns null.
        AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext());
        AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext()).startLocation();

        signTask = getActivity().getIntent().getParcelableExtra("KEY_PARAMS1");
        // Without a task nothing is built, and the screen stays empty.
        if (signTask == null) {
            return;
        } else {
            setTitle(getString(R.string.tv_signed_task_details_title));

            // Editing is allowed only when completeStatus is 0 and status is 1; isEditable must be set
            // before initFooterView, which reads it.
            if (signTask.getCompleteStatus() == 0 && signTask.getStatus() == 1) {
                isEditable = true;
            }

            mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

            // Each product row shows the name, number, unit and resource name of one
            // TerminalProductVoBean.
            mList.setAdapter(mAdapter = new CommonAdapter<SignDetailEntity.TerminalProductVoBean>(R.layout.item_sign_detail_four_text_child_layout, (helper, item) -> {
                helper.setText(R.id.text1, item.getProductName());
                helper.setText(R.id.text2, item.getProductNum());
                helper.setText(R.id.text3, item.getProductUnit());
                helper.setText(R.id.text4, item.getResourceName());
            }));
            //头部view 的设置
            mAdapter.addHeaderView(headerView = View.inflate(getBaseActivity(), R.layout.item_sign_detail_item_header_layout, null));
            // Headers are shown in the order they are added: the task-info header first, then a
            // second fixed layout.
            mAdapter.addHeaderView(View.inflate(getBaseActivity(), R.layout.item_sign_detail_four_text_header_layout, null));

            //尾部的view的设置
            View footerView = View.inflate(getBaseActivity(), R.layout.item_sign_task_photo, null);
            // The footer views must be bound here, before the detail observer uses mRbYes,
            // photoHolder and the agent field.
            initFooterView(footerView);
            mAdapter.addFooterView(footerView);

            // The request is sent before the observer is attached, and the progress indicator
            // stays on until the detail LiveData emits.
            mViewModel.getSignDetail(signTask.getExeId());
            setProgressVisible(true);
            mViewModel.getSignDetailLiveData().observe(this, detail -> {
                setProgressVisible(false);
                // When the detail is null, only a toast is shown. No radio or submit listeners are
                // attached.
                if (detail == null) {
                    ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
                } else {
                    // The footer title is replaced with one that includes imgNum. setmSize later
                    // stores the same number, and the confirm step compares the number of images
                    // against it.
                    photoHolder.setTitle("上传照片(照片张数：" + detail.getImgNum() + "张)");
                    mAdapter.setNewData(detail.getTerminalProductVo());
                    //设置头部view的内容
                    ((TextView) headerView.findViewById(R.id.tv_task_name)).setText(detail.getName());
                    ((TextView) headerView.findViewById(R.id.tv_start_time)).setText(TimeUtil.format(detail.getStartTime(), "yyyy-MM-dd"));
                    ((TextView) headerView.findViewById(R.id.tv_deadline)).setText(TimeUtil.format(detail.getEndTime(), "yyyy-MM-dd"));
                    ((TextView) headerView.findViewById(R.id.tv_complete_date)).setText(TimeUtil.format(detail.getCompleteTime(), "yyyy-MM-dd HH:mm:ss"));
                    //设置底部view的内容
                    mTvNoteExplain.setText(detail.getRemark());

                    photoHolder.setmSize(detail.getImgNum());
                    photoHolder.setImgListOfString(detail.getImgUrl());

                    // Once any image URL exists, the choice is locked by disabling both radios.
                    // This reads getImgUrl() as a non-null list.
                    boolean hasUpload = detail.getImgUrl().size() > 0;
                    if (hasUpload) {
                        mRbYes.setEnabled(false);
                        mRbNo.setEnabled(false);
                    }

                    //判断是否上传及上传的结果
                    if (detail.getAffirm() == 1 || hasUpload) {
                        mRbYes.setChecked(true);
                        mRbNo.setChecked(false);
                        if (detail.getImgUrl().size() == 0) {
                            photoHolder.setVisibility(View.GONE);
                        } else {
                            photoHolder.setVisibility(View.VISIBLE);
                        }
                        judgeIfDisplayAgent(detail);
                    } else {
                        //待提交
                        if (detail.getCompleteStatus() == 1) {
                            mRbYes.setChecked(false);
                            mRbNo.setChecked(true);
                        } else {
                            mRbYes.setChecked(false);
                            mRbNo.setChecked(false);
                        }
                        photoHolder.setVisibility(View.GONE);
                    }

                    // One listener serves both radios and reads the checked state after the click.
                    // Yes shows photos only when imgStatus is 1 and reruns the distributor logic.
                    // No hides the distributor row, clears its code tag and hides the photos.
                    View.OnClickListener listener = view -> {
                        //设置radioButton状态监听
                        if (mRbYes.isChecked()) {
                            if (detail.getImgStatus() == 1) {
                                photoHolder.setVisibility(View.VISIBLE);
                            }
                            judgeIfDisplayAgent(detail);
                        } else {
                            mLlShopInformationDistributor.setVisibility(View.GONE);
                            mEdShopInformationDistributor.setTag(null);
                            photoHolder.setVisibility(View.GONE);
                        }
                    };
                    mRbYes.setOnClickListener(listener);
                    mRbNo.setOnClickListener(listener);
                    // The sample-photo dialog shows detail.getIurl() with the photo requirement
                    // text.
                    photoHolder.setListener(view -> HeroDialogUtils.showSamplePhotoDialog(getBaseActivity(), getString(R.string.toast_photo_example), getString(R.string.tv_photo_warn_demand), detail.getIurl()));

                    RxUtil.click(mBtn).subscribe(s -> {
                        //提交任务监听
                        if (!mRbYes.isChecked() && !mRbNo.isChecked()) {
                            ToastUtils.showLong(getBaseActivity(), getString(R.string.text_signed_task_determine_describe));
                        } else if (mRbYes.isChecked() && detail.getImgStatus() == 1) {
                            if (Lists.isEmpty(photoHolder.getImgList())) {
                                ToastUtils.showShort(getBaseActivity(), getString(R.string.text_add_photo_please));
                            } else {
                                // A distributor is required only while its row is visible, and the
                                // check reads the displayed name, not the tag.
                                if (mLlShopInformationDistributor.getVisibility() == View.VISIBLE) {
                                    String agentNameSelect = mEdShopInformationDistributor.getText().toString();
                                    if (TextUtils.isEmpty(agentNameSelect)) {
                                        ToastUtils.showLong(getBaseActivity(), getString(R.string.text_select_agent_please));
                                        return;
                                    }
                                }
                                // Cancel only hides the progress indicator. Confirm builds the
                                // file list and uploads.
                                HeroDialogUtils.showMessageDialog(getBaseActivity(), getString(R.string.dialog_signed_task_photo_determine), getString(R.string.dialog_signed_task_photo_determine_text),
                                        getString(R.string.tv_common_cancel), getString(R.string.tv_common_determine), a -> {
                                            getBaseActivity().setProgressVisible(false);
                                        }, b -> {
                                            List<File> files = Lists.newArrayList();
                                            // Only paths without "http" are sent as files, so
                                            // images that are already uploaded are skipped. With
                                            // imgNum 2, a list holding one remote URL and one
                                            // local path sends one file. If the list has more
                                            // entries than mSize, no files are sent.
                                            if (detail.getImgStatus() == 1 && Lists.isNotEmpty(photoHolder.getImgList()) && photoHolder.getImgList().size() <= photoHolder.getmSize()) {
                                                for (String path :
                                                        photoHolder.getImgList()) {
                                                    if (!path.contains("http"))
                                                        files.add(new File(path));
                                                }
                                            }
                                            setProgressVisible(true);
                                            String lat = "";
                                            String lon = "";
                                            Location location = AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext()).showLocation();
                                            if (location != null) {
                                                lat = String.valueOf(location.getLatitude());
                                                lon = String.valueOf(location.getLongitude());
                                            }
                                            // The code from the tag is used, or an empty string
                                            // when no distributor was picked.
                                            String agentCodeSelect = mEdShopInformationDistributor.getTag() == null ? "" :
                                                    (String) mEdShopInformationDistributor.getTag();
                                            mViewModel.uploadPhoto(detail.getExeId(), mRbYes.isChecked() ? 1 : 0,
                                                    agentCodeSelect,
                                                    lat, lon, files);
                                        });
                            }
                        } else {
                            if (mLlShopInformationDistributor.getVisibility() == View.VISIBLE) {
                                String agentNameSelect = mEdShopInformationDistributor.getText().toString();
                                if (TextUtils.isEmpty(agentNameSelect)) {
                                    ToastUtils.showLong(getBaseActivity(), getString(R.string.text_select_agent_please));
                                    return;
                                }
                            }
                            String lat = "";
                            String lon = "";
                            Location location = AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext()).showLocation();
                            if (location != null) {
                                lat = String.valueOf(location.getLatitude());
                                lon = String.valueOf(location.getLongitude());
                            }
                            // On this path, if the holder's first path exists as a local file,
                            // that file is deleted. The upload then sends null instead of a file
                            // list.
                            if (Lists.isNotEmpty(photoHolder.getImgList()) && new File(photoHolder.getImgList().get(0)).exists()) {
                                new File(photoHolder.getImgList().get(0)).delete();
                            }
                            setProgressVisible(true);
                            String agentCodeSelect = mEdShopInformationDistributor.getTag() == null ? "" :
                                    (String) mEdShopInformationDistributor.getTag();
                            // The state is 0 when no is chosen, and 1 when yes is chosen for a
                            // task whose imgStatus is not 1.
                            mViewModel.uploadPhoto(detail.getExeId(), mRbYes.isChecked() ? 1 : 0,
                                    agentCodeSelect,
                                    lat, lon, null);
                        }
                    });
                }
            });
            // This is registered once per initView. Progress is hidden for every result, and the
            // screen closes with result 4096 only on success.
            mViewModel.uploadPhotoData.observe(this, result -> {
                getBaseActivity().setProgressVisible(false);
                if (result.isOk()) {
                    ToastUtils.showLong(getBaseActivity(), R.string.toast_common_submit_success);
                    getBaseActivity().setResult(4096, new Intent());
                    finish();
                }
            });
        }
    }

    /**
     * Binds the footer controls and creates the photo holder. It must run after isEditable is set
     * and before the detail observer fires. mBtn comes from the base class.
     */
    private void initFooterView(View view) {
        mRbYes = view.findViewById(R.id.rb_yes);
        mRbNo = view.findViewById(R.id.rb_no);

        mTvNoteExplain = view.findViewById(R.id.tv_note_explain);

        mEdShopInformationDistributor = view.findViewById(R.id.ed_shop_information_distributor);
        mLlShopInformationDistributor = view.findViewById(R.id.ll_shop_information_distributor);

        // The photo holder takes isEditable as its editable flag, so it must already be set.
        photoHolder = ShopPhotoHolder.createViewHolder(getBaseActivity(), view.findViewById(R.id.ll_photo), 1, isEditable);
        // Images that were already uploaded cannot be removed through the holder.
        photoHolder.setCanDeleteUploadPic(false);
        photoHolder.setTitle(R.string.tv_display_task_upload_photo);
        // The holder starts hidden. The non-editable branch below shows it instead.
        photoHolder.setVisibility(View.GONE);

        // The distributor row starts hidden with no code. judgeIfDisplayAgent decides later
        // whether to show it.
        mEdShopInformationDistributor.setTag(null);
        mLlShopInformationDistributor.setVisibility(View.GONE);
        if (!isEditable) {
            photoHolder.setVisibility(View.VISIBLE);
            mRbYes.setEnabled(false);
            mRbNo.setEnabled(false);
            mBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the row and clears the code when there is no agentVo list or displayAgent is not 0.
     * Otherwise it shows either a fixed name for a preset agentCode or a picker.
     */
    private void judgeIfDisplayAgent(SignDetailEntity detail) {
        if (detail.getAgentVo() == null || detail.getAgentVo().isEmpty() || detail.getDisplayAgent() != 0) {
            mLlShopInformationDistributor.setVisibility(View.GONE);
            mEdShopInformationDistributor.setTag(null);
        } else {
            if (!TextUtils.isEmpty(detail.getAgentCode())) {
                Log.e("", "judge string:"+detail.getAgentCode());
                mLlShopInformationDistributor.setVisibility(View.VISIBLE);
                // With a preset agentCode the field only displays the name: the click listener is
                // removed, and the tag is left as it is.
                mEdShopInformationDistributor.setOnClickListener(null);
                for (SignDetailEntity.AgentVoBean agentVoBean : detail.getAgentVo()) {
                    if (detail.getAgentCode().equals(agentVoBean.getCustomerCode())) {
                        Log.e("", "select agent:"+detail.getAgentCode()+","+agentVoBean.getCustomerName());
                        mEdShopInformationDistributor.setText(agentVoBean.getCustomerName());
                        // The first customerCode that matches sets the name and stops the search.
                        // With no match, the text is left unchanged.
                        return;
                    }
                }

            } else {
                // Names feed the picker list and map back to codes. If two agents share a name,
                // both appear in the list, but the map keeps the code of the later one.
                List<String> agentVoNames = new ArrayList<>();
                HashMap<String, String> agentVos = new HashMap<>();
                for (SignDetailEntity.AgentVoBean agentVoBean : detail.getAgentVo()) {
                    agentVoNames.add(agentVoBean.getCustomerName());
                    agentVos.put(agentVoBean.getCustomerName(), agentVoBean.getCustomerCode());
                }
                mLlShopInformationDistributor.setVisibility(View.VISIBLE);
                // Each pick sets the visible name and stores the matching code in the tag, which
                // submit then sends.
                mEdShopInformationDistributor.setOnClickListener(v -> {
                    HeroDialogUtils.showListDialogOIfS(getBaseActivity(), agentVoNames, s -> {
                        mEdShopInformationDistributor.setText(s);
                        mEdShopInformationDistributor.setTag(agentVos.get(s));
                    });
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to photoHolder. photoHolder is null until initView
        // has built the footer, which happens only when a task was passed.
        photoHolder.onActivityResult(requestCode, resultCode, data);
    }
}
