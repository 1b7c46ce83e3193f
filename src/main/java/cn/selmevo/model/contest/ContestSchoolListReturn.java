/*
 * Response type that adds a ContestSchool list to ResponseCommon; the list is null until set, and
 * the setter keeps the given reference.
 */
package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class ContestSchoolListReturn extends ResponseCommon {
    private List<ContestSchool> schoolList;

    public List<ContestSchool> getSchoolList() {
        return schoolList;
    }

    public void setSchoolList(List<ContestSchool> schoolList) {
        this.schoolList = schoolList;
    }
}
