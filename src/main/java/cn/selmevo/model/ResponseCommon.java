package cn.selmevo.model;

/**
 * Subclasses add their payload fields next to errCde and errMsg; the sample reply in
 * ChooseBookListModel shows 0000 on success.
 */
public class ResponseCommon {
    private String errCde;
    private String errMsg;

    /**
     * @return 错误代码
     */
    public String getErrCde() {
        return errCde;
    }

    /**
     * @param errCde 错误代码
     */
    public void setErrCde(String errCde) {
        this.errCde = errCde;
    }

    /**
     * @return 错误信息
     */
    public String getErrMsg() {
        return errMsg;
    }

    /**
     * @param errMsg 错误信息
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
