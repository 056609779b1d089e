/*
 * Runs the same editable photo grid as ShopPhotoHolder: imgList, mSize and the add and delete
 * buttons are kept in step the same way, but photos can also come from the gallery. For results
 * coded 201, 202 or 203, onActivityResult turns the intent's content address into a file path with
 * PhotoUtil.getPath. Any other successful result uses the path that the camera callback left in
 * mUri. The chosen file is compressed with Luban, and the compressed path is appended, or the
 * original if no file comes back. A deleted photo's file is removed only when it lies under the
 * app's cache or external files directory.
 */
package com.biz.crm.changchengdryred.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.app.GlideImageLoader;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.util.Lists;
import com.biz.util.PhotoUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Same photo grid as ShopPhotoHolder, but the take-photo dialog is given galleryRequestCode, and
 * gallery results with request codes 201 to 203 are read from the result intent.
 */
public class ShopPhotoHolder2 extends BaseHolder {

    private BaseQuickAdapter mAdapter;
    private List<String> imgList = Lists.newArrayList();
    private RecyclerView mRecyclerView;
    private ImageView mImgPhoto;
    private TextView mTitle;
    private TextView mTvExample;
    /**
     * Pending photo path, from the camera callback or from a gallery result; cleared once the
     * result is handled.
     */
    private String mUri;
    private View mView;
    private BaseActivity baseActivity;
    /**
     * Photo limit checked on every add tap and recomputed after every add or delete.
     */
    private int mSize;
    private boolean isDelete;
    private LinearLayout linearLayout;
    /**
     * When false, remote items (containing "http") lose their delete button even in edit mode.
     */
    private boolean canDeleteUploadPic = true;

