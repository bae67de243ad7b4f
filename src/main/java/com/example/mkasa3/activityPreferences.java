/*
 * Runs the app's settings screen on the platform preference framework. onCreate loads the
 * preference XML, reads the app version and a language code, then fills each item's summary and
 * relabels titles for codes 1 to 3. It lists paired Bluetooth devices as printer choices and wires
 * click handlers that open the about screen, a test print or a connection test. While the screen
 * is resumed it listens for shared-preference changes, refreshes the changed item's summary and
 * raises a change flag. Pressing back returns that flag to the caller in the "zmena" extra. prefs
 * must be assigned before any summary is built, because NastavSummary reads it.
 */
package com.example.mkasa3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class activityPreferences extends PreferenceActivity  implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Self-reference used inside the anonymous click listeners, where `this` would mean the
     * listener rather than the activity.
     */
    activityPreferences fActivityPreferences;
    /**
     * Version name of the installed package. It stays empty if the lookup fails, and feeds both
     * the OPROGRAMU summary and the about screen.
     */
    String fVer = "";
    /**
     * Language code read once in onCreate. It is 0 unless ActivityMKasa.komunik exists at that
     * moment; later language changes are not seen until the activity is recreated. Codes 1, 2 and
     * 3 select the Slovak, English and German texts, and 0 selects the base texts.
     */
    Integer fJazyk = 0;
    /**
     * Sent unchanged to the printing activity as the "orientace" extra.
     */
    String fOrientace = "";
    /**
     * Becomes true on any preference change while the screen is resumed and is never reset, so one
     * edit anywhere marks the whole session as changed.
     */
    Boolean fBoZmena = false;

    //----------------------------------------------------------------------------
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.activity_preferences);
        fActivityPreferences = this;

        try {
            // Flags 0 ask only for basic package info. On NameNotFoundException the empty default
            // version is kept and the screen still opens.
            fVer = fActivityPreferences.getPackageManager().getPackageInfo(fActivityPreferences.getPackageName(), 0).versionName;
        } catch(PackageManager.NameNotFoundException e) {
        }

        if (ActivityMKasa.komunik != null) {
            fJazyk = ActivityMKasa.komunik.getJazyk();
        }

        // Must come before the NastavSummary calls below, which read prefs and would fail on a
        // null field.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Each key must exist in the XML: findPreference returns null for an unknown key, and
        // setSummary would then throw.
        NastavSummary("URL");
        NastavSummary("USEK");
        NastavSummary("STANICE");
        NastavSummary("TLACTEXTSIZE");
        NastavSummary("ORIENTACEVS");
        NastavSummary("OPROGRAMU");
        NastavSummary("AKTUALIZACE");
        NastavSummary("TLACVYCHSKUP");
        NastavSummary("TLACVYPLN");
        NastavSummary("ZOBRSEZN");
        NastavSummary("ZOBRKODY");
        NastavSummary("BLTOTISKARNA");
        NastavSummary("BLTOTISKTYP");
        NastavSummary("PRIHLJMENO");

        // The click opens the external page because the preference carries an ACTION_VIEW intent
        // and no click listener is attached to it.
        Preference lPreferenceAktualizace = findPreference("AKTUALIZACE");
        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/files/mKasa.html"));
        lPreferenceAktualizace.setIntent(intent2);

        Preference lPreferenceOProgramu = findPreference("OPROGRAMU");
        // Returning false reports the click as not handled, so the framework's default handling
        // still runs after the about screen is started.
        lPreferenceOProgramu.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(fActivityPreferences, ActivityOProgramu.class);
                intent.putExtra("verze", fVer);
                intent.putExtra("jazyk", fJazyk);
                startActivity(intent);
                return false;
            }
        });

        // Titles for codes 1 to 3 overwrite those from the XML resource; any other code keeps the
        // resource titles. Summaries were already localized by the NastavSummary calls above.
        if (fJazyk > 0) {
            switch (fJazyk) {
                case 1:
                    findPreference("KOMUNIKACE").setTitle("Komunkácia");
                    findPreference("URL").setTitle("URL pre komunikáciu");
                    findPreference("USEK").setTitle("Číslo prevádzkového úseku");
                    findPreference("STANICE").setTitle("Číslo stanice");
                    findPreference("TESTKOMUNIK").setTitle("Test komunikácie");
                    findPreference("VZHLED").setTitle("Vzhľad");
                    findPreference("ORIENTACEVS").setTitle("Orientácia na výšku/na šírku");
                    findPreference("TLACVYPLN").setTitle("Tlačidla-vyplniť plochu");
                    findPreference("ZOBRSEZN").setTitle("Výber zo zoznamu položiek");
                    findPreference("ZOBRKODY").setTitle("Výber zadaním kódu");
                    findPreference("TLACTEXTSIZE").setTitle("Tlačidla-veľkosť písma");
                    findPreference("TLACVYCHSKUP").setTitle("Tlačidla-východzia skupina");
                    findPreference("VERZEPROGRAMU").setTitle("Verzia programu");
                    findPreference("AKTUALIZACE").setTitle("Aktualizácia programu");
                    findPreference("OPROGRAMU").setTitle("O programe");
                    findPreference("BLTO").setTitle("Bluetooth tlačiareň");
                    findPreference("BLTOTISKARNA").setTitle("Tlačiareň-výber");
                    findPreference("BLTOTISKTYP").setTitle("Tlačiareň-typ");
                    findPreference("BLTOZKUSEBNI").setTitle("Skúšobná tlač");
                    findPreference("PRIHLJMENO").setTitle("Prihlasovacie meno");
                    break;
                case 2:
                    findPreference("KOMUNIKACE").setTitle("Communication");
                    findPreference("URL").setTitle("URL for communication");
                    findPreference("USEK").setTitle("Number of operating department");
                    findPreference("STANICE").setTitle("Station number");
                    findPreference("TESTKOMUNIK").setTitle("Communication test");
                    findPreference("VZHLED").setTitle("Appearance");
                    findPreference("ORIENTACEVS").setTitle("Orientation Portrait/Landscape");
                    findPreference("TLACVYPLN").setTitle("Buttons-fill area");
                    findPreference("ZOBRSEZN").setTitle("Select from list of items");
                    findPreference("ZOBRKODY").setTitle("Select by PLU");
                    findPreference("TLACTEXTSIZE").setTitle("Buttons-font size");
                    findPreference("TLACVYCHSKUP").setTitle("Buttons-initial group");
                    findPreference("VERZEPROGRAMU").setTitle("Application version");
                    findPreference("AKTUALIZACE").setTitle("Application update");
                    findPreference("OPROGRAMU").setTitle("About program");
                    findPreference("BLTO").setTitle("Bluetooth printer");
                    findPreference("BLTOTISKARNA").setTitle("Printer-select");
                    findPreference("BLTOTISKTYP").setTitle("Printer-type");
                    findPreference("BLTOZKUSEBNI").setTitle("Test print");
                    findPreference("PRIHLJMENO").setTitle("Login name");
                    break;
                case 3:
                    findPreference("KOMUNIKACE").setTitle("Kommunikation");
                    findPreference("URL").setTitle("URL für kommunikation");
                    findPreference("USEK").setTitle("Nummer des Betriebsbereichs");
                    findPreference("STANICE").setTitle("Stationsnummer");
                    findPreference("TESTKOMUNIK").setTitle("Kommunikation Test");
                    findPreference("VZHLED").setTitle("Aussehen");
                    findPreference("ORIENTACEVS").setTitle("Orientierung Hochformat/Querformat");
                    findPreference("ZOBRSEZN").setTitle("Auswahl aus Liste von Posten");
                    findPreference("ZOBRKODY").setTitle("Auswahl PLU");
                    findPreference("TLACVYPLN").setTitle("Tasten-füllen Fläche");
                    findPreference("TLACTEXTSIZE").setTitle("Tasten-Schriftgröße");
                    findPreference("TLACVYCHSKUP").setTitle("Tasten-Standardgruppe");
                    findPreference("VERZEPROGRAMU").setTitle("Programmversion");
                    findPreference("AKTUALIZACE").setTitle("Update");
                    findPreference("OPROGRAMU").setTitle("Programinfo");
                    findPreference("BLTO").setTitle("Bluetooth Drucker");
                    findPreference("BLTOTISKARNA").setTitle("Drucker-auswahlen");
                    findPreference("BLTOTISKTYP").setTitle("Drucker-Typ");
                    findPreference("BLTOZKUSEBNI").setTitle("Testdruck");
                    findPreference("PRIHLJMENO").setTitle("Benutzername");
                    break;
            }
        }

        // preference BT tiskarna
        BLTONapln();

        Preference lPreferenceZkusebni = findPreference("BLTOZKUSEBNI");
        lPreferenceZkusebni.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                BLTOZkusebniTisk();
                return false;
            }
        });

        Preference lPreferenceTestKomunik = findPreference("TESTKOMUNIK");
        lPreferenceTestKomunik.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                TestKomunikace();
                return false;
            }
        });
    }

    //----------------------------------------------------------------------------
    @Override
    public void onBackPressed()
    {
        // Reuses the launching intent to carry the flag back. The result code is RESULT_OK whether
        // or not anything changed.
        Intent intent=getIntent();
        intent.putExtra("zmena",fBoZmena);
        setResult(RESULT_OK, intent);
        finish();
    }

    //----------------------------------------------------------------------------
    private void BLTONapln() {

        // Parallel lists: position i in items is the label shown and position i in value is what
        // gets stored.
        List<String> items = new ArrayList<String>();
        List<String> value = new ArrayList<String>();

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String NoDevice;

        // The default branch covers codes above 3; the outer else covers 0 and negative codes.
        // Both use the base text.
        if (fJazyk > 0) {
            switch (fJazyk) {
                case 1:
                    NoDevice = "žiadna bt tlačiareň";
                    break;
                case 2:
                    NoDevice = "no bt printer";
                    break;
                case 3:
                    NoDevice = "kein bt Drucker";
                    break;
                default:
                    NoDevice = "žádná bt tiskárna";
            }
        } else {
            NoDevice = "žádná bt tiskárna";
        }

        // With no adapter, or with an empty bonded set, a single entry stores "-", the same value
        // used as the fallback when reading BLTOTISKARNA.
        if (mBluetoothAdapter == null) {
            items.add(NoDevice);
            value.add("-");
        } else {
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // The device name is shown but the hardware address is stored. The summary
                    // built later therefore displays the address, not the name.
                    items.add(device.getName());
                    value.add(device.getAddress());
                }
            } else {
                items.add(NoDevice);
                value.add("-");
            }
        }

        // Both arrays come from lists of equal length, so ListPreference pairs each entry with its
        // value correctly.
        CharSequence[] entries = items.toArray(new CharSequence[items.size()]);
        CharSequence[] entryValues = value.toArray(new CharSequence[value.size()]);
        ListPreference BltoTiskarnaList = (ListPreference)  findPreference("BLTOTISKARNA");
        BltoTiskarnaList.setEntries(entries);
        BltoTiskarnaList.setEntryValues(entryValues);
    }

    //----------------------------------------------------------------------------
    private void BLTOZkusebniTisk() {

        String str, bltoaddr;
        String bltotisktyp;
        String texttisk;

        // If nothing has been chosen yet, "-" is sent as the address and type "0" is assumed.
        bltoaddr = prefs.getString("BLTOTISKARNA", "-");
        bltotisktyp = prefs.getString("BLTOTISKTYP", "0");

        Time now = new Time();
        now.setToNow();

        Intent intent = new Intent(this, ActivityBLTO.class);
        intent.putExtra("orientace", fOrientace);
        intent.putExtra("jazyk", fJazyk);
        intent.putExtra("bltoaddr", bltoaddr);
        intent.putExtra("bltotisktyp", bltotisktyp);
        // Printer type "1" gets text without diacritics; any other type gets accented text. For
        // example, type "0" with code 1 gives "Skúšobna tlač".
        if (bltotisktyp.equals("1")) {
            if (fJazyk == 1) {
                texttisk = "Skusobna tlac";
            } else {
                texttisk = "Zkusebni tisk";
            }
        } else {
            if (fJazyk == 1) {
                texttisk = "Skúšobna tlač";
            } else {
                texttisk = "Zkušební tisk [ěščřžýáíé]";
            }
        }
        // Codes 2 and 3 override the text chosen above whatever the printer type. For example,
        // type "1" with code 3 gives "Test Druck".
        if (fJazyk > 0) {
            switch (fJazyk) {
                case 2:
                    texttisk = "Test print";
                    break;
                case 3:
                    texttisk = "Test Druck";
                    break;
            }
        }
        str = texttisk + "\n" + now.format("%d.%m.%Y") + ", " + now.format("%k:%M:%S") + "\n" + "(c) Vendor";
        str = str + "\n\n\n";
        intent.putExtra("texttisk", str);
        // Both extras are passed as strings, not numbers.
        intent.putExtra("uctsirka", "32");
        intent.putExtra("test", "A");
        // Request code 1 is also used by TestKomunikace; onActivityResult treats both alike.
        startActivityForResult(intent, 1);
    }

    //----------------------------------------------------------------------------
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only delegates, so whatever the printing or test activity returns is discarded.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    //----------------------------------------------------------------------------
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Fires for every key; keys with no branch in NastavSummary leave the summaries untouched
        // but still set the flag.
        NastavSummary(key);
        fBoZmena = true;
    }

    //----------------------------------------------------------------------------
    protected void onResume() {
        super.onResume();
        // Registration is paired with the removal in onPause, so changes are tracked only while
        // the screen is in the foreground.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    //----------------------------------------------------------------------------
    protected void onPause() {
        super.onPause();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    //----------------------------------------------------------------------------
    // unknown language codes leave the text empty
    private void NastavSummary(String key) {

        // Each key is tested separately, and at most one branch matches. Text starts empty, which
        // the comment above relies on for unknown codes.
        String URL;
        String Text="";

        if (key.equals("URL")) {
            switch (fJazyk) {
                case 0:
                    Text = "nenastaveno";
                    break;
                case 1:
                    Text = "nenastavené";
                    break;
                case 2:
                    Text = "not set";
                    break;
                case 3:
                    Text = "nicht eingestellt";
                    break;
            }
            // The stored URL is shown, or the not-set text if the key is absent. One fixed stored
            // value is also shown as not set.
            URL = prefs.getString(key, Text);
            if (URL.equals("http://192.168.")) {
                URL = Text;
            }
            findPreference(key).setSummary(URL);
        }

        if (key.equals("USEK")) {
            switch (fJazyk) {
                case 0:
                    Text = "nenastaveno";
                    break;
                case 1:
                    Text = "nenastavené";
                    break;
                case 2:
                    Text = "not set";
                    break;
                case 3:
                    Text = "nicht eingestellt";
                    break;
            }
            // The not-set text appears only when the key is absent; a stored empty string shows an
            // empty summary.
            findPreference(key).setSummary(prefs.getString(key, Text));
        }

        if (key.equals("STANICE")) {
            Text = "0";
            // An absent key and an empty value both show "0".
            if (prefs.getString(key, "").equals("")) {
                findPreference(key).setSummary(Text);
            } else {
                findPreference(key).setSummary(prefs.getString(key, Text));
            }
        }

        if (key.equals("TLACTEXTSIZE")) {
            switch (fJazyk) {
                case 0:
                    Text = "výchozí";
                    break;
                case 1:
                    Text = "východzí";
                    break;
                case 2:
                    Text = "initial";
                    break;
                case 3:
                    Text = "standard";
                    break;
            }
            // Empty or absent shows the localized default word; otherwise the stored value is
            // shown.
            if (prefs.getString(key, "").equals("")) {
                findPreference(key).setSummary(Text);
            } else {
                findPreference(key).setSummary(prefs.getString(key, ""));
            }
        }

        if (key.equals("ORIENTACEVS")) {
            // An absent key counts as "V" (portrait). Every other stored value, not just one
            // specific value, is shown as landscape. Codes 0 and 1 share the portrait text but
            // differ for landscape.
            if (prefs.getString(key, "V").equals("V")) {
                switch (fJazyk) {
                    case 0:
                    case 1:
                        Text = "na výšku";
                        break;
                    case 2:
                        Text = "portrait";
                        break;
                    case 3:
                        Text = "Hochformat";
                        break;
                }
                findPreference(key).setSummary(Text);
            } else {
                switch (fJazyk) {
                    case 0:
                        Text = "na šířku";
                        break;
                    case 1:
                        Text = "na šírku";
                        break;
                    case 2:
                        Text = "landscape";
                        break;
                    case 3:
                        Text = "Querformat";
                        break;
                }
                findPreference(key).setSummary(Text);
            }
        }

        if (key.equals("OPROGRAMU")) {
            switch (fJazyk) {
                case 0:
                    Text = "Verze";
                    break;
                case 1:
                    Text = "Verzia";
                    break;
                case 2:
                case 3:
                    Text = "Version";
                    break;
            }
            // For example, code 2 and version "2.1" give "Version 2.1". An empty version leaves a
            // trailing space.
            findPreference(key).setSummary(Text + " " + fVer);
        }

        if (key.equals("AKTUALIZACE")) {
            switch (fJazyk) {
                case 0:
                    Text = "Aktualizace programu z internetu";
                    break;
                case 1:
                    Text = "Aktualizácia programu z internetu";
                    break;
                case 2:
                    Text = "Application update from Internet";
                    break;
                case 3:
                    Text = "Programmupdate aus dem Internet";
                    break;
            }
            findPreference(key).setSummary(Text);
        }

        if (key.equals("TLACVYCHSKUP")) {
            Text = "0";
            if (prefs.getString(key, "").equals("")) {
                findPreference(key).setSummary(Text);
            } else {
                findPreference(key).setSummary(prefs.getString(key, Text));
            }
        }

        if (key.equals("TLACVYPLN")) {
            // An unset TLACVYPLN reads as false and shows no. The next branch defaults to true, so
            // unset ZOBRSEZN or ZOBRKODY show yes.
            if (prefs.getBoolean(key, false)) {
                switch (fJazyk) {
                    case 0:
                        Text = "Ano";
                        break;
                    case 1:
                        Text = "Áno";
                        break;
                    case 2:
                        Text = "Yes";
                        break;
                    case 3:
                        Text = "Ja";
                        break;
                }
            } else {
                switch (fJazyk) {
                    case 0:
                        Text = "Ne";
                        break;
                    case 1:
                        Text = "Nie";
                        break;
                    case 2:
                        Text = "No";
                        break;
                    case 3:
                        Text = "Nein";
                        break;
                }
            }
            findPreference(key).setSummary(Text);
        }

        // The non-short-circuit | evaluates both comparisons; the result is the same as with ||.
        if (key.equals("ZOBRSEZN") | key.equals("ZOBRKODY")) {
            if (prefs.getBoolean(key, true)) {
                switch (fJazyk) {
                    case 0:
                        Text = "Ano";
                        break;
                    case 1:
                        Text = "Áno";
                        break;
                    case 2:
                        Text = "Yes";
                        break;
                    case 3:
                        Text = "Ja";
                        break;
                }
            } else {
                switch (fJazyk) {
                    case 0:
                        Text = "Ne";
                        break;
                    case 1:
                        Text = "Nie";
                        break;
                    case 2:
                        Text = "No";
                        break;
                    case 3:
                        Text = "Nein";
                        break;
                }
            }
            findPreference(key).setSummary(Text);
        }

        if (key.equals("BLTOTISKARNA")) {
            findPreference(key).setSummary(prefs.getString(key, "-"));
        }

        if (key.equals("BLTOTISKTYP")) {
            // Absent, "0" and empty all select the stand-alone label. The empty check catches a
            // stored "" that the "0" test alone would miss.
            if (!prefs.contains(key) | prefs.getString(key, "0").equals("0") | prefs.getString(key, "").equals("")) {
                switch (fJazyk) {
                    case 0:
                    case 1:
                        Text = "samostatná (Epson, Bixolon)";
                        break;
                    case 2:
                        Text = "stand-alone (Epson, Bixolon)";
                        break;
                    case 3:
                        Text = "selbststandig (Epson, Bixolon)";
                        break;
                }
                findPreference(key).setSummary(Text);
            } else {
                // Value "1" selects the integrated label. Any value other than "0", "1", "2" or
                // empty leaves the summary as it was.
                if (prefs.getString(key, "0").equals("1")) {
                    switch (fJazyk) {
                        case 0:
                        case 1:
                            Text = "zabudovaná (SunmiV1)";
                            break;
                        case 2:
                            Text = "integrated (SunmiV1)";
                            break;
                        case 3:
                            Text = "eingebaut (SunmiV1)";
                            break;
                    }
                    findPreference(key).setSummary(Text);
                } else {
                    if (prefs.getString(key, "0").equals("2")) {
                        // This label is the same in every language.
                        Text = "FiskalPro N86";
                        findPreference(key).setSummary(Text);
                    }
                }
            }
        }

        if (key.equals("PRIHLJMENO")) {
            // Shows "-" until a login name is stored.
            findPreference(key).setSummary(prefs.getString(key, "-"));
        }
    }

    //----------------------------------------------------------------------------
    private void TestKomunikace() {
        String URL;
        // An unset URL is sent as an empty string, unlike the summary, which shows the localized
        // not-set text.
        URL = prefs.getString("URL", "");


        Intent intent = new Intent(this, TestKomunik.class);
        intent.putExtra("jazyk", fJazyk);
        intent.putExtra("url", URL);
        startActivityForResult(intent, 1);
    }

    /**
     * Declared last but assigned in onCreate; it is null before that.
     */
    SharedPreferences prefs;

}
