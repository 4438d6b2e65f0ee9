/*
 * Parsed sign-in answer for LoginInterface, holding status, message and a nested member id and
 * name. Nothing in the class assigns the fields, so absent keys leave them null.
 */
package com.zallaro.app.model;

public class LoginResponse {
    private String status;
    private String message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String memberId;
        private String name;

        public String getMemberId() {
            return memberId;
        }

        public String getName() {
            return name;
        }
    }
}
