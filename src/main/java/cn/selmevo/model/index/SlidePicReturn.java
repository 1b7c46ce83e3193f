/*
 * Response holding the pictures that slide on the home screen, alongside the inherited error code
 * and message; the list stays null until set.
 */
package cn.selmevo.model.index;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

/**
 * model--首页滑动图片返回
 */
public class SlidePicReturn extends ResponseCommon {

    private List<SlidePicModel> slidePic;

    /**
     * @return 首页滑动的图片
     */
    public List<SlidePicModel> getSlidePic() {
        return slidePic;
    }

    /**
     * @param slidePic 首页滑动的图片
     */
    public void setSlidePic(List<SlidePicModel> slidePic) {
        this.slidePic = slidePic;
    }
}
