package cn.selmevo.model.contest;

/**
 * One group of a school contest. The keys are lower case: groupid, groupname.
 */
public class ContestGroup {

    private Integer groupid;
    private String groupname;

    public Integer getGroupid() {
        return groupid;
    }

    public void setGroupid(Integer groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }
}
