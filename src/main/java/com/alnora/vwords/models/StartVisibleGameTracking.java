/*
 * Record written by TrackingData.startVisibleTrackingData under
 * start_visible_tracking/<user>/<word id>, but only while that path is still empty. It holds the
 * game, its start time, the current UTC time, the word id and a started flag.
 */
package com.alnora.vwords.models;

public class StartVisibleGameTracking {
    private String app_version = "";
    private String game = "";
    private String game_start_time = "";
    private String current_time = "";
    private String word_id = "";
    /**
     * The getter is named isStatus, so Firebase's object mapping stores this under the key status.
     * It mirrors the isGameStarted argument and is false when unset.
     */
    private boolean status = false;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getGame_start_time() {
        return game_start_time;
    }

    public void setGame_start_time(String game_start_time) {
        this.game_start_time = game_start_time;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public String getWord_id() {
        return word_id;
    }

    public void setWord_id(String word_id) {
        this.word_id = word_id;
    }
}
