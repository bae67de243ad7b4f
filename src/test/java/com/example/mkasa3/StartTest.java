/*
 * Checks what happens from launch to the settings: the introduction when no configuration file
 * exists, the import of the provisioning file into the default preferences, the settings' labels
 * and restart, the communication test, the about screen and the server-version check. Each test
 * uses prefs, filled after AppTest has provisioned the app, and writes preferences with commit
 * before the code under test reads them.
 */
package com.example.mkasa3;

import static com.example.mkasa3.App.click;
import static com.example.mkasa3.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

/** Start, provisioning, settings, communication test, about and the version check. */
public class StartTest extends AppTest {
    SharedPreferences prefs;

    @Before
    public void preferences() {
        // JUnit runs a superclass's @Before methods first, so app.context is already set here.
        prefs = PreferenceManager.getDefaultSharedPreferences(app.context);
    }

    /** Opens the settings from the main screen's menu. */
    activityPreferences settings(ActivityMKasa main) {
        // Menu item 1 opens the settings, and App.open then finds the started activity.
        shadowOf(main).clickMenuItem(1);
        return App.open(main, activityPreferences.class);
    }

    static void tap(Preference preference) {
        // Calls the preference's click listener directly instead of clicking a list row; throws if
        // the preference has no listener.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void unconfiguredStartShowsTheIntroduction() {
        // Deleting the file that provision wrote makes the start unconfigured.
        app.context.getFileStreamPath("mKasaConfig.cfg").delete();
        main = app.launch();
        ActivityUvod intro = App.open(main, ActivityUvod.class);
        assertTrue(text(intro, R.id.tvUvod3).contains("není samostatně funkční"));
        // Copies the intro's intent so a second intro can be built after this one has gone back to
        // main.
        Intent shown = new Intent(intro.getIntent());
        click(intro, R.id.butUvodKonfig);
        App.back(main, intro);
        App.open(main, activityPreferences.class);

        ActivityUvod again = Robolectric.buildActivity(ActivityUvod.class, shown).setup().get();
        // The close button of an unconfigured intro ends the app with status 0.
        assertEquals(0, App.exitStatus(() -> click(again, R.id.butUvodZavrit)));
        assertTrue(again.isFinishing());
    }

    @Test
    public void provisioningFileIsImportedAndDeleted() throws Exception {
        // Provisions again as station 7; launch imports URL, USEK 1, station 7 and ORIENTACEVS V
        // into the default preferences and deletes the file.
        app.provision(app.url(), "7");
        app.launch();
        assertEquals(app.url(), prefs.getString("URL", ""));
        assertEquals("1", prefs.getString("USEK", ""));
        assertEquals("7", prefs.getString("STANICE", ""));
        assertEquals("V", prefs.getString("ORIENTACEVS", ""));
        assertFalse(app.context.getFileStreamPath("mKasaConfig.cfg").exists());
        // The communication object picks up the new station at once.
        assertEquals("7", ActivityMKasa.komunik.getStanice());
    }

    @Test
    public void settingsInEnglishAndAChangeRestartsTheApp() throws Exception {
        prefs.edit().putInt("UICJAZYK", 2).commit();
        main = app.launch();
        activityPreferences settings = settings(main);
        assertEquals(app.url(), settings.findPreference("URL").getSummary());
        assertEquals("Printer-type", settings.findPreference("BLTOTISKTYP").getTitle());
        assertEquals("stand-alone (Epson, Bixolon)", settings.findPreference("BLTOTISKTYP").getSummary());
        // The printer list offers App.PRINTER_ADDRESS as its first entry value.
        assertEquals(App.PRINTER_ADDRESS, ((ListPreference) settings.findPreference("BLTOTISKARNA")).getEntryValues()[0]);

        prefs.edit().putString("STANICE", "2").commit();
        // A preference written while the settings are open updates the summary they show.
        assertEquals("2", settings.findPreference("STANICE").getSummary());
        settings.onBackPressed();
        // Leaving changed settings ends the app with status 0 once control returns to main.
        assertEquals(0, App.exitStatus(() -> App.back(main, settings)));
    }

    @Test
    public void communicationTestFromTheSettings() throws Exception {
        activityPreferences settings = settings(app.launch());
        tap(settings.findPreference("TESTKOMUNIK"));
        TestKomunik check = App.open(settings, TestKomunik.class);
        // The address shown is the host of the configured URL.
        assertEquals("127.0.0.1", text(check, R.id.tvTestKomIp));
        click(check, R.id.butTestKompData);
        assertEquals("  OK", text(check, R.id.tvTestKom6));
        App.back(settings, check);
        // A second URL with the same host, written by hand, still yields 127.0.0.1.
        prefs.edit().putString("URL", "http://127.0.0.1/mkasa/server.php").commit();
        tap(settings.findPreference("TESTKOMUNIK"));
        assertEquals("127.0.0.1", text(App.open(settings, TestKomunik.class), R.id.tvTestKomIp));
    }

    @Test
    public void aboutShowsVersionAndAddress() throws Exception {
        // The Wi-Fi connection info is set before launch, so the about screen can show
        // 192.168.1.20.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf((WifiManager) app.context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        activityPreferences settings = settings(app.launch());
        // The summary prefixes the version with Verze, while the about screen shows it bare.
        assertEquals("Verze 3.3.6 (240702)", settings.findPreference("OPROGRAMU").getSummary());
        tap(settings.findPreference("OPROGRAMU"));
        ActivityOProgramu about = App.open(settings, ActivityOProgramu.class);
        assertEquals("3.3.6 (240702)", text(about, R.id.tvOProgVerze));
        assertEquals("192.168.1.20", text(about, R.id.tvOProgIpAdr));
    }

    @Test
    public void newerServerVersionOffersTheUpdate() throws Exception {
        // Server version 3.4.0 is newer than the app's 3.3.6, so the intro offers the update.
        app.server.data().getAsJsonObject("PARAMS").addProperty("mobcisverze", "3.4.0");
        main = app.launch();
        ActivityUvod intro = App.open(main, ActivityUvod.class);
        assertEquals("aktualizovat", text(intro, R.id.tvUvod5));
        click(intro, R.id.butUvodKonfig);
        App.back(main, intro);
        // The configure button now opens a web page ending in /mKasa.html and finishes the main
        // screen.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("/mKasa.html"));
        assertTrue(main.isFinishing());
    }
}
