/*
 * Carries one questionnaire question in the form the screen edits, with its typed text, sample
 * image and an array of options or photo slots whose state can change. Unlike the response
 * classes, every field has a setter, so the object is built and updated in place.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 问卷题目的界面数据（不来自 JSON）
 */
public class InteractDataVO {
    private int id;
    private String question;
    /**
     * 1 single choice, 2 multiple choice, 3 text, 4 pictures.
     */
    private int type;
    private int flag;
    private String editString;
    private String sampleImg;
    /**
     * Options of a choice question, or the photo slots of a picture question (text = path or URL).
     */
    private InteractOption[] options;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getEditString() {
        return editString;
    }

    public void setEditString(String editString) {
        this.editString = editString;
    }

    public String getSampleImg() {
        return sampleImg;
    }

    public void setSampleImg(String sampleImg) {
        this.sampleImg = sampleImg;
    }

    public InteractOption[] getOptions() {
        return options;
    }

    /**
     * setOption stores the caller's array as is, so later changes to that array show through
     * getOptions.
     */
    public void setOption(InteractOption[] options) {
        this.options = options;
    }

    /**
     * One option or photo slot. selected records whether it is chosen, and text holds either the
     * option text or the photo location.
     */
    public static class InteractOption {
        private int id;
        private String text;
        private boolean selected;
        /**
         * The option letter sent on submit.
         */
        private String selection;

        public InteractOption() {
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getSelection() {
            return selection;
        }

        public void setSelection(String selection) {
            this.selection = selection;
        }
    }
}
