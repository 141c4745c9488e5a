/*
 * Snapshot of the game a user is on: app version, game, game start time, current time and word id,
 * all as strings. TrackingData fills it and writes it to the current_game_tracking and
 * next_game_tracking nodes.
 */
package com.alnora.vwords.models;

public class CurrentGameTracking {
    /**
     * Firebase's object mapping takes the stored keys from the getter names, so renaming a getter
     * renames the database field.
     */
    private String app_version = "";
    private String game = "";
    private String game_start_time = "";
    private String current_time = "";
    private String word_id = "";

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
