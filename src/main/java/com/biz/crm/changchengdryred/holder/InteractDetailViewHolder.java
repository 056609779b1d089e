/*
 * Builds one ViewPager page per questionnaire question and keeps the answers written back into the
 * InteractDataVO objects it was given. Each page shows one of three answer editors picked by
 * question type: free text, a list of options, or a photo grid. While the question's flag is 1 the
 * editors change the entities directly. Flag 0 turns them read-only. Prev and next buttons on each
 * page move the pager. The next button on the last page becomes a submit that hands the whole list
 * to the OnSubmitListener. For photo questions, the host activity must forward its
 * onActivityResult here. That path relies on the mAdapter and photoCheckPosition fields set when a
 * photo cell was tapped.
 */
package com.biz.crm.changchengdryred.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.crm.changchengdryred.entity.InteractDataVO;
import com.biz.crm.changchengdryred.entity.QuestionnaireTabEntity;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.util.Lists;
import com.biz.util.PhotoUtil;
import com.biz.util.RxUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@SuppressWarnings({"unchecked"})
public class InteractDetailViewHolder implements View.OnClickListener {
    private BaseActivity context;
    // Filled by createPagerItems in question order, so page index equals list index.
    private List<View> viewItems = new ArrayList<>();
    private ViewPager viewPager;
    private CommonAdapter<InteractDataVO.InteractOption> mAdapter;
    // Index of the photo cell last tapped inside the grid held by mAdapter; onActivityResult reads
    // it.
    private int photoCheckPosition = 0;
    // Shared with the caller: answers are set on these objects, and the same list is passed to
    // onSubmit.
    private List<InteractDataVO> dataEntities;
    private OnSubmitListener onSubmitListener;

    private QuestionnaireTabEntity questionnaireTabEntity;

    // Keeps references only; nothing is inflated until createPagerItems runs.
    public InteractDetailViewHolder(BaseActivity context, ViewPager dataViewPager, QuestionnaireTabEntity questionnaireTabEntity, List<InteractDataVO> dataTop) {
        dataEntities = dataTop;
        viewPager = dataViewPager;
        this.questionnaireTabEntity = questionnaireTabEntity;
        this.context = context;
    }

    // Each call appends to viewItems, so a second call would hold every page twice; the caller is
    // expected to set the returned list on the pager.
    public List<View> createPagerItems(){
        for (int i = 0; i < dataEntities.size(); i++) {
            InteractDataVO dataEntity = dataEntities.get(i);
            viewItems.add(createPagerView(dataEntity, i));
        }
        return viewItems;
    }

