/*
 * Holds one game's settings as a plain mutable record. Every value is a public field with a getter
 * and setter that read or assign it directly, with no checks or conversion. Most fields are
 * strings that start empty, so an unset value reads as "" rather than null.
 */
package com.alnora.vwords.wordsModel;

import java.util.ArrayList;

public class Words {
	
	public String end_time="";
	public String word_id="";
	public String start_time="";
	public String prize="";
	/**
	 * Left null until set, unlike the string fields, so callers must check it before use.
	 */
	public WinnerCriteria winner_criteria;
	/**
	 * Starts as an empty list. The getter returns this same list, so adding to its result changes
	 * this object.
	 */
	public ArrayList<WordsRound> words_round=new ArrayList<WordsRound>();
	public String game="";
	/**
	 * Kept as text, so any numeric use needs parsing by the caller.
	 */
	public String number_of_winners="";
	public String noprize="";
	public String payout="";
	public String randNumber="";
	



	public String start_date="";
	public String non_winner="";
	
	
	public String getNon_winner() {
		return non_winner;
	}
	public void setNon_winner(String non_winner) {
		this.non_winner = non_winner;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getRandNumber() {
		return randNumber;
	}
	public void setRandNumber(String randNumber) {
		this.randNumber = randNumber;
	}
	
	
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getWord_id() {
		return word_id;
	}
	public void setWord_id(String word_id) {
		this.word_id = word_id;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getPrize() {
		return prize;
	}
	public void setPrize(String prize) {
		this.prize = prize;
	}
	
	public WinnerCriteria getWinner_criteria() {
		return winner_criteria;
	}
	public void setWinner_criteria(WinnerCriteria winner_criteria) {
		this.winner_criteria = winner_criteria;
	}
	public ArrayList<WordsRound> getWords_round() {
		return words_round;
	}
	/**
	 * Replaces the list reference outright, so passing null makes getWords_round return null.
	 */
	public void setWords_round(ArrayList<WordsRound> words_round) {
		this.words_round = words_round;
	}
	public String getGame() {
		return game;
	}
	public void setGame(String game) {
		this.game = game;
	}
	public String getNumber_of_winners() {
		return number_of_winners;
	}
	public void setNumber_of_winners(String number_of_winners) {
		this.number_of_winners = number_of_winners;
	}
	public String getNoprize() {
		return noprize;
	}
	public void setNoprize(String noprize) {
		this.noprize = noprize;
	}
	public String getPayout() {
		return payout;
	}
	public void setPayout(String payout) {
		this.payout = payout;
	}	
	
}
