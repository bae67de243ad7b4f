/*
 * Holds one guest record (room, number, account, name and identification), each defaulting to
 * empty or 0, with one plain setter and getter per field and no checks or conversion on the stored
 * values.
 */
package com.example.mkasa3;

public class ClassUbytHost {

	
	String hostPokoj = ""; 
	Integer hostCislo = 0; 
	String hostRUcet = "";
	String hostJmeno = "";
	String hostIdeIdentif = "";

	
	public void set_hostPokoj(String per) {
		this.hostPokoj=per;
	}

	public void set_hostCislo(Integer per) {
		this.hostCislo=per;
	}

	public void set_hostRUcet(String per) {
		this.hostRUcet=per;
	}

	public void set_hostJmeno(String per) {
		this.hostJmeno=per;
	}

	public void set_hostIdeIdentif(String per) {
		this.hostIdeIdentif=per;
	}

	
	
	
	public String get_hostPokoj() {
		return hostPokoj;
	}   

	public Integer get_hostCislo() {
		return hostCislo;
	} 
	
	public String get_hostRUcet() {
		return hostRUcet;
	} 
	
	public String get_hostJmeno() {
		return hostJmeno;
	} 
	
	public String get_hostIdeIdentif() {
		return hostIdeIdentif;
	} 
	
	
}
