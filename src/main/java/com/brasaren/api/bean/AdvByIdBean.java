/*
 * Holds the response to a fetch of one ad by id: a status code string and that ad's fields.
 */
package com.brasaren.api.bean;

/**
 * Answer of getAdvById: {code, data}.
 */
public class AdvByIdBean {
    public String code;
    public AdvInfoBean data;

    public String getCode() { return code; }
    public AdvInfoBean getData() { return data; }
}
