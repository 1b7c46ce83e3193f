package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

/**
 * Reply of getAgencyContestInfo; no caller reads more than the common fields.
 */
public class ContestReturn extends ResponseCommon {

}
