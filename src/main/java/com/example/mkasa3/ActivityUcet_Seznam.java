/*
 * Shows the items of the parent ActivityMKasa's aaKasPol adapter as a list and adds a tapped item
 * to the parent's open bill, actUcet. A tap runs pridejKasPol, which builds the bill line from the
 * item's fields and the parent's current price list aktCenik. The tap then refreshes the total and
 * current-item texts and flashes the row for 350 ms from a worker thread. All state is read from
 * the parent, so the activity only works when hosted by ActivityMKasa.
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
import android.widget.ListView;
import android.widget.TextView;

public class ActivityUcet_Seznam extends Activity {

    /**
     * Parent activity that owns the adapter, the open bill and the settings; set in onCreate from
     * getParent().
     */
    ActivityMKasa mKasaActivity;
    /**
     * Set only for the duration of zavriUcet(false, false) in the Close handler; a Close click
     * seen while it is true is ignored.
     */
    Boolean butOkJeClick = false;
    TextView tvCelkem;
    TextView tvAktPol;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucet_seznam);

        ListView lv = (ListView) findViewById(R.id.lvKasPol);

        // The cast needs this activity to be hosted by ActivityMKasa, and every later step reads
        // fields of that parent.
        mKasaActivity = (ActivityMKasa) this.getParent();

        tvCelkem = (TextView) findViewById(R.id.tvCelkem3);
        tvAktPol = (TextView) findViewById(R.id.tvAktPol3);

        lv.setAdapter(mKasaActivity.aaKasPol);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                ClassUcetKasPol kp = mKasaActivity.aaKasPol.getItem(pos);

                String aktivni = kp.get_kasAktivni(mKasaActivity.aktCenik);
                // Only items whose flag for the current price list is "A" are added; taps on other
                // rows do nothing.
                if (aktivni.equals("A")) {
                    view.setBackgroundColor(Color.WHITE);

                    pridejKasPol(mKasaActivity, kp);

                    // Both texts are re-read from the bill after the add, so they include the new
                    // line.
                    tvCelkem.setText(mKasaActivity.actUcet.getCelkemText());
                    tvAktPol.setText(mKasaActivity.actUcet.getAktPolText());

                    final ViewWrapUcetSeznam wrapSeznam = (ViewWrapUcetSeznam) view.getTag();
                    wrapSeznam.tvKasPol1.setTypeface(null, Typeface.BOLD);
                    // Kept per tap, so the delayed restore below acts on this row even when another
                    // row is tapped within the 350 ms.
                    final Integer colorTlacitko = kp.get_color();
                    final View viewSeznam = view;

                    // briefly highlight the tapped row, then restore its colour
                    new Thread(new Runnable() {
                            public void run() {
                            try {
                                Thread.sleep(350);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            // View changes must run on the UI thread, so the restore is posted
                            // back with runOnUiThread; an interrupted sleep just restores early.
                            runOnUiThread(new Runnable() {
                            public void run() {
                                viewSeznam.setBackgroundColor(colorTlacitko);
                                wrapSeznam.tvKasPol1.setTypeface(null, Typeface.NORMAL);
                            }
                            });
                        }
                    }).start();
                }
            }
        });

        Button butOK = (Button) findViewById(R.id.butOK3);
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
        // fJazyk values 1, 2 and 3 replace the button label; any other value keeps the layout's
        // text.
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

        Button butKc = (Button) findViewById (R.id.butKc3);
        butKc.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // Same call as Close but with true as the first argument; the button shows the
             // parent's jaz_mena text.
             mKasaActivity.zavriUcet(true, false);
            }
         });
        butKc.setText(mKasaActivity.jaz_mena);
        butKc.setTextColor(Color.BLUE);

        tvCelkem.setText(mKasaActivity.actUcet.getCelkemText());
        tvAktPol.setText(mKasaActivity.actUcet.getAktPolText());

        // Registering the view and opening the menu on a plain click make a tap show the context
        // menu built by the open bill.
        registerForContextMenu(tvAktPol);
        tvAktPol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContextMenu(v);
            }
        });
    }

    /**
     * Adds the item to the parent's open bill at the current price list. The codes tab adds its
     * items through this too.
     */
    static void pridejKasPol(ActivityMKasa mKasaActivity, ClassUcetKasPol kp) {
        // Only type "P" items carry a value here: the price from price list 1, times 100 and
        // rounded, so 12.5 gives 1250; every other type passes 0.
        Integer sleva;
        if (kp.get_kasPolTyp().equals("P"))
        {
            sleva = Math.round(kp.get_kasPolCena(1, true) * 100);
        }
        else
        {
            sleva = 0;
        }

        // aktCenik is 1-based, since sCenikNuloveCeny is indexed with aktCenik-1; the boolean
        // after the fourth flag argument is false only for type "M".
        mKasaActivity.actUcet.pridejPolozku(
                kp.get_kasPoloz(),
                kp.get_kasPolCes(),
                kp.get_kasPolCena(mKasaActivity.aktCenik, mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik-1]),
                kp.get_kasAktivni(mKasaActivity.aktCenik),
                kp.get_kasPolVaz1(),
                kp.get_kasPolVPoc1(),
                kp.get_kasPolVaz2(),
                kp.get_kasPolVaz3(),
                kp.get_kasZadatCenu(),
                !kp.get_kasPolTyp().equals("M"),
                kp.get_kasPolTyp(),
                sleva,
                kp.get_kasPovolSle()
        );
    }

    /**
     * Menu creation and selection are handed to the open bill, so the menu's items and actions are
     * defined there.
     */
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
        // Back switches the parent's restaurace tab to index pocetMistnosti instead of finishing
        // this activity.
        mKasaActivity.restaurace.setCurrentTab(mKasaActivity.pocetMistnosti);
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
