/*
 * Response type that pairs each of five contest kinds with a show flag: a plain contest with
 * title, subtitle and signup status; school, agency and improve contests with one title each; and
 * a poetry contest with a PoetryContest object. Nothing links a flag to its data, so a flag can be
 * true while its title is null, or false while a title is set. All fields are read and written
 * directly, with no checks.
 */
package cn.selmevo.model.index;

import cn.selmevo.model.ResponseCommon;

/**
 * Same simple name as cn.selmevo.model.contest.ContestInfoReturn; code that uses both must
 * qualify one of them.
 */
public class ContestInfoReturn extends ResponseCommon {
    /**
     * Each show flag is a primitive boolean, so all five read false on a new instance until set.
     */
    private boolean showContest;

    private String contestTitle;
    private String contestSubTitle;
    /**
     * Unlike the flags, this is an Integer and stays null until set.
     */
    private Integer enterStatus;

    private boolean showSchoolContest;
    private String contestSchoolTitle;

    private boolean showAgencyContest;
    private String contestAgencyTitle;

    private boolean showImproveContest;
    private String contestImproveTitle;

    /**
     * Only this contest kind carries a nested object instead of title strings.
     */
    private boolean showPoetryContest;
    /**
     * Held by reference, so changes made through this object after it is set are visible from the
     * response.
     */
    private PoetryContest poetryContest;

    public boolean isShowContest() {
        return showContest;
    }

    public void setShowContest(boolean showContest) {
        this.showContest = showContest;
    }

    public Integer getEnterStatus() {
        return enterStatus;
    }

    public void setEnterStatus(Integer enterStatus) {
        this.enterStatus = enterStatus;
    }

    public String getContestTitle() {
        return contestTitle;
    }

    public void setContestTitle(String contestTitle) {
        this.contestTitle = contestTitle;
    }

    public String getContestSubTitle() {
        return contestSubTitle;
    }

    public void setContestSubTitle(String contestSubTitle) {
        this.contestSubTitle = contestSubTitle;
    }

    public boolean isShowSchoolContest() {
        return showSchoolContest;
    }

    public void setShowSchoolContest(boolean showSchoolContest) {
        this.showSchoolContest = showSchoolContest;
    }

    public String getContestSchoolTitle() {
        return contestSchoolTitle;
    }

    public void setContestSchoolTitle(String contestSchoolTitle) {
        this.contestSchoolTitle = contestSchoolTitle;
    }

    public boolean isShowAgencyContest() {
        return showAgencyContest;
    }

    public void setShowAgencyContest(boolean showAgencyContest) {
        this.showAgencyContest = showAgencyContest;
    }

    public String getContestAgencyTitle() {
        return contestAgencyTitle;
    }

    public void setContestAgencyTitle(String contestAgencyTitle) {
        this.contestAgencyTitle = contestAgencyTitle;
    }

    public boolean isShowImproveContest() {
        return showImproveContest;
    }

    public void setShowImproveContest(boolean showImproveContest) {
        this.showImproveContest = showImproveContest;
    }

    public String getContestImproveTitle() {
        return contestImproveTitle;
    }

    public void setContestImproveTitle(String contestImproveTitle) {
        this.contestImproveTitle = contestImproveTitle;
    }

    public boolean isShowPoetryContest() {
        return showPoetryContest;
    }

    public void setShowPoetryContest(boolean showPoetryContest) {
        this.showPoetryContest = showPoetryContest;
    }

    public PoetryContest getPoetryContest() {
        return poetryContest;
    }

    public void setPoetryContest(PoetryContest poetryContest) {
        this.poetryContest = poetryContest;
    }
}
