/*
 * Shows a start screen whose text depends on the jazyk and typ Intent extras, and returns the
 * user's choice to the caller. typ 0 and 1 pick the message text, and jazyk 1, 2 or 3 replaces
 * labels and messages from the layout. The configure button returns RESULT_OK with "aktual" set to
 * "A". Close returns "N", except for typ 0, where it finishes the task's activities and ends the
 * process. Tapping tvUvod4 opens a web page in a viewer app.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ActivityUvod extends Activity {

    /**
     * Both default to 0 and stay 0 without extras; getInt also returns 0 for a missing key.
     */
    Integer fJazyk = 0;
    Integer fTyp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uvod);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fJazyk = extras.getInt("jazyk");
            fTyp = extras.getInt("typ");
        }

        Button butZavrit = (Button) findViewById(R.id.butUvodZavrit);
        butZavrit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For typ 0, Close ends the app: finishAffinity closes this task's activities, and
                // System.exit(0) then ends the process.
                if (fTyp.equals(0)) {
                    finishAffinity();
                    System.exit(0);
                } else {
                    // The launching Intent is reused as the result data with "aktual" added, so
                    // the caller also gets the jazyk and typ extras back.
                    Intent userIntent = getIntent();
                    userIntent.putExtra("aktual", "N");
                    setResult(Activity.RESULT_OK, userIntent);
                    finish();
                }
            }
        });

        Button butKonfig = (Button) findViewById(R.id.butUvodKonfig);
        butKonfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as Close with a typ other than 0, but "aktual" is "A".
                Intent userIntent = getIntent();
                userIntent.putExtra("aktual", "A");
                setResult(Activity.RESULT_OK, userIntent);
                finish();
            }
        });

        TextView tvWeb = (TextView) findViewById (R.id.tvUvod4);
        tvWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an https address lets the system pick an app to show it; with
                // no such app, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.hostix.example/"));
                startActivity(intent);
            }
        });

        TextView tvUvod3 = (TextView) findViewById (R.id.tvUvod3);
        TextView tvUvod5 = (TextView) findViewById (R.id.tvUvod5);

        // typ values other than 0 and 1 keep the layout text; only typ 1 also changes tvUvod5.
        switch (fTyp) {
            case 0:
                tvUvod3.setText("Aplikace Hostix mobilní číšník není samostatně funkční, vyžaduje napojení na server Hostix.");
                break;
            case 1:
                tvUvod3.setText("Aplikace Hostix mobilní číšník není aktuální, je potřeba ji aktualizovat.");
                tvUvod5.setText("aktualizovat");
                break;
        }

        // jazyk 0 keeps the texts set above; values above 3 enter this block but match no case, so
        // nothing changes.
        if (fJazyk > 0) {

            // Finds the same butUvodZavrit button as butZavrit above.
            Button butUvzav = (Button) findViewById(R.id.butUvodZavrit);
            switch (fJazyk) {
                case 2:
                    butUvzav.setText("Close");
                    break;
                case 3:
                    butUvzav.setText("Schließen");
                    break;
                case 1:
                    butUvzav.setText("Zavrieť");
                    break;
            }

            switch (fJazyk) {
                case 2:
                    tvUvod5.setText("continue the configuration");
                    break;
                case 3:
                    tvUvod5.setText("weiter zur Konfiguration");
                    break;
                case 1:
                    tvUvod5.setText("pokračovať do konfigurácie");
                    break;
            }

            // Runs after the tvUvod5 switch above, so for typ 1 the configuration label is
            // replaced by the update label in the same language.
            if (fTyp == 1) {
                switch (fJazyk) {
                    case 2:
                        tvUvod3.setText("The Hostix mobile waiter application is out of date, it needs to be updated.");
                        tvUvod5.setText("update");
                        break;
                    case 3:
                        tvUvod3.setText("Die mobile Kellneranwendung von Hostix ist veraltet und muss aktualisiert werden.");
                        tvUvod5.setText("aktualisieren");
                        break;
                    case 1:
                        tvUvod3.setText("Aplikácia Hostix mobilný čašník nie je aktuálna, je potrebné ju aktualizovať.");
                        tvUvod5.setText("aktualizovať");
                        break;
                }
            }

            // The last case in this switch and the next has no break; since it ends the switch,
            // nothing else runs after it.
            TextView tvUvod1 = (TextView) findViewById(R.id.tvUvod1);
            switch (fJazyk) {
                case 2:
                    tvUvod1.setText("Information systems");
                    break;
                case 3:
                    tvUvod1.setText("Informationssysteme");
                    break;
                case 1:
                    tvUvod1.setText("Informačné systémy");
            }

            TextView tvUvod2 = (TextView) findViewById(R.id.tvUvod2);
            switch (fJazyk) {
                case 2:
                    tvUvod2.setText("for hotel and restaurant operation");
                    break;
                case 3:
                    tvUvod2.setText("für Hotel und Gastronomie");
                    break;
                case 1:
                    tvUvod2.setText("pre hotelovú a restauračnú prevádzku");
            }
        }
    }
}
