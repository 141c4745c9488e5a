package com.alnora.vwords.wordsModel;

/**
 * The prize of one top rank, as text holding a number.
 */
public class Top {

	public String amount="";

	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
}
