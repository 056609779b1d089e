/*
 * Manages an editable grid of shop photos whose local paths or remote addresses sit in imgList,
 * shown four per row with an add button and per-photo delete buttons. Taking a photo takes two
 * steps: the take-photo dialog callback stores the target path in mUri, and the host screen must
 * then forward its onActivityResult here. That method compresses the file with Luban and appends
 * the result. Every add or delete compares imgList.size() with mSize to show or hide the add
 * button, then hands the list back to the adapter.
 */
package com.biz.crm.changchengdryred.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ShopPhotoHolder extends BaseHolder {

    private BaseQuickAdapter mAdapter;
    private List<String> imgList = Lists.newArrayList();
    private RecyclerView mRecyclerView;
    private ImageView mImgPhoto;
    private TextView mTitle;
    private TextView mTvExample;
    /**
     * Path of the photo being taken, set by the dialog callback and cleared once its result is
     * handled.
     */
    private String mUri;
    private View mView;
    private BaseActivity baseActivity;
    /**
     * Photo limit: once imgList holds this many, the add button hides and further taps only toast.
     */
    private int mSize;
    /**
     * Edit mode: decides whether the add button exists at construction and whether delete buttons
     * show at each bind.
     */
    private boolean isDelete;
    private LinearLayout linearLayout;
    /**
     * When false, items containing "http" get no delete button even in edit mode.
     */
    private boolean canDeleteUploadPic = true;

    public ShopPhotoHolder(BaseActivity activity, View itemView, int size, boolean canDelete) {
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
                new File(item).delete();
                // Uses the current layout position, not a captured index, because earlier removals
                // shift positions; deleting item 0 turns the former item 2 into index 1.
                imgList.remove(helper.getLayoutPosition());
                // A removal can take the count below mSize, which brings the add button back.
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
                // Only records the path; the photo joins the grid later, in onActivityResult.
                HeroDialogUtils.showTakePhotoDialog(activity, uri -> mUri = uri.getPath());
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

    public static ShopPhotoHolder createViewHolder(BaseActivity activity, ViewGroup modulesLayout, int size, boolean isDelete) {
        // Inflates without a parent and then appends the view to modulesLayout, so each call adds
        // one more photo section.
        View itemView = View.inflate(modulesLayout.getContext(), R.layout.item_shop_photo_list, null);
        modulesLayout.addView(itemView);
        return new ShopPhotoHolder(activity, itemView, size, isDelete);
    }

    /**
     * Rebinds every item so the delete buttons follow the new mode; the add button's visibility is
     * left as it is.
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
     * Points mTvExample at the right-hand example view, so later setListener calls attach to that
     * view.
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
     * An empty list keeps the current photos; otherwise the given list object itself becomes
     * imgList, so later adds and deletes change the caller's list.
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
     * The new limit is used by the next add or delete; the add button is not recomputed until
     * then.
     */
    public void setmSize(int mSize) {
        this.mSize = mSize;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result drops the pending path, so a later result cannot pick it up.
        if (resultCode != Activity.RESULT_OK) {
            mUri = null;
            return;
        }

        // Null when no dialog callback ran, in which case the result is ignored.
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
                            if (file.exists()) {
                                // When a compressed copy was made, the original capture is
                                // deleted; when Luban returned the original, its path equals mUri
                                // and the file is kept.
                                if (!file.getPath().equals(mUri)) {
                                    new File(mUri).delete();
                                }
                                imgList.add(file.getPath());
                            } else {
                                // If the reported file does not exist, the original path is kept
                                // instead.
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
