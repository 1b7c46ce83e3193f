/*
 * Response type for one contest: signup status, title, body, details, a next-time message, the
 * contest id and a list of ContestBook entries, all kept as plain fields on top of ResponseCommon.
 * Each getter returns the stored value unchanged and each setter replaces it, holding the list by
 * reference.
 */
package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

/**
 * Same simple name as cn.selmevo.model.index.ContestInfoReturn, so code that uses both must
 * give the package for one of them.
 */
public class ContestInfoReturn extends ResponseCommon {
    /**
     * An Integer, so besides any status value it may also be null when never set.
     */
    private Integer enterStatus;    // 报名状态
    private String title;           // 主体内容标题
    private String content;         // 主体内容
    private String contestDetail;   // 活动详情介绍
    private String showMessage;     // 提示下次参加竞赛的时间
    /**
     * Kept as a String, matching ContestInfo.contestId.
     */
    private String contestId;
    /**
     * Holds the caller's list itself, so later changes to that list show up in this response.
     */
    private List<ContestBook> bookList;

    public List<ContestBook> getBookList() {
        return bookList;
    }

    public void setBookList(List<ContestBook> bookList) {
        this.bookList = bookList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getEnterStatus() {
        return enterStatus;
    }

    public void setEnterStatus(Integer enterStatus) {
        this.enterStatus = enterStatus;
    }

    public String getShowMessage() {
        return showMessage;
    }

    public void setShowMessage(String showMessage) {
        this.showMessage = showMessage;
    }

    public String getContestDetail() {
        return contestDetail;
    }

    public void setContestDetail(String contestDetail) {
        this.contestDetail = contestDetail;
    }

    public String getContestId() {
        return contestId;
    }

    public void setContestId(String contestId) {
        this.contestId = contestId;
    }
}
