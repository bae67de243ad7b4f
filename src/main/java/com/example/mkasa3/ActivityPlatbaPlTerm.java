/*
 * Polls a server every three seconds while a card payment is carried out on a terminal, shows the
 * progress, and returns a result to the calling activity once the server reports a final state.
 * onStart schedules a Timer whose task moves to the UI thread through Retry, which calls
 * CekaniPlTerm. A poll is skipped while the activity is not resumed, while another poll is
 * running, or once the OK button is shown. The "stav" value in the reply picks the outcome.
 * "errkom", "err", "ok" and "blto" stop the timer; for the last two, the activity either finishes
 * at once through doKonec or, if it was paused meanwhile, keeps the result in konecStr until OK is
 * tapped. doPreruseni asks the server to cancel while polling continues.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPlatbaPlTerm extends Activity {

    /**
     * Static flags, so they are shared by every instance; onCreate resets them. activityVisible is
     * true only between onResume and onPause, and CekaniPlTerm polls only while it is true.
     */
    private static boolean activityVisible;
    /**
     * Becomes true on the first onPause and stays true until the next onCreate. While true, an
     * "ok" or "blto" result waits for the OK tap instead of finishing the activity.
     */
    private static boolean boBylaPause;
    /**
     * Value handed back as "uctstr" when OK is tapped: the raw server reply for "blto", otherwise
     * "".
     */
    private static String konecStr;
    /**
     * Keeps a timer tick from starting a poll while the previous one is still inside CekaniPlTerm.
     */
    private static boolean probihaTimer;

    Button butOk;
    Button butPlTermUkonci;
    TextView tvPlTerm1;
    TextView tvGPTom;
    boolean konec=false;
    /**
     * Number of polls made, shown in the waiting text; from the fifth poll on, tvGPTom is shown
     * when fKasPlatTerm is 705.
     */
    Integer pocet=0;
    Timer hpTm=null;

    String fOrientace="";
    Integer fJazyk=0;
    String fPdaUctId="";
    Integer fKasPlatTerm=0;
    /**
     * Set by doPreruseni so that later polls no longer overwrite its "waiting for cancellation"
     * text with the counter.
     */
    boolean boPreruseni=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platba_pl_term);

        butOk = (Button) findViewById(R.id.butOK7);
        butOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // After an error state konecStr is still "", so the caller receives an empty
                // "uctstr".
                doKonec(konecStr);
            }
        });

        // Stays hidden until a final state; CekaniPlTerm also treats a visible OK button as
        // "finished" and stops polling.
        butOk.setVisibility(View.INVISIBLE);

        butPlTermUkonci = (Button) findViewById(R.id.butPlTermUkonci);
        butPlTermUkonci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doPreruseni();
            }
        });

        butPlTermUkonci.setVisibility(View.INVISIBLE);

        tvPlTerm1 = (TextView) findViewById(R.id.tvGPT1);
        tvGPTom = (TextView) findViewById(R.id.tvGPTStatus);
        tvGPTom.setVisibility(View.INVISIBLE);

        Bundle extras = getIntent().getExtras();
        if (extras!=null) {
            fOrientace = extras.getString("orientace");
            fJazyk = extras.getInt("jazyk");
            fPdaUctId = extras.getString("pdauctid");
            fKasPlatTerm = extras.getInt("kasplatterm");
        }

        if (fOrientace.equals("S")) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activityVisible = false;
        probihaTimer=false;
        boBylaPause = false;
        konecStr="";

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
        boBylaPause = true;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_platba_pl_term, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onStart() {
        super.onStart();

        // A new timer starts with no poll in progress. A timer left from an earlier start is
        // cancelled first, so only one polls.
        probihaTimer = false;
        if (hpTm != null) hpTm.cancel();
        hpTm = new Timer();
        // First run without delay, then one run every 3000 ms.
        hpTm.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread; runOnUiThread moves the poll to the UI
                // thread so that the views can be changed.
                runOnUiThread(new Retry());
            }
        }, 0, 3000); // každé 3 sekundy

    }

    class Retry implements Runnable {
        public Retry() {
        }

        public void run() {
            CekaniPlTerm();
        }
    }

    private void doKonec(String uctstr) {
        Intent i = getIntent();
        // Reuses the launching intent as the result and adds the account string to it.
        i.putExtra("uctstr", uctstr);
        setResult(RESULT_OK, i);
        finish();
    }

    public void CekaniPlTerm() {
        String param = "";
        String data = "";
        String stav = "";
        String errtext = "";
        String message = "";


        if (activityVisible==false) {
            return;
        }

        if (probihaTimer) {
            return;
        }

        // Once a final state has shown OK, ticks that are already queued do nothing.
        if (butOk.getVisibility()!=View.INVISIBLE) {
            return;
        }

        probihaTimer = true;

        param = "&pdauctid=" + fPdaUctId;
        stav = "";
        errtext = "";
        message = "";

        try {

            pocet = pocet + 1;

            // An empty reply is treated as lost communication ("errkom"), which stops polling.
            data = ActivityMKasa.komunik.getData(this, 15, param);

            if (!data.isEmpty()) {

                try {

                    // Only the top-level "stav" and "errtext" keys are read. A parse error leaves
                    // stav at "", so the round counts as still waiting and polling continues.
                    JSONObject jsonobject = new JSONObject(data);

                    Iterator<?> keys = jsonobject.keys();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = jsonobject.getString(key);

                        if (key.equals("stav")) {
                            stav = value;
                        }
                        if (key.equals("errtext")) {
                            errtext = value;
                        }

                    }
                } catch (JSONException e) {

                    message = "Error parsing data";
                    message = message + ": " + e.toString();
                    Toast.makeText(ActivityPlatbaPlTerm.this, message, Toast.LENGTH_LONG).show();

                }
            } else {
                stav = "errkom";
            }

            if (!boPreruseni) {
                // přenastavit text budíku
                tvPlTerm1.setText("Čekání na platební terminál... (" + pocet + ")");
            }

        } finally {
            // stav se vyhodnotí i po výjimce
            if (stav.equals("errkom")) {
                // Cancelling stops further ticks; the null lets onStart create a new timer without
                // cancelling this one again.
                hpTm.cancel();
                hpTm=null;
                // text budíku
                tvPlTerm1.setText("Přerušená komunikace");
                // ukázat OK button
                butOk.setVisibility(View.VISIBLE);
            } else if (stav.equals("err")) {
                hpTm.cancel();
                hpTm=null;
                // text budíku
                tvPlTerm1.setText("Chyba terminálu: " + errtext);
                // ukázat OK button
                butOk.setVisibility(View.VISIBLE);
            } else if (stav.equals("ok")) {

                hpTm.cancel();
                hpTm=null;

                // Example: if the user switched away during the payment, "Platba provedena." stays
                // on screen and doKonec runs only after OK is tapped.
                if (boBylaPause) {
                    // text budíku
                    tvPlTerm1.setText("Platba provedena.");
                    konecStr = "";
                    // ukázat OK button
                    butOk.setVisibility(View.VISIBLE);
                } else {
                    // konec
                    doKonec("");
                }

            } else if (stav.equals("blto")) {

                hpTm.cancel();
                hpTm=null;

                if (boBylaPause) {
                    // text budíku
                    tvPlTerm1.setText("Platba provedena.");
                    // data už existují ze serveru
                    konecStr = data;
                    // ukázat OK button
                    butOk.setVisibility(View.VISIBLE);
                } else {
                    // konec
                    doKonec(data);
                }

            } else {
                // pokud už je stav plt6, tak ukázat button pro přerušení
                if (stav.equals("plt6")) {
                    // The cancel button is shown only while the reported state is "plt6", and it
                    // is hidden again for every other waiting state.
                    butPlTermUkonci.setVisibility(View.VISIBLE);
                } else {
                    butPlTermUkonci.setVisibility(View.INVISIBLE);
                }

                // Example: on the fifth poll with fKasPlatTerm 705, tvGPTom appears and stays
                // visible until doPreruseni hides it.
                if ((pocet >= 5) & (fKasPlatTerm==705)) {
                    tvGPTom.setVisibility(View.VISIBLE);
                }
            }

            // Releases the guard so that the next tick can poll; in a final state the visible OK
            // button blocks further polls instead.
            probihaTimer = false;
        }
    }

    private void doPreruseni() {
        String param = "";

        param = "&pdauctid=" + fPdaUctId;

        // The reply is not read here; the outcome of the cancellation arrives through later polls.
        ActivityMKasa.komunik.getData(this, 16, param);

        butPlTermUkonci.setVisibility(View.INVISIBLE);
        tvGPTom.setVisibility(View.INVISIBLE);
        boPreruseni = true;
        tvPlTerm1.setText("Čekání na přerušení platby...");

    }

    public static boolean isActivityVisible() {return activityVisible;}

}
