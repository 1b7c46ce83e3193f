/*
 * Carries a list of PaperRecord entries and a lastPage string, added to ResponseCommon. The
 * setters store the given references without copying them.
 */
package cn.selmevo.model.user;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class PaperRecordReturn extends ResponseCommon {
	private String lastPage;
	private List<PaperRecord> paperRecord;

	public String getLastPage() {
		return lastPage;
	}

	public void setLastPage(String lastPage) {
		this.lastPage = lastPage;
	}

	public List<PaperRecord> getPaperRecord() {
		return paperRecord;
	}

	public void setPaperRecord(List<PaperRecord> paperRecord) {
		this.paperRecord = paperRecord;
	}
	

}
