/*
 * Plain mutable record for one line of data, with a setter and getter per field and, unlike
 * ClassUcetKasPol and ClassUcetTlacitko, no Parcelable support. Its one computed value is
 * kasPolCast, which pocitejCastka derives as kasPocet times kasPolCena. The setters do not update
 * it, so callers must call pocitejCastka after changing either factor, or set kasPolCast directly.
 */
package com.example.mkasa3;

public class ClassUcetPolozka {
    String id;
    Integer kasSluPor;
    Integer kasPoloz;
    String kasPolCes;
    Float kasPocet;
    Float kasPolCena;
    /**
     * Derived amount; it stays stale until pocitejCastka or set_kasPolCast is called.
     */
    Float kasPolCast;
    Integer pubObjBon;
    /**
     * Boxed Boolean defaulting to false; get_vyber returns whatever set_vyber last stored, null
     * included.
     */
    Boolean vyber;
    String kasPolPozn;
    Float kasKoefDet;
    String kasTechDruh;
    String kasCenikPres;
    Integer kasBonPodtrz;
    String kasPolTyp;
    Integer htlTag;
    /**
     * Kept as primitive floats, so set_kasPovolSle and set_kasPovolSleK unbox their Float
     * arguments.
     */
    float kasPovolSle;
    float kasPovolSleK;

    /**
     * Every boxed field starts at zero, false or empty rather than null, so pocitejCastka on a
     * fresh object yields 0 instead of failing on unboxing.
     */
    public ClassUcetPolozka() {
        id = "";
        kasSluPor = 0;
        kasPoloz = 0;
        kasPolCes = "";
        kasPocet = 0f;
        kasPolCena = 0f;
        kasPolCast = 0f;
        pubObjBon = 0;
        vyber = false;
        kasPolPozn = "";
        kasKoefDet = 0f;
        kasTechDruh = "";
        kasCenikPres = "";
        kasBonPodtrz = 0;
        kasPolTyp = "";
        htlTag = 0;
        kasPovolSle = 0;
        kasPovolSleK = 0;
    }

    public void set_id(String id) {
        this.id = id;
    }

    public void set_kasSluPor(Integer kasSluPor) {
        this.kasSluPor = kasSluPor;
    }

    public void set_kasPoloz(Integer kasPoloz) {
        this.kasPoloz = kasPoloz;
    }
    public void set_kasPolCes(String kasPolCes) {
        this.kasPolCes = kasPolCes;
    }
    public void set_kasPocet(Float kasPocet) {
        this.kasPocet = kasPocet;
    }
    public void set_kasPolCena(Float kasPolCena) {
        this.kasPolCena = kasPolCena;
    }
    public void set_kasKoefDet(Float kasKoefDet) {
        this.kasKoefDet = kasKoefDet;
    }
    /**
     * Overwrites the amount directly, bypassing the kasPocet times kasPolCena product.
     */
    public void set_kasPolCast(Float kasPolCast) {
        this.kasPolCast = kasPolCast;
    }

    public void set_pubObjBon(Integer pubObjBon) {
        this.pubObjBon = pubObjBon;
    }

    public void set_vyber(Boolean vyber) {
        this.vyber =  vyber;
    }
    public void set_kasPolPozn(String kasPolPozn) {
        this.kasPolPozn = kasPolPozn;
    }
    public void set_kasTechDruh(String kasTechDruh) {
        this.kasTechDruh = kasTechDruh;
    }
    public void set_kasCenikPres(String kasCenikPres) {
        this.kasCenikPres = kasCenikPres;
    }
    public void set_kasBonPodtrz(Integer kasBonPodtrz) {
        this.kasBonPodtrz = kasBonPodtrz;
    }
    public void set_kasPolTyp(String kasPolTyp) {
        this.kasPolTyp = kasPolTyp;
    }
    public void set_htlTag(Integer htlTag) {
        this.htlTag = htlTag;
    }
    public void set_kasPovolSle(Float kasPovolSle) {this.kasPovolSle = kasPovolSle;}
    public void set_kasPovolSleK(Float kasPovolSleK) {this.kasPovolSleK = kasPovolSleK;}


    public String get_id() { return id; }
    public Integer get_kasSluPor() { return kasSluPor; }

    public Integer get_kasPoloz() { return kasPoloz; }
    public String get_kasPolCes() { return kasPolCes; }
    public Float get_kasPocet() { return kasPocet; }
    public Float get_kasPolCena() { return kasPolCena; }
    public Float get_kasKoefDet() { return kasKoefDet; }
    public Float get_kasPolCast() { return kasPolCast; }
    public Integer get_pubObjBon() { return pubObjBon; }
    public Boolean get_vyber() { return vyber; }
    public String get_kasPolPozn() { return kasPolPozn; }
    public String get_kasTechDruh() { return kasTechDruh; }
    public String get_kasCenikPres() { return kasCenikPres; }
    public Integer get_kasBonPodtrz() { return kasBonPodtrz; }
    public String get_kasPolTyp() { return kasPolTyp; }
    public Integer get_htlTag() { return htlTag; }
    public float get_kasPovolSle() {return kasPovolSle; }
    public float get_kasPovolSleK() {return kasPovolSleK; }

    /**
     * Unboxes both factors and multiplies in float; for example, kasPocet 3 and kasPolCena 2.5
     * give 7.5. Calling it again after a setter refreshes the value.
     */
    public void pocitejCastka() {
        kasPolCast = kasPocet * kasPolCena;
    }

}
