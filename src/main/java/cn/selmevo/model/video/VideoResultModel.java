/*
 * Response body that, besides the common fields it inherits, holds one video or a list of videos;
 * a field the reply does not fill stays null.
 */
package cn.selmevo.model.video;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class VideoResultModel extends ResponseCommon {

    private VideoInfoModel video;
    private List<VideoInfoModel> videoList;

    public List<VideoInfoModel> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoInfoModel> videoList) {
        this.videoList = videoList;
    }

    public VideoInfoModel getVideo() {
        return video;
    }

    public void setVideo(VideoInfoModel video) {
        this.video = video;
    }
}
