/*
 * Holds one constant for token errors, carrying a fixed marker string that getMessgae returns.
 */
package cn.selmevo.enums;

public enum MessageWrapEnum {
    TOKEN_ERROR("TOKENERROR");

    private final String messgae;

    MessageWrapEnum(String messgae) {
        this.messgae = messgae;
    }

    public String getMessgae() {
        return messgae;
    }
}
