/*
 * Record written when a game starts. TrackingData.gameStartTrackingData fills in the app version,
 * device type, game, UTC start time, local phone time and word id, then stores it under
 * game_start_tracking/<user>/<word id>.
 */
package com.alnora.vwords.models;

public class GameStartTracking {
    /**
     * The stored keys come from the getter names through Firebase's object mapping, so renaming a
     * getter changes the database field.
     */
    private String app_version = "";
    private String device_type = "";
    private String game = "";
    private String start_time = "";
    /**
     * Filled with the device's local time, while start_time is filled with UTC, so each record
     * carries both clocks.
     */
    private String current_mobile_time = "";
    private String word_id = "";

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

    public String getCurrent_mobile_time() {
        return current_mobile_time;
    }

    public void setCurrent_mobile_time(String current_mobile_time) {
        this.current_mobile_time = current_mobile_time;
    }

    public String getWord_id() {
        return word_id;
    }

    public void setWord_id(String word_id) {
        this.word_id = word_id;
    }
}
