/*
 * WinnerLog is a plain holder with five string fields, a getter and setter for each, and a public
 * no-argument constructor. Nothing is checked or derived, so any field never set stays null.
 */
package com.alnora.vwords.models;

/**
 * One entry pushed to winner_log/<word_id> after a finish was recorded.
 */
public class WinnerLog {
    /**
     * The fields keep their underscores. Bean-style readers take property names from the
     * accessors, so getApp_version gives app_version, and renaming a field or accessor changes
     * that name.
     */
    String app_version;
    String device_type;
    String name;
    String time;
    String uid;

    public WinnerLog() {
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
