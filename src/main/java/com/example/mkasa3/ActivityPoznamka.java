/*
 * Lets the user edit an item note and an account note, then returns both to the caller. Predefined
 * notes come from the JSON string in the "ciselniky" extra. naplnPoznamky reads its "KASPOZN"
 * object, sorts the entries by numeric id in PoznamkyAdapter, and copies their texts, after a
 * language-dependent placeholder, into aaPoznamkyStr, which backs the spinner. Choosing a spinner
 * entry other than the placeholder appends its text to the item note. OK returns both texts with
 * RESULT_OK; Storno returns RESULT_CANCELED without them. The item-note controls are visible only
 * when the "polakt" extra is "A".
 */
package com.example.mkasa3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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

public class ActivityPoznamka extends Activity {

    EditText edtKasPolPozn;
    EditText edtUcetPozn;
    PoznamkyAdapter aaPoznamky;
    Spinner spinnerPoznamky;

    /**
     * The spinner reports a selection once after the adapter is attached; that first call is
     * consumed here without changing the note.
     */
    Boolean prvniSelected=true;

    String sCiselniky;

    String fOrientace="";
    Integer fJazyk=0;

    Boolean boPolAkt=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_poznamka);

        edtKasPolPozn = (EditText) findViewById(R.id.editKasPolPozn);
        edtUcetPozn = (EditText) findViewById(R.id.edtUcetPozn);

        TextView tvZidle = (TextView) findViewById(R.id.tvZidle);
        TextView tvUcetPozn = (TextView) findViewById(R.id.tvUcetPozn);

        Bundle extras = getIntent().getExtras();
        if (extras!=null) {
            edtKasPolPozn.setText(extras.getString("poznamka"));
            sCiselniky = extras.getString("ciselniky");
            fOrientace = extras.getString("orientace");
            fJazyk = extras.getInt("jazyk");
            edtUcetPozn.setText(extras.getString("ucetpozn"));
            // Only the exact value "A" makes the item-note controls visible.
            boPolAkt = (extras.getString("polakt")).equals("A");
        }

        if (fOrientace.equals("S")) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Button butPoznOk = (Button) findViewById(R.id.butPoznOk);

        butPoznOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reuses the launching intent as the result, adding both edited texts.
                Intent i = getIntent();
                i.putExtra("poznamka", getKasPolPozn());
                i.putExtra("ucetpozn", getUcetPozn());
                setResult(RESULT_OK, i);
                finish();
            }
        });

        Button butPoznStorno = (Button) findViewById(R.id.butPoznStorno);

        butPoznStorno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = getIntent();
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });


        // Only language codes 1 to 3 replace the layout's texts; 0 or any other value keeps them.
        if (fJazyk>0) {
            switch (fJazyk) {
                case 1:
                    butPoznStorno.setText("Storno");
                    break;
                case 2:
                    butPoznStorno.setText("Cancel");
                    break;
                case 3:
                    butPoznStorno.setText("Storno");
                    break;
            }
        }

        if (fJazyk>0) {
            switch (fJazyk) {
                case 1:
                    tvZidle.setText("Poznámka k položke");
                    break;
                case 2:
                    tvZidle.setText("Item note");
                    break;
                case 3:
                    tvZidle.setText("Posten Bemerkung");
                    break;
            }
            switch (fJazyk) {
                case 1:
                    tvUcetPozn.setText("Poznámka k účtu");
                    break;
                case 2:
                    tvUcetPozn.setText("Account note");
                    break;
                case 3:
                    tvUcetPozn.setText("Rechnung Bemerkung");
                    break;
            }
        }

        // Must run before setAdapter below, because it creates aaPoznamkyStr; the listener also
        // reads that field.
        naplnPoznamky();

        spinnerPoznamky = (Spinner) findViewById(R.id.spinnerPoznamky);
        spinnerPoznamky.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                if (!prvniSelected) {
                    // Position 0 is the placeholder. Example: with the item note "A", choosing
                    // entry "B" gives "A, B"; with an empty note it gives "B".
                    if (position > 0) {
                        String pomStr = getKasPolPozn();
                        if (!pomStr.isEmpty()) {
                            pomStr = pomStr + ", ";
                        }
                        setKasPolPozn(pomStr + aaPoznamkyStr.getItem(position).toString());
                    }
                } else {
                    prvniSelected = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spinnerPoznamky.setAdapter(aaPoznamkyStr);

        // skrýt a ukázat controly pro pozn k položce podle stavu polAkt
        if (boPolAkt) {
            tvZidle.setVisibility(View.VISIBLE);
            edtKasPolPozn.setVisibility(View.VISIBLE);
            spinnerPoznamky.setVisibility(View.VISIBLE);
        } else {
            tvZidle.setVisibility(View.INVISIBLE);
            edtKasPolPozn.setVisibility(View.INVISIBLE);
            spinnerPoznamky.setVisibility(View.INVISIBLE);

        }

    }

    private String getKasPolPozn() {
        return edtKasPolPozn.getText().toString();
    }

    private void setKasPolPozn(String text) {
        edtKasPolPozn.setText(text);
    }

    private String getUcetPozn() {
        return edtUcetPozn.getText().toString();
    }

    /**
     * Created and filled by naplnPoznamky; it is the list the spinner actually shows.
     */
    ArrayAdapter aaPoznamkyStr;
    private void naplnPoznamky() {

        aaPoznamky = new PoznamkyAdapter(ActivityPoznamka.this, android.R.layout.simple_spinner_item);
        aaPoznamkyStr = new ArrayAdapter<String>(ActivityPoznamka.this, android.R.layout.simple_spinner_item);
        aaPoznamkyStr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            try {

                // Expected shape: a top-level "KASPOZN" key whose value is an object mapping
                // numeric ids to objects with a "pozn" text. Other top-level keys and other inner
                // keys are ignored.
                JSONObject jsonobject = new JSONObject(sCiselniky);

                Iterator<?> keys = jsonobject.keys();

                while( keys.hasNext() ) {

                    String key = (String)keys.next();
                    String value = jsonobject.getString(key);

                    if (key.equals("KASPOZN")) {
                        JSONObject jsonstred = new JSONObject(value);

                        Iterator<?> keys2 = jsonstred.keys();

                        while( keys2.hasNext() ) {

                            String key2 = (String) keys2.next();
                            String value2 = jsonstred.getString(key2);

                            ClassPoznamka pozn = new ClassPoznamka();
                            // The JSON key becomes the note's id, and the id alone sets the sort
                            // order.
                            pozn.set_poznId(Integer.parseInt(key2));

                            JSONObject ar2 = new JSONObject(value2);

                            Iterator<?> keys3 = ar2.keys();

                            while (keys3.hasNext()) {
                                String key3 = (String) keys3.next();
                                String value3 = ar2.getString(key3);

                                if (key3.equals("pozn")) {
                                    pozn.set_poznText(value3);
                                }

                            }

                            aaPoznamky.add(pozn);
                        }

                    }
                }

            } catch (JSONException e) {

                // Entries read before the error are kept, and the placeholder is still added
                // below, so the spinner always has at least one row.
                String message = "Error parsing data";
                message = message + ": " + e.toString();
                Toast.makeText(ActivityPoznamka.this, message, Toast.LENGTH_LONG).show();

            }

        // setřídit
        aaPoznamky.sort(PoznamkyComparator);

        // Language codes 0 to 3 choose the placeholder text; any other value leaves it as "".
        String prvnipoz = "";
        switch (fJazyk) {
            case 0:
                prvnipoz = "<výběr poznámky>";
                break;
            case 1:
                prvnipoz = "<výber poznámky>";
                break;
            case 2:
                prvnipoz = "<select note>";
                break;
            case 3:
                prvnipoz = "<auswahl Bemerkung>";
                break;
        }

        // The placeholder is added first, so spinner position p shows sorted entry p-1.
        aaPoznamkyStr.add(prvnipoz);

        for (int i = 0;i < aaPoznamky.getCount();i++) {
            ClassPoznamka poz = (ClassPoznamka) aaPoznamky.getItem(i) ;
            aaPoznamkyStr.add(poz.get_poznText());
        }

    }


    /**
     * Orders notes by ascending id. Example: ids 3 and 10 give 3 - 10 = -7, so note 3 comes first.
     */
    public static Comparator<ClassPoznamka> PoznamkyComparator = new Comparator<ClassPoznamka>() {

        public int compare(ClassPoznamka left, ClassPoznamka right) {

            int rank1 = left.get_poznId();
            int rank2 = right.get_poznId();

            return rank1 - rank2;


        }

    };


    /**
     * Only holds and sorts the ClassPoznamka entries; the spinner is given aaPoznamkyStr, not this
     * adapter.
     */
    public class PoznamkyAdapter extends ArrayAdapter {

        Context ctx;

        PoznamkyAdapter(Context context, int textViewResourceId) {
            super(context,  textViewResourceId);
            ctx = context;
        }

    }




}
