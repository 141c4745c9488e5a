/*
 * Holds one row of a user's winnings history as text fields, each with a getter and setter, and
 * does no parsing of its own. MainWinnerHistory groups these rows, and its date uses the same
 * format as gameDate here.
 */
package com.alnora.vwords.models;

/**
 * One row of the winnings history, from result/<word_id>/<uid>. All values are text as read;
 * time is the finish as stored ("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'"), date its day, gameDate the game's
 * start "dd-MM-yyyy hh:mm:ss a".
 */
public class WinnerHistory {
    /**
     * amount and rank are text, so sorting or summing them needs parsing first; compared as text,
     * "10" sorts before "9".
     */
    String amount;
    String name;
    String rank;
    /**
     * time uses HH, a 24-hour clock, while gameDate uses hh with an AM/PM marker, so the two need
     * different patterns to parse.
     */
    String time;
    String wordID;
    /**
     * strUserId and wordID let a row name its user and word by itself.
     */
    String strUserId;
    String strMillisSeconds;
    String date;
    String gameDate;
    String game;
    String trackingStartTime;

    /**
     * Every field starts null until set.
     */
    public WinnerHistory() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWordID() {
        return wordID;
    }

    public void setWordID(String wordID) {
        this.wordID = wordID;
    }

    public String getStrUserId() {
        return strUserId;
    }

    public void setStrUserId(String strUserId) {
        this.strUserId = strUserId;
    }

    public String getStrMillisSeconds() {
        return strMillisSeconds;
    }

    public void setStrMillisSeconds(String strMillisSeconds) {
        this.strMillisSeconds = strMillisSeconds;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGameDate() {
        return gameDate;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getTrackingStartTime() {
        return trackingStartTime;
    }

    public void setTrackingStartTime(String trackingStartTime) {
        this.trackingStartTime = trackingStartTime;
    }
}
