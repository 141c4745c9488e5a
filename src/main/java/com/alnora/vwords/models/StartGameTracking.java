/*
 * Bean with the same six string fields as GameStartTracking, except that the phone's local time is
 * named curr_mobile_time. A record mapped from this class therefore stores that key instead of
 * current_mobile_time.
 */
package com.alnora.vwords.models;

public class StartGameTracking {
    /**
     * Strings start as empty text, so getters return empty strings, not null, until a setter
     * assigns null.
     */
    private String app_version = "";
    private String device_type = "";
    private String game = "";
    /**
     * This key name differs from GameStartTracking's current_mobile_time, so swapping one class
     * for the other changes the field name written to the database.
     */
    private String curr_mobile_time = "";
    private String start_time = "";
    private String word_id = "";

    public String getCurr_mobile_time() {
        return curr_mobile_time;
    }

    public void setCurr_mobile_time(String curr_mobile_time) {
        this.curr_mobile_time = curr_mobile_time;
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

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getWord_id() {
        return word_id;
    }

    public void setWord_id(String word_id) {
        this.word_id = word_id;
    }
}
