/*
 * Video entry that holds a title, a url and the title of its unit. Each entry repeats unitTitle,
 * so a flat list can be grouped by that string.
 */
package cn.selmevo.model.video;

/**
 * One video of a unit.
 */
public class VideoInfoModel {

    private String videoTitle;
    private String videoUrl;
    private String unitTitle;

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUnitTitle() {
        return unitTitle;
    }

    public void setUnitTitle(String unitTitle) {
        this.unitTitle = unitTitle;
    }
}
