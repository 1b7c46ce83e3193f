package cn.selmevo.model.user;

/**
 * Every field, including the date, time, bonus and the two flags, is a String. Nothing here parses
 * them, so their format is whatever the setter received.
 */
public class GameRecord {

	private String gameid;
	private String bookname;
	private String unitname;
	/**
	 * winind and completeind are text flags; compare them with equals, since == on strings
	 * compares references.
	 */
	private String winind;
	private String usetime;
	private String gamedate;
	private String completeind;
	private String gamebonus;
	/** 
	 * @return gameid 
	 */
	public String getGameid() {
		return gameid;
	}
	/**
	 * @param gameid gameid
	 */
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	
	/** 
	 * @return gamebonus 
	 */
	public String getGamebonus() {
		return gamebonus;
	}
	/**
	 * @param gamebonus gamebonus
	 */
	public void setGamebonus(String gamebonus) {
		this.gamebonus = gamebonus;
	}
	/** 
	 * @return completeind 
	 */
	public String getCompleteind() {
		return completeind;
	}
	/**
	 * @param completeind completeind
	 */
	public void setCompleteind(String completeind) {
		this.completeind = completeind;
	}
	/** 
	 * @return gamedate 
	 */
	public String getGamedate() {
		return gamedate;
	}
	/**
	 * @param gamedate gamedate
	 */
	public void setGamedate(String gamedate) {
		this.gamedate = gamedate;
	}
	/** 
	 * @return winind 
	 */
	public String getWinind() {
		return winind;
	}
	/**
	 * @param winind winind
	 */
	public void setWinind(String winind) {
		this.winind = winind;
	}
	/** 
	 * @return usetime 
	 */
	public String getUsetime() {
		return usetime;
	}
	/**
	 * @param usetime usetime
	 */
	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}
	/** 
	 * @return unitname 
	 */
	public String getUnitname() {
		return unitname;
	}
	/**
	 * @param unitname unitname
	 */
	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}
	/** 
	 * @return bookname 
	 */
	public String getBookname() {
		return bookname;
	}
	/**
	 * @param bookname bookname
	 */
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	private String matename;
	/** 
	 * @return matename 
	 */
	public String getMatename() {
		return matename;
	}
	/**
	 * @param matename matename
	 */
	public void setMatename(String matename) {
		this.matename = matename;
	}
	
	
}
