/*
 * Shows one display-task execution record and, in edit mode, lets the user attach up to four
 * photos or one video and submit them. initView reads the execution id and mode from the launching
 * activity's bundle and builds a list with a header of task facts and a footer holding totals, the
 * photo grid, the video slot and the review result. It registers both view-model observers before
 * loadDatas sends the first detail request. Each detail delivery refills the views, splits stored
 * media URLs into photos and a downloaded video, and binds the submit button. A successful upload
 * reloads the screen read-only and returns result code 4096 to the caller.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.VideoActivity;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.BaseDetailFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.DisplayTaskDetailEntity;
import com.biz.crm.changchengdryred.holder.ShopPhotoHolder;
import com.biz.crm.changchengdryred.utils.DownloadUtil;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.utils.Mp4Utils;
import com.biz.crm.changchengdryred.viewmodel.DisplayTaskViewModel;
import com.biz.crm.changchengdryred.widget.ScanPhotosDialog;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.video.VideoEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DisplayTaskDetailFragment extends BaseDetailFragment<DisplayTaskViewModel> {

    /**
     * Request code for recording through VideoActivity; onActivityResult uses it to tell a
     * recorded video apart from results it forwards to the photo holder.
     */
    public static final int REQUEST_RECOED_VIDEO = 0x1001;

    private View footerView;

    private Bundle bundle;
    private int exeId;
    private TextView mTvRefresh;
    private TextView mTvTaskAme;
    private TextView mTvStartTime;
    private TextView mTvDeadline;
    private TextView mTvCompleteDate;
    private TextView mTvDisplayType;

    private TextView mTvAllDisplay;
    private TextView mTvAllSku;
    private ImageView videoView;
    private ImageView videoDeleteView;
    /**
     * Current video, shared by the download callback, the recording result, the delete button and
     * submit; it is cleared by delete and by a successful upload.
     */
    private VideoEntity videoEntity;
    private LinearLayout mLlVideo;
    private ShopPhotoHolder photoHolder;
    private Dialog samplePhotosDialog;
    private CheckBox mCbPhoto;
    private CheckBox mCbVideo;
    private TextView mTvExamineResult;
    /**
     * True only when mType is 1, as set in loadDatas; it gates recording, the delete icon and
     * whether the photo grid allows deletion.
     */
    private boolean isDelete = false;

    /**
     * Mode passed by the list screen: 1 is editable and any other value is read-only; refreshUi
     * resets it to 0 after an upload.
     */
    private int mType = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(DisplayTaskViewModel.class);
    }

    @Override
    public void initView() {
        bundle = getActivity().getIntent().getBundleExtra("KEY_PARAMS1");
        // The same key "KEY_PARAMS1" names both the outer bundle extra and the execution id inside
        // it.
        exeId = bundle.getInt("KEY_PARAMS1");
        setTitle(R.string.text_display_task_detail);
        mType = bundle.getInt("KEY_PARAMS2");
        mList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Each row shows one split entry: series name, display count and SKU count.
        mAdapter = new CommonAdapter<DisplayTaskDetailEntity.TerminalDisplaySplitVoListBean>(R.layout.item_two_text_detail_layout, (helper, item) -> {
            helper.setGone(R.id.text3, true);
            helper.setText(R.id.text1, item.getSeriesName())
                  .setText(R.id.text2, item.getDisplayNum())
                  .setText(R.id.text3, item.getSkuNum());
        });
        mList.setAdapter(mAdapter);

        // Two headers go in this order: the task facts first, then the column titles for the rows.
        View headerView = View.inflate(getBaseActivity(), R.layout.item_dispaly_task_detail_header_layout, null);
        mAdapter.addHeaderView(headerView);
        mAdapter.addHeaderView(View.inflate(getBaseActivity(), R.layout.item_two_text_detail_header_layout, null));
        initHeaderView(headerView);
        footerView = View.inflate(getBaseActivity(), R.layout.item_display_task_photo, null);
        initFooterView(footerView);
        mAdapter.addFooterView(footerView);
        // Upload result: on success the local video and photos are dropped, the detail is fetched
        // again, a success dialog is shown, the caller gets result 4096 so it refreshes its list,
        // and the screen switches to read-only.
        mViewModel.getUploadPhotoData().observe(this, result -> {
            getBaseActivity().setProgressVisible(false);
            if (result.isOk()) {
                videoEntity = null;
                photoHolder.clear();
                String waitForAi = getString(R.string.toast_display_task_result);
                // Progress is shown again because a detail request is now pending; the detail
                // observer hides it.
                getBaseActivity().setProgressVisible(true);
                mViewModel.getDisplayTaskDetail(exeId);
                HeroDialogUtils.showMessageDialog(getBaseActivity(),
                        getString(R.string.toast_common_submit_success),
                        waitForAi,
                        getString(R.string.tv_common_determine),
                        (ok) -> {
                        });
                getBaseActivity().setResult(4096, new Intent());
                refreshUi();
            }
        });

        // Runs on every detail delivery, including the first load, refresh taps and reloads after
        // an upload.
        mViewModel.getDetailLiveData().observe(this, detail -> {
            getBaseActivity().setProgressVisible(false);
            if (detail == null) {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            } else {
                // The boxes are enabled only when mType is at most 2, both AI scores are zero or
                // less and there is no human review; for example aiSt 1 takes the disabled branch.
                if (mType <= 2 && detail.getAiSt() <= 0 &&
                        detail.getAiNd() <= 0 && detail.getHuman() == null) {
                    mCbPhoto.setEnabled(true);
                    mCbVideo.setEnabled(true);
                    mTvRefresh.setVisibility(View.GONE);
                } else {
                    mCbPhoto.setEnabled(false);
                    mCbVideo.setEnabled(false);
                    mTvRefresh.setVisibility(View.GONE);
                }
                photoHolder.setVisibility(View.VISIBLE);
                photoHolder.setIsDelete(isDelete);
                photoHolder.setTitle(R.string.tv_photo_prompt);
                photoHolder.exampleIsRight();

                // Shows info instead of result only for a human rejection that has no final
                // status: human 0 with finalStatus null shows info, while human 1 or any final
                // status shows result.
                mTvExamineResult.setText(detail.getHuman() != null && detail.getHuman()==0 && detail.getFinalStatus() == null ? detail.getInfo() : detail.getResult());
                mTvTaskAme.setText(detail.getName());
                mTvStartTime.setText(TimeUtil.format(detail.getStartTime(), "yyyy-MM-dd"));
                mTvDeadline.setText(TimeUtil.format(detail.getEndTime(), "yyyy-MM-dd"));
                mTvCompleteDate.setText(detail.getUpPicTime());
                mTvDisplayType.setText(detail.getDisplayName());

                mTvAllDisplay.setText(String.valueOf(detail.getDisplayTotal()));
                mTvAllSku.setText(String.valueOf(detail.getTotalSkuNum()));
                mAdapter.setNewData(detail.getTerminalDisplaySplitVo());

                // The example-photo dialog is built on the first tap and kept in a field, so later
                // reloads reuse the dialog built from the first detail. With no example URLs it
                // gets a one-entry list holding the literal "default".
                photoHolder.setListener(view -> {
                    if(samplePhotosDialog == null) {
                        if(detail.getIurl() != null && !detail.getIurl().isEmpty()) {
                            samplePhotosDialog = ScanPhotosDialog.createDialog(getBaseActivity(),
                                    detail.getIurl(),
                                    getString(R.string.toast_photo_example),
                                    detail.getContent());
                        } else {
                            List<String> stringList = new ArrayList<>();
                            stringList.add("default");
                            samplePhotosDialog = ScanPhotosDialog.createDialog(getBaseActivity(),
                                    stringList,
                                    getString(R.string.toast_photo_example),
                                    detail.getContent());
                        }
                    }

                    // Prevents opening the same dialog twice.
                    if (!samplePhotosDialog.isShowing()) {
                        ScanPhotosDialog.show(samplePhotosDialog);
                    }
                });

                // Capacity of four, the same value loadDatas passes when it creates the holder.
                photoHolder.setmSize(4);
                videoView.setEnabled(true);


                // The default is photo mode with the video slot hidden; the media loop below can
                // switch one display type to video.
                mCbPhoto.setEnabled(false);
                mCbVideo.setEnabled(false);
                mCbPhoto.setChecked(true);
                mCbVideo.setChecked(false);
                mCbVideo.setVisibility(View.GONE);
                mLlVideo.setVisibility(View.GONE);


                // Stored media is split by a case-sensitive extension test: .mp4, .3gp and .avi
                // are videos and anything else is a photo. For the display name compared below,
                // each URL flips the visible mode, so the last one decides it: [a.jpg, b.mp4] ends
                // in video mode and [b.mp4, a.jpg] ends in photo mode.
                if (Lists.isNotEmpty(detail.getImgUrl())) {
                    List<String> photoUrl = Lists.newArrayList();
                    for(String url : detail.getImgUrl()) {
                        if(url.endsWith(".mp4") || url.endsWith(".3gp") || url.endsWith(".avi")) {
                            if ("货架".equals(detail.getDisplayName())) {
                                mCbPhoto.setChecked(false);
                                mCbVideo.setChecked(true);
                                mLlVideo.setVisibility(View.VISIBLE);
                                photoHolder.setVisibility(View.GONE);
                            }
                            if (videoEntity == null) {
                                // The download is asynchronous, so videoEntity stays null for the
                                // rest of this loop. On success, Observable.empty() observed on
                                // the main thread runs the doOnTerminate block on the UI thread.
                                // That block records the local path and shows the first frame as
                                // the thumbnail. Progress and failure are ignored.
                                DownloadUtil.get().download(url, "mp4", new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(File file) {
                                        Observable.empty()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doOnTerminate(() -> {
                                                    videoEntity = new VideoEntity();
                                                    videoEntity.videoUrl = file.getPath();
                                                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                                    mmr.setDataSource(file.getPath());
                                                    videoView.setImageBitmap(mmr.getFrameAtTime());
                                                    try {
                                                        // release() declares IOException in newer SDKs, so
                                                        // it has to be caught here.
                                                        mmr.release();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // The delete icon appears only in edit mode.
                                                    if (isDelete) {
                                                        videoDeleteView.setVisibility(View.VISIBLE);
                                                    } else {
                                                        videoDeleteView.setVisibility(View.GONE);
                                                    }
                                                }).subscribe();
                                    }

                                    @Override
                                    public void onDownloading(long progress, long total) {

                                    }

                                    @Override
                                    public void onDownloadFailed() {

                                    }
                                });
                            } else {
                                // This returns from the whole observer, so when a video is already
                                // loaded, the photo list and the submit binding below are skipped.
                                return;
                            }
                        } else {
                            if ("货架".equals(detail.getDisplayName())) {
                                mCbPhoto.setChecked(true);
                                mCbVideo.setChecked(false);
                                mLlVideo.setVisibility(View.GONE);
                                photoHolder.setVisibility(View.VISIBLE);
                            }
                            photoUrl.add(url);
                        }
                    }
                    // Only the URLs without a video extension go to the photo grid.
                    photoHolder.setImgListOfString(photoUrl);
                }

                // Submitting needs a confirmation dialog; confirm passes this delivery's detail to
                // submit.
                RxUtil.click(mBtn).subscribe(click -> {
                    HeroDialogUtils.showMessageDialog(getBaseActivity(),
                            getString(R.string.dialog_display_task_photo_determine),
                            getString(R.string.dialog_display_task_photo_determine_text),
                            getString(R.string.tv_common_cancel),
                            getString(R.string.tv_common_determine),
                            cancel -> {
                            },
                            (confirm) -> submit(detail));
                });
            }
        });
        loadDatas();
    }

    /**
     * Sets the button and edit mode from mType, sends the detail request, then rebuilds the photo
     * holder in the footer container. The detail observer configures this holder, so it must exist
     * by the time a delivery arrives.
     */
    private void loadDatas() {
        mBtn.setVisibility(View.VISIBLE);
        switch (mType) {
            case 1://编辑
                mBtn.setText(R.string.btn_commit);
                isDelete = true;
                break;
            default:
                mBtn.setVisibility(View.GONE);
                isDelete = false;
                break;
        }
        getBaseActivity().setProgressVisible(true);
        mViewModel.getDisplayTaskDetail(exeId);
        ViewGroup parent = footerView.findViewById(R.id.ll_photo);
        // Removes the previous holder's views so a reload after an upload does not stack a second
        // grid.
        parent.removeAllViews();
        // Four slots, deletable only in edit mode.
        photoHolder = ShopPhotoHolder.createViewHolder(getBaseActivity(), parent, 4, isDelete);
        // Stays hidden until the detail observer shows it.
        photoHolder.setVisibility(View.GONE);
    }

    /**
     * The empty-photo check runs whichever box is checked, so a submission with only a video and
     * no photos is refused with a toast.
     */
    private void submit(DisplayTaskDetailEntity entity) {
        if (Lists.isEmpty(photoHolder.getImgList())) {
            ToastUtils.showLong(getBaseActivity(), R.string.toast_photo_warn_demand_2);
        } else {
            getBaseActivity().setProgressVisible(true);
            List<File> fileList = Lists.newArrayList();
            List<String> urlList = Lists.newArrayList();
            if (mCbPhoto.isChecked() && Lists.isNotEmpty(photoHolder.getImgList())) {

                for (String uri : photoHolder.getImgList()) {
                    // Entries containing "http" are already on the server and go back as URLs. Any
                    // other entry is a local path, sent as a file only if it still exists; missing
                    // files are dropped without notice.
                    if (uri.contains("http")) {
                        urlList.add(uri);
                    } else {
                        File file = new File(uri);
                        if (file.exists()) {
                            fileList.add(file);
                        }
                    }
                }
            }
            File fileMp4 = null;
            // The video is sent only when its box is checked and the file is still on disk;
            // otherwise null is passed.
            if (mCbVideo.isChecked() && videoEntity != null) {
                fileMp4 = new File(videoEntity.videoUrl);
                if (!fileMp4.exists()) {
                    fileMp4 = null;
                }
            }
            // The outcome arrives through the getUploadPhotoData observer registered in initView.
            mViewModel.uploadPhoto(exeId, fileList, fileMp4, urlList);
        }
    }

    /**
     * Runs before loadDatas inside initView, so isDelete is still false when the two boxes are
     * enabled here.
     */
    private void initFooterView(View view) {
        ((TextView) view.findViewById(R.id.text1)).setText(R.string.tv_display_surface_total);
        mTvAllDisplay = view.findViewById(R.id.text2);
        mTvAllSku = view.findViewById(R.id.text3);
        mTvAllSku.setVisibility(View.VISIBLE);
        videoView = view.findViewById(R.id.img_video);
        videoDeleteView = view.findViewById(R.id.img_video_delete);
        mLlVideo = view.findViewById(R.id.ll_video);
        mCbPhoto = view.findViewById(R.id.cb_photo);
        mCbVideo = view.findViewById(R.id.cb_video);
        mTvExamineResult = view.findViewById(R.id.tv_examine_result_content);
        mTvRefresh = view.findViewById(R.id.tv_refresh);

        mCbPhoto.setEnabled(isDelete);
        mCbVideo.setEnabled(isDelete);

        // Refresh sends a new detail request without changing the mode.
        mTvRefresh.setOnClickListener(clickView -> {
            getBaseActivity().setProgressVisible(true);
            mViewModel.getDisplayTaskDetail(exeId);
        });


        // In edit mode an empty slot starts a recording (KEY_BOOLEAN true) and a filled one plays
        // with flag 1. In read-only mode it plays with flag 0, or does nothing when there is no
        // video.
        videoView.setOnClickListener(clickView -> {
            if (isDelete) {
                if (videoEntity == null) {
                    Intent intent = new Intent(getContext(), VideoActivity.class);
                    intent.putExtra("KEY_BOOLEAN", true);
                    startActivityForResult(intent, REQUEST_RECOED_VIDEO);
                } else {
                    Mp4Utils.playMp4(getBaseActivity(), videoEntity.videoUrl, 1);
                }
            } else {
                if (videoEntity != null) {
                    Mp4Utils.playMp4(getBaseActivity(), videoEntity.videoUrl, 0);
                }
            }


        });
        // Deletes the local file if it exists, clears the current video and restores the
        // placeholder; the delete icon is hidden only when a file was actually removed.
        videoDeleteView.setOnClickListener(clickView -> {
            if (videoEntity != null) {
                if (new File(videoEntity.videoUrl).exists()) {
                    new File(videoEntity.videoUrl).delete();
                    videoDeleteView.setVisibility(View.GONE);
                }
            }
            videoEntity = null;
            videoView.setImageDrawable(getResources().getDrawable(R.drawable.selector_video_hint));
        });
    }

    private void initHeaderView(View view) {
        mTvTaskAme = view.findViewById(R.id.tv_task_ame);
        mTvStartTime = view.findViewById(R.id.tv_start_time);
        mTvDeadline = view.findViewById(R.id.tv_deadline);
        mTvCompleteDate = view.findViewById(R.id.tv_complete_date);
        mTvDisplayType = view.findViewById(R.id.tv_display_type);
    }

    /**
     * Switches to read-only mode before reloading, so the button is hidden and the grid is no
     * longer deletable.
     */
    private void refreshUi() {
        mType = 0;
        loadDatas();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful recording stores the thumbnail and video paths from the extras and loads
        // the thumbnail with Glide. Any other result, including a cancelled recording, goes to the
        // photo holder.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_RECOED_VIDEO) {
            videoEntity = new VideoEntity();
            videoEntity.thumbnailUrl = data.getStringExtra(VideoActivity.VIDEO_KEY_THUMBNAIL_PATH);
            videoEntity.videoUrl = data.getStringExtra(VideoActivity.VIDEO_KEY_PATH);
            new GlideImageLoader().displayImage(getContext(),
                    videoEntity.thumbnailUrl, videoView);
            if (isDelete) {
                videoDeleteView.setVisibility(View.VISIBLE);
            }
        }else {
            photoHolder.onActivityResult(requestCode, resultCode, data);
        }
    }
}
