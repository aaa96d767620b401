/*
 * Pairs each result code string with a message; fromCode turns a code received as text back into
 * its constant.
 */
package com.lorronix.telecity.models.enums;

public enum TCode {
    SYSTEM_ERROR("999", "System Error"),
    REQUEST_SUCCESS("000", "Success"),
    ACCOUNT_HAS_NOT_BEEN_APPROVED("007", "Account has not been approved"),
    INVALID_ACCESS_TOKEN("011", "Invalid Access Token"),
    INVALID_CHANNEL("019", "Invalid Channel"),
    NO_INTERNET_CONNECTION_AVAILABLE("911", "No Internet Connection is available!"),
    OUT_OF_STOCK("125", "Out of stock item contain in cart. System will delete out of stock item automatically.");


    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    TCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Scans values() in declared order and returns the first constant whose code equals the input.
     * Unknown codes and null fall back to SYSTEM_ERROR, so "000" gives REQUEST_SUCCESS and "123"
     * gives SYSTEM_ERROR.
     */
    public static TCode fromCode(String value) {
        for (TCode code : TCode.values()) {
            if (code.code.equals(value)) {
                return code;
            }
        }
        return SYSTEM_ERROR;
    }
}