    /**
     * galleryRequestCode is only passed on to HeroDialogUtils.showTakePhotoDialog2.
     */
    public ShopPhotoHolder2(BaseActivity activity, View itemView, int size, boolean canDelete, int galleryRequestCode) {
        super(itemView);
        mView = itemView;
        this.mSize = size;
        this.isDelete = canDelete;
        linearLayout = itemView.findViewById(R.id.ll_photo);
        mRecyclerView = itemView.findViewById(R.id.list);
        mImgPhoto = itemView.findViewById(R.id.img_photo);
        mTvExample = itemView.findViewById(R.id.tv_shop_photo_example);
        mTitle = itemView.findViewById(R.id.tv_photo_title);
        baseActivity = activity;
        mRecyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        mAdapter = new CommonAdapter<String>(R.layout.item_shop_photo_holder, (helper, item) -> {
            ImageView img = helper.getView(R.id.img_delete);
            // With canDeleteUploadPic on, the delete button follows isDelete alone.
            if (canDeleteUploadPic) {
                if (isDelete) {
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.GONE);
                }

            } else {
                // Already uploaded (remote) photos keep no delete button
                if (isDelete) {
                    if (item.contains("http")) {
                        img.setVisibility(View.GONE);
                    } else {
                        img.setVisibility(View.VISIBLE);
                    }
                } else {
                    img.setVisibility(View.GONE);
                }
            }

            new GlideImageLoader().displayImage(itemView.getContext(), item, helper.getView(R.id.img_photo));
            img.setOnClickListener(v -> {
                // String.valueOf turns a null external files directory into the text "null", which
                // no absolute path starts with, so only the cache check applies then.
                File file = new File(item);
                // Removes only the app's own files (the camera's picture, the compressed copy); a
                // photo picked from the gallery stays the user's, and a remote address is no file.
                if (item.startsWith(baseActivity.getCacheDir().getPath())
                        || item.startsWith(String.valueOf(baseActivity.getExternalFilesDir(null)))) {
                    file.delete();
                }
                // Uses the current layout position, because earlier removals shift indexes; after
                // deleting item 0, the former item 2 is at index 1.
                imgList.remove(helper.getLayoutPosition());

                // The removal may take the count below mSize, which brings the add button back.
                if (imgList.size() >= mSize) {
                    mImgPhoto.setVisibility(View.GONE);
                } else {
                    mImgPhoto.setVisibility(View.VISIBLE);
                }
                mAdapter.setNewData(imgList);
            }
            );
        });
        mRecyclerView.setAdapter(mAdapter);
        // Hidden by default, so only an editable holder shows the add button and gets its click
        // handler.
        mImgPhoto.setVisibility(View.GONE);
        if (isDelete) {
            mImgPhoto.setVisibility(View.VISIBLE);
            mImgPhoto.setOnClickListener(v -> {
                // With mSize 3 and three photos the tap only toasts, and below the limit it opens
                // the dialog.
                if (imgList.size() >= mSize) {
                    ToastUtils.showLong(itemView.getContext(), R.string.text_not_photo);
                    return;
                }
                // The camera callback only records mUri; a gallery pick returns through
                // onActivityResult with galleryRequestCode instead.
                HeroDialogUtils.showTakePhotoDialog2(activity, uri -> mUri = uri.getPath(), galleryRequestCode);
            });
        }
        // Tapping a photo opens the sample photo dialog on that photo's address.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            String uri = (String) adapter.getItem(position);
            HeroDialogUtils.showSamplePhotoDialog(
                    activity,
                    activity.getString(R.string.toast_common_placeholder) + activity.getString(R.string.toast_common_placeholder),
                    activity.getString(R.string.toast_common_placeholder),
                    uri);

        });
    }

    public static ShopPhotoHolder2 createViewHolder(BaseActivity activity, ViewGroup modulesLayout, int size, boolean isDelete, int galleryRequestCode) {
        // Inflates without a parent and then appends the view to modulesLayout, so each call adds
        // one more photo section.
        View itemView = View.inflate(modulesLayout.getContext(), R.layout.item_shop_photo_list, null);
        modulesLayout.addView(itemView);
        return new ShopPhotoHolder2(activity, itemView, size, isDelete, galleryRequestCode);
    }

    /**
     * Rebinds every item so the delete buttons follow the new mode; the add button is left as it
     * is.
     */
    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Takes effect only when items are next bound, because no refresh is requested here.
     */
    public void setCanDeleteUploadPic(boolean canDeleteUploadPic) {
        this.canDeleteUploadPic = canDeleteUploadPic;
    }

    public List<String> getImgList() {
        return imgList;
    }

    /**
     * Points mTvExample at the right-hand example view, so later setListener calls attach there.
     */
    public void exampleIsRight() {
        mTvExample.setVisibility(View.GONE);
        mTvExample = mView.findViewById(R.id.tv_shop_photo_example_right);
        mTvExample.setVisibility(View.VISIBLE);
    }

    /**
     * With false, both example views end up hidden and mTvExample still points at the right-hand
     * one.
     */
    public void exampleIsRight(Boolean isRight) {
        if (isRight) {
            mTvExample.setVisibility(View.GONE);
            mTvExample = mView.findViewById(R.id.tv_shop_photo_example_right);
            mTvExample.setVisibility(View.VISIBLE);
        } else {
            mTvExample.setVisibility(View.GONE);
            mTvExample = mView.findViewById(R.id.tv_shop_photo_example_right);
            mTvExample.setVisibility(View.GONE);
        }
    }

    /**
     * An empty list keeps the current photos; otherwise the caller's list object becomes imgList
     * and is changed by later adds and deletes.
     */
    public void setImgListOfString(List<String> imgList) {
        if (Lists.isNotEmpty(imgList)) {
            this.imgList = imgList;
            mAdapter.setNewData(this.imgList);
        }
    }

    public void setListener(View.OnClickListener onClickListener) {
        mTvExample.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    public void setTitle(@StringRes int title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    public int getmSize() {
        return mSize;
    }

    /**
     * The new limit applies from the next add or delete; the add button is not recomputed here.
     */
    public void setmSize(int mSize) {
        this.mSize = mSize;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result drops any pending camera path, so a later result cannot reuse it.
        if (resultCode != Activity.RESULT_OK) {
            mUri = null;
            return;
        }
        // The three gallery codes are handled alike and replace any camera path; e.g. with code
        // 202, mUri becomes the picked image's file path.
        if (requestCode == 201) {
            mUri = PhotoUtil.getPath(baseActivity, data.getData());
            Log.d("aad", "------>" + mUri + requestCode);
        } else if (requestCode == 202) {
            mUri = PhotoUtil.getPath(baseActivity, data.getData());
            Log.d("aad", "------>" + mUri);
        } else if (requestCode == 203) {
            mUri = PhotoUtil.getPath(baseActivity, data.getData());
            Log.d("aad", "------>" + mUri);
        }
        // Nothing happens when no camera callback ran and no gallery code matched, or when the
        // path lookup gave null.
        if (mUri != null) {
            baseActivity.setProgressVisible(true);
            // Luban leaves files under 200 KB uncompressed and reports the original file.
            Luban.with(baseActivity)
                    .load(new File(mUri))
                    .ignoreBy(200)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            baseActivity.setProgressVisible(false);
                            // The file at mUri is never deleted here, which fits the delete rule
                            // that leaves gallery photos in place.
                            if (file.exists()) {
                                imgList.add(file.getPath());
                            } else {
                                // If the reported file does not exist, the original path is kept.
                                imgList.add(mUri);
                            }
                            mUri = null;
                            if (imgList.size() >= mSize) {
                                mImgPhoto.setVisibility(View.GONE);
                            } else {
                                mImgPhoto.setVisibility(View.VISIBLE);
                            }
                            mAdapter.setNewData(imgList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            baseActivity.setProgressVisible(false);
                            // On a compression error the uncompressed original is added, so the
                            // photo still appears.
                            imgList.add(mUri);
                            mUri = null;
                            if (imgList.size() >= mSize) {
                                mImgPhoto.setVisibility(View.GONE);
                            } else {
                                mImgPhoto.setVisibility(View.VISIBLE);
                            }
                            mAdapter.setNewData(imgList);
                        }
                    }).launch();
        }
    }

    public void setVisibility(int visibility) {
        linearLayout.setVisibility(visibility);
    }

    public void clear() {
        // The grid is told at once, and an editable holder shows its add button again.
        imgList.clear();
        mImgPhoto.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }
}
