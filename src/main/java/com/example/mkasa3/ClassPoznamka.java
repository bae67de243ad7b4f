/*
 * Holds one note as a sequence number and a text, defaulting to 0 and empty.
 */
package com.example.mkasa3;

public class ClassPoznamka {

	Integer poznId      = 0; //poradove cislo poznamky
	String poznText    = "";  //text poznamky	

	public void set_poznId(Integer per) {
		this.poznId=per;
	}

	public void set_poznText(String per) {
		this.poznText=per;
	}

	public Integer get_poznId() {
		return poznId;
	}

	public String get_poznText() {
		return poznText;
	}

}
