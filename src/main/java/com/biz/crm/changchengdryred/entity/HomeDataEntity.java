/*
 * Holds the statistics for a home screen: counters, a yearly target, cumulative sales with a time
 * span, and three nested payloads. The outer class implements neither Parcelable nor Serializable,
 * so it cannot be put into an Intent or Bundle as is; only its nested types can travel that way.
 * Interact uses Java serialization while TermianHomePagePictureListVoBean uses Parcelable, so each
 * must be passed with the matching Intent or Bundle call. Every field is set and read through
 * plain accessors with no validation.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * @describe: 首页统计数据
 */

public class HomeDataEntity {

    /**
     * All counters are primitive ints, so a counter that was never set reads as 0, not as absent.
     */
    private int activeCount;
    private int baseActiveCount;
    private int willActiveCount;
    private int totalTipNum;
    private int disPlayTipNum;
    private int questionTipNum;
    private int taskExeTipNum;
    private int activeNum;
    /**
     * The year target and the cumulative sales figure are doubles, so fractional values are kept;
     * no ratio between them is computed here.
     */
    private double yearTarget;
    private int terminalActiveCount;

    /**
     * Nested objects and lists are null until their setters run, so callers must check before
     * iterating.
     */
    private List<Interact> interaction;
    private SupplementaryAgreementEntity supplyAgreement;
    private List<TermianHomePagePictureListVoBean> termianHomePagePictureListVo;

    /**
     * The time span is two raw longs with no unit or ordering check.
     */
    private long endTime;
    private long startTime;
    private double cumulativeSalesVO;

    public int getTerminalActiveCount() {
        return terminalActiveCount;
    }

    public void setTerminalActiveCount(int terminalActiveCount) {
        this.terminalActiveCount = terminalActiveCount;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getBaseActiveCount() {
        return baseActiveCount;
    }

    public void setBaseActiveCount(int baseActiveCount) {
        this.baseActiveCount = baseActiveCount;
    }

    public int getWillActiveCount() {
        return willActiveCount;
    }

    public void setWillActiveCount(int willActiveCount) {
        this.willActiveCount = willActiveCount;
    }

    public int getTotalTipNum() {
        return totalTipNum;
    }

    public void setTotalTipNum(int totalTipNum) {
        this.totalTipNum = totalTipNum;
    }

    public int getDisPlayTipNum() {
        return disPlayTipNum;
    }

    public void setDisPlayTipNum(int disPlayTipNum) {
        this.disPlayTipNum = disPlayTipNum;
    }

    public int getQuestionTipNum() {
        return questionTipNum;
    }

    public void setQuestionTipNum(int questionTipNum) {
        this.questionTipNum = questionTipNum;
    }

    public int getTaskExeTipNum() {
        return taskExeTipNum;
    }

    public void setTaskExeTipNum(int taskExeTipNum) {
        this.taskExeTipNum = taskExeTipNum;
    }

    public int getActiveNum() {
        return activeNum;
    }

    public void setActiveNum(int activeNum) {
        this.activeNum = activeNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getCumulativeSalesVO() {
        return cumulativeSalesVO;
    }

    public void setCumulativeSalesVO(double cumulativeSalesVO) {
        this.cumulativeSalesVO = cumulativeSalesVO;
    }

    public double getYearTarget() {
        return yearTarget;
    }

    public void setYearTarget(double yearTarget) {
        this.yearTarget = yearTarget;
    }


    /**
     * Returns the stored list itself, so changes made through the result alter this entity.
     */
    public List<Interact> getInteraction() {
        return interaction;
    }

    public void setInteraction(List<Interact> interaction) {
        this.interaction = interaction;
    }

    public SupplementaryAgreementEntity getSupplyAgreement() {
        return supplyAgreement;
    }

    public void setSupplyAgreement(SupplementaryAgreementEntity supplyAgreement) {
        this.supplyAgreement = supplyAgreement;
    }

    /**
     * Like the interaction getter, this hands out the live list.
     */
    public List<TermianHomePagePictureListVoBean> getTermianHomePagePictureListVo() {
        return termianHomePagePictureListVo;
    }

    public void setTermianHomePagePictureListVo(List<TermianHomePagePictureListVoBean> termianHomePagePictureListVo) {
        this.termianHomePagePictureListVo = termianHomePagePictureListVo;
    }

    /**
     * Serializable without a serialVersionUID, so Java computes one from the class shape; adding
     * or changing fields makes earlier serialized forms fail to read.
     */
    public static class Interact implements Serializable {

        private String type;
        private int id;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Parcelable picture and video item whose five strings travel in one fixed order.
     */
    public static class TermianHomePagePictureListVoBean  implements Parcelable{

        private String pictureName;
        private String pictureUrl;
        private String videoUrl;
        private String title;
        private String info;

        public String getPictureName() {
            return pictureName;
        }

        public void setPictureName(String pictureName) {
            this.pictureName = pictureName;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each string may be null; writeString records that, and readString returns null on
            // the other side.
            dest.writeString(this.pictureName);
            dest.writeString(this.pictureUrl);
            dest.writeString(this.videoUrl);
            dest.writeString(this.title);
            dest.writeString(this.info);
        }

        /**
         * Public no-arg constructor for building items in code; the protected Parcel constructor
         * serves CREATOR.
         */
        public TermianHomePagePictureListVoBean() {
        }

        protected TermianHomePagePictureListVoBean(Parcel in) {
            // Reads must mirror the write order: swapping pictureUrl and videoUrl here would
            // silently exchange the two links rather than fail.
            this.pictureName = in.readString();
            this.pictureUrl = in.readString();
            this.videoUrl = in.readString();
            this.title = in.readString();
            this.info = in.readString();
        }

        /**
         * Parcelable requires this public static field named CREATOR; Parcel looks it up to
         * rebuild single items and arrays of items.
         */
        public static final Parcelable.Creator<TermianHomePagePictureListVoBean> CREATOR = new Parcelable.Creator<TermianHomePagePictureListVoBean>() {
            @Override
            public TermianHomePagePictureListVoBean createFromParcel(Parcel source) {
                return new TermianHomePagePictureListVoBean(source);
            }

            @Override
            public TermianHomePagePictureListVoBean[] newArray(int size) {
                return new TermianHomePagePictureListVoBean[size];
            }
        };
    }
}
