/*
 * Holds the data for a contest index view: a list of contest summaries plus two separately named
 * contest summaries, all built from the nested ContestInfo type. Each ContestInfo can carry sample
 * books as ContestBook entries, giving a three-level shape of view, contest and book. Every class
 * is a mutable bean whose setters keep the passed reference, so a list handed to a setter stays
 * shared with the caller and later changes to it show through the getter.
 */
package cn.selmevo.model.contest;

import java.util.List;

public class IndexContestVO {
    /**
     * The two single ContestInfo fields below are kept apart from this list; nothing here stops
     * the same contest from appearing both in the list and in one of them.
     */
    private List<ContestInfo>  contestInfoList;
    private ContestInfo improveContest;
    private ContestInfo outsideReading;

    public List<ContestInfo> getContestInfoList() {
        return contestInfoList;
    }

    public ContestInfo getImproveContest() {
        return improveContest;
    }

    public ContestInfo getOutsideReading() {
        return outsideReading;
    }

    public void setContestInfoList(List<ContestInfo> contestInfoList) {
        this.contestInfoList = contestInfoList;
    }

    public void setImproveContest(ContestInfo improveContest) {
        this.improveContest = improveContest;
    }

    public void setOutsideReading(ContestInfo outsideReading) {
        this.outsideReading = outsideReading;
    }

    /**
     * Sample book entry; its id is kept as a String, unlike the Integer contestId on ContestInfo.
     */
    public static class ContestBook{
        private String bookDesc;
        private String bookId;
        private String bookName;
        private String bookPicture;

        public String getBookDesc() {
            return bookDesc;
        }

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookPicture() {
            return bookPicture;
        }

        public void setBookDesc(String bookDesc) {
            this.bookDesc = bookDesc;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public void setBookPicture(String bookPicture) {
            this.bookPicture = bookPicture;
        }
    }

    public static class ContestInfo{
        /**
         * bookNum is stored on its own and is not derived from demoBookList, so a contest may
         * report, say, 12 books while listing only 3 samples; callers set the two separately.
         */
        private Integer bookNum;
        private Integer contestId;
        private String contestName;
        private String contestPicture;
        private Integer contestType;
        private List<ContestBook>demoBookList;
        private String subTitle;

        public Integer getBookNum() {
            return bookNum;
        }

        public Integer getContestId() {
            return contestId;
        }

        public String getContestName() {
            return contestName;
        }

        public String getContestPicture() {
            return contestPicture;
        }

        public Integer getContestType() {
            return contestType;
        }

        public List<ContestBook> getDemoBookList() {
            return demoBookList;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setBookNum(Integer bookNum) {
            this.bookNum = bookNum;
        }

        public void setContestId(Integer contestId) {
            this.contestId = contestId;
        }

        public void setContestName(String contestName) {
            this.contestName = contestName;
        }

        public void setContestPicture(String contestPicture) {
            this.contestPicture = contestPicture;
        }

        public void setContestType(Integer contestType) {
            this.contestType = contestType;
        }

        public void setDemoBookList(List<ContestBook> demoBookList) {
            this.demoBookList = demoBookList;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    }
}
