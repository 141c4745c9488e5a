package com.alnora.vwords.wordsModel;

/**
 * One round of a game: the phrase to solve and the category shown with it.
 */
public class WordsRound {

	public String word="";
	public String category="";

	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
}
