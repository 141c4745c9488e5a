/*
 * Serializable pair of a game date string and one Words entry. TrackingData parses it from stored
 * JSON with Gson and joins the date to the word's start time.
 */
package com.alnora.vwords.models;

import com.alnora.vwords.wordsModel.Words;

import java.io.Serializable;

public class ReWords implements Serializable {
    String gameDate = "";
    /**
     * Java serialization of this object also serializes this field, so it works only if Words is
     * serializable or the field is null.
     */
    Words wordsList;

    public ReWords() {
    }

    public Words getWordsList() {
        return wordsList;
    }

    public void setWordsList(Words wordsList) {
        this.wordsList = wordsList;
    }


    public String getGameDate() {
        return gameDate;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

}
