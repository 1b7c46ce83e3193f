package cn.selmevo.model;

/**
 * Wrapper of the api/ JSON services: code and msg of the reply, the payload in result.
 */
public class ResponseData<T> extends ResponseCommon {

    private Integer code;
    private String msg;
    private T result;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
