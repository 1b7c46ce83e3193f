/*
 * Describes one entry in the paperRecord list that PaperRecordReturn carries. It has twelve
 * fields, each with a plain getter and setter. Every field except usehelp is a String, so any
 * numeric use needs parsing by the caller.
 */
package cn.selmevo.model.user;

public class PaperRecord {

    private String papertype;
    /**
     * usehelp is the only non-String field. As a boxed Integer it stays null until set, so
     * unboxing it directly can throw NullPointerException.
     */
    private Integer usehelp;
    /**
     * paperid is kept as a String, while ContestService.startPaper takes paperId as an Integer. A
     * caller passing this value there must convert it first, and Integer.parseInt throws on text
     * that is not a number.
     */
    private String paperid;
    private String recordid;
    private String papername;
    private String paperscore;
    private String completeind;
    private String gamedate;
    private String winind;
    private String usetime;
    private String unitname;
    private String bookname;

    public String getPapertype() {
        return papertype;
    }

    public void setPapertype(String papertype) {
        this.papertype = papertype;
    }

    public Integer getUsehelp() {
        return usehelp;
    }

    public void setUsehelp(Integer usehelp) {
        this.usehelp = usehelp;
    }

    public String getPaperid() {
        return paperid;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getPapername() {
        return papername;
    }

    public void setPapername(String papername) {
        this.papername = papername;
    }

    public String getPaperscore() {
        return paperscore;
    }

    public void setPaperscore(String paperscore) {
        this.paperscore = paperscore;
    }

    public String getCompleteind() {
        return completeind;
    }

    public void setCompleteind(String completeind) {
        this.completeind = completeind;
    }

    public String getGamedate() {
        return gamedate;
    }

    public void setGamedate(String gamedate) {
        this.gamedate = gamedate;
    }

    public String getWinind() {
        return winind;
    }

    public void setWinind(String winind) {
        this.winind = winind;
    }

    public String getUsetime() {
        return usetime;
    }

    public void setUsetime(String usetime) {
        this.usetime = usetime;
    }

    public String getUnitname() {
        return unitname;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }
}
