/*
 * Game word with spelling, meaning, sound and url strings; GameWord and StartGameResponse both
 * hold lists of it. Its first three fields match WordInfoModel, but the two are separate classes
 * and are not interchangeable.
 */
package cn.selmevo.model.word;

/**
 * One word of a game.
 */
public class WordInfo {

    private String word;
    private String means;
    private String sound;
    private String url;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
