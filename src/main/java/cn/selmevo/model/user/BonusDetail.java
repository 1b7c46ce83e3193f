package cn.selmevo.model.user;

/**
 * One row of the points history; mark is the change as text.
 */
public class BonusDetail {

    private String date;
    private String desc;
    private String mark;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
