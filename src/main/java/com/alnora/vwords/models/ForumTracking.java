/*
 * Holds one user's record for one forum game: the three answers as text, who tapped them (username
 * and phone number) and a tap count per answer. Each field has a getter and a setter.
 */
package com.alnora.vwords.models;

/**
 * A user's taps on a forum game's answers, kept under forum_tracking/<gameId>/<uid>.
 */
public class ForumTracking {
    String answer0;
    String answer1;
    String answer2;
    String date;
    String game;
    /**
     * phoneNumber is kept as text, so a leading zero or plus sign stays as given.
     */
    String phoneNumber;
    String username;
    /**
     * counter0 to counter2 count taps on answer0 to answer2 by index. As ints they start at 0,
     * while every string starts null.
     */
    int counter0;
    int counter1;
    int counter2;

    /**
     * A setter replaces a count outright; raising it means reading it, adding one and setting it
     * back.
     */
    public ForumTracking() {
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getCounter0() {
        return counter0;
    }

    public void setCounter0(int counter0) {
        this.counter0 = counter0;
    }

    public int getCounter1() {
        return counter1;
    }

    public void setCounter1(int counter1) {
        this.counter1 = counter1;
    }

    public int getCounter2() {
        return counter2;
    }

    public void setCounter2(int counter2) {
        this.counter2 = counter2;
    }
}
