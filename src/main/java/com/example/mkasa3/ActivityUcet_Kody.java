/*
 * Lets the waiter add items to the parent screen's open account by typing an item number, and
 * mirrors the account's total and current-line texts. Everything it reads or changes lives in the
 * hosting ActivityMKasa: the item list aaKasPol, the price list aktCenik, the account actUcet and
 * the tab host restaurace. pridejKod checks the typed number and hands a match to
 * ActivityUcet_Seznam.pridejKasPol. The OK and currency buttons close the account through
 * zavriUcet, and the current-line text opens the account's context menu, whose building and
 * handling go to actUcet.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Screen that adds an item to the parent's open bill (actUcet) by its number (kasPoloz), looked up
 * in ActivityMKasa.aaKasPol, the list the "seznam" tab shows.
 */
public class ActivityUcet_Kody extends Activity {

    ActivityMKasa mKasaActivity;
    /**
     * Set and cleared around zavriUcet on the same thread, so it only blocks a second OK from
     * running the close while one close call is still in progress.
     */
    Boolean butOkJeClick = false;
    EditText etKod;
    TextView tvCelkem;
    TextView tvAktPol;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucet__kody);

        // Only works when hosted inside an ActivityMKasa, like the other account tabs.
        mKasaActivity = (ActivityMKasa) this.getParent();

        etKod = (EditText) findViewById(R.id.etKod);
        tvCelkem = (TextView) findViewById(R.id.tvCelkem4);
        tvAktPol = (TextView) findViewById(R.id.tvAktPol4);
        TextView tvZadejteKod = (TextView) findViewById(R.id.tvZadejteKod);

        Button butPridat = (Button) findViewById(R.id.butPridatPol);
        butPridat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pridejKod(etKod.getText().toString().trim());
            }
        });

        Button butOK = (Button) findViewById(R.id.butOK4);
        butOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!butOkJeClick) {
                    butOkJeClick = true;
                    // The currency button passes true as the first argument, while OK passes false
                    // here.
                    mKasaActivity.zavriUcet(false, false);
                    butOkJeClick = false;
                }
            }
        });
        // Only fJazyk 1–3 replace the captions; any other value keeps the layout texts.
        switch (mKasaActivity.fJazyk) {
            case 2:
                butOK.setText("Close");
                butPridat.setText("Add");
                tvZadejteKod.setText("Enter code");
                break;
            case 3:
                butOK.setText("Schließen");
                butPridat.setText("Hinzufügen");
                tvZadejteKod.setText("Code eingeben");
                break;
            case 1:
                butOK.setText("Zavrieť");
                butPridat.setText("Pridať");
                tvZadejteKod.setText("Zadajte kód");
                break;
        }

        Button butKc = (Button) findViewById(R.id.butKc4);
        butKc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKasaActivity.zavriUcet(true, false);
            }
        });
        // The button shows the currency label taken from the parent instead of a fixed caption.
        butKc.setText(mKasaActivity.jaz_mena);
        butKc.setTextColor(Color.BLUE);

        // Both texts are copied once here; later changes made elsewhere reach this tab through
        // setAktPolText and setCelkemText.
        tvCelkem.setText(mKasaActivity.actUcet.getCelkemText());
        tvAktPol.setText(mKasaActivity.actUcet.getAktPolText());

        // The click listener opens the same context menu on a plain tap, so a long press isn't
        // needed.
        registerForContextMenu(tvAktPol);
        tvAktPol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContextMenu(v);
            }
        });
    }

    /**
     * Adds the item with this number. An empty number, an unknown one, or one not active ("A") in
     * the current price list adds nothing and says why.
     */
    private void pridejKod(String kod) {
        // The scan doesn't stop at the first match, so if two items share a number the last one
        // wins. A match needs exact text equality with get_kasPoloz().toString(); the input was
        // already trimmed by the caller.
        ClassUcetKasPol kp = null;
        for (int i = 0; i < mKasaActivity.aaKasPol.getCount(); i++) {
            if (mKasaActivity.aaKasPol.getItem(i).get_kasPoloz().toString().equals(kod)) {
                kp = mKasaActivity.aaKasPol.getItem(i);
            }
        }

        String pomStr;
        // The empty check comes before the lookup result, so empty input always gets the prompt,
        // whatever the scan found.
        if (kod.isEmpty()) {
            switch (mKasaActivity.fJazyk) {
                case 1: pomStr = "Zadajte kód položky.";
                    break;
                case 2: pomStr = "Enter the item code.";
                    break;
                case 3: pomStr = "Geben Sie den Code des Postens ein.";
                    break;
                // The default branch covers fJazyk 0 and any value outside 1 to 3, giving the
                // Czech text.
                default: pomStr = "Zadejte kód položky.";
            }
        } else if (kp == null) {
            switch (mKasaActivity.fJazyk) {
                case 1: pomStr = "Položka s kódom " + kod + " neexistuje.";
                    break;
                case 2: pomStr = "Item with code " + kod + " does not exist.";
                    break;
                case 3: pomStr = "Posten mit Code " + kod + " existiert nicht.";
                    break;
                default: pomStr = "Položka s kódem " + kod + " neexistuje.";
            }
        } else if (!kp.get_kasAktivni(mKasaActivity.aktCenik).equals("A")) {
            switch (mKasaActivity.fJazyk) {
                case 1: pomStr = "Položka " + kod + " nie je v aktuálnom cenníku aktívna.";
                    break;
                case 2: pomStr = "Item " + kod + " is not active in the current price list.";
                    break;
                case 3: pomStr = "Posten " + kod + " ist in der aktuellen Preisliste nicht aktiv.";
                    break;
                default: pomStr = "Položka " + kod + " není v aktuálním ceníku aktivní.";
            }
        } else {
            // On success, both texts are refreshed here and the field is cleared for the next
            // number; the early return skips the toast below.
            ActivityUcet_Seznam.pridejKasPol(mKasaActivity, kp);
            tvCelkem.setText(mKasaActivity.actUcet.getCelkemText());
            tvAktPol.setText(mKasaActivity.actUcet.getAktPolText());
            etKod.setText("");
            return;
        }
        Toast.makeText(this, pomStr, Toast.LENGTH_LONG).show();
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        mKasaActivity.actUcet.onCreateContextMenu(menu, v, menuInfo);
    }

    public boolean onContextItemSelected(MenuItem item) {
        return mKasaActivity.actUcet.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back doesn't finish this tab; it moves the tab host to the tab at index pocetMistnosti.
        mKasaActivity.restaurace.setCurrentTab(mKasaActivity.pocetMistnosti);
    }

    public void setAktPolText(String aktPol) {
        tvAktPol.setText(aktPol);
    }
    public void setCelkemText(String celkem) {
        tvCelkem.setText(celkem);
    }

}
