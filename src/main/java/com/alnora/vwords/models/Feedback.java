/*
 * Holds one feedback message as plain text fields, with a no-argument constructor and a getter and
 * setter for each, so it can be filled field by field and read back unchanged.
 */
package com.alnora.vwords.models;

/**
 * A feedback message with who sent it, when (PST date and time) and from which app version and
 * phone.
 */
public class Feedback {
    String username;
    String email;
    /**
     * Date and time are kept as two separate strings; nothing here parses or checks their format.
     */
    String date;
    String time;
    String version;
    String phoneModel;
    String message;

    /**
     * Every field stays null until its setter is called.
     */
    public Feedback() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
