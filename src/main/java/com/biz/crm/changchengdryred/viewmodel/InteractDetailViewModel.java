/*
 * Loads an interaction questionnaire, turns it into per-question view objects for display, and
 * later checks and submits the user's answers. fetchData converts the server entity with map()
 * inside the request stream and posts the result to interactLiveData. The screen edits those
 * InteractDataVO objects and passes them back to uploadData. uploadData stops at the first
 * unanswered question and posts a message to toastLiveData. Otherwise it joins ids and answers
 * into form fields, uploads them with the chosen image files and posts the outcome to
 * submitResultMutableLiveData.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.InteractDataEntity;
import com.biz.crm.changchengdryred.entity.InteractDataVO;
import com.biz.crm.changchengdryred.model.InteractModel;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.net.UploadFileWithParams;
import com.biz.http.ResponseJson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互动题目 视图模型
 */
public class InteractDetailViewModel extends BaseViewModel {

    public MutableLiveData<List<InteractDataVO>> interactLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> submitResultMutableLiveData = new MutableLiveData<>();
    /**
     * Receives one message per failed check; uploadData posts here and returns without sending
     * anything.
     */
    public MutableLiveData<String> toastLiveData = new MutableLiveData<>();

    public void fetchData(int interactionId, int pictureNum) {
        submitRequest(
                InteractModel.getInteractList(interactionId, pictureNum)
                        .map(interactDataEntityResponseJson -> {
                            // A non-OK response becomes an exception in the stream, so the error
                            // path of submitRequest handles it and interactLiveData is not
                            // updated.
                            if (!interactDataEntityResponseJson.isOk())
                                throw new RuntimeException(interactDataEntityResponseJson.msg);
                            List<InteractDataVO> list = new ArrayList<>();
                            // Any exception thrown by map is only printed, and an empty list is
                            // posted instead of partial data.
                            try {
                                list = map(interactDataEntityResponseJson.data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return list;
                        })
                , dataVOList -> interactLiveData.postValue(dataVOList));
    }

    /**
     * Builds one InteractDataVO per resultList entry, in order. detailExec is read at the same
     * index, so when flag is 0 it must have at least as many entries as resultList. A question
     * without an option list keeps only its question, id, type, flag and any saved answer.
     */
    private List<InteractDataVO> map(InteractDataEntity interactDataEntity) throws Exception {

        List<InteractDataVO> dataVOList = new ArrayList<>();
        List<InteractDataEntity.ResultListBean> returnList = interactDataEntity.getResultList();//服务器返回的交互数据
        List<InteractDataEntity.DetailExecBean> execList = interactDataEntity.getDetailExec();//用户填写的答案数据
        for (int index = 0; index < returnList.size(); index++) {
            InteractDataEntity.ResultListBean resultBean = returnList.get(index);
            InteractDataVO dataVO = new InteractDataVO();
            dataVO.setQuestion(resultBean.getQuest());
            dataVO.setId(resultBean.getId());
            dataVO.setType(resultBean.getQuestionType());
            dataVO.setFlag(interactDataEntity.getFlag());

            String answer = null;
            if (interactDataEntity.getFlag() == 0) {//题目已完成的时候，用户数据不为空
                answer = execList.get(index).getAnswer();
                dataVO.setEditString(answer);
            }
            //处理题目选项
            List<InteractDataEntity.ResultListBean.OptionListBean> ops = resultBean.getOptionList();
            if (null == ops) {
                dataVOList.add(dataVO);
                continue;
            }
            int len;
            // Slot count: type 4 takes pictureNum, other types take the option list size.
            if (resultBean.getQuestionType() == 4) {//图片的选项去图片的张数
                len = resultBean.getPictureNum();
            } else {
                len = ops.size();
            }
            // When flag is 0 and the question is type 4, the number of saved URLs replaces
            // pictureNum. Example: pictureNum 3 with 2 saved URLs gives 2 slots.
            if (4 == resultBean.getQuestionType() && interactDataEntity.getFlag() == 0) {//题目已完成，并且为图片提交
                len = execList.get(index).getUrlList().size();
            }
            //开始填充选项数据
            InteractDataVO.InteractOption[] optionArray = new InteractDataVO.InteractOption[len];
            for (int i = 0; i < len; i++) {

                optionArray[i] = new InteractDataVO.InteractOption();
                //筛选出图片上传选项
                if (4 == resultBean.getQuestionType()) {
                    if (interactDataEntity.getFlag() == 0) {//已完成
                        List<String> urlList = execList.get(index).getUrlList();
                        optionArray[i].setText(urlList.get(i));
                    }
                } else {//筛选出非图片上传数据
                    // For non-picture types len equals ops.size(), so this check only keeps
                    // ops.get(i) in range.
                    if (len > ops.size()) {
                        continue;
                    }

                    InteractDataEntity.ResultListBean.OptionListBean op = ops.get(i);
                    //以下判断用于筛选出已经选好的选项
                    if (!TextUtils.isEmpty(answer)) {
                        // Marking uses substring matching on the saved answer, and only for types
                        // 1 and 2. Example: a saved answer "A|C" marks the options whose
                        // getOptionO value is A or C.
                        if (answer.contains(op.getOptionO()) && (2 == resultBean.getQuestionType() || 1 == resultBean.getQuestionType())) {
                            optionArray[i].setSelected(true);
                        }
                    }
                    optionArray[i].setId(op.getId());
                    // The shown text joins the getOptionO value and the option text with 、, for
                    // example B and Red give "B、Red". The bare value is kept separately as the
                    // selection, which is what uploadData sends.
                    optionArray[i].setText(op.getOptionO() + "、" + op.getAnswer());
                    optionArray[i].setSelection(op.getOptionO());
                }
            }

            //放入及其选项
            dataVO.setOption(optionArray);
            // The sample image comes from the entity-level imgUrl, so every picture question in
            // one questionnaire shows the same sample.
            if (4 == resultBean.getQuestionType()) {//处理图片样板URL
                dataVO.setSampleImg(interactDataEntity.getImgUrl());
            }

            dataVOList.add(dataVO);
        }

        return dataVOList;
    }

    /**
     * 提交
     * 需先进行字符串拼接
     */
    public void uploadData(int interactionId, int pictureNum, List<InteractDataVO> dataVOList) {

        //封装请求参数
        Map<String, String> params = new HashMap<>();
        params.put("interactionId", String.valueOf(interactionId));
        params.put("pictureNum", String.valueOf(pictureNum));
        params.put("token", UserModel.getInstance().getLoginInfo().getToken());
        //需要上传的图片文件列表
        List<File> fileList = new ArrayList<>();
        //拼接提交的问题id
        String ids = "";
        //拼接数据字符串
        String values = "";

        for (InteractDataVO dataVO : dataVOList) {
            // Every question adds its id here, but only types 1 to 4 add a value below.
            ids += dataVO.getId() + " ";
            // A text question with an empty edit string aborts the whole submission with the
            // not-complete message.
            if (dataVO.getType() == 3) {//文本类型处理
                if (!TextUtils.isEmpty(dataVO.getEditString())) {
                    values += dataVO.getEditString() + ",";
                } else {
                    toastLiveData.postValue(mActivity.getString(R.string.question_not_complete));
                    return;
                }
            } else if (dataVO.getType() == 4) {//图片类型处理
                // Each picture slot must hold a local file path, and the first empty one aborts
                // with the picture message. A picture question also needs non-empty edit text,
                // which is appended like a text answer.
                InteractDataVO.InteractOption[] ops = dataVO.getOptions();
                for (InteractDataVO.InteractOption op : ops) {
                    if (TextUtils.isEmpty(op.getText())) {
                        toastLiveData.postValue(mActivity.getString(R.string.pic_not_complete));
                        return;
                    }
                    fileList.add(new File(op.getText()));
                }
                if (TextUtils.isEmpty(dataVO.getEditString())) {
                    toastLiveData.postValue(mActivity.getString(R.string.question_not_complete));
                    return;
                }
                values += dataVO.getEditString() + ",";

            } else if (dataVO.getType() == 1 || dataVO.getType() == 2) {//单选 或者多选 处理
                InteractDataVO.InteractOption[] ops = dataVO.getOptions();
                //处理选择数据
                String selected = "";
                // Selected values are joined with |. Example: A and C selected give "A|C|", which
                // is trimmed below to "A|C".
                for (InteractDataVO.InteractOption op : ops) {
                    if (op != null && op.isSelected()) {
                        selected += op.getSelection() + "|";
                    }
                }

                // Removing the separators tests whether any value was actually chosen; if so, the
                // trailing | is cut off.
                if (!TextUtils.isEmpty(selected.replace("|", ""))) {//过滤有效的字符来之是否为空
                    selected = selected.substring(0, selected.length() - 1);
                    values += selected + ",";
                } else {
                    toastLiveData.postValue(mActivity.getString(R.string.question_not_complete));
                    return;
                }
            }
        }//题目的答案必须全部填写，否则无法提交

        //以上if条件都没有终止，说明所有题目都有填写，则可以提交;
        //到此，我们就需要开始拼接请求字串了
        mActivity.setProgressVisible(true);
        // Turns the space-separated ids with a trailing space into a comma list. Example: "12 15
        // 20 " becomes "12,15,20".
        ids = ids.trim().replace(" ", ",");
        params.put("ids", ids);
        // Drops the trailing comma. Values "x," "A|C," "y," are sent as "x,A|C,y"; no values send "".
        params.put("data", values.isEmpty() ? values : values.substring(0, values.length() - 1));
        // Sends the fields and all collected files in one request to the endpoint named by a
        // string resource, then posts the result as is.
        submitRequest(
                UploadFileWithParams.postImageAndParams(mActivity.getString(R.string.submit_interact_result),
                        params, fileList),
                submitted -> submitResultMutableLiveData.postValue(submitted));
    }
}