    // Inflated with a null parent, so the pager's own adapter must attach the view.
    private View createPagerView(InteractDataVO dataEntity, int index) {
        View view = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.item_interact, null);
        final Button btnPrev = view.findViewById(R.id.btn_prev);
        final Button btnNext = view.findViewById(R.id.btn_next);
        final TextView questTV = view.findViewById(R.id.questionTV);
        // Button rules, for example with 3 questions: page 0 hides prev, page 1 shows both, page 2
        // shows prev and turns next into submit. With a single question, only the last-page block
        // applies, so prev is hidden.
        if (index == 0 && dataEntities.size() > 1) {
            btnPrev.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
        }
        if (index > 0 && index < dataEntities.size() - 1) {
            btnPrev.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        }
        if (index == dataEntities.size() - 1) {
            if (dataEntities.size() > 1) {
                btnPrev.setVisibility(View.VISIBLE);
            } else {
                btnPrev.setVisibility(View.GONE);
            }
            // Submit is shown only if the question is editable and the questionnaire status is not
            // 2; otherwise the last page has no forward button.
            if (dataEntity.getFlag() == 1 && questionnaireTabEntity.getStatus() != 2){
                btnNext.setVisibility(View.VISIBLE);
            }else {
                btnNext.setVisibility(View.GONE);
            }
            // The tag, not the button id, is what onClick uses to tell submit from next.
            btnNext.setTag("submit");
            btnNext.setText(R.string.interact_submit);
        }
        btnPrev.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        final RecyclerView optionRecyclerView = view.findViewById(R.id.question_choose_recycler);
        final LinearLayout questionEditLayout = view.findViewById(R.id.question_edit_layout);
        final RelativeLayout picChooseLayout = view.findViewById(R.id.pic_choose_root);
        final EditText editContentTV = view.findViewById(R.id.edit_content);
        // Question text may contain HTML markup, which is rendered rather than shown raw.
        questTV.setText(Html.fromHtml(dataEntity.getQuestion()));
        // type 3: free text, 1/2: option list, 4: picture answer
        if (dataEntity.getType() == 3) {
            optionRecyclerView.setVisibility(View.GONE);
            questionEditLayout.setVisibility(View.VISIBLE);
            picChooseLayout.setVisibility(View.GONE);
            // Flag 0 means the answer is only displayed: the stored text is shown and editing is
            // disabled.
            if (dataEntity.getFlag() == 0) {
                editContentTV.setText(dataEntity.getEditString());
                editContentTV.setEnabled(false);
            } else {
                // Every text change is written to the entity at once, so submit sees the current
                // text without a separate save step.
                RxUtil.textChanges(editContentTV).subscribe(dataEntity::setEditString);
            }
        } else if (dataEntity.getType() == 1 ||
                dataEntity.getType() == 2) {
            optionRecyclerView.setVisibility(View.VISIBLE);
            questionEditLayout.setVisibility(View.GONE);
            picChooseLayout.setVisibility(View.GONE);
            initOptionRecyclerView(optionRecyclerView, dataEntity);
        } else if (dataEntity.getType() == 4) {
            optionRecyclerView.setVisibility(View.GONE);
            questionEditLayout.setVisibility(View.GONE);
            picChooseLayout.setVisibility(View.VISIBLE);
            initPicChooseLayout(picChooseLayout, dataEntity);
        }
        return view;
    }

    // mAdapter is set to the grid last tapped, so onActivityResult and photoCheckPosition act on
    // the picture question the photo was taken for.
    private void initPicChooseLayout(final ViewGroup picChooseLayout, final InteractDataVO dataEntity) {
        final RecyclerView photoRecyclerView = picChooseLayout.findViewById(R.id.pic_choose_recycler);
        final TextView sampleTV = picChooseLayout.findViewById(R.id.sample_tv);
        final EditText editTV = picChooseLayout.findViewById(R.id.pic_choose_edit);
        if (dataEntity.getFlag() == 1) {
            RxUtil.textChanges(editTV).subscribe(dataEntity::setEditString);
        } else {
            editTV.setEnabled(false);
            editTV.setText(dataEntity.getEditString());
        }
        // A photo question with no option slots shows neither the grid nor the sample link, only
        // the text field.
        if (dataEntity.getOptions().length == 0) {
            photoRecyclerView.setVisibility(View.GONE);
            sampleTV.setVisibility(View.GONE);
        } else {
            photoRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            // Each option is one photo slot in a 3-column grid. The option's text holds the photo
            // path, and a null or empty path shows the camera placeholder.
            photoRecyclerView.setAdapter(mAdapter = new CommonAdapter<InteractDataVO.InteractOption>(R.layout.item_photo_choose, (helper, item) -> {
                ImageView delete = helper.getView(R.id.img_delete);
                // The delete icon appears only on a slot that holds a photo and only while the
                // question is editable.
                if (!TextUtils.isEmpty(item.getText()) && dataEntity.getFlag() != 0) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
                ImageView imageView = helper.getView(R.id.img_photo);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(context).load(item.getText()).apply(RequestOptions.centerInsideTransform().placeholder(R.drawable.selector_camera)).into(imageView);
                helper.addOnClickListener(R.id.img_delete);
            }));
            sampleTV.setOnClickListener(v -> HeroDialogUtils.showSamplePhotoDialog(context, context.getResources().getString(R.string.photo_sample), "", dataEntity.getSampleImg()));
            mAdapter.setNewData(Lists.newArrayList(dataEntity.getOptions()));
            // In read-only mode, tapping a slot opens its stored photo in the sample dialog
            // instead of the camera.
            if (dataEntity.getFlag() == 0) {
                mAdapter.setOnItemClickListener((adapter, view, position) -> HeroDialogUtils.showSamplePhotoDialog(context, context.getResources().getString(R.string.photo_sample), "", ((InteractDataVO.InteractOption) adapter.getItem(position)).getText()));
            } else {
                mAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // Records which grid and slot the photo is for, before the dialog opens, so
                    // the later activity result lands in the right place.
                    mAdapter = (CommonAdapter<InteractDataVO.InteractOption>) adapter;
                    photoCheckPosition = position;
                    // The dialog callback stores the raw capture path on the slot;
                    // onActivityResult later replaces it with the compressed file or clears it.
                    HeroDialogUtils.showTakePhotoDialog(context, uri -> mAdapter.getData().get(position).setText(uri.getPath()));
                });
                // The only child click in a photo cell is the delete icon, which clears that
                // slot's path and redraws the grid.
                mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    ((InteractDataVO.InteractOption) adapter.getItem(position)).setText(null);
                    adapter.notifyDataSetChanged();
                });
            }
        }
    }

    // Arrays.asList is backed by the entity's options array, so selection changes land on the
    // entity's own option objects.
    private void initOptionRecyclerView(RecyclerView recyclerView, InteractDataVO dataEntity) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        CommonAdapter<InteractDataVO.InteractOption> optionAdapter = new CommonAdapter<InteractDataVO.InteractOption>(R.layout.item_interact_option, Arrays.asList(dataEntity.getOptions())) {
            @Override
            protected void convert(BaseViewHolder helper, InteractDataVO.InteractOption item) {
                // Type 1 is single choice: the checkbox is hidden and a tap on the whole row goes
                // to the child click listener below. Type 2 is multiple choice through the
                // checkbox.
                if (dataEntity.getType() == 1) {
                    helper.getView(R.id.option_checkbox).setVisibility(View.GONE);
                    helper.addOnClickListener(R.id.option_root);
                }
                CheckBox checkBox = helper.getView(R.id.option_checkbox);
                if (dataEntity.getType() == 2) {
                    checkBox.setVisibility(View.VISIBLE);
                    // A recycled row still holds the listener of the option it showed before.
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(item.isSelected());
                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.setSelected(isChecked));
                }
                // For single choice, the chosen row is drawn white on red; all other rows use the
                // default outlined style.
                if (item.isSelected() && dataEntity.getType() == 1) {
                    helper.setTextColor(R.id.option_text, context.getResources().getColor(R.color.color_white));
                    helper.setBackgroundRes(R.id.option_root, R.color.color_red);
                } else if (dataEntity.getType() == 1) {
                    helper.setTextColor(R.id.option_text, context.getResources().getColor(R.color.black));
                    helper.setBackgroundRes(R.id.option_root, R.drawable.shape_interact_opt);
                }
                helper.setText(R.id.option_text, item.getText());
                // Read-only questions disable both the row and the checkbox, so stored choices
                // cannot change.
                if (dataEntity.getFlag() == 0) {
                    helper.getView(R.id.option_root).setEnabled(false);
                    helper.getView(R.id.option_checkbox).setEnabled(false);
                }
            }
        };
        recyclerView.setAdapter(optionAdapter);
        // Single-choice toggle. Example with A selected: tapping B clears A and selects B; tapping
        // A again clears everything and leaves nothing selected.
        optionAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            InteractDataVO.InteractOption op = optionAdapter.getData().get(position);
            boolean isSel = op.isSelected();
            // The old state is read before the reset, or the toggle would always end up selected.
            resetSelection(optionAdapter.getData());
            op.setSelected(!isSel);
            optionAdapter.notifyDataSetChanged();
        });
    }

    private void resetSelection(List<InteractDataVO.InteractOption> interactOptions) {
        for (InteractDataVO.InteractOption option : interactOptions) {
            option.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // On submit, the activity receives every question at once; the pager is not moved.
                if ("submit".equals(v.getTag())) {
                    if (onSubmitListener != null) {
                        onSubmitListener.onSubmit(dataEntities);
                    }
                } else {
                    // Next and prev rely on the buttons being hidden at the first and last page,
                    // since the index is not clamped here.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            case R.id.btn_prev:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            default:
                break;
        }
    }

    // Acts only on the photo request code and on the slot recorded when the photo cell was tapped.
    public void onActivityResult(final BaseActivity baseActivity, int requestCode, int resultCode, Intent data) {
        if (requestCode == PhotoUtil.REQUEST_CODE_PHOTO) {
            if (resultCode != Activity.RESULT_OK) {
                // A cancelled or failed capture clears the path the camera dialog stored, so the
                // slot shows the placeholder again.
                mAdapter.getData().get(photoCheckPosition).setText(null);
                mAdapter.notifyDataSetChanged();
            } else {
                // Reads back the path stored by the take-photo callback and compresses that file;
                // files under the ignoreBy size of 200 are left as they are.
                String photoPath = mAdapter.getData().get(photoCheckPosition).getText();
                Luban.with(baseActivity)
                        .load(new File(photoPath))                     //传人要压缩的图片
                        .ignoreBy(200)                                  //设置忽略压缩的大小
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                                // The progress indicator covers the whole compression and is
                                // hidden on both success and error.
                                baseActivity.setProgressVisible(true);
                            }
                            @Override
                            public void onSuccess(File file) {
                                baseActivity.setProgressVisible(false);
                                // The slot now points at the compressed copy rather than the
                                // original capture.
                                mAdapter.getData().get(photoCheckPosition).setText(file.getPath());
                                mAdapter.notifyDataSetChanged();
                            }
                            @Override
                            public void onError(Throwable e) {
                                baseActivity.setProgressVisible(false);
                                // On error, the slot is emptied rather than keeping the
                                // uncompressed path.
                                mAdapter.getData().get(photoCheckPosition).setText(null);
                                mAdapter.notifyDataSetChanged();
                            }
                        }).launch();
            }
        }
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    // Receives the same list given to the constructor, with the answers already filled in by the
    // editors.
    public interface OnSubmitListener {
        void onSubmit(List<InteractDataVO> dataEntities);
    }
}
