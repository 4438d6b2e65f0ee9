/*
 * Status plus a list of ContactDataItem; with no setters, both keep what the parser wrote, or
 * null.
 */
package com.zallaro.app.model;

import java.util.List;

public class ReferalContactData {
    private String status;
    private List<ContactDataItem> data;

    public String getStatus() {
        return status;
    }

    public List<ContactDataItem> getData() {
        return data;
    }
}
