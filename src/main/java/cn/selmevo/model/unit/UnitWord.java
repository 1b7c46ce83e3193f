/*
 * Word entry with an Integer id and four strings: the spelling, sound, meaning and speakUrl. The
 * id is boxed, so an entry without one keeps null, and every field is set on its own through
 * setters, with no checks that the values agree.
 */
package cn.selmevo.model.unit;

/**
 * One word of a unit, book or word book.
 */
public class UnitWord {

    private Integer id;
    private String word;
    private String sound;
    private String means;
    private String speakUrl;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }
}
