/*
 * Represents a questionnaire as received: whether it can still be edited, a sample image, the
 * questions with their options, and the answers already stored for them.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 问卷题目及用户已填写的答案
 */
public class InteractDataEntity {
    /**
     * 0 = already answered (read-only), 1 = editable.
     */
    private int flag;
    /**
     * Sample photo shown for picture questions.
     */
    private String imgUrl;
    private List<ResultListBean> resultList;
    /**
     * Stored answers, in the same order as resultList.
     */
    private List<DetailExecBean> detailExec;

    public int getFlag() {
        return flag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public List<DetailExecBean> getDetailExec() {
        return detailExec;
    }

    /**
     * One question with its id, text, type code, a picture count and its options.
     */
    public static class ResultListBean {
        private int id;
        private String quest;
        /**
         * 1 single choice, 2 multiple choice, 3 text, 4 pictures.
         */
        private int questionType;
        private int pictureNum;
        private List<OptionListBean> optionList;

        public int getId() {
            return id;
        }

        public String getQuest() {
            return quest;
        }

        public int getQuestionType() {
            return questionType;
        }

        public int getPictureNum() {
            return pictureNum;
        }

        public List<OptionListBean> getOptionList() {
            return optionList;
        }

        /**
         * One option of a choice question, with its id, letter and answer text.
         */
        public static class OptionListBean {
            private int id;
            /**
             * The option letter, e.g. "A".
             */
            private String optionO;
            private String answer;

            public int getId() {
                return id;
            }

            public String getOptionO() {
                return optionO;
            }

            public String getAnswer() {
                return answer;
            }
        }
    }

    /**
     * One stored answer: a text answer and a list of photo URLs. Which of the two matters depends
     * on the type of the question at the same position in resultList.
     */
    public static class DetailExecBean {
        private String answer;
        private List<String> urlList;

        public String getAnswer() {
            return answer;
        }

        public List<String> getUrlList() {
            return urlList;
        }
    }
}
