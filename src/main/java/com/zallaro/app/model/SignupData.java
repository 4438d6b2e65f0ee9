/*
 * Read-only status and message; nothing in the class assigns them, so they start null.
 */
package com.zallaro.app.model;

public class SignupData {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
