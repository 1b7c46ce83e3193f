package cn.selmevo.enums;

/**
 * Codes the api/ back end answers in its "code" field.
 */
public enum ErrorCodeEnum {

    INVALID_TOKEN(401, "token已失效"),
    TOKEN_ERROR(402, "token刷新失败");

    private Integer code;

    private String desc;

    ErrorCodeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
