package com.alnora.vwords.models;

/**
 * A finished game as written to InitWinner/<word_id>/<uid>: who finished, when (time) and the
 * game's start (gameDate), for the server to rank.
 */
public class Winner {
    String name;
    String time;
    String gameDate;
    String app_version;

    public Winner() {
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

    public String getGameDate() {
        return gameDate;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
