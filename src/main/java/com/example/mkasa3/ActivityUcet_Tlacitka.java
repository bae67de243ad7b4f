/*
 * Shows the parent ActivityMKasa's buttons in a grid, one group at a time, and adds a tapped item
 * button to the parent's open bill, actUcet. naplnSkupinu rebuilds the shown adapter aaTlacitka
 * from the full list aaKasPolBut for one group number, after nastavKasPolPocty has applied the
 * remaining-count JSON from aktKasPolPocty. A button with a non-zero get_kasPolSku opens that
 * group. A button with a non-zero get_kasPolBut and an "A" flag for the current price list is
 * added to the bill, after which the totals refresh and the button flashes for 350 ms. Home
 * returns to group 0.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUcet_Tlacitka extends Activity {

    ActivityMKasa mKasaActivity;
    /**
     * Set only while zavriUcet(false, false) runs in the Close handler; a Close click seen while
     * it is true is ignored.
     */
    Boolean butOkJeClick = false;
    /**
     * Enabled only while the shown group number is greater than 0; naplnSkupinu sets it on every
     * rebuild.
     */
    Button butDomu;
    GridView tlacitka;
    TextView tvCelkem;
    TextView tvAktPol;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucet_tlacitka);

        // The cast needs ActivityMKasa as host; the adapters, bill and settings are all read from
        // it.
        mKasaActivity = (ActivityMKasa) this.getParent();

        tvCelkem = (TextView) findViewById(R.id.tvCelkem2a);
        tvAktPol = (TextView) findViewById(R.id.tvAktPol2a);

        tlacitka = (GridView) findViewById(R.id.gridView1);
        tlacitka.setAdapter(mKasaActivity.aaTlacitka);
        tlacitka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                ClassUcetTlacitko kb = mKasaActivity.aaTlacitka.getItem(pos);

                // Buttons with both get_kasPolSku and get_kasPolBut equal to 0 do nothing; when
                // both are non-zero, the group wins and nothing is added.
                if (kb.get_kasPolSku() != 0 | kb.get_kasPolBut() != 0) {

                    if (kb.get_kasPolSku() != 0) {
                        // button opens a sub-group
                        naplnSkupinu(kb.get_kasPolSku());
                    } else {

                        String aktivni = kb.get_kasAktivni(mKasaActivity.aktCenik);
                        if (aktivni.equals("A")) {
                            view.setBackgroundColor(Color.WHITE);

                            // Same rule as pridejKasPol: only type "P" carries price list 1's
                            // price times 100, rounded, so 2.5 gives 250; others pass 0.
                            Integer sleva;
                            if (kb.get_kasPolTyp().equals("P"))
                            {
                                sleva = Math.round(kb.get_kasPolCena(1, true) * 100);
                            }
                            else
                            {
                                sleva = 0;
                            }

                            // Passes get_kasPolBut as the item id; the other arguments match
                            // pridejKasPol, including the 1-based aktCenik used as index
                            // aktCenik-1.
                            mKasaActivity.actUcet.pridejPolozku(
                                kb.get_kasPolBut(),
                                kb.get_kasPolCes(),
                                kb.get_kasPolCena(mKasaActivity.aktCenik, mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik-1]),
                                kb.get_kasAktivni(mKasaActivity.aktCenik),
                                kb.get_kasPolVaz1(),
                                kb.get_kasPolVPoc1(),
                                kb.get_kasPolVaz2(),
                                kb.get_kasPolVaz3(),
                                kb.get_kasZadatCenu(),
                                !kb.get_kasPolTyp().equals("M"),
                                kb.get_kasPolTyp(),
                                sleva,
                                kb.get_kasPovolSle()
                            );

                            tvCelkem.setText(mKasaActivity.actUcet.getCelkemText());
                            tvAktPol.setText(mKasaActivity.actUcet.getAktPolText());

                            // The tag holds the wrapper with both text lines of the button, which
                            // stay bold until the delayed restore.
                            final ViewWrapUcetTlacitko wrapTlacitko = (ViewWrapUcetTlacitko) view.getTag();
                            wrapTlacitko.tvUcetTlac1.setTypeface(null, Typeface.BOLD);
                            wrapTlacitko.tvUcetTlac2.setTypeface(null, Typeface.BOLD);
                            // Captured per tap, so the delayed restore colours this button even if
                            // other buttons are tapped within the 350 ms.
                            final Integer colorTlacitko = kb.get_color();
                            final View viewTlacitko = view;

                            // briefly highlight the tapped button, then restore its colour
                            new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Thread.sleep(350);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Runs on the UI thread after the 350 ms pause and
                                        // restores the colour of the button of this tap.
                                        viewTlacitko.setBackgroundColor(colorTlacitko);
                                        wrapTlacitko.tvUcetTlac1.setTypeface(null, Typeface.NORMAL);
                                        wrapTlacitko.tvUcetTlac2.setTypeface(null, Typeface.NORMAL);
                                    }
                                });
                            }
                            }).start();
                        }
                    }
                }
            }
        });

        Button butOK = (Button) findViewById (R.id.butOK2);
        butOK.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                if (!butOkJeClick) {
                    butOkJeClick = true;
                    mKasaActivity.zavriUcet(false, false);
                    butOkJeClick = false;
                }
            }
        });
        switch (mKasaActivity.fJazyk) {
            case 2:
                butOK.setText("Close");
                break;
            case 3:
                butOK.setText("Schließen");
                break;
            case 1:
                butOK.setText("Zavrieť");
                break;
        }

        Button butKc = (Button) findViewById (R.id.butKc2);
        butKc.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             mKasaActivity.zavriUcet(true, false);
            }
         });
        butKc.setText(mKasaActivity.jaz_mena);
        butKc.setTextColor(Color.BLUE);

        butDomu = (Button) findViewById (R.id.butDomu2);
        // Starts disabled; the naplnSkupinu call below enables it when the start group is above 0.
        butDomu.setEnabled(false);
        butDomu.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            naplnSkupinu(0);
            }
         });

        // fJazyk values 1, 2 and 3 replace the Home label; any other value keeps the layout's
        // text.
        switch (mKasaActivity.fJazyk) {
            case 2:
                butDomu.setText("Home");
                break;
            case 3:
                butDomu.setText("Hause");
                break;
            case 1:
                butDomu.setText("Domov");
                break;
        }

        tlacitka.setBackgroundColor(Color.GRAY);
        // Must run after butDomu is found, since naplnSkupinu sets its enabled state.
        naplnSkupinu(getVychoziSkupina());
        tvCelkem.setText(mKasaActivity.actUcet.getCelkemText());
        tvAktPol.setText(mKasaActivity.actUcet.getAktPolText());

        registerForContextMenu(tvAktPol);
        tvAktPol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContextMenu(v);
            }
        });
    }


    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        mKasaActivity.actUcet.onCreateContextMenu(menu, v, menuInfo);
    }

    public boolean onContextItemSelected(MenuItem item) {
        return mKasaActivity.actUcet.onContextItemSelected(item);
    }


    private void populateMenu(final Menu menu) {
        mKasaActivity.actUcet.populateMenu(menu);
    }


    @Override
    public void onBackPressed() {
        mKasaActivity.restaurace.setCurrentTab(mKasaActivity.pocetMistnosti);
    }


    /**
     * The start group comes from the parent's fTlacitkoVychSkup setting.
     */
    private int getVychoziSkupina() {
        return mKasaActivity.fTlacitkoVychSkup;
    }


    /**
     * Rebuilds the grid for group no: counts are applied first, then aaTlacitka is cleared,
     * refilled with each button of aaKasPolBut whose get_skupina equals no, and sorted with
     * UcetTlacitkaComparator. For example, no = 0 shows the group 0 buttons and disables Home. no
     * must not be null, since it is unboxed for the comparison with 0.
     */
    public void naplnSkupinu(Integer no) {

        // Applied on every rebuild, so the count prefixes in the button texts follow the parent's
        // current aktKasPolPocty.
        nastavKasPolPocty(mKasaActivity.aktKasPolPocty);

        mKasaActivity.aaTlacitka.clear();

        for (int i = 0; i < mKasaActivity.aaKasPolBut.getCount(); i ++) {
            ClassUcetTlacitko kb = mKasaActivity.aaKasPolBut.getItem(i);
            if (kb.get_skupina().equals(no)) {
                mKasaActivity.aaTlacitka.add(kb);
            }
        }
        mKasaActivity.aaTlacitka.sort(ActivityMKasa.UcetTlacitkaComparator);

        butDomu.setEnabled(no > 0);
    }


    // JSON object mapping button ids to remaining counts
    public void nastavKasPolPocty(String jsonMapText) {

        // An empty string leaves all buttons unchanged. For each key, every button whose
        // get_kasPolBut equals the key as an integer gets hlidatPocet 1, zbyvaPocet from the value
        // and a rebuilt text2. For {"12":"3"}, button 12 gets zbyvaPocet 3.0 and text2 "(3.0x)"
        // followed by nazev2. Buttons not named in the map keep any count set before.
        if (!jsonMapText.equals("")) {
            String sKasPolBut;
            String sZbyvaPocet;
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(jsonMapText);

                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    sKasPolBut = keysItr.next();
                    sZbyvaPocet = jsonObject.getString(sKasPolBut);
                    for (int i = 0; i < mKasaActivity.aaKasPolBut.getCount(); i++) {
                        ClassUcetTlacitko kb = mKasaActivity.aaKasPolBut.getItem(i);
                        // Integer.parseInt runs for each button; a key that is not an integer
                        // throws NumberFormatException, which the JSONException catch below does
                        // not take.
                        if (kb.get_kasPolBut() == Integer.parseInt(sKasPolBut)) {
                            kb.hlidatPocet = 1;
                            kb.zbyvaPocet = Float.parseFloat(sZbyvaPocet);
                            // The text is built from nazev2 rather than the current text2, so
                            // repeated calls replace the prefix instead of stacking it.
                            kb.set_text2("(" + kb.zbyvaPocet + "x)" + kb.nazev2);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON shows a long toast with the error; counts applied before the
                // failing key stay set.
                Toast.makeText(this, "Error parsing data: " + e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Public setters so code outside this activity can refresh the two texts after it changes the
     * bill.
     */
    public void setAktPolText(String aktPol) {
        tvAktPol.setText(aktPol);
    }
    public void setCelkemText(String celkem) {
        tvCelkem.setText(celkem);
    }
}
