package com.alnora.vwords.wordsModel;

import java.util.ArrayList;

/**
 * How a game's prize is shared: one fixed amount per top rank, in rank order, and the "other"
 * pool (text holding a number) split evenly among the remaining winners.
 */
public class WinnerCriteria {

	public String other="";
	public ArrayList<Top> top=new ArrayList<Top>();

	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public ArrayList<Top> getTop() {
		return top;
	}
	public void setTop(ArrayList<Top> top) {
		this.top = top;
	}
}
