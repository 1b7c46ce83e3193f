/*
 * Plain data holder for one unit: a String id and name plus eleven boxed Integer counts. Each
 * field has a getter and setter that store and return the value as given, with no validation and
 * no derived values. Nothing keeps the counts consistent with one another, and any count never set
 * stays null.
 */
package cn.selmevo.model.unit;

public class ApiUnitListModel {
    /**
     * Counts are Integer, not int, so unboxing one that was never set into an int throws a
     * NullPointerException.
     */
    private Integer articleCount;
    private Integer digitalCount;
    private Integer exerciseCount;
    private Integer paperCount;
    private Integer patternCount;
    private Integer peopleCount;
    private Integer phraseCount;
    private Integer spellCount;
    private Integer testPaperCount;
    /**
     * unitId is a String here, while ContestBookParam and DigitalUnitParam carry unitId as
     * Integer, so a value moved between them must be converted.
     */
    private String unitId;
    private String unitName;
    private Integer videoCount;
    private Integer writeCount;

    /**
     * Getters return the stored reference unchanged; null means the setter was never called or was
     * given null.
     */
    public Integer getArticleCount() {
        return articleCount;
    }

    public Integer getDigitalCount() {
        return digitalCount;
    }

    public Integer getExerciseCount() {
        return exerciseCount;
    }

    public Integer getPaperCount() {
        return paperCount;
    }

    public Integer getPatternCount() {
        return patternCount;
    }

    public Integer getPeopleCount() {
        return peopleCount;
    }

    public Integer getPhraseCount() {
        return phraseCount;
    }

    public Integer getSpellCount() {
        return spellCount;
    }

    public Integer getTestPaperCount() {
        return testPaperCount;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public Integer getVideoCount() {
        return videoCount;
    }

    public Integer getWriteCount() {
        return writeCount;
    }

    public void setArticleCount(Integer articleCount) {
        this.articleCount = articleCount;
    }

    public void setDigitalCount(Integer digitalCount) {
        this.digitalCount = digitalCount;
    }

    public void setExerciseCount(Integer exerciseCount) {
        this.exerciseCount = exerciseCount;
    }

    public void setPaperCount(Integer paperCount) {
        this.paperCount = paperCount;
    }

    public void setPatternCount(Integer patternCount) {
        this.patternCount = patternCount;
    }

    public void setPeopleCount(Integer peopleCount) {
        this.peopleCount = peopleCount;
    }

    public void setPhraseCount(Integer phraseCount) {
        this.phraseCount = phraseCount;
    }

    public void setSpellCount(Integer spellCount) {
        this.spellCount = spellCount;
    }

    public void setTestPaperCount(Integer testPaperCount) {
        this.testPaperCount = testPaperCount;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setVideoCount(Integer videoCount) {
        this.videoCount = videoCount;
    }

    public void setWriteCount(Integer writeCount) {
        this.writeCount = writeCount;
    }
}
