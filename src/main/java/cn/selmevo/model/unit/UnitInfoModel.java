/*
 * Gson-bound summary of one unit: its id and name, per-kind counts of paper, write, video, spell,
 * test-paper, exercise and article items, and peopleCount. @SerializedName maps snake_case JSON
 * keys onto the fields. Every count is an Integer, so a missing key gives null, not 0.
 */
package cn.selmevo.model.unit;

import com.google.gson.annotations.SerializedName;

public class UnitInfoModel {
	/**
	 * The JSON key id lands in unitId, a String, so an id is kept exactly as received, whether it
	 * is numeric or not.
	 */
	@SerializedName("id")
	private String unitId;
	@SerializedName("unit_name")
	private String unitName;
	@SerializedName("paper_count")
	private Integer paperCount;
	/**
	 * No annotation, so Gson looks for the key peopleCount exactly as spelled, and a key named
	 * people_count would not bind.
	 */
	private Integer peopleCount;
	@SerializedName("write_count")
	private Integer writeCount;
	@SerializedName("video_count")
	private Integer videoCount;
	@SerializedName("spell_count")
	private Integer spellCount;
	@SerializedName("test_paper_count")
	private Integer testPaperCount;
	@SerializedName("exercise_count")
	private Integer exerciseCount;
	@SerializedName("article_count")
	private Integer articleCount;
	/**
	 * These getters return the boxed value, so unboxing a count whose key was absent throws
	 * NullPointerException.
	 */
	public Integer getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(Integer videoCount) {
		this.videoCount = videoCount;
	}

	public Integer getSpellCount() {
		return spellCount;
	}

	public void setSpellCount(Integer spellCount) {
		this.spellCount = spellCount;
	}

	public Integer getTestPaperCount() {
		return testPaperCount;
	}

	public void setTestPaperCount(Integer testPaperCount) {
		this.testPaperCount = testPaperCount;
	}

	public Integer getExerciseCount() {
		return exerciseCount;
	}

	public void setExerciseCount(Integer exerciseCount) {
		this.exerciseCount = exerciseCount;
	}

	public Integer getArticleCount() {
		return articleCount;
	}

	public void setArticleCount(Integer articleCount) {
		this.articleCount = articleCount;
	}

	public Integer getWriteCount() {
		return writeCount;
	}

	public void setWriteCount(Integer writeCount) {
		this.writeCount = writeCount;
	}

	/**
	 * peopleCount is the only count with no JSON annotation; its getter behaves like the others
	 * and may return null.
	 */
	public Integer getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(Integer peopleCount) {
		this.peopleCount = peopleCount;
	}

	/**
	 * @return the unitId
	 */
	public String getUnitId() {
		return unitId;
	}

	/**
	 * @param unitId
	 *            the unitId to set
	 */
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	/**
	 * @return the unitName
	 */
	public String getUnitName() {
		return unitName;
	}

	/**
	 * @param unitName
	 *            the unitName to set
	 */
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	/**
	 * @return the paperCount
	 */
	public Integer getPaperCount() {
		// paperCount is bound from paper_count, separately from test_paper_count, so the two
		// counts can differ.
		return paperCount;
	}

	/**
	 * @param paperCount
	 *            the paperCount to set
	 */
	public void setPaperCount(Integer paperCount) {
		this.paperCount = paperCount;
	}
}
