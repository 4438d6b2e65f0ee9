package com.zallaro.app.model;

public class SocialLoginData {
    private String status;
    private String message;
    private String userid;
    private String username;
    /** The account's phone number as the backend holds it; empty when it has none. */
    private String phoneNo;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getPhoneNo() {
        return phoneNo;
    }
}
