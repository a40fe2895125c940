/*
 * Generic server reply carrying a response status, a message and a payload of type T; it has only
 * getters, so its fields are set by deserialization.
 */
package com.garlaren.yongzhenhui.base;

import java.io.Serializable;

/**
 * Server envelope: response is "success" or "failed".
 */
public class BaseBean<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String response;
    private String message;
    private T result;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
