/*
 * Runs a till's payment screen. It takes a bill total and code lists from the launching intent,
 * lets the user split the total over up to two payment lines, and hands the chosen amounts back on
 * that same intent. onCreate reads the extras and fills parallel object and name adapters from the
 * JSON code lists through naplnPlatby, naplnTiskarny and naplnPresUl. It then wires spinners whose
 * listeners keep the selected codes in fields such as typ1, karta1, tiskarna and presul. The pay
 * button runs testPlatby, which rereads the amount fields and adjusts castka1, castka2 and
 * castkaSpro; it then rejects with a toast, hands a card amount to a terminal screen, or lets
 * platbaOk return the result. Foreign-currency payments read names and rates from the
 * ActivityMKasa instance, and the guest and terminal screens report back through onActivityResult
 * with request codes 1 and 2.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPlatba extends Activity {

    /**
     * Each CiselnikAdapter holds the ClassCiselnik items (code plus name) of one list. The
     * matching ArrayAdapter below holds only their names in the same order and is the one bound to
     * the spinner, so a spinner position is used as an index into the CiselnikAdapter.
     */
    CiselnikAdapter aaPlatby;
    CiselnikAdapter aaKarty;
    CiselnikAdapter aaPresUl;
    CiselnikAdapter aaTiskarny;

    ArrayAdapter aaPlatbyStr1;
    ArrayAdapter aaPlatbyStr2;
    ArrayAdapter aaKartyStr;
    ArrayAdapter aaPresUlStr;
    ArrayAdapter aaTiskarnyStr;

    Spinner spinnerPlatby1;
    Spinner spinnerKarty1;
    Spinner spinnerPlatby2;
    Spinner spinnerKarty2;
    Spinner spinnerTiskarny;
    Spinner spinnerPresUl;

    EditText edtCastka1;
    EditText edtCastka2;
    EditText editSpropitne;
    TextView tvSpropitne;
    TextView tvVratit;

    /**
     * Working amounts shared by the listeners, testPlatby and platbaOk. celkem is the bill total,
     * castka1 and castka2 are the two payment lines, and typ and karta are the selected payment
     * and card codes as strings. platbaOk sends these values back.
     */
    Float celkem = 0f;
    String typ1 = "";
    Float castka1 = 0f;
    String karta1 = "";
    String typ2 = "";
    Float castka2 = 0f;
    String karta2 = "";
    String sCiselniky = "";
    /**
     * Code chosen in the take-away spinner (0, 1 or 2 as built in naplnPresUl); the pay button
     * forces 2 when fPresUl is 1.
     */
    Integer presul = 0;
    String tiskarna = "";

    Button butVyberHosta1;
    Button butVyberHosta2;

    String fStanice = "";
    String fOrientace = "";
    String hostPokoj = "";
    String hostRUcet = "";
    String hostCislo = "";
    String hostJmeno = "";
    String sUbytHost = "";

    String jaz_mena="";
    Integer fJazyk = 0;
    Integer fPresUl = 0;
    String fTextPres = "";
    String fTextZde = "";

    /**
     * Set while a pay or close click is being handled, so a second click arriving meanwhile is
     * ignored; it is cleared again when the handler returns.
     */
    Boolean butZavritClick = false;
    String fKasSpropitne ="";
    Float fKasZaokrUct = 0f;
    Integer fKasPlatTerm = 0;
    Boolean fKasPlatTermTest = false;
    Boolean fKasPlat7Sezn = true;
    Boolean fKasPlat7Id = false;
    /**
     * Amount added to a payment of type "1" so that it lands on the rounding step fKasZaokrUct;
     * stays 0 when no step is configured.
     */
    Float zaokrouhleni = 0f;
    /**
     * True when the selected printer's outzari value is "BLTO"; passed back as boblto.
     */
    Boolean boBLTO = false;
    /**
     * Result text reported by the terminal screen under request code 2 and sent back by platbaOk
     * as gptresult.
     */
    String gptResult ="";

    /**
     * Read in naplnPlatby, PocitejMena and platbaOk for the names, rates, units and rounding steps
     * of the two foreign currencies.
     */
    ActivityMKasa mKasaActivity;
    /**
     * castkaSpro is the tip and castkaMena the amount in foreign currency; the currency logic
     * shows castkaMena in the tip edit box.
     */
    Float castkaSpro = 0f;
    Float castkaMena = 0f;

    /**
     * Static, so it is shared by every instance; onResume and onPause toggle it, and
     * isActivityVisible lets other classes ask whether this screen is in front.
     */
    private static boolean activityVisible;

    /**
     * Builds the screen from the intent extras. The code-list adapters are filled before their
     * spinners are bound, the first payment line starts with the whole total as type "1", and the
     * tip and change widgets stay hidden until a card or currency type is chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platba);

        mKasaActivity = (ActivityMKasa) ActivityMKasa.mKasaAct;

        Bundle extras = getIntent().getExtras();
        // Without extras every field keeps its initializer, so the total is 0. Parsing the empty
        // sCiselniky then fails with a toast and leaves the payment and card lists empty.
        if (extras != null){
            celkem = extras.getFloat("celkem");
            sCiselniky = extras.getString("ciselniky");
            fStanice = extras.getString("stanice");
            fOrientace = extras.getString("orientace");
            jaz_mena = extras.getString("jaz_mena");
            fJazyk = extras.getInt("jazyk");
            fPresUl = extras.getInt("presul");
            fTextPres = extras.getString("textpres");
            fTextZde = extras.getString("textzde");
            fKasSpropitne = extras.getString("kasspropitne");
            fKasZaokrUct = extras.getFloat("kaszaokruct");
            fKasPlatTerm = extras.getInt("kasplatterm");
            fKasPlatTermTest = extras.getBoolean("kasplattermtest");
            fKasPlat7Sezn = extras.getBoolean("kasplat7sezn");
            fKasPlat7Id = extras.getBoolean("kasplat7id");
        }

        // Only "S" gives landscape; any other value, including an empty one, gives portrait.
        if (fOrientace.equals("S")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (fKasZaokrUct != 0f) {
            // The rounding is the step nearest to the total, minus the total. Example: total 123.4
            // with step 1 gives Math.round(123.4) = 123, so zaokrouhleni is -0.4. With step 0.5,
            // 123.4/0.5 = 246.8 rounds to 247 and 247*0.5 = 123.5, so zaokrouhleni is 0.1.
            zaokrouhleni = -(celkem - (Math.round(celkem/fKasZaokrUct) * fKasZaokrUct));
        }

        // Platba CELKEM
        typ1 = "1";
        // The field castka1 keeps the unrounded total even when the spinner later shows the first
        // line rounded.
        castka1 = celkem;
        ((TextView) findViewById(R.id.tvPlatbaCelkem)).setText(celkem.toString() + " " + jaz_mena);

        edtCastka1 = (EditText) findViewById(R.id.editCastka1);
        edtCastka1.setText(castka1.toString());

        typ2 = "";
        castka2 = 0f;
        edtCastka2 = (EditText) findViewById(R.id.editCastka2);
        edtCastka2.setText("");
        edtCastka2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On the first touch of an empty second amount, fill in what is left of the total.
                // An empty first amount counts as 0, as in testPlatby. Returning false lets normal
                // touch handling and focus go on.
                if (edtCastka2.getText().toString().isEmpty()) {
                    String edtCastka1String = edtCastka1.getText().toString();
                    if (edtCastka1String.isEmpty()) edtCastka1String = "0";
                    castka1 = Float.parseFloat(edtCastka1String);
                    castka2 = celkem - castka1;
                    edtCastka2.setText(castka2.toString());
                }
                return false;
            }
        });

        castkaSpro = 0f;
        castkaMena = 0f;

        // The tip label, tip field and change label start hidden. The first-payment spinner shows
        // them for card and currency types, and the currency code also reuses the tip field for
        // the foreign amount.
        tvSpropitne = (TextView) findViewById(R.id.tvSpropitne);
        tvSpropitne.setVisibility(View.INVISIBLE);
        tvVratit = (TextView) findViewById(R.id.tvVratit);
        tvVratit.setVisibility(View.INVISIBLE);
        tvVratit.setText("VRÁTIT Kč");
        editSpropitne = (EditText) findViewById(R.id.editSpropitne);
        editSpropitne.setVisibility(View.INVISIBLE);
        editSpropitne.setText("");
        // setSpropitne runs on both gaining and losing focus, so leaving the field after typing a
        // foreign amount recomputes the Kč amounts. On gaining focus the whole text is selected,
        // so typing replaces it.
        editSpropitne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            setSpropitne();
            if (hasFocus) {
                editSpropitne.selectAll();
            }
            }
        });
        editSpropitne.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

        // A click runs testPlatby and runs platbaOk only on success. When testPlatby starts a
        // terminal payment it returns false, and the result arrives later in onActivityResult.
        Button button = (Button)findViewById(R.id.butPlatbaKc);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!butZavritClick) {
                    butZavritClick = true;
                    if (fPresUl == 1) {      // pokud je nastaveno automat. Cely ucet, tak po zapliceni ucet je TAKE AWAY
                        presul = 2;
                    }
                    if (testPlatby() == true) {
                        platbaOk();
                    }
                    butZavritClick = false;
                }
            }
        });
        button.setText(jaz_mena);
        button.setTextColor(Color.BLUE);

        // Closing, like the back key, returns RESULT_OK with vyuctovano false on the launching
        // intent, so the caller tells a cancelled payment apart by that extra rather than by the
        // result code.
        Button butPlatbaZavrit = (Button)findViewById(R.id.butPlatbaZavrit);
        butPlatbaZavrit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!butZavritClick) {
                    butZavritClick = true;
                    Intent intent = getIntent();
                    intent.putExtra("vyuctovano", false);
                    setResult(RESULT_OK, intent);
                    finish();
                    butZavritClick = false;
                }
            }
        });
        // Values 1 to 3 relabel the close button; 0 and any other value keep the layout's text.
        if (fJazyk > 0) {
            switch (fJazyk) {
                case 1: {
                    butPlatbaZavrit.setText("Zavrieť");
                    break;
                }
                case 2: {
                    butPlatbaZavrit.setText("Close");
                    break;
                }
                case 3: {
                    butPlatbaZavrit.setText("Schließen");
                    break;
                }
            }
        }

        // Must run before the spinners below are bound, since they take aaPlatbyStr1, aaPlatbyStr2
        // and aaKartyStr, which this call creates and fills.
        naplnPlatby();

        spinnerPlatby1 = (Spinner) findViewById(R.id.spinnerPlatby1);
        spinnerPlatby1.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1,
                                               int position, long id) {
                        // aaPlatbyStr1 was filled from aaPlatby in the same sorted order, so the
                        // position selects the matching code.
                        ClassCiselnik c = (ClassCiselnik) aaPlatby.getItem(position);
                        typ1 = c.get_cisCisPol().toString();

                        // Every selection first re-enables the amount and hides the change label;
                        // only the currency branch below disables the amount again.
                        edtCastka1.setEnabled(true);
                        tvVratit.setVisibility(View.INVISIBLE);

                        // Only the displayed text gets the rounding; testPlatby later reads this
                        // text and subtracts zaokrouhleni again. With total 123.4 and step 1, the
                        // field shows 123.0 and the sum check adds the 0.4 back.
                        if (typ1.equals("1")) {
                            Float castkaRound = castka1+ zaokrouhleni;
                            edtCastka1.setText(castkaRound.toString());
                        } else {
                            edtCastka1.setText(castka1.toString());
                        }

                        if (typ1.equals("3")) { //Karty
                            spinnerKarty1.setVisibility(View.VISIBLE);
                            tvSpropitne.setVisibility(View.VISIBLE);
                            NastavTextSpropitne();
                            editSpropitne.setVisibility(View.VISIBLE);
                        } else {
                            spinnerKarty1.setVisibility(View.INVISIBLE);
                            tvSpropitne.setVisibility(View.INVISIBLE);
                            editSpropitne.setVisibility(View.INVISIBLE);
                            castkaSpro = 0f;
                        }

                        if (typ1.equals("7")) { //Hosté
                            butVyberHosta1.setVisibility(View.VISIBLE);
                        } else {
                            butVyberHosta1.setVisibility(View.INVISIBLE);
                        }

                        // For the currency codes 255 and 256, the tip widgets show the currency
                        // and its rate, and the tip field holds the foreign amount. The Kč amount
                        // comes from PocitejMena(1) rather than from typing.
                        if (typ1.equals("255") | typ1.equals("256")) {
                            editSpropitne.setVisibility(View.VISIBLE);
                            tvSpropitne.setVisibility(View.VISIBLE);
                            edtCastka1.setEnabled(false); // nesmi se editovat - musel by se dopocitat kurz
                            if (typ1.equals("255")) {
                                tvSpropitne.setText(mKasaActivity.kasSmeMena1 + ": kurz " + mKasaActivity.kasKurz1 + " Kč");
                            } else {
                                tvSpropitne.setText(mKasaActivity.kasSmeMena2 + ": kurz " + mKasaActivity.kasKurz2 + " Kč");
                            }
                            PocitejMena(1);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        typ1 = "";
                        spinnerKarty1.setVisibility(View.INVISIBLE);
                        butVyberHosta1.setVisibility(View.INVISIBLE);
                    }

                });

        // Binding the adapter makes the spinner report its first entry, which runs the listener
        // above. Spinner reports the selection during layout, after onCreate has returned, so
        // spinnerKarty1 and butVyberHosta1, assigned further down, are set by then.
        spinnerPlatby1.setAdapter(aaPlatbyStr1);

        spinnerPlatby2 = (Spinner) findViewById(R.id.spinnerPlatby2);
        spinnerPlatby2.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1,
                                               int position, long id) {
                        // aaPlatbyStr2 leaves out codes 255 and above, which sort last in
                        // aaPlatby, so positions in this shorter list still match aaPlatby.
                        ClassCiselnik c = (ClassCiselnik) aaPlatby.getItem(position);
                        typ2 = c.get_cisCisPol().toString();

                        // The second line has no rounding display and no tip or currency handling;
                        // it only toggles the card spinner and the guest button.
                        if (typ2.equals("3")) { //Karty
                            spinnerKarty2.setVisibility(View.VISIBLE);
                        } else {
                            spinnerKarty2.setVisibility(View.INVISIBLE);
                        }

                        if (typ2.equals("7")) { //Hosté
                            butVyberHosta2.setVisibility(View.VISIBLE);
                        } else {
                            butVyberHosta2.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        typ2 = "";
                        spinnerKarty2.setVisibility(View.INVISIBLE);
                    }

                });
        spinnerPlatby2.setAdapter(aaPlatbyStr2);

        spinnerKarty1 = (Spinner) findViewById(R.id.spinnerKarty1);
        spinnerKarty1.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1,
                                               int position, long id) {
                        ClassCiselnik c = (ClassCiselnik) aaKarty.getItem(position);
                        // platbaOk sends karta1 whatever the payment type, so it holds the card
                        // spinner's choice even when the first line is not a card.
                        karta1 = c.get_cisCisPol().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        karta1 = "";
                    }

                });
        // Both card spinners share aaKartyStr and index aaKarty, so their positions point into the
        // same list.
        spinnerKarty1.setAdapter(aaKartyStr);
        spinnerKarty1.setVisibility(View.INVISIBLE);

        spinnerKarty2 = (Spinner) findViewById(R.id.spinnerKarty2);
        spinnerKarty2.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1,
                                               int position, long id) {
                        ClassCiselnik c = (ClassCiselnik) aaKarty.getItem(position);
                        karta2 = c.get_cisCisPol().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        karta2 = "";
                    }

                });
        spinnerKarty2.setAdapter(aaKartyStr);
        spinnerKarty2.setVisibility(View.INVISIBLE);

        // Creates and fills aaTiskarnyStr before it is bound below.
        naplnTiskarny();

        spinnerTiskarny = (Spinner) findViewById(R.id.spinnerTiskarny);
        spinnerTiskarny.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1,
                                               int position, long id) {
                        ClassCiselnik c = (ClassCiselnik) aaTiskarny.getItem(position);
                        // The station's own printer sorts first with code -1, so it is the default
                        // selection and tiskarna then holds "-1".
                        tiskarna = c.get_cisCisPol().toString();
                        boBLTO = c.get_prnOutzari().equals("BLTO");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        tiskarna = "";
                    }

                });
        spinnerTiskarny.setAdapter(aaTiskarnyStr);

        // Vyber hostů
        butVyberHosta1 = (Button) findViewById(R.id.butVyberHosta1);
        // Both guest buttons open the same picker, and its result relabels both of them.
        butVyberHosta1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vyberHosta();
            }
        });
        butVyberHosta1.setVisibility(View.INVISIBLE);
        // Labels for fJazyk 0 to 3; any other value leaves the guest buttons with empty text.
        String jazTxt = "";
        switch (fJazyk) {
            case 0: {
                jazTxt = "[vyberte hosta]";
                break;
            }
            case 1: {
                jazTxt = "[vyberte hosťa]";
                break;
            }
            case 2: {
                jazTxt = "[select guest]";
                break;
            }
            case 3: {
                jazTxt = "[Auswahl der Gäste]";
                break;
            }
        }
        butVyberHosta1.setText(jazTxt);

        butVyberHosta2 = (Button) findViewById(R.id.butVyberHosta2);
        butVyberHosta2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vyberHosta();
            }
        });
        butVyberHosta2.setVisibility(View.INVISIBLE);
        butVyberHosta2.setText(jazTxt);

        // Presun uctu
        naplnPresUl();
        spinnerPresUl   = (Spinner) findViewById(R.id.spinnerPresUl);
        spinnerPresUl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long id) {
                ClassCiselnik c = (ClassCiselnik) aaPresUl.getItem(position);
                // presul takes the code 0, 1 or 2 of the chosen entry; the pay button overrides it
                // with 2 when fPresUl is 1.
                presul = c.get_cisCisPol();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                presul = 0;
            }

        });
        spinnerPresUl.setAdapter(aaPresUlStr);
        TextView tvPresUl = (TextView)findViewById(R.id.tvPresUl);
        // The choice is visible only when fPresUl is 2 or 3; the hidden spinner is still bound to
        // its adapter.
        if (!((fPresUl == 2) | (fPresUl == 3))) {
            tvPresUl.setVisibility(View.INVISIBLE);
            spinnerPresUl.setVisibility(View.INVISIBLE);
        }


        // Jazyk
        if (fJazyk > 0) {
            // Language 0 keeps the texts from the layout; 1 to 3 replace them.
            TextView tvPlatba = (TextView)findViewById(R.id.tvPlatba);
            TextView tvPlatbaText1 = (TextView)findViewById(R.id.textPlatbaText1);
            TextView tvUicx = (TextView)findViewById(R.id.tvUICX);
            switch (fJazyk) {
                case 1: {
                    tvPlatba.setText("Celkom");
                    tvPlatbaText1.setText("Celkom k úhrade");
                    tvUicx.setText("Tlačiareň");
                    tvPresUl.setText("Cez ulicu");
                    tvSpropitne.setText("SPREPITNÉ");

                    break;
                }
                case 2: {
                    tvPlatba.setText("Total");
                    tvPlatbaText1.setText("Total pay");
                    tvUicx.setText("Printer");
                    tvPresUl.setText("Take away");
                    tvSpropitne.setText("TIP");
                    break;
                }
                case 3: {
                    tvPlatba.setText("Gesamtbetrag");
                    tvPlatbaText1.setText("Zahlungsbetrag");
                    tvUicx.setText("Drucker");
                    tvPresUl.setText("Ausser Haus");
                    tvSpropitne.setText("TRINKGELD");
                    break;
                }
            }
        }

    } // onCreate

    @Override
    public void onBackPressed() {
        // Does the same as the close button, without the click guard.
        Intent intent = getIntent();
        intent.putExtra("vyuctovano", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }


    /**
     * Rounds up to a whole number: Math.round gives the nearest integer, and one is added when
     * that fell below the input. Examples: 100.2 rounds to 100, which is less, so 101; 100.6
     * rounds to 101 and stays; -2.5 rounds to -2, which is not less, so -2.
     */
    private Float roundUp(Float f) {
        Integer i = Math.round(f);
        Float ff = i.floatValue();
        if (ff < f) ff = ff + 1;
        return ff;
    }

    /**
     * Converts between the Kč amount of the first line and the foreign amount shown in
     * editSpropitne, using the rate, unit and rounding step that ActivityMKasa holds for currency
     * 255 or 256. Mode 1 starts from castka1 and rounds the foreign amount; mode 2 starts from the
     * typed foreign amount. Both set castka2 to the remainder of the total, write all three fields
     * and show the change label when castka2 is negative.
     */
    private void PocitejMena(Integer mode) {
        Float kasKurz = 0f;
        Float kasKurzJedn = 0f;
        Float kasKurzZaokr = 0f;
        if (typ1.equals("255")) {
            kasKurz = mKasaActivity.kasKurz1;
            kasKurzJedn = mKasaActivity.kasKurzJedn1;
            kasKurzZaokr = mKasaActivity.kasKurzZaokr1;
        } else if (typ1.equals("256")) {
            kasKurz = mKasaActivity.kasKurz2;
            kasKurzJedn = mKasaActivity.kasKurzJedn2;
            kasKurzZaokr = mKasaActivity.kasKurzZaokr2;
        }
        // A rate of 0 or less, which also covers every type other than 255 and 256, only clears
        // the foreign field.
        if (kasKurz > 0) {
            // A zero unit or step is taken as 1, so the divisions below stay defined.
            if (kasKurzJedn == 0) kasKurzJedn = 1f;
            if (kasKurzZaokr == 0) kasKurzZaokr = 1f;
            if (mode == 1) { // pri zmene meny
                // Example with rate 25, unit 1, step 1, and castka1 and total both 110: 110/25 =
                // 4.4 rounds to 4. 4*25 = 100 is below 110, so one step is added, giving 5.
                // castka1 becomes 125 and castka2 = 110 - 125 = -15, which shows the change label.
                castkaMena = castka1 / kasKurz;
                castkaMena = Math.round(castkaMena / kasKurzZaokr) * kasKurzJedn * kasKurzZaokr; // aby nevysla mena jako za 1,74 EUR ===> pri velkych cenach
                if (((castkaMena*kasKurz) / kasKurzJedn) < castka1) { // a kdyby vyslo pri kurzu 0,145 2,12 EUR ====> pri malych cenach 14,72 CZK, 14,5 CZK
                    castkaMena = castkaMena + kasKurzJedn * kasKurzZaokr;
                }
                castka1 = (float) Math.round(castkaMena * kasKurz / kasKurzJedn); // po zaokrouhleni castkaMena muze byt min o neco castka1
                castka2 = celkem - castka1;
            } else if (mode == 2) { // pri zadani castky v mene
                // Example with rate 25 and unit 1: typing 4 gives castka1 = roundUp(100) = 100;
                // typing 4.01 gives 100.25, rounded up to 101.
                String castkaMenaString = editSpropitne.getText().toString();
                if (castkaMenaString.isEmpty()) castkaMenaString = "0"; // prazdne pole je 0
                castkaMena = Float.parseFloat(castkaMenaString);
                castka1 = roundUp(castkaMena * kasKurz / kasKurzJedn);
                castka2 = celkem - castka1;
            }
            // The foreign field is rewritten too, so in mode 1 it shows the rounded amount and in
            // mode 2 the parsed one.
            edtCastka1.setText(castka1.toString());
            edtCastka2.setText(castka2.toString());
            editSpropitne.setText(castkaMena.toString());
            if (castka2 < 0) {
                tvVratit.setVisibility(View.VISIBLE);
            } else {
                tvVratit.setVisibility(View.INVISIBLE);
            }
        } else {
            // Also runs for non-currency types that reach here, which leaves the tip field empty.
            editSpropitne.setText("");
        }
    }

    /**
     * Sets the tip label for the current language, starting from the Czech text, so fJazyk 0 or an
     * unknown value keeps it. It is called on each card selection because the currency branch
     * writes a rate into the same label.
     */
    private void NastavTextSpropitne() {
        tvSpropitne.setText("SPROPITNÉ");
        switch (fJazyk) {
            case 1: {
                tvSpropitne.setText("SPREPITNÉ");
                break;
            }
            case 2: {
                tvSpropitne.setText("TIP");
                break;
            }
            case 3: {
                tvSpropitne.setText("TRINKGELD");
                break;
            }
        }
    }

    /**
     * Runs on each focus change of the tip field. For currency types it recomputes the Kč amounts
     * from the foreign amount. For other types, and only while the tip field is empty, it proposes
     * the overpayment as a tip, so a tip already typed is not overwritten.
     */
    private void setSpropitne() {
        if (typ1.equals("255") | typ1.equals("256")) {
            PocitejMena(2);
        } else if (editSpropitne.getText().toString().isEmpty()) {
            if (edtCastka1.getText().toString().isEmpty()) {
                castka1 = 0f;
            } else {
                castka1 = Float.parseFloat(edtCastka1.getText().toString());
            }
            if (edtCastka2.getText().toString().isEmpty()) {
                castka2 = 0f;
            } else {
                castka2 = Float.parseFloat(edtCastka2.getText().toString());
            }
            castkaSpro = -(celkem - castka1 - castka2);
            if (castkaSpro < 0) castkaSpro = 0f;
            if (castkaSpro > 0) {
                editSpropitne.setText(castkaSpro.toString());
            }
        }
    }

    /**
     * Puts the accepted payment on the launching intent and finishes with RESULT_OK and vyuctovano
     * true. It is called from the pay button after testPlatby passes, or from onActivityResult
     * after the terminal reports ok, so in both cases it sends the amounts testPlatby left in the
     * fields.
     */
    private void platbaOk() {
        String kasSmeMena = "";
        Float kasKurz = 0f;
        if (typ1.equals("255")) {  // pro Euro --- kdyz tak to nastavi do zpetne platby, jako jednu
            kasSmeMena = mKasaActivity.kasSmeMena1;
            kasKurz = mKasaActivity.kasKurz1;
        } else if (typ1.equals("256")) {
            kasSmeMena = mKasaActivity.kasSmeMena2;
            kasKurz = mKasaActivity.kasKurz2;
            // Both currencies go back as type "255"; kassmemena and kassmekurz tell which one was
            // paid.
            typ1 = "255";
        }
        Intent intent = getIntent();
        intent.putExtra("vyuctovano", true);
        intent.putExtra("typ1", typ1);
        intent.putExtra("castka1", castka1);
        intent.putExtra("karta1", karta1);
        intent.putExtra("typ2", typ2);
        intent.putExtra("castka2", castka2);
        intent.putExtra("karta2", karta2);
        intent.putExtra("tiskarna", tiskarna);
        intent.putExtra("hostrucet", hostRUcet);
        intent.putExtra("hostcislo", hostCislo);
        intent.putExtra("presul", presul);
        intent.putExtra("boblto", boBLTO);
        intent.putExtra("gptresult", gptResult);
        intent.putExtra("kassmemena", kasSmeMena);
        intent.putExtra("kassmekurz", kasKurz);
        // castkaMena is the foreign amount testPlatby took from the tip field, and 0 for other
        // types.
        intent.putExtra("kassmepocet", castkaMena);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the payment-type and card lists from sCiselniky. It is a JSON object whose group
     * "803" maps code keys to objects with a "platba" name, and whose group "809" maps code keys
     * to objects with a "nazev" name; other groups are skipped. The configured currencies are
     * appended as codes 255 and 256, then each list is sorted by code and copied name by name into
     * the spinner adapters.
     */
    private void naplnPlatby() {

        aaPlatby = new CiselnikAdapter(this, android.R.layout.simple_spinner_item);
        aaPlatbyStr1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        aaPlatbyStr1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aaPlatbyStr2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        aaPlatbyStr2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        aaKarty = new CiselnikAdapter(this, android.R.layout.simple_spinner_item);
        aaKartyStr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        aaKartyStr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        try {
            Integer cislo = 0;
            JSONObject jsonObj = new JSONObject(sCiselniky);
            Iterator<?> grupy = jsonObj.keys();
            while (grupy.hasNext()) {
                String grupa = (String)grupy.next();
                String grupaHodnota = jsonObj.getString(grupa);
                cislo = 0;
                // Only the two known groups get a nonzero cislo, so the switch below ignores every
                // other group.
                if (grupa.equals("803") | grupa.equals("809")) {
                    cislo = Integer.parseInt(grupa);
                }
                switch (cislo) {
                    case 803: {
                        JSONObject objJson = new JSONObject(grupaHodnota);
                        Iterator<?> keys = objJson.keys();
                        while( keys.hasNext() ){
                            String key = (String)keys.next();
                            String value = objJson.getString(key);
                            ClassCiselnik c1 = new ClassCiselnik();
                            // The entry's key becomes its code; an entry without a "platba" field
                            // gets no name here.
                            c1.set_cisCisPol(Integer.parseInt(key));
                            JSONObject objItemJson = new JSONObject(value);
                            Iterator<?> keysItem = objItemJson.keys();
                            while( keysItem.hasNext() ){
                                String keyItem = (String)keysItem.next();
                                String valueItem = objItemJson.getString(keyItem);
                                if (keyItem.equals("platba")) {
                                    c1.set_cisNazev(valueItem);
                                }
                            }
                            aaPlatby.add(c1);
                        }
                        break;
                    }
                    case 809: {
                        JSONObject objJson = new JSONObject(grupaHodnota);
                        Iterator<?> keys = objJson.keys();
                        while( keys.hasNext() ){
                            String key = (String)keys.next();
                            String value = objJson.getString(key);
                            ClassCiselnik c1 = new ClassCiselnik();
                            c1.set_cisCisPol(Integer.parseInt(key));
                            JSONObject objItemJson = new JSONObject(value);
                            Iterator<?> keysItem = objItemJson.keys();
                            while( keysItem.hasNext() ){
                                String keyItem = (String)keysItem.next();
                                String valueItem = objItemJson.getString(keyItem);
                                if (keyItem.equals("nazev")) {
                                    c1.set_cisNazev(valueItem);
                                }
                            }
                            aaKarty.add(c1);
                        }
                        break;
                    }
                }
            }
            // Added inside the try, so a parse error earlier also drops the currencies.
            if (!"".equals(mKasaActivity.kasSmeMena1)) {
                ClassCiselnik c1 = new ClassCiselnik();
                c1.set_cisCisPol(255);
                c1.set_cisNazev(mKasaActivity.kasSmeMena1);
                aaPlatby.add(c1);
            };
            if (!"".equals(mKasaActivity.kasSmeMena2)) {
                ClassCiselnik c1 = new ClassCiselnik();
                c1.set_cisCisPol(256);
                c1.set_cisNazev(mKasaActivity.kasSmeMena2);
                aaPlatby.add(c1);
            };

        } catch (JSONException e) {
            // A JSON error shows a toast and keeps whatever entries were added before it; the
            // sorting and copying below still run.
            Toast.makeText(this, "Error parsing data: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // Sorting by code puts the object list and the name lists in one order, which the spinner
        // listeners rely on when they index aaPlatby by position.
        aaPlatby.sort(CiselnikComparator);
        for (int i = 0; i < aaPlatby.getCount(); i++) {
            ClassCiselnik c = (ClassCiselnik) aaPlatby.getItem(i);
            aaPlatbyStr1.add(c.get_cisNazev());
            if (c.get_cisCisPol() < 255) { // nemuze byt akci i menove platby, Euro a Euro/CZK
                aaPlatbyStr2.add(c.get_cisNazev());
            }
        }

        aaKarty.sort(CiselnikComparator);
        for (int i = 0; i < aaKarty.getCount(); i++) {
            ClassCiselnik c = (ClassCiselnik) aaKarty.getItem(i);
            aaKartyStr.add(c.get_cisNazev());
        }
    }

    /**
     * Reads the three edit fields, adjusts the amounts for rounding, overpaid cards and tips, and
     * checks them in a fixed order. At the first failed check it shows a toast in the chosen
     * language and returns false. It returns true only when platbaOk may run at once; a card
     * payment in the 706 terminal setting starts the terminal screen and also returns false.
     */
    private Boolean testPlatby() {

        String edtCastka1String = edtCastka1.getText().toString();
        String edtCastka2String = edtCastka2.getText().toString();
        String edtSpropitneString = editSpropitne.getText().toString();

        // Empty fields count as 0, so a blank second line is a zero payment.
        if (edtCastka1String.isEmpty()) edtCastka1String = "0";
        if (edtCastka2String.isEmpty()) edtCastka2String = "0";
        if (edtSpropitneString.isEmpty()) edtSpropitneString = "0";

        castka1 = Float.parseFloat(edtCastka1String);
        castka2 = Float.parseFloat(edtCastka2String);
        castkaSpro = Float.parseFloat(edtSpropitneString);
        castkaMena = 0f;
        Boolean platbaMena = false;

        // For currency payments the tip field holds the foreign amount, so it moves to castkaMena
        // before any tip rule sees it.
        if (typ1.equals("255") | typ1.equals("256")) {
            platbaMena = true;
            castkaMena = castkaSpro;
            castkaSpro = 0f;  // pri platbe v mene se spropitne neresi
        }

        Float zaokr = 0f;
        // Rounding counts only when a line of type "1" carries a nonzero amount, so a total paid
        // fully by card has zaokr 0.
        if (((castka1 != 0f)&(typ1.equals("1")))|((castka2 != 0f)&(typ2.equals("1")))) zaokr = zaokrouhleni;
        // Card in slot 1 with a negative cash amount in slot 2 means the customer overpaid by
        // card. That surplus, with the cash rounding, becomes the tip, and the cash line is cleared,
        // so no rounding is left.
        if ((castka2 < 0) & (typ1.equals("3")) & (typ2.equals("1"))) {
            // Example: total 100, step 1, card 120 and cash -20 as the second line. zaokr is 0,
            // castkaSpro becomes 20, the cash line becomes 0, and the tip field shows "20.0".
            castkaSpro = -castka2 + zaokr;
            castka2 = 0f;
            zaokr = 0f;
            edtCastka2.setText("");
            editSpropitne.setText(castkaSpro.toString());
        }

        if ((castkaSpro > 0) & (typ1.equals("3"))) {    // Spropitne ke karte ==> pripoctu k castce1
            // The tip is added only when the lines do not already include it. Example: total 100,
            // card 100, tip 20: 100 + 0 - 20 = 80 differs, so castka1 becomes 120. A card of 120
            // with tip 20 already gives 100 and stays.
            if (castka1 + castka2 - castkaSpro != celkem) {
                castka1 = castka1 + castkaSpro;
                edtCastka1.setText(castka1.toString());
            }
        }

        String sMessage = "";
        // The main balance check: both lines minus tip minus rounding must equal the total,
        // compared as floats with !=.
        if (castka1 + castka2 - castkaSpro - zaokr != celkem) {
            // Součet částek se liší od celkové částky.
            switch (fJazyk){
               case 0:{ sMessage = "Součet částek se liší od celkové částky."; break; }
               case 1:{ sMessage = "Súčet čiastok se líši od celkovej čiastky."; break; }
               case 2:{ sMessage = "Sum of amounts is different from total sum."; break; }
               case 3:{ sMessage = "Die Summe der Beträge unterscheidet sich von den Gesamtbetrag."; break; }
            }
            Toast.makeText(this, sMessage, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Two nonzero lines must differ in type; when one line is zero its type does not matter.
        if (((castka1 != 0)&(castka2 != 0))&(typ1.equals(typ2))) {
            switch (fJazyk){
                case 0:{ sMessage = "Musí být vybrané různé způsoby platby."; break; }
                case 1:{ sMessage = "Musia byť vybrané rôzne spôsoby platby."; break; }
                case 2:{ sMessage = "Different types of payment must be selected."; break; }
                case 3:{ sMessage = "Müssen verschiedenes Möglichkeiten der Bezahlung gewöhlt werden."; break; }
            }
            Toast.makeText(this, sMessage, Toast.LENGTH_SHORT).show();
            return false;
        }
        // A tip is refused unless fKasSpropitne is "A".
        if (((castka1 + castka2 - castkaSpro == celkem)&(castkaSpro > 0))&(!fKasSpropitne.equals("A"))) {
            switch (fJazyk){
                case 0:{ sMessage = "Spropitné není povoleno."; break; }
                case 1:{ sMessage = "Sprepitné nie je povolené."; break; }
                case 2:{ sMessage = "Tip is not allowed."; break; }
                case 3:{ sMessage = "Trinkgeld ist nicht erlaubt."; break; }
            }
            Toast.makeText(this, sMessage, Toast.LENGTH_SHORT).show();
            return false;
        }

        boolean castka1Zaporna = castka1 < 0;
        boolean castka2Zaporna = castka2 < 0;
        // A negative second line is allowed for a currency payment, where it is the change to give
        // back; a negative first line is always refused.
        if ((castka2Zaporna & !(platbaMena))| castka1Zaporna) {
            switch (fJazyk){
                case 0:{ sMessage = "Částka nesmí být záporná."; break; }
                case 1:{ sMessage = "Čiastka nesmie byť záporná."; break; }
                case 2:{ sMessage = "The amount must not be negative."; break; }
                case 3:{ sMessage = "Der Betrag darf nicht negativ sein."; break; }
            }
            Toast.makeText(this, sMessage, Toast.LENGTH_SHORT).show();
            return false;
        }

        // From here the tip is carried in the second line, and typ2 becomes "1" when no second
        // type was chosen. Example: card 120, tip 20 and an empty second line leave castka2 = -20
        // with typ2 "1".
        if (castkaSpro > 0) {
            castka2 = castka2  - castkaSpro; // spropitne tak udelalo prebytek - natvrdo ho dam do spropitneho
            if (typ2.isEmpty())  typ2 = "1";
        }

        if (((castka1 != 0)&typ1.equals("7"))|((castka2 != 0)&(typ2.equals("7")))) {  // tohle davam na konec, aby uz tu mela byt castka spropitneho
            // hostRUcet is filled only by the guest picker through onActivityResult.
            if (hostRUcet.equals("")) { //Hosté
                switch (fJazyk){
                    case 0:{ sMessage = "Není vybraný host."; break; }
                    case 1:{ sMessage = "Nie je vybraný hosť."; break; }
                    case 2:{ sMessage = "No guest selected."; break; }
                    case 3:{ sMessage = "Kein Gast ausgewählt."; break; }
                }
                Toast.makeText(this, sMessage, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // In the 706 terminal setting, a nonzero card line goes to the terminal screen together
        // with the tip, and platbaOk then runs from onActivityResult once the terminal answers
        // "ok".
        if ((fKasPlatTerm == 706)&(((castka1 != 0)&(typ1.equals("3")))|((castka2 != 0)&(typ2.equals("3"))))) { // platba pres integrovany terminal
            float gptCastka = 0f;
            // The second line would override the first, but the type check above already refuses
            // two nonzero lines of one type, so at most one card line is nonzero here.
            if ((castka1 != 0)&(typ1.equals("3"))) gptCastka = castka1;
            if ((typ2.equals("3"))&(castka2 != 0)) gptCastka = castka2;
            if (gptCastka != 0f) {
                Do_GPTom(gptCastka, castkaSpro);
            }
            return false;
        }

        return true;

    }

    /**
     * Orders ClassCiselnik items by ascending code, so the printer with code -1 comes first and
     * the currency codes 255 and 256 come last in their list. One static instance serves every
     * list.
     */
    public static Comparator<ClassCiselnik> CiselnikComparator = new Comparator<ClassCiselnik>() {
        public int compare(ClassCiselnik left, ClassCiselnik right) {
            return left.get_cisCisPol() - right.get_cisCisPol();
        }
    };

    /**
     * Builds the printer list from group "HTLPRN" of sCiselniky, whose keys are printer codes
     * mapping to objects with "nazev" and "outzari". It parses the JSON again on its own,
     * separately from naplnPlatby.
     */
    private void naplnTiskarny() {

        aaTiskarny = new CiselnikAdapter(this, android.R.layout.simple_spinner_item);
        aaTiskarnyStr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        aaTiskarnyStr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        try {

            JSONObject jsonObj = new JSONObject(sCiselniky);

            Iterator<?> grupy = jsonObj.keys();
            while (grupy.hasNext()) {
                String grupa = (String)grupy.next();
                String grupaHodnota = jsonObj.getString(grupa);
                if (grupa.equals("HTLPRN")) {
                    JSONObject objJson = new JSONObject(grupaHodnota);
                    Iterator<?> keys = objJson.keys();
                    while( keys.hasNext() ){
                        String key = (String)keys.next();
                        String value = objJson.getString(key);
                        ClassCiselnik c1 = new ClassCiselnik();
                        Integer pol = Integer.parseInt(key);
                        if (key.equals(fStanice)) { pol = -1; } // Tiska na stanici na zacatku seznamu
                        c1.set_cisCisPol(pol);
                        JSONObject objItemJson = new JSONObject(value);
                        Iterator<?> keysItem = objItemJson.keys();
                        while( keysItem.hasNext() ){
                            String keyItem = (String)keysItem.next();
                            String valueItem = objItemJson.getString(keyItem);
                            if (keyItem.equals("nazev")) {
                                c1.set_cisNazev(valueItem);
                            }
                            // outzari is kept so the printer spinner's listener can set boBLTO.
                            if (keyItem.equals("outzari")) {
                                c1.set_prnOutzari(valueItem);
                            }
                        }
                        aaTiskarny.add(c1);
                    }
                };
            }
        } catch (JSONException e) {
            Toast.makeText(this, "Error parsing data: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // After sorting, the station printer with code -1 is at position 0, which the spinner
        // selects first.
        aaTiskarny.sort(CiselnikComparator);
        for (int i = 0; i < aaTiskarny.getCount(); i++) {
            ClassCiselnik c = (ClassCiselnik) aaTiskarny.getItem(i);
            aaTiskarnyStr.add(c.get_cisNazev());
        }
    }

    /**
     * Builds the take-away choices without JSON: code 1 labelled with fTextZde and code 2 with
     * fTextPres, plus code 0 first when fPresUl is 3. Example: fPresUl 2 gives two entries with
     * code 1 selected first.
     */
    private void naplnPresUl() {

        aaPresUl = new CiselnikAdapter(this, android.R.layout.simple_spinner_item);
        aaPresUlStr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        aaPresUlStr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if (fPresUl == 3) {
            ClassCiselnik c = new ClassCiselnik();
            c.set_cisCisPol(0);
            c.set_cisNazev("Nastaveno u položek");
            aaPresUl.add(c);
        }
        ClassCiselnik c1 = new ClassCiselnik();
        c1.set_cisCisPol(1);
        c1.set_cisNazev("Celý účet [" + fTextZde + "]");
        aaPresUl.add(c1);
        ClassCiselnik c2 = new ClassCiselnik();
        c2.set_cisCisPol(2);
        c2.set_cisNazev("Celý účet [" + fTextPres + "]");
        aaPresUl.add(c2);

        aaPresUl.sort(CiselnikComparator);
        for (int i = 0; i < aaPresUl.getCount(); i++) {
            ClassCiselnik c = (ClassCiselnik) aaPresUl.getItem(i);
            aaPresUlStr.add(c.get_cisNazev());
        }

    }

    /**
     * Asks ActivityMKasa.komunik.getData with request 10 for the guest data. When that returns a
     * non-empty string, it opens ActivityUbytHoste with it under request code 1; an empty answer
     * opens nothing and leaves the chosen guest unchanged.
     */
    private void vyberHosta() {
        sUbytHost = ActivityMKasa.komunik.getData(this, 10,"");
        if (!sUbytHost.equals("")) {
            Intent intent = new Intent(this, ActivityUbytHoste.class);
            intent.putExtra("ubythost", sUbytHost);
            intent.putExtra("orientace", fOrientace);
            intent.putExtra("jazyk", fJazyk);
            intent.putExtra("kasplat7sezn", fKasPlat7Sezn);
            intent.putExtra("kasplat7id", fKasPlat7Id);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Handles the two child screens: request 1 stores the picked guest, and request 2 stores the
     * terminal result and finishes the payment through platbaOk when stav is "ok". Any result code
     * other than RESULT_OK is ignored. A terminal answer other than "ok" leaves the screen open
     * for another try.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            String result = "";
            switch (requestCode) {
                case 1: {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        hostPokoj = extras.getString("hostpokoj");
                        hostRUcet = extras.getString("hostrucet");
                        hostCislo = extras.getString("hostcislo");
                        hostJmeno = extras.getString("hostjmeno");
                        // Only hostRUcet and hostCislo are returned by platbaOk; room and name
                        // serve only as the button label.
                        butVyberHosta1.setText(hostPokoj + "-" + hostJmeno);
                        butVyberHosta2.setText(hostPokoj + "-" + hostJmeno);
                    }
                    break;
                }
                case 2: {
                    gptResult = "";
                    result = "";
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        result = extras.getString("stav");
                        gptResult = extras.getString("result");
                    }

                    if (result.equals("ok")) {
                        // platbaOk sends the amounts that testPlatby left in the fields before the
                        // terminal screen opened.
                        platbaOk();
                    }
                    break;
                }
            }
        }

    }

    /**
     * Opens ActivityPlatbaGPTom with the card amount and the tip under request code 2; the answer
     * comes back in onActivityResult.
     */
    private void Do_GPTom(float gptCastka, float gptSpropitne) {
        Intent intent = new Intent(this, ActivityPlatbaGPTom.class);
        intent.putExtra("orientace", fOrientace);
        intent.putExtra("jazyk", fJazyk);
        intent.putExtra("castka", gptCastka);
        intent.putExtra("spro", gptSpropitne);
        intent.putExtra("kasplattermtest", fKasPlatTermTest);
        startActivityForResult(intent,2);
    }


    /**
     * Untyped ArrayAdapter holding the ClassCiselnik items behind each spinner. The spinners
     * display the parallel String adapters, and this adapter is read by position to find the code
     * for a selection.
     */
    public class CiselnikAdapter extends ArrayAdapter {

        Context ctx;

        CiselnikAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            this.ctx = context;
        }
    }

}
