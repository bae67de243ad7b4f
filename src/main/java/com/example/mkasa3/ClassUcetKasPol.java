/*
 * Holds one item's settings and passes them between Android components as a Parcelable.
 * writeToParcel flattens the fields, and CREATOR rebuilds an object through the private Parcel
 * constructor, which reads them back in the same order. Prices and active flags sit in two
 * seven-slot arrays that the accessors address from 1, and the price getter can fall back to slot
 * 1. A colour arrives as six hex digits and is kept only as a packed int.
 */
package com.example.mkasa3;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ClassUcetKasPol implements Parcelable {
    String kasPolCes;
    Integer kasPoloz;
    /**
     * Seven prices, addressed 1 to 7 by set_kasPolCena and get_kasPolCena; slot 1 doubles as the
     * fallback price for the others.
     */
    float[] kasPolCena = new float[7];
    String[] kasAktivni = new String[7];
    Integer color ;
    String kasPolTyp ;
    Integer kasPolVaz1 ;
    float kasPolVPoc1 ;
    Integer kasPolVaz2 ;
    Integer kasPolVaz3 ;
    Integer kasZadatCenu ;
    float kasPovolSle ;
    float kasPovolSleK ;


    /**
     * Starts every field at zero or an empty string and fills both arrays, so a fresh object can
     * be parcelled straight away.
     */
    public ClassUcetKasPol() {
        kasPoloz = 0;
        kasPolCes = "";
        color = 0;
        kasPolTyp = "";
        kasPolVaz1 = 0;
        kasPolVPoc1 = 0;
        kasPolVaz2 = 0;
        kasPolVaz3 = 0;
        kasZadatCenu = 0;
        kasPovolSle = 0;
        kasPovolSleK = 0;
        Arrays.fill(kasPolCena,0);
        Arrays.fill(kasAktivni,"");
    }

    /**
     * The reads must follow writeToParcel field for field, because a Parcel carries no names;
     * adding, removing or reordering one side alone shifts every later value.
     */
    private ClassUcetKasPol(Parcel in) {
        kasPoloz = 0;
        kasPolCes = "";
        color = 0;
        kasPolTyp = "";
        kasPolVaz1 = 0;
        kasPolVPoc1 = 0;
        kasPolVaz2 = 0;
        kasPolVaz3 = 0;
        kasZadatCenu = 0;
        kasPovolSle = 0;
        kasPovolSleK = 0;
        kasPoloz = in.readInt();
        kasPolCes = in.readString();
        color = in.readInt();
        for (int i = 0; i<7; i++) {
            kasPolCena[i] = in.readFloat();
            kasAktivni[i] = in.readString();
        }
        kasPolTyp = in.readString();
        kasPolVaz1 = in.readInt();
        kasPolVPoc1 = in.readFloat();
        kasPolVaz2 = in.readInt();
        kasPolVaz3 = in.readInt();
        kasZadatCenu = in.readInt();
        kasPovolSle = in.readFloat();
        kasPovolSleK = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the parcel layout that the private constructor reads back.
        dest.writeInt(kasPoloz);
        dest.writeString(kasPolCes);
        dest.writeInt(color);
        for (int i = 0; i<7; i++) {
            dest.writeFloat(kasPolCena[i]);
            dest.writeString(kasAktivni[i]);
        }

        dest.writeString(kasPolTyp);
        dest.writeInt(kasPolVaz1);
        dest.writeFloat(kasPolVPoc1);
        dest.writeInt(kasPolVaz2);
        dest.writeInt(kasPolVaz3);
        dest.writeInt(kasZadatCenu);
        dest.writeFloat(kasPovolSle);
        dest.writeFloat(kasPovolSleK);
    }

    public static final Creator<ClassUcetKasPol> CREATOR = new Creator<ClassUcetKasPol>() {
        @Override
        public ClassUcetKasPol createFromParcel(Parcel in) {
            return new ClassUcetKasPol(in);
        }

        @Override
        public ClassUcetKasPol[] newArray(int size) {
            return new ClassUcetKasPol[size];
        }
    };

    public void set_kasPoloz(Integer kasPoloz) {
        this.kasPoloz = kasPoloz;
    }
    public void set_kasPolCes(String kasPolCes) {
        this.kasPolCes = kasPolCes;
    }
    /**
     * indPolUsek counts from 1, so slot 1 is array index 0; zero or negative indexes are ignored,
     * while an index above 7 runs past the array end and throws.
     */
    public void set_kasPolCena(Integer indPolUsek, float kasPolCena) {
        if (indPolUsek>0) {this.kasPolCena[indPolUsek-1] = kasPolCena;}
    }
    public void set_kasAktivni(Integer indPolUsek, String kasPolAktivni) {
        if (indPolUsek>0) {this.kasAktivni[indPolUsek-1] = kasPolAktivni;}
    }
    /**
     * Defaults to light grey unless the string has exactly six characters, read as hex pairs for
     * red, green and blue; "FF8000" gives 255, 128 and 0. Only the resulting int is kept.
     */
    public void set_colorRGB(String colorRGB) {
        this.color = Color.LTGRAY;
        if (colorRGB.length() == 6) {
            Integer r = Integer.parseInt(colorRGB.substring(0,2), 16);
            Integer g = Integer.parseInt(colorRGB.substring(2,4), 16);
            Integer b = Integer.parseInt(colorRGB.substring(4,6), 16);

            this.color = Color.rgb(r,g,b);
        }
    }
    public void set_kasPolTyp(String kasPolTyp) {
        this.kasPolTyp = kasPolTyp;
    }
    public void set_kasPolVaz1(Integer kasPolVaz1) {this.kasPolVaz1 = kasPolVaz1;}
    public void set_kasPolVPoc1(Float kasPolVPoc1) {this.kasPolVPoc1 = kasPolVPoc1;}
    public void set_kasPolVaz2(Integer kasPolVaz2) {this.kasPolVaz2 = kasPolVaz2;}
    public void set_kasPolVaz3(Integer kasPolVaz3) {this.kasPolVaz3 = kasPolVaz3;}
    public void set_kasZadatCenu(Integer kasZadatCenu) {this.kasZadatCenu = kasZadatCenu;}
    public void set_kasPovolSle(Float kasPovolSle) {this.kasPovolSle = kasPovolSle;}
    public void set_kasPovolSleK(Float kasPovolSleK) {this.kasPovolSleK = kasPovolSleK;}

    public Integer get_kasPoloz() { return kasPoloz;}
    public String get_kasPolCes() { return kasPolCes;}
    /**
     * A zero in slots 2 to 7 counts as unset and yields slot 1 unless pouzijCisteHodnoty asks for
     * raw values; with slots 1 and 3 at 12.5 and 0, index 3 returns 12.5, or 0 when raw.
     */
    public float get_kasPolCena(Integer indPolUsek, boolean pouzijCisteHodnoty) {
        Float f = kasPolCena[indPolUsek-1];
        boolean stejne = f == 0;
        return ((indPolUsek>1) & stejne & !pouzijCisteHodnoty) ? kasPolCena[0] : f;
        }
    public String get_kasAktivni(Integer indPolUsek) { return kasAktivni[indPolUsek-1];}
    public Integer get_color() { return color;}
    public String get_kasPolTyp() { return kasPolTyp;}
    public Integer get_kasPolVaz1() {return kasPolVaz1; }
    public float get_kasPolVPoc1() {return kasPolVPoc1; }
    public Integer get_kasPolVaz2() {return kasPolVaz2; }
    public Integer get_kasPolVaz3() {return kasPolVaz3; }
    /**
     * Stored as an integer flag; only the value 1 reads as true, so 2 or -1 read as false.
     */
    public boolean get_kasZadatCenu() {return kasZadatCenu == 1; }
    public float get_kasPovolSle() {return kasPovolSle; }
    public float get_kasPovolSleK() {return kasPovolSleK; }

}
