package com.biz.video;

/**
 * 视频实体
 *
 */
public class VideoEntity {
    public String videoUrl;//视频地址
    public String thumbnailUrl;//缩略图地址
}
