package com.lorronix.telecity.services;

/**
 * The envelope of every service answer: {"meta":{"code":"000","message":""},"response":...}.
 * The code stays a string so leading zeros are kept; models.enums.TCode names the codes.
 */
public class WebServiceResult<T> {

    private Meta meta;
    private T response;

    public Meta getMeta() {
        return meta;
    }

    public T getResponse() {
        return response;
    }

    public static class Meta {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
