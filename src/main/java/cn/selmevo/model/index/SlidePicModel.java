package cn.selmevo.model.index;

/**
 * One picture of the home slides; id is what the banner loads.
 */
public class SlidePicModel {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
