/*
 * Parcelable record that combines display fields with the same item data as ClassUcetKasPol. The
 * display fields are two texts, a description, and a hex colour string together with its packed
 * int colour. The item data covers seven 1-based price and active-flag slots, a type, kasPolVaz1
 * to kasPolVaz3 and the two kasPovolSle values. writeToParcel and the private Parcel constructor
 * share one fixed field order, and CREATOR uses that constructor to rebuild objects.
 */
package com.example.mkasa3;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ClassUcetTlacitko implements Parcelable {
    Integer skupina;
    Integer indexBut;
    String popis;
    Integer kasPolBut;
    Integer kasPolSku;
    String colorRGB;
    String text1;
    String text2;
    Integer color ;
    String kasPolCes;
    /**
     * Seven prices addressed 1 to 7 by the accessors; slot 1 is the value get_kasPolCena returns
     * in place of a zero in the other slots.
     */
    float[] kasPolCena = new float[7];
    String[] kasAktivni = new String[7];
    String kasPolTyp ;
    Integer kasPolVaz1 ;
    float kasPolVPoc1 ;
    Integer kasPolVaz2 ;
    Integer kasPolVaz3 ;
    Integer kasZadatCenu ;
    /**
     * hlidatPocet, zbyvaPocet and nazev2 have no setters or getters here; they change only through
     * the Parcel constructor and travel through writeToParcel.
     */
    Integer hlidatPocet;
    float zbyvaPocet;
    String nazev2;
    float kasPovolSle;
    float kasPovolSleK;


    /**
     * All fields start at zero or empty and both arrays are filled, so a new object can be
     * parcelled with no null values.
     */
    public ClassUcetTlacitko() {
        skupina = 0;
        indexBut = 0;
        popis = "";
        kasPolBut = 0;
        kasPolSku = 0;
        colorRGB = "";
        text1 = "";
        text2 = "";
        color = 0;
        kasPolCes = "";
        kasPolTyp = "";
        kasPolVaz1 = 0;
        kasPolVPoc1 = 0;
        kasPolVaz2 = 0;
        kasPolVaz3 = 0;
        kasZadatCenu = 0;
        hlidatPocet = 0;
        zbyvaPocet = 0;
        nazev2 = "";
        kasPovolSle = 0;
        kasPovolSleK = 0;
        Arrays.fill(kasPolCena,0);
        Arrays.fill(kasAktivni,"");
    }

    /**
     * The reads must mirror writeToParcel exactly, as a Parcel carries no field names; the
     * defaults set above are all overwritten by the reads that follow.
     */
    private ClassUcetTlacitko(Parcel in) {
        skupina = 0;
        indexBut = 0;
        popis = "";
        kasPolBut = 0;
        kasPolSku = 0;
        colorRGB = "";
        text1 = "";
        text2 = "";
        color = 0;
        kasPolCes = "";
        kasPolTyp = "";
        kasPolVaz1 = 0;
        kasPolVPoc1 = 0;
        kasPolVaz2 = 0;
        kasPolVaz3 = 0;
        kasZadatCenu = 0;
        hlidatPocet =0;
        zbyvaPocet = 0;
        nazev2 = "";
        kasPovolSle = 0;
        kasPovolSleK = 0;
        skupina = in.readInt();
        indexBut = in.readInt();
        popis = in.readString();
        kasPolBut = in.readInt();
        kasPolSku = in.readInt();
        colorRGB = in.readString();
        text1 = in.readString();
        text2 = in.readString();
        // color is taken as stored rather than recomputed from colorRGB, so the pair stays exactly
        // as the sender had it.
        color = in.readInt();
        kasPolCes = in.readString();
        // Price and active flag alternate per slot, as written in writeToParcel.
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
        hlidatPocet = in.readInt();
        zbyvaPocet = in.readFloat();
        nazev2 = in.readString();
        kasPovolSle = in.readFloat();
        kasPovolSleK = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the parcel layout; any change must be made at the same place in the
        // Parcel constructor.
        dest.writeInt(skupina);
        dest.writeInt(indexBut);
        dest.writeString(popis);
        dest.writeInt(kasPolBut);
        dest.writeInt(kasPolSku);
        dest.writeString(colorRGB);
        dest.writeString(text1);
        dest.writeString(text2);
        dest.writeInt(color);
        dest.writeString(kasPolCes);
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
        dest.writeInt(hlidatPocet);
        dest.writeFloat(zbyvaPocet);
        dest.writeString(nazev2);
        dest.writeFloat(kasPovolSle);
        dest.writeFloat(kasPovolSleK);

    }

    public void set_skupina(Integer skupina) {
        this.skupina = skupina;
    }
    public void set_indexBut(Integer indexBut) {
        this.indexBut = indexBut;
    }
    public void set_popis(String popis) {
        this.popis = popis;
    }
    public void set_kasPolBut(Integer kasPolBut) {
        this.kasPolBut = kasPolBut;
    }
    public void set_kasPolSku(Integer kasPolSku) {
        this.kasPolSku = kasPolSku;
    }
    /**
     * Keeps the raw string and sets color to light grey unless the string has exactly six
     * characters, read as hex pairs for red, green and blue; "FF8000" gives 255, 128 and 0.
     * Because light grey is assigned before parsing, a non-hex character makes parseInt throw with
     * colorRGB already replaced and color left light grey.
     */
    public void set_colorRGB(String colorRGB) {
        this.colorRGB = colorRGB;
        this.color = Color.LTGRAY;
        if (this.colorRGB.length() == 6) {
            Integer r = Integer.parseInt(this.colorRGB.substring(0,2), 16);
            Integer g = Integer.parseInt(this.colorRGB.substring(2,4), 16);
            Integer b = Integer.parseInt(this.colorRGB.substring(4,6), 16);
            this.color = Color.rgb(r,g,b);
        }
    }

    public void set_text1(String text1) {
        this.text1 = text1;
    }
    public void set_text2(String text2) {
        this.text2 = text2;
    }

    public void set_kasPolCes(String kasPolCes) {
        this.kasPolCes = kasPolCes;
    }
    /**
     * indPolUsek is 1-based; values of zero or below are ignored, and values above 7 throw
     * ArrayIndexOutOfBoundsException.
     */
    public void set_kasPolCena(Integer indPolUsek, float kasPolCena) {
        if (indPolUsek>0) {this.kasPolCena[indPolUsek-1] = kasPolCena;}
    }
    public void set_kasAktivni(Integer indPolUsek, String kasPolAktivni) {
        if (indPolUsek>0) {this.kasAktivni[indPolUsek-1] = kasPolAktivni;}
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


    public Integer get_skupina() {return skupina;}
    public Integer get_indexBut() {return indexBut; }
    public String get_popis() {return popis;}
    public Integer get_kasPolBut() {return kasPolBut;}
    public Integer get_kasPolSku() {return kasPolSku;}
    public Integer get_color() {return color;}
    public String get_text1() {return text1;}
    public String get_text2() {return text2;}

    public String get_kasPolCes() { return kasPolCes;}
    /**
     * Returns slot 1 in place of a zero in slots 2 to 7 unless pouzijCisteHodnoty is true; with
     * slot 1 at 8 and slot 2 at 0, index 2 gives 8, or 0 when raw values are asked for.
     */
    public float get_kasPolCena(Integer indPolUsek, boolean pouzijCisteHodnoty) {
        Float f = kasPolCena[indPolUsek-1];
        boolean stejne = f == 0;
        return ((indPolUsek>1) & stejne & !pouzijCisteHodnoty) ? kasPolCena[0] : f;
    }
    public String get_kasAktivni(Integer indPolUsek) { return kasAktivni[indPolUsek-1];}
    public String get_kasPolTyp() { return kasPolTyp;}
    public Integer get_kasPolVaz1() {return kasPolVaz1; }
    public float get_kasPolVPoc1() {return kasPolVPoc1; }
    public Integer get_kasPolVaz2() {return kasPolVaz2; }
    public Integer get_kasPolVaz3() {return kasPolVaz3; }
    /**
     * Boxed Boolean, true only when the stored flag equals 1.
     */
    public Boolean get_kasZadatCenu() {return kasZadatCenu == 1; }
    public float get_kasPovolSle() {return kasPovolSle; }
    public float get_kasPovolSleK() {return kasPovolSleK; }

    /**
     * Android calls this to rebuild objects through the private constructor and to size typed
     * arrays.
     */
    public static final Creator<ClassUcetTlacitko> CREATOR = new Creator<ClassUcetTlacitko>() {
        @Override
        public ClassUcetTlacitko createFromParcel(Parcel in) {
            return new ClassUcetTlacitko(in);
        }

        @Override
        public ClassUcetTlacitko[] newArray(int size) {
            return new ClassUcetTlacitko[size];
        }
    };
}
