/*
 * Dictionary entry with the word, its meaning text and a sound string. WordSearchResultModel nests
 * one of these as its word field.
 */
package cn.selmevo.model.topic;

/**
 * A looked-up word.
 */
public class WordInfoModel {

    private String word;
    private String means;
    private String sound;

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
}
