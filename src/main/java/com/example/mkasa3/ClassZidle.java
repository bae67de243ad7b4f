/*
 * Small mutable record of an integer, a Boolean flag and a note string, each with a setter and
 * getter; the constructor starts them at 0, false and empty.
 */
package com.example.mkasa3;

public class ClassZidle {
    Integer zidle ;
    Boolean ucet ;
    String pozn ;

    public ClassZidle() {
        zidle = 0;
        ucet = false;
        pozn = "";
    }


    public void set_zidle(Integer zidle) {
        this.zidle = zidle;
    }
    public void set_ucet(Boolean ucet) {
        this.ucet = ucet;
    }
    public void set_pozn(String pozn) {
        this.pozn = pozn;
    }


    public Integer get_zidle() { return zidle;}
    public Boolean get_ucet() { return ucet;}
    public String get_pozn() { return pozn;}



}
