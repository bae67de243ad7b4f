/*
 * Holds one list entry for ActivityVyberUIC: a number (cisCisPol), a name, a language code,
 * kompstornopol text and an encoded name#password tag, plus cisCiselnik and prnOutzari, which only
 * have a setter and a getter. Numbers default to 0 and texts to empty, so a key missing from the
 * source JSON keeps these values.
 */
package com.example.mkasa3;

public class ClassCiselnik {

 //uic, texty pro MENU

	Integer cisCiselnik	= 0;
	Integer cisCisPol	= 0;
	String  cisNazev    ="";
	Integer cisTag1     =0;
	String  cisTag6     ="";
	String	cisJmenoHeslo="";
	String prnOutzari="";


	public void set_cisCiselnik(Integer per) {
		this.cisCiselnik=per;
	}

	public void set_cisCisPol(Integer per) {
		this.cisCisPol=per;
	}

	public void set_cisNazev(String per) {
		this.cisNazev=per;
	}

	public void set_cisTag1(Integer per) {
		this.cisTag1=per;
	}

	public void set_cisTag6(String per) {
		this.cisTag6=per;
	}


	public void set_prnOutzari(String per) {
		this.prnOutzari=per;
	}



	public Integer get_cisCiselnik() {
		return cisCiselnik;
	}

	public Integer get_cisCisPol() {
		return cisCisPol;
	}

	public String get_cisNazev() {
		return cisNazev;
	}

	public Integer get_cisTag1() {
		return cisTag1;
	}

	public String get_cisTag6() {
		return cisTag6;
	}

	public void set_cisJmenoHeslo(String per) {
		this.cisJmenoHeslo=per;
	}

	public String get_cisJmenoHeslo() {
		return cisJmenoHeslo;
	}

	public String get_prnOutzari() {
		return prnOutzari;
	}

 }
