/*
 * Holds one table's data, with setters that turn text values into typed fields. Numeric setters
 * map an empty string to 0 before parsing, flag setters give true only for "A", and the
 * allowed-uic setters wrap a non-empty list in ";" delimiters. getStulPopis picks a label by
 * falling back from the shortcut to the name to the number.
 */
package com.example.mkasa3;

public class ClassStul {

	Integer stulMistnost  = 0;
	Integer stulCislo	  = 0;
	String  zidleUcty     = "";
	String  poznUcty      = ""; 
	String  mistnostNazev = "";	
	String  stulNazev     = "";
	String  stulZkratka   = "";
	Integer stulCenik	  = 0;
	Integer stulZidle	  = 0;
	Boolean stulVzdyZidle = false;
	Integer stulPresUl	  = 0;
	/**
	 * Has no default, so it stays null until setPocetUctu is called.
	 */
	Integer pocetUctu;
	Boolean stulPresunOut = false;
	Boolean stulPresunIn  = false;
	String stulPovolUic="";
	String stulPovolUicVyuc="";

	public void setStulMistnost(Integer per) {
		this.stulMistnost=per;
	}

	public void setStulCislo(Integer per) {
		this.stulCislo=per;
	}

	public void setZidleUcty(String per) {
		this.zidleUcty=per;
	}

	public void setPoznUcty(String per) {
		this.poznUcty=per;
	}

	public void setMistnostNazev(String per) {
		this.mistnostNazev=per;
	}

	public void setStulNazev(String per) {
		this.stulNazev=per;
	}

	public void setStulZkratka(String per) {
		this.stulZkratka=per;
	}

	/**
	 * Empty text becomes 0; other non-numeric text throws NumberFormatException, and per must not
	 * be null.
	 */
	public void setStulCenik(String per) {
		String stulCenik=per;
		if ("".equals(stulCenik)) stulCenik="0";
		this.stulCenik=Integer.parseInt(stulCenik);
	}

	public void setStulZidle(String per) {
		String stulZidle=per;
		if ("".equals(stulZidle)) stulZidle="0";
		this.stulZidle=Integer.parseInt(stulZidle);
	}

	/**
	 * Only the exact string "A" gives true; "a", "N" or "" give false.
	 */
	public void setStulVzdyZidle(String per) {
		this.stulVzdyZidle=per.equals("A");
	}

	public void setStulPresUl(String per) {
		String stulPresUl=per;
		if ("".equals(stulPresUl)) stulPresUl="0";
		this.stulPresUl=Integer.parseInt(stulPresUl);
	}

	
	public void setPocetUctu(Integer per) {
		this.pocetUctu=per;
	}

	public void setStulPresunOut(String per) {
		this.stulPresunOut=per.equals("A");
	}

	public void setStulPresunIn(String per) {
		this.stulPresunIn=per.equals("A");
	}
	
	/**
	 * For example, "3;7" is stored as ";3;7;", so every entry, including the first and last, sits
	 * between ";" characters; an empty value stays empty.
	 */
	public void setStulPovolUic(String per) {
		this.stulPovolUic=per;
		//jen prirazeno, pak se musi doplnit oddelovace a ověřit možno uic
		if (!per.isEmpty()) {
			this.stulPovolUic = ";" + per + ";";
		}
	}
	
	/**
	 * Same wrapping as setStulPovolUic, applied to the second list.
	 */
	public void setStulPovolUicVyuc(String per) {
		this.stulPovolUicVyuc=per;
		//jen prirazeno, pak se musi doplnit oddelovace a ověřit možno uic
		if (!per.isEmpty()) {
			this.stulPovolUicVyuc = ";" + per + ";";
		}
	}





	public Integer getStulMistnost() {
		return stulMistnost;
	}
	   
	public Integer getStulCislo() {
		return stulCislo;
	}
	
	public String getZidleUcty() {
		return zidleUcty;
	}
	
	public String getPoznUcty() {
		return poznUcty;
	}
	
	public String getMistnostNazev() {
		return mistnostNazev;
	}

	public String getStulNazev() {
		return stulNazev;
	}

	public String getStulZkratka() {
		return stulZkratka;
	}

	public Integer getStulCenik() {
		return stulCenik;
	}
	
	public Integer getStulZidle() {
		return stulZidle;
	}
	
	public Boolean getStulVzdyZidle() {
		return stulVzdyZidle;
	}
	
	public Integer getStulPresUl() {
		return stulPresUl;
	}
	
	/**
	 * Returns the shortcut if set, else the name, else the number as text; for example, an empty
	 * shortcut and name with number 5 give "5".
	 */
	public String getStulPopis() {
		String vratSt="";
		if (!stulZkratka.equals("")) vratSt=stulZkratka;
		if (vratSt.equals("")) if(!stulNazev.equals("")) vratSt=stulNazev;
		if (vratSt.equals("")) vratSt=stulCislo.toString();
		
		return vratSt;
	}
	
	
	public Integer getPocetUctu() {
		return pocetUctu;
	}

	public Boolean getStulPresunOut() {
		return stulPresunOut;
	}
	
	public Boolean getStulPresunIn() {
		return stulPresunIn;
	}
		
	public String getStulPovolUic() {
		return stulPovolUic;
	}
	
	public String getStulPovolUicVyuc() {
		return stulPovolUicVyuc;
	}

}
