/*
 * Carries one forum entry as text fields behind getters and setters. Nothing here checks the
 * values, so the criteria words and the date format hold only as far as the writer keeps them.
 */
package com.alnora.vwords.models;

/**
 * One past game in the forum, from forum/<gameId>: its three answers, how each may be looked
 * up (criteria "all", "image" or "nothing") and its date, dd-MM-yyyy.
 */
public class Forum {
    String gameId;
    /**
     * answer0 to answer2 pair by index with criteria0 to criteria2, so the criteria for answer1 is
     * criteria1.
     */
    String answer0;
    String answer1;
    String answer2;
    String criteria0;
    String criteria1;
    String criteria2;
    /**
     * date is a string, so ordering entries by time needs parsing; sorted as text, dd-MM-yyyy
     * orders by day of month first.
     */
    String date;
    String game;

    /**
     * All fields start null until set.
     */
    public Forum() {
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAnswer0() {
        return answer0;
    }

    public void setAnswer0(String answer0) {
        this.answer0 = answer0;
    }

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public String getAnswer2() {
        return answer2;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public String getCriteria0() {
        return criteria0;
    }

    public void setCriteria0(String criteria0) {
        this.criteria0 = criteria0;
    }

    public String getCriteria1() {
        return criteria1;
    }

    public void setCriteria1(String criteria1) {
        this.criteria1 = criteria1;
    }

    public String getCriteria2() {
        return criteria2;
    }

    public void setCriteria2(String criteria2) {
        this.criteria2 = criteria2;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }
}
