/*
 * Lets the user pick one guest from a list parsed out of the JSON text in the "ubythost" extra,
 * then returns that guest's room, account, number and name to the calling screen. onCreate reads
 * the extras and sets the orientation. It fills the adapter through naplnHosty, then wires the
 * list and three buttons. A row tap stores the guest in objHost, the select button returns it with
 * RESULT_OK, and close returns RESULT_CANCELED. The kasplat7sezn and kasplat7id flags set whether
 * the list starts visible and whether rows show the identifier, and jazyk swaps the button
 * captions.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the hotel guest a payment of type 7 is charged to. The guests come from the server's reply
 * to request 10 in the "ubythost" extra, as numbered entries with pokoj, cislo, rucet, jmeno and
 * identif.
 */
public class ActivityUbytHoste extends Activity {

    /**
     * Created by naplnHosty, so it has to exist before setAdapter hands it to the list.
     */
    UbytHostAdapter aaHoste;
    /**
     * The last tapped guest; it stays null until a row is tapped, and the select button does
     * nothing while it is null.
     */
    ClassUbytHost objHost = null;

    /**
     * These defaults hold only when the intent carries no extras at all.
     */
    String sUbytHost = "";
    String fOrientace = "";
    Integer fJazyk = 0;
    Boolean fKasPlat7Sezn = true;
    Boolean fKasPlat7Id = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubythoste);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sUbytHost = extras.getString("ubythost");
            fOrientace = extras.getString("orientace");
            fJazyk = extras.getInt("jazyk");
            // When extras exist but lack this key, getBoolean gives false, so the list starts
            // hidden even though the field's default is true.
            fKasPlat7Sezn = extras.getBoolean("kasplat7sezn");
            fKasPlat7Id = extras.getBoolean("kasplat7id");
        }

        // Only "S" gives landscape; any other value, including the empty default, gives portrait.
        if (fOrientace.equals("S")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must run before the list is set up, because it builds the adapter that setAdapter
        // receives.
        naplnHosty();

        final TextView tvHostAkt = (TextView) findViewById(R.id.tvHostAkt);
        final ListView lvHoste = (ListView) findViewById(R.id.lvUbytHoste);
        lvHoste.setAdapter(aaHoste);
        lvHoste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap only records the choice and shows it as room, dash, name; for example,
                // room "12" shows as "12-" followed by the name. Nothing is returned until the
                // select button is pressed.
                objHost = aaHoste.getItem(position);
                tvHostAkt.setText(objHost.get_hostPokoj() + "-" + objHost.get_hostJmeno());
            }
        });
        // Without kasplat7sezn the list starts hidden, and the list button shows it.
        if (!fKasPlat7Sezn) lvHoste.setVisibility(View.INVISIBLE);

        Button butSezn = (Button) findViewById(R.id.butHostSezn);
        butSezn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lvHoste.setVisibility(View.VISIBLE);
            }
        });

        Button butVyber = (Button) findViewById(R.id.butHostVyber);
        butVyber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (objHost == null) return;
                // The starting intent itself is reused as the result, so its original extras go
                // back along with the four guest fields; the guest number is sent as text.
                Intent data = getIntent();
                data.putExtra("hostpokoj", objHost.get_hostPokoj());
                data.putExtra("hostrucet", objHost.get_hostRUcet());
                data.putExtra("hostcislo", objHost.get_hostCislo().toString());
                data.putExtra("hostjmeno", objHost.get_hostJmeno());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Closing returns no guest; the payment screen keeps what it had.
        Button butZavrit = (Button) findViewById(R.id.butHostZavrit);
        butZavrit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Only values 1 to 3 replace the captions; any other value keeps the texts from the
        // layout.
        switch (fJazyk) {
            case 1:
                butVyber.setText("Vybrať");
                butSezn.setText("Zoznam");
                butZavrit.setText("Zavrieť");
                break;
            case 2:
                butVyber.setText("Select");
                butSezn.setText("List");
                butZavrit.setText("Close");
                break;
            case 3:
                butVyber.setText("Auswählen");
                butSezn.setText("Liste");
                butZavrit.setText("Schließen");
                break;
        }
    }

    /**
     * Each top-level value is read as a string and parsed again as its own object. Only the five
     * known keys are copied, so unknown keys are ignored and a missing key leaves that field at
     * its ClassUbytHost default. A JSONException stops the loop with a toast, and guests added
     * before it stay in the list.
     */
    private void naplnHosty() {
        aaHoste = new UbytHostAdapter(this, R.layout.view_ubythost);

        try {
            JSONObject jObject = new JSONObject(sUbytHost);
            Iterator<?> keys = jObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // getString returns the nested object's text, which is parsed into a separate
                // JSONObject for this guest.
                JSONObject jObjectHost = new JSONObject(jObject.getString(key));
                ClassUbytHost itemHost = new ClassUbytHost();

                Iterator<?> keysHost = jObjectHost.keys();
                while (keysHost.hasNext()) {
                    String keyhost = (String) keysHost.next();
                    String value = jObjectHost.getString(keyhost);

                    if (keyhost.equals("pokoj")) itemHost.set_hostPokoj(value);
                    if (keyhost.equals("cislo")) itemHost.set_hostCislo(Integer.parseInt(value));
                    if (keyhost.equals("rucet")) itemHost.set_hostRUcet(value);
                    if (keyhost.equals("jmeno")) itemHost.set_hostJmeno(value);
                    if (keyhost.equals("identif")) itemHost.set_hostIdeIdentif(value);
                }
                aaHoste.add(itemHost);
            }
        } catch (JSONException e) {
            Toast.makeText(this, "Error parsing data: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Row views are recycled, and each row keeps a ViewWrapUbytHost in its tag so the child views
     * are looked up only when the row is first inflated.
     */
    public class UbytHostAdapter extends ArrayAdapter<ClassUbytHost> {
        Context ctx;

        UbytHostAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            ctx = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewWrapUbytHost wrapper;

            // Inflates only when the list offers no recycled view; otherwise the holder stored in
            // the tag is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_ubythost, parent, false);
                wrapper = new ViewWrapUbytHost(convertView);
                convertView.setTag(wrapper);
            } else {
                wrapper = (ViewWrapUbytHost) convertView.getTag();
            }

            ClassUbytHost host = getItem(position);
            wrapper.get_tvHostPokoj().setText(host.get_hostPokoj());
            // With kasplat7id the guest's identifier is shown after the name.
            if (fKasPlat7Id) {
                wrapper.get_tvHostJmeno().setText(host.get_hostJmeno() + " (" + host.get_hostIdeIdentif() + ")");
            } else {
                wrapper.get_tvHostJmeno().setText(host.get_hostJmeno());
            }
            return convertView;
        }
    }

}
