/*
 * Main screen of a mobile waiter client. It reads connection settings, builds one tab per mistnost
 * filled with table buttons placed from server JSON, and, once a table and chair are picked,
 * switches to the account tabs. Those account tabs (ucet, tlacitka, and optionally seznam and
 * kody) run as embedded activities through a LocalActivityManager. All server traffic goes through
 * the static ClassKomunikace komunik: getData takes a numeric request kind and a query-string
 * suffix and returns JSON text, which each method walks key by key. The akt* fields hold the open
 * account between otevriStul, which loads it, and odesliUcet, which posts it back; zavriUcet and
 * zavriPlatba decide whether payment, a move to another table or a plain save comes in between.
 * Child screens report back through onActivityResult by request code, and aktualizujStoly
 * recolours the table buttons, sometimes from a delayed thread.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields (mKasaAct, komunik, aktStulObj, the two progress dialogs) are shared with the
 * embedded account activities and with worker threads. All other state is per instance, and the
 * code reads and writes it on the UI thread except where a thread is started explicitly.
 */
public class ActivityMKasa extends Activity {
    /**
     * Set to this at the start of onCreate, so other classes can reach the running screen without
     * holding a reference.
     */
    public static Activity mKasaAct;
    /**
     * Shown by doBony while the worker thread waits for the account lock to clear. Its dismiss
     * listener reopens the account, so dismissing it is what moves the flow on.
     */
    public static ProgressDialog bonyCekani;
    /**
     * Shown by zavriPlatba while the billed account is sent on a worker thread. The worker
     * dismisses it, and the dismiss listener leaves the account tabs only when okUctenka came back
     * true.
     */
    public static ProgressDialog uctenkaCekani;
    /**
     * Hosts the activities behind the account tabs. onResume and onPause forward to it, and
     * mlam.getActivity with a tab tag ("ucet", "tlacitka", "seznam", "kody") returns the running
     * child.
     */
    LocalActivityManager mlam;
    /**
     * The first pocetMistnosti tabs are the mistnost tabs; the account tabs follow in the order
     * vytvorZalozkyUcet adds them. zobrazZalozkyUcet and setCurrentTab(pocetMistnosti) rely on
     * that index layout.
     */
    public TabHost restaurace;

    /**
     * Cached children fetched lazily from mlam. seznam and kody stay null when their tabs are not
     * created, so every use checks for null first.
     */
    ActivityUcet_Ucet actUcet;
    ActivityUcet_Tlacitka actTlacitka;
    ActivityUcet_Seznam actSeznam;
    ActivityUcet_Kody actKody;
    ActivityHeslo actHeslo;

    /**
     * Optional settings file with one value per line. When nactiParametry finds it, the values are
     * copied into shared preferences and the file is deleted, so the import happens only once.
     */
    private static final String mKasaConfig = "mKasaConfig.cfg";
    /**
     * Raw table JSON from request kind 2. It is kept so that each mistnost tab can build its
     * buttons when its content is first created.
     */
    private String stoly = "";

    /**
     * Screen size in pixels from onCreate. The height already has 100 subtracted, and
     * getNovaMistnost scales the 1024x768 layout coordinates by these values.
     */
    Integer clientWidth = 0;
    public Integer clientHeight = 0;

    static ClassKomunikace komunik;

    /**
     * sKasPol holds request kind 3 (parsed by naplnKasPol), sKasPolBut holds kind 4 (parsed by
     * naplnTlacitkaAdapter), and sCiselniky holds kind 8 (parsed by naplnParametry and passed
     * unchanged to the payment screen).
     */
    String sKasPol = "";
    String sKasPolBut = "";
    String sCiselniky = "";

    String jaz_mena = "Kč";          //měna nastavená v konfiguraci
    Integer     kasTlacBT = 0;               //0=tlačítka s černým textem, 1=bílým textem
    Integer     kasMenitMnoz = 0;             //0=měnit vždy, 1=nezměňovat, 2=lze měnit položky a jejich množství, 3=lze jen měnit množství (vždy min. 1 ks)
    boolean     kompStornoPol = false;       //lze komplet stornovat položky?
    Integer     kasMobVybTri = 0;       //splnění povinného vybrání třídy prodejního místa 0=no,1=ano
    String kasProdZde = "";   //text prodejního místa Zde
    String kasProdPres = "";  //text prodejního místa Přes
    Integer kasPrihl = 0;             //0=nezobrazovat funkci odhlášení, 1=zobrazovat
    /**
     * Any value above 0 makes zavriUcet run doBony before payment when the open account has new
     * items or a percent discount. The PARAMS text "706test" sets 706 together with
     * kasPlatTermTest.
     */
    Integer kasPlatTerm = 0;             //ovladani platebniho terminalu
    Boolean kasPlatTermTest = false;    //testovaci mod pokladnich terminalu
    String kasSpropitne = "";         //pouzivane hodnoty spropitneho
    Integer kasBonPodtrz = 0;  //0=vždy, 1=pouze při storno účtu, 2=při storno položky, při storno účtu a při přesunu na jiný stůl
    Float kasZaokrUct = 0.0f;   //0=nezaokrouhlovat, jinak zaokrouhlovat na stokoruny nahoru nebo dolů
    String kasMobCisVerze = "";
    /**
     * naplnParametry forces kasPlat7Sezn to true whenever kasPlat7Id ends up false.
     */
    Boolean kasPlat7Sezn = false;    //0=nezobrazovat seznam kartových plateb z terminálu, 1=zobrazovat
    Boolean kasPlat7Id = false;    //0=nezobrazovat id transackce z terminálu, 1=zobrazovat

    /**
     * Reloaded from every account reply in otevriStul. A zero rate clears the currency name, and a
     * zero unit or rounding is replaced by 1.
     */
    String kasSmeMena1 = "";     //cizi mena1
    Float   kasKurz1 = 0.000f;       //hodnota kurzu
    Float kasKurzJedn1 = 0.000f;  //hodnota jednotky
    Float kasKurzZaokr1 = 0.000f; //hodnota zaokrouhleni

    String kasSmeMena2 = "";     //cizi mena2
    Float kasKurz2 = 0.000f;       //hodnota kurzu
    Float kasKurzJedn2 = 0.000f;  //hodnota jednotky
    Float kasKurzZaokr2 = 0.000f; //hodnota zaokrouhleni

    /**
     * Set from the payment result and passed to komunik.setStaniceTisk for one send only. After
     * the send odesliUcet sets it back to komunik.getStanice().
     */
    String tiskarna = "-1";     //prirazena tiskarna

    /**
     * Copied from the ActivityPlatba result in zavriPlatba and written into the castka1/castka2
     * objects by odesliUcet. A second payment is sent only when platba2Castka is non-zero.
     */
    String platba1Typ;
    Float platba1Castka;
    String platba1Karta;
    String platba2Typ;
    Float platba2Castka;
    String platba2Karta;
    String platbaSmeMena;
    Float platbaSmeKurz;
    Float platbaSmePocet;

    /**
     * Set from the payment result. When true, zavriPlatba sends the billed account on a worker
     * thread behind uctenkaCekani; request code 20 clears it again.
     */
    Boolean boBLTO = false;
    String hostRUcet = "";
    String hostCislo = "";
    /**
     * vyuctovano and ucetPresUl come from the payment result. A non-zero ucetPresUl is passed to
     * actUcet.SetPresUl as a boolean (true only for 2) before the items are re-read.
     */
    Boolean vyuctovano = false;
    Integer ucetPresUl = 0;
    /**
     * Terminal result as JSON text. When it is non-empty, odesliUcet parses it and nests it under
     * "gptresult".
     */
    String gptResult = "";

    /**
     * fOrientace is "V" or "S": nactiParametry normalises anything else to "V", and onCreate
     * requests landscape only for "S". fJazyk (0..3) picks the text set in every language switch,
     * and fJazStr is the scratch string those switches write. A value outside 0..3 leaves whatever
     * text fJazStr held before.
     */
    String fOrientace  = "";
    Integer fJazyk      = 0;
    String fJazStr      = "";

    /**
     * State of the open account, loaded by otevriStul. After it runs, kasCenik and aktCenik lie in
     * 1..7, and aktCenikHH replaces aktCenik only when it is also in 1..7.
     */
    Integer pocetMistnosti = 0;
    Integer aktMistnost = 0;
    Integer aktStul = 0;
    Integer aktZidle = 0;
    String aktUcet = "";
    Integer kasCenik = 1;
    Integer aktCenik = 1;
    Integer aktCenikHH = 0;
    String aktZamek = "";
    String aktPolozky = "";

    /**
     * Delay in milliseconds used by aktualizujStul before refreshing. odesliUcet sets it to 3000,
     * and the one retry uses 5000.
     */
    Integer aktCekani = 1000;
    /**
     * Tab selected before the account opened, restored when the account closes. It is reset to 0
     * when it points past the mistnost tabs, for example at an account tab.
     */
    Integer aktTab = 0;
    String aktUcetPozn = "";
    String aktKasPolPocty = "";
    Integer aktHtlUicIns = 0;

    /**
     * boNezpracStul is recomputed by every aktualizujStoly and becomes true when any table reports
     * nezprac "1". boJesteJednou allows one retry. ZaviraSeUcet blocks re-entry into zavriUcet.
     * BoTlacitkoBony marks a running doBony: it suppresses the delayed refresh and the return to
     * the mistnost tabs.
     */
    Boolean boNezpracStul = false;
    Boolean boJesteJednou = false;
    Boolean ZaviraSeUcet = false;
    public Boolean BoTlacitkoBony = false;

    /**
     * Fifteen random digits from GetNewID, sent as pdauctid and passed to the terminal screen. A
     * new value is made on each account open and after each terminal result.
     */
    String pdaUctId = "";

    /**
     * aaKasPolBut receives the parsed buttons and is sorted. aaTlacitka is only cleared in
     * naplnTlacitkaAdapter, and TlacitkaAdapter.getView reads its rows through aaTlacitka,
     * whichever instance is drawing.
     */
    TlacitkaAdapter aaKasPolBut = null;
    TlacitkaAdapter aaTlacitka = null;
    /**
     * Every table button built by getNovaMistnost, in creation order. aktualizujStoly searches it
     * linearly by the ClassStul tag.
     */
    List<Button> stolyList;
    KasPolAdapter aaKasPol = null;

    /**
     * Output of decodeCena and decodeAktivni, overwritten for each item and copied into that item
     * straight after the call.
     */
    float htlCena1 = 0.00f;
    float htlCena2 = 0.00f;
    float htlCena3 = 0.00f;
    float htlCena4 = 0.00f;
    float htlCena5 = 0.00f;
    float htlCena6 = 0.00f;
    float htlCena7 = 0.00f;
    String htlAktivni1 = "";
    String htlAktivni2 = "";
    String htlAktivni3 = "";
    String htlAktivni4 = "";
    String htlAktivni5 = "";
    String htlAktivni6 = "";
    String htlAktivni7 = "";

    String hpStrUrl = "";
    String hpStrUsek = "";
    String hpStrStanice = "";

    String hlavniTitle = "";

    /**
     * Index pLevel-1 for price list 1..7. An entry is true when that list's cis_h6 under key "872"
     * equals "A"; naplnParametry resets all seven entries before parsing.
     */
    boolean[] sCenikNuloveCeny = new boolean[7];

    SharedPreferences prefs;

    /**
     * Table whose button opened the context menu, used by applyMenuChoice.
     */
    ClassStul menuClickedStul = null;
    /**
     * Table last clicked. The chair-dialog result (code 4), doBony and the payment permission
     * check in zavriUcet all act on it.
     */
    static ClassStul aktStulObj;
    /**
     * One-shot request to show the chair dialog even when the table has at most one account.
     * vyberZidle clears it as soon as it opens the dialog.
     */
    boolean boVyberZidle = false;

    /**
     * Measured size of the button grid, saved to preferences by zavriUcet. On the next start
     * nactiParametry turns it into fTlacitkoW and fTlacitkoH.
     */
    Integer tlacGridW = 0;
    Integer tlacGridH = 0;

    /**
     * Fixed button cell size derived in nactiParametry; 0 keeps the layout's own size. The text
     * size override applies only when fTlacitkoTextSize is above 0.
     */
    Integer fTlacitkoW      = 0;
    Integer fTlacitkoH      = 0;
    Integer fTlacitkoTextSize = 0;
    Integer fTlacitkoVychSkup = 0;

    /**
     * Decide whether the seznam and kody tabs are created at all. zobrazZalozkyUcet counts the
     * account tabs from these same flags, so the two places must agree.
     */
    boolean fZobrSezn    = true;
    boolean fZobrKody    = false;

    /**
     * Logged user number, 0 when none. The table and payment permission lists match it as
     * ";<fUIC>;".
     */
    Integer fUIC        = 0;
    String fUICName     = "";
    String sUsers       = "";

    /**
     * Pending move of the open account. The source fields are -1 when no move is pending; the
     * target fields are set when a target table and chair are chosen. After sending, every source
     * and target field is reset to -1 except fPresunKamZidle, which goes back to 0.
     */
    Integer fPresunMist     = -1;
    Integer fPresunStul     = -1;
    Integer fPresunZidle    = -1;
    Integer fPresunKamMist  = -1;
    Integer fPresunKamStul  = -1;
    Integer fPresunKamZidle = -1;

    String fPrihlJmeno  = "";
    MenuItem menuItemUIC;
    Boolean hpBoPlTerm = false;
    Boolean okUctenka = false;

    /**
     * Order matters here. Settings come first (if they are missing, only the intro screen is
     * started). Then komunik is configured, the mistnost tabs are built before the account tabs,
     * and the item, button, parameter and user data are loaded. Finally the version check runs,
     * which depends on kasMobCisVerze from naplnParametry.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKasaAct = this;
        setContentView(R.layout.activity_mkasa);

        // The manager is created before the tab host is set up, because tabs with Intent content
        // are started through it.
        mlam = new LocalActivityManager(this, false);

        //získám si parametry aplikace ze souboru
        if (!nactiParametry()) {
            Intent i = new Intent(ActivityMKasa.this, ActivityUvod.class);
            i.putExtra("jazyk", fJazyk);
            i.putExtra("typ",0);
            startActivityForResult(i, 6);
        } else {
            //uložím parametry pro další použití
            komunik = new ClassKomunikace();
            komunik.setUrl(hpStrUrl);
            komunik.setUsek(hpStrUsek);
            komunik.setStanice(hpStrStanice);
            komunik.setStaniceTisk(hpStrStanice);
            komunik.setOrientace(fOrientace);
            komunik.setJazyk(fJazyk);

            restaurace = (TabHost) findViewById(android.R.id.tabhost);
            // dispatchCreate has to run before restaurace.setup(mlam), so that the embedded
            // activities can be created once their tabs are added.
            mlam.dispatchCreate(savedInstanceState);
            restaurace.setup(mlam);

            restaurace.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {

                    if (restaurace.getTabWidget().getChildAt(0).getVisibility() == View.VISIBLE) {
                        aktualizujStoly(-1, -1);
                    }
                    if (fZobrKody) {
                        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (tabId.compareTo("kody")==0) inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        else inputMethodManager.hideSoftInputFromWindow(restaurace.getWindowToken(), 0);
                    }                 }
            });

            //zjistim rozmery obrazovky
            clientWidth = getWindowManager().getDefaultDisplay().getWidth();
            clientHeight = getWindowManager().getDefaultDisplay().getHeight() - 100;

            stolyList = new ArrayList<>();
            // Account tabs are added only after at least one mistnost tab exists. That keeps the
            // account tabs at indexes pocetMistnosti and up.
            if (vytvorMistnostiStoly()) {
                sKasPol = komunik.getData(ActivityMKasa.this, 3, "");
                sKasPolBut = komunik.getData(ActivityMKasa.this, 4, "");
                vytvorZalozkyUcet();
                zobrazZalozkyUcet(false);
                naplnTlacitkaAdapter();
                naplnKasPol();
                sCiselniky = komunik.getData(ActivityMKasa.this, 8, "");
                naplnParametry();

                sUsers = komunik.getData(ActivityMKasa.this, 11, "");
                // Runs after naplnParametry, so the logged user's kompstornopol value overrides
                // the global one from PARAMS.
                naplnKompStornoPol();

                if (komunik.getOrientace().equals("S")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            // When vytvorMistnostiStoly failed, kasMobCisVerze is still "" and the check passes. A
            // failed check opens the intro screen with typ 1 under request code 7.
            if (!TestVerzeOK()) {
                Intent i = new Intent(ActivityMKasa.this, ActivityUvod.class);
                i.putExtra("jazyk", fJazyk);
                i.putExtra("typ", 1);
                startActivityForResult(i, 7);
            }

        }
        // fJazyk 0 has no case here, so the title from the manifest or layout stays.
        switch (fJazyk) {
            case 1: setTitle("Vendoro mobilný čašník");
                break;
            case 2:
                setTitle("Vendoro mobile waiter");
                break;
            case 3: setTitle("Vendoro Mobil Kellner");
                break;
        }

        // Captured after the language title is set. Leaving the account view restores this text.
        hlavniTitle = getTitle().toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_mkasa, menu);
        // The inflated items are cleared and replaced by items with ids 2, 3, 4, 5, 1 and 999, in
        // that display order. onOptionsItemSelected dispatches on the same ids.
        menu.clear();
        switch (fJazyk) {
            case 0:
                fJazStr = "Aktualizace stolů";
                break;
            case 1:
                fJazStr = "Aktualizácia stolov";
                break;
            case 2:
                fJazStr = "Update of tables";
                break;
            case 3:
                fJazStr = "Aktualisierung Tische";
                break;
        }
        menu.add(Menu.NONE, 2, Menu.NONE, fJazStr);
        switch (fJazyk) {
            case 0:
                fJazStr = "Akt.uživ.";
                break;
            case 1:
                fJazStr = "Akt.uživ.";
                break;
            case 2:
                fJazStr = "Logged user";
                break;
            case 3:
                fJazStr = "Angemeldeter Benutzer";
                break;
        }
        // The user item shows the current fUICName. Its MenuItem is kept when selected, so that
        // request code 5 can retitle it after a user change.
        menu.add(Menu.NONE, 3, Menu.NONE, fJazStr + ": [" + fUICName + "]");
        switch (fJazyk) {
            case 0:
                fJazStr = "Odblokovat účty";
                break;
            case 1:
                fJazStr = "Odblokovať účty";
                break;
            case 2:
                fJazStr = "Unblock accounts";
                break;
            case 3:
                fJazStr = "Rechnungen entsperren";
                break;
        }
        menu.add(Menu.NONE, 4, Menu.NONE, fJazStr);
        switch (fJazyk) {
            case 0:
                fJazStr = "Aktualizace položek";
                break;
            case 1:
                fJazStr = "Aktualizácia položiek";
                break;
            case 2:
                fJazStr = "Update of items";
                break;
            case 3:
                fJazStr = "Aktualisierung Kassenpostens";
                break;
        }
        menu.add(Menu.NONE, 5, Menu.NONE, fJazStr);
        switch (fJazyk) {
            case 0:
                fJazStr = "Konfigurace";
                break;
            case 1:
                fJazStr = "Konfigurácia";
                break;
            case 2:
                fJazStr = "Settings";
                break;
            case 3:
                fJazStr = "Einstellung";
                break;
        }
        menu.add(Menu.NONE, 1, Menu.NONE, fJazStr);
        switch (fJazyk) {
            case 0:
                fJazStr = "Konec";
                break;
            case 1:
                fJazStr = "Koniec";
                break;
            case 2:
                fJazStr = "Close";
                break;
            case 3:
                fJazStr = "Schließen";
                break;
        }
        menu.add(Menu.NONE, 999, Menu.NONE, fJazStr);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids match onCreateOptionsMenu: 1 settings, 2 table refresh, 3 user choice, 4 unblock
        // request, 5 item and button reload, 999 exit.
        int id = item.getItemId();

        if (id == 1) {
            Intent i = new Intent(ActivityMKasa.this, activityPreferences.class);
            startActivityForResult(i, 2);

            return true;
        }
        if (id == 3) {
            // The user list is fetched again only when it is empty, for example after a failed
            // load in onCreate.
            if (sUsers.isEmpty()) sUsers = komunik.getData(ActivityMKasa.this, 11, "");
            Intent i = new Intent(ActivityMKasa.this, ActivityVyberUIC.class);
            i.putExtra("uic",fUIC);
            i.putExtra("orientace",fOrientace);
            i.putExtra("users",sUsers);
            i.putExtra("kasprihl",kasPrihl);
            i.putExtra("prihljmeno",fPrihlJmeno);
            menuItemUIC = item;
            startActivityForResult(i,5);
            return true;
        }
        if (id == 4) {
            odblokujUcty();
            return true;
        }
        if (id == 5) {
            // Reloads both item sources and rebuilds the adapters in place, so the embedded tabs
            // keep the same adapter objects.
            sKasPol = komunik.getData(ActivityMKasa.this, 3, "");
            sKasPolBut = komunik.getData(ActivityMKasa.this, 4, "");
            naplnTlacitkaAdapter();
            naplnKasPol();
            return true;
        }
        if (id == 999) {
            // Closes every activity of the task and then ends the process.
            finishAffinity();
            System.exit(0);
            return true;
        }
        if (id == 2) {
            aktualizujStoly(-1, -1);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a URL is stored that is neither empty nor the prefix placeholder this
     * method writes itself. Along the way it loads every display and user setting from preferences
     * into fields.
     */
    private boolean nactiParametry() {
        Boolean rv = false;

        Integer cntRadek = 0;
        String fTlacitkoWStr = "";
        String fTlacitkoHStr = "";
        String fTlacitkoSizeStr = "";

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        File file = getFileStreamPath(mKasaConfig);
        // Line numbers in the file fix the meaning: 1 URL, 2 usek, 3 stanice, 4 orientation, 5
        // grid width, 6 grid height, 7 text size. Lines after the seventh are read and ignored.
        if (file.exists()) {
            //jsou data, zkousim je nacist
            try {
                FileInputStream fis = openFileInput(mKasaConfig);
                if (fis != null) {
                    InputStreamReader in = new InputStreamReader(fis);
                    BufferedReader buffreader = new BufferedReader(in);
                    String readString = "";
                    while ((readString = buffreader.readLine()) != null) {
                        cntRadek += 1;
                        switch (cntRadek) {
                            case 1:
                                hpStrUrl = readString;
                                break;
                            case 2:
                                hpStrUsek = readString;
                                break;
                            case 3:
                                hpStrStanice = readString;
                                break;
                            case 4:
                                fOrientace = readString;
                                break;
                            case 5:
                                fTlacitkoWStr = readString;
                                break;
                            case 6:
                                fTlacitkoHStr = readString;
                                break;
                            case 7:
                                fTlacitkoSizeStr = readString;
                                break;

                        }
                    }
                    buffreader.close();
                }
                // Any orientation other than "V" or "S", including a missing line, becomes "V".
                if (!(fOrientace.equals("V") | fOrientace.equals("S"))) fOrientace = "V";

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("URL", hpStrUrl);
                editor.commit(); // Very important
                editor.putString("USEK", hpStrUsek);
                editor.commit(); // Very important
                editor.putString("STANICE", hpStrStanice);
                editor.commit(); // Very important

                editor.putString("ORIENTACEVS", fOrientace);
                editor.commit(); // Very important

                editor.putString("TLACGRIDW", fTlacitkoWStr);
                editor.commit(); // Very important
                editor.putString("TLACGRIDH", fTlacitkoHStr);
                editor.commit(); // Very important
                // A non-empty grid width line turns on TLACVYPLN, which is what later makes
                // nactiParametry compute fixed button sizes.
                if (!fTlacitkoWStr.isEmpty())
                editor.putBoolean("TLACVYPLN", true);
                else editor.putBoolean("TLACVYPLN", false);
                editor.commit(); // Very important
                editor.putString("TLACTEXTSIZE", fTlacitkoSizeStr);
                editor.commit(); // Very important

                // The file is removed after a successful copy, so later starts read only the
                // preferences.
                file.delete();

            } catch (Throwable t) {
                switch(fJazyk) {
                    case 0: fJazStr = "Chyba";
                        break;
                    case 1: fJazStr = "Chyba";
                        break;
                    case 2: fJazStr = "Error";
                        break;
                    case 3: fJazStr = "Fehler";
                        break;
                }
                Toast.makeText(this, fJazStr + ": " + t.toString(), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        hpStrUrl = prefs.getString("URL", "");
        hpStrUsek = prefs.getString("USEK", "");
        hpStrStanice = prefs.getString("STANICE", "");
        fOrientace = prefs.getString("ORIENTACEVS", "V");
        Boolean fTlacitkoVypln = prefs.getBoolean("TLACVYPLN", false);
        fTlacitkoWStr = prefs.getString("TLACGRIDW", "");
        fTlacitkoHStr = prefs.getString("TLACGRIDH", "");
        fTlacitkoSizeStr = prefs.getString("TLACTEXTSIZE", "");
        String fTlacitkoVychSkupStr = prefs.getString("TLACVYCHSKUP", "");
        fUIC = prefs.getInt("UIC", 0);
        fUICName = prefs.getString("UICNAME", "");
        fJazyk = prefs.getInt("UICJAZYK",0);
        fZobrSezn = prefs.getBoolean("ZOBRSEZN", true);
        // ZOBRKODY defaults to true here, unlike the field's initial false, so the kody tab exists
        // unless it is switched off.
        fZobrKody = prefs.getBoolean("ZOBRKODY", true);
        fPrihlJmeno = prefs.getString("PRIHLJMENO","");

        fTlacitkoW = 0;
        fTlacitkoH = 0;
        // Integer division. A stored grid width "1000" gives 1000/5-2 = 198, and height "800"
        // gives 800/10-2 = 78. The result is a cell size for 5 columns and 10 rows of the measured
        // grid.
        if (fTlacitkoVypln) {
            if (!fTlacitkoWStr.isEmpty()) fTlacitkoW = Integer.parseInt(fTlacitkoWStr)/5 - 2;
            if (!fTlacitkoHStr.isEmpty()) fTlacitkoH = Integer.parseInt(fTlacitkoHStr)/10 - 2;
        }

        if (!fTlacitkoSizeStr.isEmpty()) fTlacitkoTextSize = Integer.parseInt(fTlacitkoSizeStr);
        if (!fTlacitkoVychSkupStr.isEmpty()) fTlacitkoVychSkup = Integer.parseInt(fTlacitkoVychSkupStr);

        rv = true;
        // Non-short-circuit or; both comparisons always run.
        if (hpStrUrl.isEmpty() | hpStrUrl.equals("http://192.168.")) rv = false;

        // Storing the placeholder prefix means the preferences screen opens with it already filled
        // in.
        if (!rv){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("URL", "http://192.168." );
            editor.commit(); // Very important
        };

        return rv;
    }

    /**
     * Reads sCiselniky. Key "872" fills sCenikNuloveCeny, and key "PARAMS" fills the configuration
     * fields by name. Other top-level keys are skipped.
     */
    private void naplnParametry() {
        Integer pLevel=0;
        for (int i = 0; i < 7; i++) {
            sCenikNuloveCeny[i] = false;
        }

        try {
            JSONObject jsonResObj = new JSONObject(sCiselniky);
            String iKey = "", sKey = "", sPKey = "";
            String jsonObjStr = "";

            Iterator<?> iKeys = jsonResObj.keys();
            while (iKeys.hasNext()) {
                iKey = (String) iKeys.next();

                jsonObjStr = jsonResObj.getString(iKey);

                if (iKey.equals("872")) {
                    //{"1":{"cis_h6":" ","cis_po":"1"},"2":{"cis_h6":" ","cis_po":"2"},...}

                    JSONObject jsonObjObj = new JSONObject(jsonObjStr);
                    sKey = "";

                    Iterator<?> iKeys2 = jsonObjObj.keys();
                    while (iKeys2.hasNext()) {
                        sKey = (String) iKeys2.next();

                        jsonObjStr = jsonObjObj.getString(sKey);

                        // Only numeric keys 1..7 are used, and each is stored at index key-1. For
                        // example {"3":{"cis_h6":"A"}} sets sCenikNuloveCeny[2].
                        if (!sKey.isEmpty()) {
                            pLevel = Integer.parseInt(sKey);

                            if (pLevel >= 1 & pLevel <= 7) {
                                //{"cis_h6":" ","cis_po":"1"}

                                JSONObject jsonObjObjObjPar = new JSONObject(jsonObjStr);
                                sPKey = "";

                                Iterator<?> iKeys1 = jsonObjObjObjPar.keys();
                                while (iKeys1.hasNext()) {
                                    sPKey = (String) iKeys1.next();

                                    jsonObjStr = jsonObjObjObjPar.getString(sPKey);

                                    if (sPKey.equals("cis_h6")) {
                                        sCenikNuloveCeny[pLevel - 1] = jsonObjStr.equals("A");
                                    }

                                }

                            }

                        }

                    }

                }

                if (iKey.equals("PARAMS")) {
                    JSONObject jsonObjObj = new JSONObject(jsonObjStr);
                    sKey = "";

                    Iterator<?> iKeys2 = jsonObjObj.keys();
                    while (iKeys2.hasNext()) {
                        sKey = (String) iKeys2.next();

                        jsonObjStr = jsonObjObj.getString(sKey);

                        if (sKey.equals("jaz_mena")) jaz_mena = jsonObjStr;
                        if (sKey.equals("kastlacbt")) kasTlacBT = Integer.parseInt(jsonObjStr);
                        if (sKey.equals("kasmenitmnoz")) kasMenitMnoz = Integer.parseInt(jsonObjStr);
                        if (sKey.equals("kompstornopol")) kompStornoPol = (jsonObjStr.equals("A"));
                        if (sKey.equals("kasmobvybtri")) kasMobVybTri = Integer.parseInt(jsonObjStr);
                        if (sKey.equals("kasprodzde")) kasProdZde = jsonObjStr;
                        if (sKey.equals("kasprodpres")) kasProdPres = jsonObjStr;
                        if (sKey.equals("kasprihl")) kasPrihl = Integer.parseInt(jsonObjStr);
                        if (sKey.equals("kasplatterm")) {
                            // "706test" cannot go through parseInt, so it is matched first and
                            // maps to terminal 706 in test mode. Any other value must be an
                            // integer.
                            if (jsonObjStr.equals("706test")) {
                                kasPlatTerm = 706;
                                kasPlatTermTest = true;
                            }else {
                                kasPlatTerm = Integer.parseInt(jsonObjStr);
                            }
                        }
                        if (sKey.equals("kasspropitne")) kasSpropitne = jsonObjStr;
                        if (sKey.equals("kasbonpodtrz")) kasBonPodtrz = Integer.parseInt(jsonObjStr);
                        if (sKey.equals("kaszaokruct")) kasZaokrUct = Float.parseFloat(jsonObjStr);
                        if (sKey.equals("mobcisverze")) kasMobCisVerze = jsonObjStr;
                        if (sKey.equals("kasplat7sezn")) kasPlat7Sezn = (jsonObjStr.equals("A"));
                        if (sKey.equals("kasplat7id")) kasPlat7Id = (jsonObjStr.equals("A"));
                    }

                }

            }

        } catch (JSONException ex) {
            Toast.makeText(this, "Error parsing data: " + ex.toString(), Toast.LENGTH_LONG).show();
        }
        // Runs even after a parse error, so kasPlat7Sezn is true whenever kasPlat7Id is false.
        if (!kasPlat7Id) {
            kasPlat7Sezn = true;
        }
    }

    /**
     * Walks the user list from request kind 11 and takes kompstornopol from the entry whose uic
     * equals fUIC ("A" gives true). If no entry matches, the value from PARAMS stays.
     */
    private void naplnKompStornoPol() {
        try {
            JSONObject jsonResUsers = new JSONObject(sUsers);
            String iKey = "", sKey = "";
            String jsonObjStr = "";
            String sKompStornoPol = "";
            Integer iUIC = 0;

            //{"1":{"nazev":"...","number":"1","funkce":"","uic":"1","kompstornopol":""},"2":{"...":"..."},...}

            Iterator<?> iKeys = jsonResUsers.keys();
            while (iKeys.hasNext()) {
                iKey = (String) iKeys.next();

                jsonObjStr = jsonResUsers.getString(iKey);
                ClassCiselnik jUics = new ClassCiselnik();

                JSONObject jsonObjObj = new JSONObject(jsonObjStr);
                sKey = "";
                // Reset per user, so a user without "uic" or "kompstornopol" does not inherit the
                // previous user's values.
                iUIC = 0;
                sKompStornoPol = "";

                Iterator<?> iKeys1 = jsonObjObj.keys();
                while (iKeys1.hasNext()) {
                    sKey = (String) iKeys1.next();

                    jsonObjStr = jsonObjObj.getString(sKey);

                    if (sKey.equals("uic")) iUIC = Integer.parseInt(jsonObjStr);
                    if (sKey.equals("kompstornopol")) sKompStornoPol = jsonObjStr;

                }
                if (fUIC.equals(iUIC)) {
                    kompStornoPol = (sKompStornoPol.equals("A"));
                }

            }
        } catch (JSONException ex) {
            Toast.makeText(this, "Error parsing data: " + ex.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Loads mistnost names (request kind 1) and the table JSON (kind 2), and adds one tab per
     * mistnost. It returns true only when at least one tab was added.
     */
    private Boolean vytvorMistnostiStoly() {
        Boolean rv = false;
        pocetMistnosti = 0;
        String mistnosti = komunik.getData(ActivityMKasa.this, 1, "");
        stoly = komunik.getData(ActivityMKasa.this, 2, "");

        // The TreeMap orders the tabs by numeric key regardless of JSON key order. Keys "12" and
        // "7" give tabs M7 then M12.
        SortedMap<Integer, String> sortMapM = new TreeMap<>();

        try {
            JSONObject jsonResObj = new JSONObject(mistnosti);
            String iKey = "";
            String jsonObjStr = "";

            Iterator<?> iKeys = jsonResObj.keys();
            while (iKeys.hasNext()) {
                iKey = (String) iKeys.next();

                jsonObjStr = jsonResObj.getString(iKey);
                sortMapM.put(Integer.parseInt(iKey), jsonObjStr);

            }

            for (Integer intMist : sortMapM.keySet()) {

                // The tag "M"+number is parsed back by getNovaMistnost to pick this mistnost's
                // tables.
                TabHost.TabSpec spec = restaurace.newTabSpec("M" + Integer.toString(intMist));
                spec.setIndicator(Integer.toString(intMist) + "  " + sortMapM.get(intMist) + " ");
                // The content factory builds the table buttons only when the tab host asks for
                // this tab's content.
                spec.setContent(new TabHost.TabContentFactory() {
                    public View createTabContent(String tag) {
                        return getNovaMistnost(tag);
                    }
                });
                restaurace.addTab(spec);

                pocetMistnosti += 1;
            }
            if (pocetMistnosti > 0) rv = true;
        } catch (JSONException ex) {
            Toast.makeText(this, "Error parsing data: " + ex.toString(), Toast.LENGTH_LONG).show();
        }
        return rv;
    }

    /**
     * Adds the account tabs with tags "ucet", "tlacitka", "seznam" and "kody". Those tags are the
     * keys later passed to mlam.getActivity.
     */
    private void vytvorZalozkyUcet() {
        TabHost.TabSpec specUcet = restaurace.newTabSpec("ucet");
        switch(fJazyk) {
            case 0: fJazStr = "Účet";
                break;
            case 1: fJazStr = "Účet";
                break;
            case 2: fJazStr = "Account";
                break;
            case 3: fJazStr = "Rechnung";
                break;
        }
        specUcet.setIndicator(fJazStr);
        specUcet.setContent(new Intent(this, ActivityUcet_Ucet.class));

        TabHost.TabSpec specTlacitka = restaurace.newTabSpec("tlacitka");
        switch(fJazyk) {
            case 0: fJazStr = "Tlačítka";
                break;
            case 1: fJazStr = "Tlačítka";
                break;
            case 2: fJazStr = "Buttons";
                break;
            case 3: fJazStr = "Tasten";
                break;
        }
        specTlacitka.setIndicator(fJazStr);
        specTlacitka.setContent(new Intent(this, ActivityUcet_Tlacitka.class));

        TabHost.TabSpec specSeznam = restaurace.newTabSpec("seznam");
        switch(fJazyk) {
            case 0: fJazStr = "Seznam";
                break;
            case 1: fJazStr = "Zoznam";
                break;
            case 2: fJazStr = "List";
                break;
            case 3: fJazStr = "Liste";
                break;
        }
        specSeznam.setIndicator(fJazStr);
        specSeznam.setContent(new Intent(this, ActivityUcet_Seznam.class));

        TabHost.TabSpec specKody = restaurace.newTabSpec("kody");
        switch(fJazyk) {
            case 0: fJazStr = "Kódy";
                break;
            case 1: fJazStr = "Kódy";
                break;
            case 2: fJazStr = "Code";
                break;
            case 3: fJazStr = "Code";
                break;
        }
        specKody.setIndicator(fJazStr);
        specKody.setContent(new Intent(this, ActivityUcet_Kody.class));

        // Added in this fixed order, so "ucet" sits at index pocetMistnosti, which otevriStul
        // selects.
        restaurace.addTab(specUcet);
        restaurace.addTab(specTlacitka);

        if (fZobrSezn) restaurace.addTab(specSeznam);
        if (fZobrKody) restaurace.addTab(specKody);
    }

    /**
     * true hides the mistnost tab headers and shows the account headers; false does the reverse.
     * The visibility of header 0 is what the tab-change listener checks to decide whether to
     * refresh tables.
     */
    private void zobrazZalozkyUcet(Boolean zobrazUcet) {
        for (int j = 0; j < pocetMistnosti; j++) {
            if (zobrazUcet) {
                restaurace.getTabWidget().getChildAt(j).setVisibility(View.GONE);
            }else{
                restaurace.getTabWidget().getChildAt(j).setVisibility(View.VISIBLE);
            }
        }
        // Two account tabs always exist, plus one for each optional tab. Example: 3 mistnost tabs
        // with seznam but no kody shows or hides indexes 3, 4 and 5.
        int kolik = 2;
        if (fZobrSezn) kolik = kolik + 1;
        if (fZobrKody) kolik = kolik + 1;

        for (int j = pocetMistnosti; j < pocetMistnosti + kolik; j++) {
            if (zobrazUcet) {
                restaurace.getTabWidget().getChildAt(j).setVisibility(View.VISIBLE);
            }else{
                restaurace.getTabWidget().getChildAt(j).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the table buttons for one mistnost tab from the saved table JSON. Each button gets a
     * ClassStul tag, a click handler and a context menu, and is appended to stolyList.
     */
    private RelativeLayout getNovaMistnost(String tag) {
        // Layout coordinates are on a 1024x768 grid. With clientWidth 1080, xR = 1.0547, so left
        // 100 becomes Math.round(105.47) = 105. yR uses clientHeight-30.
        Float xR = ((float) clientWidth / 1024);
        Float yR = ((float) (clientHeight-30) / 768);

        JSONObject jsonResObj;
        String iKey = "";
        JSONObject jsonObjObj;
        String jsonObjStr = "";
        String pKey = "";
        String sKey = "";
        JSONObject jsonObjObjObj;
        String jsonObjObjStr = "";

        // Tag "M12" gives mistnost 12.
        Integer pMistLocal =  Integer.parseInt(tag.substring(1, tag.length()));

        String pStulNazev = "";
        String pStulZkratka = "";
        String pStulLeft = "";
        String pStulTop = "";
        String pStulWidth = "";
        String pStulHeight = "";
        String pStulCenik = "";
        String pStulZidle = "";
        String pStulVzdyZidle = "";
        String pStulPresUl = "";
        String pStulPresunOut = "";
        String pStulPresunIn = "";
        String pStulPovolUic = "";
        String pStulPovolUicVyuc = "";

        RelativeLayout vl = new RelativeLayout(this);
        try {

            jsonResObj = new JSONObject(stoly);
            Iterator<?> iKeys = jsonResObj.keys();

            while (iKeys.hasNext()) {
                iKey = (String) iKeys.next();

                if (Integer.parseInt(iKey) == pMistLocal) {

                    jsonObjStr = jsonResObj.getString(iKey);
                    jsonObjObj = new JSONObject(jsonObjStr);
                    Iterator<?> iKeysStul = jsonObjObj.keys();
                    while (iKeysStul.hasNext()) {
                        pKey = (String) iKeysStul.next();

                        // Reset per table, so a key missing from one table does not carry over the
                        // previous table's value.
                        pStulNazev = "";
                        pStulZkratka = "";
                        pStulLeft = "";
                        pStulTop = "";
                        pStulWidth = "";
                        pStulHeight = "";
                        pStulCenik = "";
                        pStulZidle = "";
                        pStulVzdyZidle = "";
                        pStulPresUl = "";
                        pStulPresunOut = "";
                        pStulPresunIn = "";
                        pStulPovolUic = "";
                        pStulPovolUicVyuc = "";

                        jsonObjObjStr = jsonObjObj.getString(pKey);
                        jsonObjObjObj = new JSONObject(jsonObjObjStr);
                        Iterator<?> iKeysStulItem = jsonObjObjObj.keys();

                        while (iKeysStulItem.hasNext()) {
                            sKey = (String) iKeysStulItem.next();

                            jsonObjObjStr = jsonObjObjObj.getString(sKey);

                            if (sKey.equals("nazev")) pStulNazev = jsonObjObjStr;
                            if (sKey.equals("zkratka")) pStulZkratka = jsonObjObjStr;
                            if (sKey.equals("left")) pStulLeft = jsonObjObjStr;
                            if (sKey.equals("top")) pStulTop = jsonObjObjStr;
                            if (sKey.equals("width")) pStulWidth = jsonObjObjStr;
                            if (sKey.equals("height")) pStulHeight = jsonObjObjStr;
                            if (sKey.equals("cenik")) pStulCenik = jsonObjObjStr;
                            if (sKey.equals("zidle")) pStulZidle = jsonObjObjStr;
                            if (sKey.equals("vzdyzidle")) pStulVzdyZidle = jsonObjObjStr;
                            if (sKey.equals("presul")) pStulPresUl = jsonObjObjStr;
                            if (sKey.equals("presunout")) pStulPresunOut = jsonObjObjStr;
                            if (sKey.equals("presunin")) pStulPresunIn = jsonObjObjStr;
                            if (sKey.equals("povoluic")) pStulPovolUic = jsonObjObjStr;
                            if (sKey.equals("povoluicvyuc")) pStulPovolUicVyuc = jsonObjObjStr;
                        }

                        Integer pStulLeftM = Math.round((Integer.parseInt(pStulLeft) * xR));
                        Integer pStulTopM = Math.round((Integer.parseInt(pStulTop) * yR));
                        Integer pStulWidthM = Math.round((Integer.parseInt(pStulWidth) * xR));
                        Integer pStulHeightM = Math.round((Integer.parseInt(pStulHeight) * yR));

                        Button nastBtn = new Button(this);
                        // Label preference: zkratka, then nazev, then the table number key.
                        if (!pStulZkratka.equals("")) nastBtn.setText(pStulZkratka);
                        else if (!pStulNazev.equals("")) nastBtn.setText(pStulNazev);
                        else nastBtn.setText(pKey);

                        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(pStulWidthM, pStulHeightM);
                        buttonLayoutParams.leftMargin = pStulLeftM;
                        buttonLayoutParams.topMargin = pStulTopM;
                        nastBtn.setLayoutParams(buttonLayoutParams);
                        nastBtn.setBackgroundColor(Color.DKGRAY);
                        nastBtn.setTextColor(Color.WHITE);
                        nastBtn.setTextSize(14f);

                        // The tag carries all the table's settings. aktualizujStoly later adds
                        // account counts and notes to this same object.
                        ClassStul stul = new ClassStul();

                        stul.setStulMistnost(Integer.parseInt(iKey));
                        stul.setMistnostNazev("");
                        stul.setStulCislo(Integer.parseInt(pKey));
                        stul.setStulNazev(pStulNazev);
                        stul.setStulZkratka(pStulZkratka);
                        stul.setStulCenik(pStulCenik);
                        stul.setStulZidle(pStulZidle);
                        stul.setStulVzdyZidle(pStulVzdyZidle);
                        stul.setStulPresUl(pStulPresUl);
                        stul.setStulPresunOut(pStulPresunOut);
                        stul.setStulPresunIn(pStulPresunIn);
                        stul.setStulPovolUic(pStulPovolUic);
                        stul.setStulPovolUicVyuc(pStulPovolUicVyuc);

                        nastBtn.setTag(stul);
                        nastBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClassStul stul = (ClassStul) v.getTag();
                                stulClick(stul);
                            }
                        });
                        // A long press opens the context menu; onCreateContextMenu reads the tag
                        // back.
                        registerForContextMenu(nastBtn);

                        vl.addView(nastBtn);
                        stolyList.add(nastBtn);
                    }
                }
            }
        } catch(JSONException ex) {
            Toast.makeText(this, "Error parsing data: " + ex.toString(), Toast.LENGTH_LONG).show();
        }
        return vl;
    }

    /**
     * Returns the text between the first and second ';'. Example: ";poz1;;poz2;;" gives "poz1",
     * and ";;" or "" (a table with no accounts) gives "". The first character is skipped unread,
     * and any other input needs a second ';'.
     */
    private String DejPozn(String source) {
        String rv;
        if (source.equals(";;") | source.equals("")) return "";
        Integer pos1 = 0;
        rv = source.substring(pos1 + 1);
        rv = rv.substring(pos1, pos1 + rv.indexOf(";"));
        return rv;
    }

    /**
     * Reloads table states (request kind 7) and recolours and relabels the matching buttons in
     * stolyList. Tables that appear in the reply but have no button yet, such as those in an
     * unopened tab, are skipped.
     */
    private void aktualizujStoly(Integer pMistAkt, Integer pStulAkt) {
        Integer iStul = 0;
        String stavStolu = komunik.getData(ActivityMKasa.this, 7, "");
        // Cleared before parsing, so it reflects only this reply. aktualizujStul reads it right
        // after this call.
        boNezpracStul = false;
        // A null reply leaves every button unchanged.
        if (stavStolu == null) return;
        try {
            JSONObject jsonResObj = new JSONObject(stavStolu);
            String iKeyMist = "";
            String iKeyStul = "";
            String jsonObjStr = "";
            String jsonObjStrStul = "";
            String pKey = "";

            //{"7":{"20":{"pocetuctu":0,"zidleucty":"","poznucty":"","nezprac":0},"21":{"pocetuctu":1,"zidleucty":"1","poznucty":";;","nezprac":0}},"12":{"1":{"pocetuctu":3,"zidleucty":"2;3;4","poznucty":";poz1;;poz2;;","nezprac":0}}}

            Boolean nalezen;
            Integer i;

            Iterator<?> iKeys = jsonResObj.keys();
            while (iKeys.hasNext()) {
                iKeyMist = (String) iKeys.next();

                jsonObjStr = jsonResObj.getString(iKeyMist);
                JSONObject jsonObjObjStul = new JSONObject(jsonObjStr);

                Iterator<?> iKeysStul = jsonObjObjStul.keys();
                while (iKeysStul.hasNext()) {
                    iKeyStul = (String) iKeysStul.next();
                    jsonObjStrStul = jsonObjObjStul.getString(iKeyStul);

                    i = 0;
                    nalezen = false;
                    // nalezen marks a found button. The search stops at the first button whose
                    // numbers match.
                    while (!nalezen & i < stolyList.size()) {
                        Button nastBtn = stolyList.get(i);
                        ClassStul stulObj = (ClassStul) nastBtn.getTag();

                        // Example: reply keys "12" and "1" match the button whose tag has mistnost
                        // 12 and table 1.
                        if ((Integer.parseInt(iKeyMist) == stulObj.getStulMistnost()) & (Integer.parseInt(iKeyStul) == stulObj.getStulCislo())) {

                            JSONObject jsonObjObjObj = new JSONObject(jsonObjStrStul);
                            Iterator<?> iKeysStulItem = jsonObjObjObj.keys();
                            Integer pStulPocetUctu = 0;
                            Boolean pStulNezpracStul = false;

                            while (iKeysStulItem.hasNext()) {
                                pKey = (String) iKeysStulItem.next();
                                jsonObjStrStul = jsonObjObjObj.getString(pKey);

                                if (pKey.equals("pocetuctu")) {
                                    pStulPocetUctu = Integer.parseInt(jsonObjStrStul);
                                    stulObj.setPocetUctu(pStulPocetUctu);
                                }
                                if (pKey.equals("zidleucty")) {
                                    stulObj.setZidleUcty(jsonObjStrStul);
                                }

                                if (pKey.equals("poznucty")) {
                                    stulObj.setPoznUcty(jsonObjStrStul);
                                }
                                if (pKey.equals("nezprac")) {
                                    pStulNezpracStul = jsonObjStrStul.equals("1");
                                }
                            }
                            int stulColor;
                            GradientDrawable gd = new GradientDrawable();
                            // Colour rules: yellow for the source of a pending move; otherwise
                            // dark grey with no accounts, dark red with one or more, and red when
                            // nezprac is "1". The yellow branch also skips the relabelling.
                            stulColor = Color.DKGRAY;
                            if ((stulObj.stulMistnost == fPresunMist) & (stulObj.stulCislo == fPresunStul)) {
                                stulColor = Color.YELLOW;
                            }else{
                                if (pStulPocetUctu == 0) stulColor = Color.DKGRAY; else stulColor = Color.rgb(153, 0, 2);
                                String popis = stulObj.getStulPopis();
                                // When the first account note is non-empty it replaces the table
                                // label; otherwise getStulPopis is used.
                                String pp = DejPozn(stulObj.poznUcty);
                                if (!pp.equals("")) popis = pp;
                                // The text is set only when it changed, so the button is not
                                // redrawn needlessly.
                                if (!nastBtn.getText().equals(popis)) nastBtn.setText(popis);

                                if (pStulNezpracStul) {
                                    stulColor = Color.RED;
                                    boNezpracStul = true;
                                }
                            }
                            gd.setColor(stulColor);
                            // Each update builds a new rounded drawable, replacing the flat
                            // background set in getNovaMistnost.
                            gd.setCornerRadius(8);
                            nastBtn.setBackground(gd);

                            nalezen = true;
                        }
                        i++;
                    }

                }

            }

        } catch (JSONException ex) {
            Toast.makeText(this, "Error parsing data: " + ex.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends request kind 12 and ignores the reply.
     */
    private void odblokujUcty() {
        komunik.getData(ActivityMKasa.this, 12, "");
    }

    /**
     * Returns the chair to open directly, or -1 after starting the chair dialog (request code 4).
     * The dialog is shown when the table always asks, when it has more than one account, or when
     * boVyberZidle is set.
     */
    private Integer vyberZidle(ClassStul pStul) {
        Integer rv = 0;
        String pom = pStul.zidleUcty;
        Integer pocetZidli = 0;
        int pos = 0;
        int posledniZidle = 0;

        //projdu seznam zidli oddeleny strednikem, spocitam je a zapamatuji si posledni
        while (!pom.equals("")) {
            String zbytek;
            pos = pom.indexOf(";");
            if (pos == -1) {
                zbytek = "";
            }else{
                if (pos == 0) {
                    zbytek = pom.substring(pos + 1);
                    pom = "";
                }else{
                    zbytek = pom.substring(pos + 1);
                    pom = pom.substring(0, pos);
                }
            }
            if (!pom.equals("")) {
                pocetZidli = pocetZidli + 1;
                posledniZidle = Integer.parseInt(pom);
            }
            pom = zbytek;
        }

        // Non-short-circuit ors; all three conditions are evaluated.
        if (pStul.stulVzdyZidle | pocetZidli > 1 | boVyberZidle) {
            boVyberZidle = false;

            Intent i = new Intent(ActivityMKasa.this, activityVyberZidle.class);
            i.putExtra("zidleucty", pStul.zidleUcty);
            i.putExtra("poznucty", pStul.poznUcty);
            i.putExtra("stulzidle", pStul.stulZidle.toString());
            i.putExtra("orientace", fOrientace);
            i.putExtra("jazyk", fJazyk);
            startActivityForResult(i, 4);
            rv = -1;
        }else{
            if (pocetZidli.equals(0)) {
                rv = 0;
            }else{
                rv = posledniZidle;
            }
        }
        return rv;
    }

    private void stulClick(ClassStul pStul) {
        aktStulObj = pStul;
        Integer zidle;
        String pom;
        Boolean pU = false;
        Toast t;
        String pomStr;

        // An empty stulPovolUic allows everyone. Otherwise the list must contain ";-1;" or
        // ";<fUIC>;"; for example ";3;7;" allows user 7 and refuses user 5.
        if (pStul.stulPovolUic.isEmpty()) {
            pU = true;
        }else{
            pom = pStul.stulPovolUic;
            if (pom.contains(";-1;") | pom.contains(";" + fUIC.toString() + ";")) {
                pU = true;
            }else{
                if (fJazyk > 0) {
                    if (fJazyk == 1) {
                        pomStr = "Nemáte povolenie pracovať s týmto stolom!";
                    }else{
                        if (fJazyk == 2) {
                            pomStr = "You have no access granted to operate this table!";
                        }else{
                            if (fJazyk == 3) {
                                pomStr = "Sie sind nicht dazu berechtigt mit diesem Tisch zu arbeiten!";
                            }else{
                                pomStr = "Nemáte oprávnění pracovat s tímto stolem!";
                            }
                        }
                    }
                }else{
                    pomStr = "Nemáte oprávnění pracovat s tímto stolem!";
                }
                t = Toast.makeText(this, pomStr, Toast.LENGTH_LONG);
                t.show();
            }
        }

        // While a move is pending, a click on any table other than the source needs that table to
        // accept moves. Otherwise the move is refused and nothing opens.
        if ((fPresunMist > -1) & (fPresunStul > -1) & !((fPresunMist == pStul.getStulMistnost()) & (fPresunStul == pStul.getStulCislo())) & pU) {
            if (!pStul.getStulPresunIn()) {
                pU = false;
                if (fJazyk > 0) {
                   if (fJazyk == 1) {
                     pomStr = "Presun položiek na tento stol nie je povolený.";
                   }else{
                     if (fJazyk == 2) {
                       pomStr = "Move Item to this table is not allowed";
                     }else{
                       if (fJazyk == 3) {
                         pomStr = "Das Verschieben von Elementen nach dieser Tabelle ist nicht zulassig";
                       }else{
                         pomStr = "Přesun položek na tento stůl není povolen.";
                       }
                     }
                   }
                }else{
                    pomStr = "Přesun položek na tento stůl není povolen.";
                }
                t = Toast.makeText(this, pomStr, Toast.LENGTH_LONG);
                t.show();
            }
        }

        if (pU) {
            // Only a non-negative chair continues here. -1 means the dialog was started and its
            // result, request code 4, finishes the open.
            zidle = vyberZidle(pStul);

            if (zidle >= 0) {
                otevriStul(aktStulObj, zidle, false);
            }
        }
    }

    /**
     * Builds 15 decimal digits, each 0..9, as a string, so leading zeros are kept.
     */
    private String GetNewID() {
        String rv = "";

        for (int i=1; i <= 15; i++){
            rv += (new Random()).nextInt(10);
        }

        return rv;
    }

    /**
     * Either completes a pending move onto pStul or loads and shows the account for pStul/pZidle.
     * jenPres true reloads into the already visible account tabs, skipping price-list and
     * ownership handling. The return is false when the reply fails to parse, the account belongs
     * to another user, or it is locked elsewhere.
     */
    private Boolean otevriStul(ClassStul pStul, Integer pZidle, Boolean jenPres) {
        Boolean rv = true;

        // Move branch: a move is pending and the target differs from the source in table or chair.
        // An empty target table receives the move at once; an occupied one gets the chair dialog,
        // and request code 4 completes the move. A target without presunIn does nothing.
        if ((fPresunMist > -1) & (fPresunStul > -1) & !((fPresunMist == pStul.getStulMistnost()) & (fPresunStul == pStul.getStulCislo()) & (fPresunZidle == pZidle))) {
            if (pStul.getStulPresunIn()) {
                if (pStul.pocetUctu == 0) {
                    fPresunKamMist = pStul.getStulMistnost();
                    fPresunKamStul = pStul.getStulCislo();
                    fPresunKamZidle = pZidle;
                    odesliUcet(false);
                    fPresunMist = -1;
                    fPresunStul = -1;
                    fPresunZidle = -1;
                    fPresunKamMist = -1;
                    fPresunKamStul = -1;
                    fPresunKamZidle = 0;
                }else{
                    fPresunKamMist = pStul.getStulMistnost();
                    fPresunKamStul = pStul.getStulCislo();
                    fPresunKamZidle = 0;
                    boVyberZidle = true;
                    vyberZidle(pStul);
                }
            }
        }else{
            // The source table of a pending move is not reloaded, so the akt* state of the account
            // being moved stays intact.
            if (!((fPresunMist == pStul.getStulMistnost()) & (fPresunStul == pStul.getStulCislo()))) {
                aktTab = restaurace.getCurrentTab();
                aktMistnost = pStul.getStulMistnost();
                aktStul = pStul.getStulCislo();
                aktZidle = pZidle;
                aktUcet = "";
                // Zeroed so that a reply without "cenik" falls back to the table's own price list
                // further down.
                kasCenik = 0;
                aktCenikHH = 0;
                aktZamek = "";
                aktPolozky = "";
                aktUcetPozn = "";
                aktHtlUicIns = 0;
                pdaUctId = GetNewID();

                // Example suffix "&mid=7&sid=21&zid=1" for mistnost 7, table 21, chair 1.
                String actUcetData = komunik.getData(ActivityMKasa.this, 5, "&mid=" + aktMistnost.toString() + "&sid=" + aktStul.toString() + "&zid=" + aktZidle.toString());
               try {
                    JSONObject jsonResObj = new JSONObject(actUcetData);
                    String iKey = "";
                    String jsonObjStr = "";

                    Iterator<?> iKeys = jsonResObj.keys();
                    while (iKeys.hasNext()) {
                        iKey = (String) iKeys.next();
                        jsonObjStr = jsonResObj.getString(iKey);

                        if (iKey.equals("ucet")) aktUcet = jsonObjStr;
                        if (iKey.equals("cenik")) kasCenik= Integer.parseInt(jsonObjStr);
                        if (iKey.equals("cenikHH")) aktCenikHH = Integer.parseInt(jsonObjStr);
                        if (iKey.equals("zamek")) aktZamek = jsonObjStr;
                        if (iKey.equals("ucetpozn")) aktUcetPozn = jsonObjStr;
                        if (iKey.equals("polozky")) aktPolozky = jsonObjStr;
                        if (iKey.equals("kaspolpocty")) aktKasPolPocty = jsonObjStr;
                        if (iKey.equals("htluicins")) aktHtlUicIns = Integer.parseInt(jsonObjStr);
                        if (iKey.equals("kassmemena1")) kasSmeMena1 = jsonObjStr;
                        if (iKey.equals("kaskurz1")) kasKurz1 = Float.parseFloat(jsonObjStr);
                        if (iKey.equals("kaskurzjedn1")) kasKurzJedn1 = Float.parseFloat(jsonObjStr);
                        if (iKey.equals("kaskurzzaokr1")) kasKurzZaokr1 = Float.parseFloat(jsonObjStr);
                    }
                    // The foreign currency is offered only with a usable rate. A zero unit or
                    // rounding becomes 1 so it can be applied as a factor.
                    if (kasSmeMena1 != "") {
                        if (kasKurz1 == 0f) kasSmeMena1 = "";
                        if (kasKurzJedn1 == 0f) kasKurzJedn1 = 1.000f;
                        if (kasKurzZaokr1 == 0f) kasKurzZaokr1 = 1.000f;
                    }

                    if (kasSmeMena2 != "") {
                        if (kasKurz2 == 0f) kasSmeMena2 = "";
                        if (kasKurzJedn2 == 0f) kasKurzJedn2 = 1.000f;
                        if (kasKurzZaokr2 == 0f) kasKurzZaokr2 = 1.000f;
                    }

                } catch(JSONException ex) {
                    Toast.makeText(this, "Error parsing data: " + ex.toString(), Toast.LENGTH_LONG).show();
                    rv = false;
                }
            }
            if (!jenPres) {
                String nov = "";
                // Example: reply cenik 0 and table cenik 3 give kasCenik 3. With cenikHH 2,
                // aktCenik becomes 2 and the title ends "(ceník 3/hh 2)". A value such as 9 is
                // forced to 1.
                if (kasCenik <= 0) kasCenik= pStul.getStulCenik();
                if ((kasCenik < 1) | (kasCenik > 7)) kasCenik = 1;
                aktCenik = kasCenik;

                if (aktCenikHH >= 1 & aktCenikHH <= 7) {
                    nov = "/hh " + aktCenikHH;
                    aktCenik = aktCenikHH;
                }

                setTitle(" " + pStul.getMistnostNazev() + " " + pStul.getStulPopis() + "/" + aktZidle + "  (ceník " + kasCenik.toString() + nov + ")");

                boolean lCiziUcet = false;

                // Applies only to tables whose list contains ";-1;". Opening is refused when the
                // logged user and the account's creator are both non-zero, differ, and the logged
                // user is not listed by number. Example: ";-1;" with fUIC 5 and aktHtlUicIns 3
                // refuses.
                if (!pStul.stulPovolUic.isEmpty()) {
                    lCiziUcet = true;
                    String pom = pStul.stulPovolUic;
                    if (pom.contains(";-1;")) {
                        lCiziUcet = lCiziUcet & fUIC > 0;
                        lCiziUcet = lCiziUcet & aktHtlUicIns > 0;
                        lCiziUcet = lCiziUcet & !fUIC.equals(aktHtlUicIns);

                        if (!pom.contains(";" + fUIC.toString() + ";") & lCiziUcet) {
                            rv = false;

                            String pomStr;
                            if (fJazyk > 0) {
                                if (fJazyk == 1) {
                                    pomStr = "Účet môže otvoriť len ten, kdo ho založil.";
                                }else{
                                    if (fJazyk == 2) {
                                        pomStr = "Account can be operated only by operator, who has opened it.";
                                    }else{
                                        if (fJazyk == 3) {
                                            pomStr = "Die Rechnung kann nur derjenige öffnen, der sie angelegt hat.";
                                        }else{
                                            pomStr = "Účet může otevřít pouze ten, kdo jej založil.";
                                        }
                                    }
                                }
                            }else{
                                pomStr = "Účet může otevřít pouze ten, kdo jej založil.";
                            }
                            Toast t = Toast.makeText(this, pomStr, Toast.LENGTH_LONG);
                            t.show();
                        }
                    }
                }
            }
            if (rv){
                // A lock above 0 shows a red toast with the lock number and returns false. A lock
                // of 255 during doBony shows nothing and keeps rv true, but the account is not
                // displayed either.
                Integer zamek = Integer.parseInt(aktZamek);
                if (zamek > 0) {
                    if (zamek == 255 & BoTlacitkoBony) {
                        //tuto verzi uctu nezobrazujeme pokud to je ta kterou zamkl kasa poc. kvuli boni
                    }else{
                        String pomStr;
                        if (fJazyk > 0) {
                            if (fJazyk == 1) {
                                pomStr = "Účet je otvorený na pokladnom mieste č.";
                            }else{
                                if (fJazyk == 2) {
                                    pomStr = "Account is opened on point of sale nr.";
                                }else{
                                    if (fJazyk == 3) {
                                        pomStr = "Die Rechnung ist am Kassenort geöffnet, Nr.";
                                    }else{
                                        pomStr = "Účet je otevřený na pokladním místě č.";
                                    }
                                }
                            }
                        }else{
                            pomStr = "Účet je otevřený na pokladním místě č.";
                        }
                        Toast mZamek = Toast.makeText(this, pomStr + ": " + aktZamek, Toast.LENGTH_LONG);
                        View mavToastView = mZamek.getView();
                        mavToastView.setBackgroundColor(Color.RED);
                        TextView mavToastText = (TextView)((LinearLayout)mZamek.getView()).getChildAt(0);
                        mavToastText.setTextSize(20);
                        mZamek.show();
                        rv = false;
                    }
                }else{
                    if (!jenPres) {
                        // The account headers are already visible on a jenPres reload, so they are
                        // not toggled again.
                        zobrazZalozkyUcet(true);
                    }

                    try {
                        // Index pocetMistnosti is the "ucet" tab.
                        restaurace.setCurrentTab(pocetMistnosti);
                        // jenPres always fetches the child again, since the earlier reference may
                        // no longer be the running activity.
                        if (jenPres | (actUcet == null)) {
                            actUcet = (ActivityUcet_Ucet) mlam.getActivity("ucet");
                        }
                        actUcet.naplnUcet(aktPolozky);

                        if (actTlacitka == null) {
                            actTlacitka = (ActivityUcet_Tlacitka) mlam.getActivity("tlacitka");
                        }
                        if (actTlacitka != null) {
                            actTlacitka.naplnSkupinu(0);
                        }

                    } catch (Exception ex) {
                        Toast.makeText(this, "Error: " + ex.toString(), Toast.LENGTH_LONG).show();
                    }
                    // A successful display ends any doBony phase.
                    BoTlacitkoBony = false;
                }
            }
        }
        return rv;
    }

    /**
     * Polled from the doBony worker thread. It returns true while the account is still locked and
     * false once the server reports a lock of 0 or less. A reply without "zamek" keeps the preset
     * "255", and a parse failure also returns true, so either case keeps the poll waiting.
     */
    private Boolean ucetProbihaZpracovani(ClassStul pStul, Integer pZidle){
        Boolean rv = true;

        aktTab = restaurace.getCurrentTab();
        aktMistnost = pStul.getStulMistnost();
        aktStul = pStul.getStulCislo();
        aktZidle = pZidle;
        // aktZamek is preset so that a missing lock field counts as still locked.
        aktZamek = "255";
        pdaUctId = GetNewID();

        String actUcetData = komunik.getData(ActivityMKasa.this, 5, "&mid=" + aktMistnost.toString() + "&sid=" + aktStul.toString() + "&zid=" + aktZidle.toString());

        try {
            JSONObject jsonResObj = new JSONObject(actUcetData);
            String iKey = "";
            String jsonObjStr = "";

            Iterator<?> iKeys = jsonResObj.keys();
            while (iKeys.hasNext()) {
                iKey = (String) iKeys.next();
                jsonObjStr = jsonResObj.getString(iKey);

                if (iKey.equals("zamek")) aktZamek = jsonObjStr;
           }
        } catch (JSONException ex) {
            // zobrazToast is used because this runs off the UI thread.
            zobrazToast("Error parsing data: " + ex.toString());
            rv = false;
        }

        //zpracovani skoncilo, jen kdyz se ucet nacetl a uz neni zamceny
        if (rv && Integer.parseInt(aktZamek) <= 0) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 2..7 come from this class's own screens, 20 and 21 from the print and terminal
        // screens started by TestUctenka, and 100..103 are forwarded to the ucet child.
        switch(requestCode) {
            case 2:
                Bundle extras = data.getExtras();
                boolean zmena = false;
                if (extras != null) zmena = extras.getBoolean("zmena");
                // A settings change ends the process, so the next start reads the new values.
                if (zmena) {
                    finishAffinity();
                    System.exit(0);
                }
                break;
            case 3:
                zavriPlatba(data);
                break;
            case 4:
                extras = data.getExtras();
                // Without extras the chair stays "-2" and the result is ignored.
                String zidle = "-2";
                Integer zidleInt = -1;
                if (extras != null) zidle = extras.getString("zidle");
                zidleInt = Integer.parseInt(zidle);
                if (zidleInt >= 0) {
                    // With no pending move the chosen chair is opened. With a pending move it
                    // becomes the move target and the account is sent with its "presun" object.
                    if ((fPresunMist == -1) & (fPresunStul == -1)) {
                        otevriStul(aktStulObj, zidleInt, false);
                    }else{
                        fPresunKamMist = aktStulObj.stulMistnost;
                        fPresunKamStul = aktStulObj.stulCislo;
                        fPresunKamZidle = zidleInt;
                        odesliUcet(false);
                        fPresunMist = -1;
                        fPresunStul = -1;
                        fPresunZidle = -1;
                        fPresunKamMist = -1;
                        fPresunKamStul = -1;
                        fPresunKamZidle = 0;
                    }

                }
                break;
            case 5:
                Integer uic = 0;
                extras = data.getExtras();
                if (extras != null) {
                    String sUic = extras.getString("uic");
                    uic = Integer.parseInt(sUic);
                    // Only a different user number is acted on. A blank "kompstornopol" keeps the
                    // current flag.
                    if (!uic.equals(fUIC)) {
                        fUIC = uic;
                        fUICName = extras.getString("uicname");
                        Integer uicjazyk = extras.getInt("uicjazyk");
                        String koms = extras.getString("kompstornopol");
                        if (!koms.equals("")) kompStornoPol = koms.equals("A");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("UIC", fUIC);
                        editor.commit(); // Very important
                        editor.putString("UICNAME", fUICName);
                        editor.commit(); // Very important
                        editor.putInt("UICJAZYK", uicjazyk);
                        editor.commit(); // Very important
                        switch(fJazyk) {
                           case 0: fJazStr = "Akt.uživ.";
                             break;
                           case 1: fJazStr = "Akt.uživ.";
                             break;
                           case 2: fJazStr = "Logged user";
                             break;
                           case 3: fJazStr = "Angemeldeter Benutzer";
                             break;
                        }
                        menuItemUIC.setTitle(fJazStr + ": [" + fUICName + "]");
                        // A different language for the new user is stored, the user is told to
                        // restart, and this screen finishes, because all texts were built in the
                        // old language.
                        if (!fJazyk.equals(uicjazyk)) {
                            fJazyk = uicjazyk;
                            String pomStr = "";
                            switch (uicjazyk) {
                              case 0:
                                pomStr = "Přihlášený uživatel má nastaven jiný jazyk, aplikaci musíte znovu spustit.";
                                break;
                              case 1:
                                pomStr = "Prihlásený užívatel má nastavený iný jazyk, aplikáciu musíte znova spustiť.";
                                break;
                              case 2:
                                pomStr = "Logged user has another language, you must start application again.";
                                break;
                              case 3:
                                pomStr = "Angemeldeter Benutzer eine andere Sprache hat, müssen Sie Applikation erneut zu starten.";
                                break;
                            }
                            Toast t = Toast.makeText(this, pomStr, Toast.LENGTH_LONG);
                            t.show();
                            this.finish();
                        }
                    }
                }
                break;
            case 6:
                // The intro screen always leads to settings. Its own result value is not read.
                Intent i = new Intent(ActivityMKasa.this, activityPreferences.class);
                startActivityForResult(i, 2);
                break;
            case 7:
                extras = data.getExtras();
                String aktual = "";
                if ((extras != null) && extras.containsKey("aktual")) {
                    aktual = extras.getString("aktual");
                }
                // Only "A" opens the download page and finishes this screen; any other value keeps
                // the app running.
                if (aktual.equals("A")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendoro.example/files/mKasa.html")));
                    this.finish();
                }
                break;
            case 20:
                boBLTO = false;
                // Printing has finished, so the receipt mode flag is cleared and the table colours
                // are refreshed.
                aktualizujStoly(aktMistnost, aktStul);
                break;
            case 21:
                String uct = "";
                extras = data.getExtras();
                if ((extras != null) && extras.containsKey("uctstr")) {
                    uct = extras.getString("uctstr");
                }
                // A non-empty result string is processed like a server reply, so it can start
                // printing. A new pdaUctId follows so the next send is not taken as the same one.
                if (!uct.isEmpty()) {
                    TestUctenka(uct);
                }
                pdaUctId = GetNewID();
                aktualizujStoly(-1, -1);
                break;
            case 100:
                // These requests were started by the ucet child through this parent, so their
                // results are passed on to it.
                if (actUcet == null) {
                    actUcet = (ActivityUcet_Ucet) mlam.getActivity("ucet");
                }
                actUcet.onActivityResult(requestCode, resultCode, data);
                break;
            case 101:
                if (actUcet == null) {
                    actUcet = (ActivityUcet_Ucet) mlam.getActivity("ucet");
                }
                actUcet.onActivityResult(requestCode, resultCode, data);
                break;
            case 102:
                if (actUcet == null) {
                    actUcet = (ActivityUcet_Ucet) mlam.getActivity("ucet");
                }
                actUcet.onActivityResult(requestCode, resultCode, data);
                break;
            case 103:
                if (actUcet == null) {
                    actUcet = (ActivityUcet_Ucet) mlam.getActivity("ucet");
                }
                actUcet.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    /**
     * Handles the payment screen result. A billed account is sent with payment data (request kind
     * 9), and an unbilled one is saved without it (kind 6). On success it returns to the mistnost
     * tabs.
     */
    private void zavriPlatba(Intent data) {
        Boolean ok = true;

        // Reset first, so a result without extras behaves as "not billed".
        vyuctovano = false;
        ucetPresUl = 0;
        boBLTO = false;

        Bundle extras = data.getExtras();
        if (extras != null) {
            vyuctovano = extras.getBoolean("vyuctovano");
            if (vyuctovano) {
                platba1Typ = extras.getString("typ1");
                platba1Castka = extras.getFloat("castka1");
                platba1Karta = extras.getString("karta1");
                platba2Typ = extras.getString("typ2");
                platba2Castka = extras.getFloat("castka2");
                platba2Karta = extras.getString("karta2");
                tiskarna = extras.getString("tiskarna");

                hostRUcet = extras.getString("hostrucet");
                hostCislo = extras.getString("hostcislo");

                ucetPresUl = extras.getInt("presul");
                boBLTO = extras.getBoolean("boblto");
                gptResult = extras.getString("gptresult");
                platbaSmeMena = extras.getString("kassmemena");
                platbaSmeKurz = extras.getFloat("kassmekurz");
                platbaSmePocet = extras.getFloat("kassmepocet");
            }
        }

        if (vyuctovano) {
            // The PresUl choice changes the items, so they are read back before sending.
            if (ucetPresUl != 0) {
                actUcet.SetPresUl(ucetPresUl == 2);
                aktPolozky = actUcet.getJsonPolozky();
            }

            // Receipt mode sends on a worker thread behind a non-cancelable dialog. ok is forced
            // to false so the tab switch below waits for the dialog's dismiss listener.
            if (boBLTO) {
                okUctenka = false;
                ok = false;
                uctenkaCekani = new ProgressDialog(ActivityMKasa.this);
                uctenkaCekani.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dialog has been dismissed,
                        if (okUctenka) {
                            zobrazZalozkyUcet(false);
                            if (aktTab > pocetMistnosti-1) aktTab = 0;
                            restaurace.setCurrentTab(aktTab);
                            setTitle(hlavniTitle);
                        }
                    }
                });
                uctenkaCekani.setTitle("Vytvářím účtenku...");
                uctenkaCekani.setMessage("okamžik prosím...");
                uctenkaCekani.setCancelable(false);
                uctenkaCekani.show();

                Thread mThread = new Thread() {
                    @Override
                    public void run() {
                        okUctenka = ActivityMKasa.this.odesliUcet(true);
                        ActivityMKasa.uctenkaCekani.dismiss();
                    }
                };
                mThread.start();
            }else{
                ok = odesliUcet(true);
            }
        }else{
            ok = odesliUcet(false);
        }

        if (ok) {
            zobrazZalozkyUcet(false);
            if (aktTab > pocetMistnosti-1) aktTab = 0;
            restaurace.setCurrentTab(aktTab);
            setTitle(hlavniTitle);
        }
    }

    /**
     * Serialises the open account and posts it. vyuc true adds payment data and uses request kind
     * 9, false uses kind 6, and a pending move target adds "presun". The reply goes through
     * TestUctenka, whose result is returned. Afterwards a delayed table refresh is started unless
     * a terminal screen was opened.
     */
    private boolean odesliUcet(Boolean vyuc) {
        Boolean ok = false;

        Boolean pres = false;
        String actUcetData = "";

        pres = (fPresunKamMist > -1) & (fPresunKamStul > -1);

        try {
            JSONObject jsonObjP = new JSONObject(aktPolozky);

            // Payload shape: {"ucet","cenik","uic","ucetpozn","pdauctid","polozky", then
            // optionally "castka1","castka2","gptresult","presun"}. Numbers are sent as strings.
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("ucet", aktUcet);
            jsonRes.put("cenik", kasCenik.toString());
            jsonRes.put("uic", fUIC.toString());
            jsonRes.put("ucetpozn", aktUcetPozn);
            jsonRes.put("pdauctid", pdaUctId);
            jsonRes.put("polozky", jsonObjP);

            Integer dopT = 9;
            if (!vyuc) {
                dopT = 6;
            }else{
                JSONObject jsonCas = new JSONObject();
                jsonCas.put("typ", platba1Typ);
                jsonCas.put("castka", platba1Castka.toString());
                jsonCas.put("karta", platba1Karta);
                // For payment type "7" the hostRUcet and hostCislo fields are added; for "255" or
                // "256" the foreign currency name, rate and count are added.
                if (platba1Typ.equals("7")) {
                    jsonCas.put("hostrucet", hostRUcet);
                    jsonCas.put("hostcislo", hostCislo);
                }
                if (platba1Typ.equals("255") | platba1Typ.equals("256")) {
                    jsonCas.put("platbasmemena", platbaSmeMena);
                    jsonCas.put("platbasmekurz", platbaSmeKurz);
                    jsonCas.put("platbasmepocet", platbaSmePocet);
                }

                jsonRes.put("castka1", jsonCas);

                if (platba2Castka != 0f){
                    JSONObject jsonCas2 = new JSONObject();
                    jsonCas2.put("typ", platba2Typ);
                    jsonCas2.put("castka", platba2Castka.toString());
                    jsonCas2.put("karta", platba2Karta);
                    if (platba2Typ.equals("7")) {
                        jsonCas2.put("hostrucet", hostRUcet);
                        jsonCas2.put("hostcislo", hostCislo);
                    }
                    jsonRes.put("castka2", jsonCas2);
                }

                if (!gptResult.isEmpty()) {
                    JSONObject jsonObjGP = new JSONObject(gptResult);

                    jsonRes.put("gptresult", jsonObjGP);
                }
            }
            //uloz presun
            if (pres) {
                JSONObject jsonObjPres = new JSONObject();
                jsonObjPres.put("mistnost", fPresunKamMist.toString());
                jsonObjPres.put("stul", fPresunKamStul.toString());
                jsonObjPres.put("zidle", fPresunKamZidle.toString());

                jsonRes.put("presun", jsonObjPres);
                fPresunMist = -1;
                fPresunStul = -1;
                fPresunZidle = -1;
                fPresunKamMist = -1;
                fPresunKamStul = -1;
                fPresunKamZidle = 0;
            }
            // The payload is appended to the query suffix as raw JSON text after "&polozky=".
            actUcetData = "&mid=" + aktMistnost.toString() + "&sid=" + aktStul.toString() + "&zid=" + aktZidle.toString() + "&polozky=" + jsonRes.toString();

            // The printer choice applies to this send only; right after the reply it is set back
            // to komunik.getStanice().
            komunik.setStaniceTisk(tiskarna);
            actUcetData = komunik.getData(ActivityMKasa.this, dopT, actUcetData);

            // Cleared before TestUctenka, which sets it when the reply asks for the terminal.
            hpBoPlTerm = false;
            ok = TestUctenka(actUcetData);
            tiskarna = komunik.getStanice();
            komunik.setStaniceTisk(tiskarna);

            aktCekani = 3000;
            if (vyuc) aktCekani = 3000;
            // When the terminal screen was opened, request code 21 does the refresh after payment
            // instead.
            if (!hpBoPlTerm) aktualizujStul(true);
        } catch (JSONException ex) {
            zobrazToast("Error parsing data: " + ex.toString());
            ok = false;
        }

        return ok;
    }

    /**
     * Acts on a send reply and returns false only for "error..." states or unparsable JSON.
     * "errblto" does not start with "error", so it shows only the receipt message and still
     * returns true. "plt" opens the terminal screen (code 21), and a non-empty uct_cislo opens the
     * print screen (code 20) with uct_radky and uct_sirka.
     */
    private boolean TestUctenka(String uctenka) {
        boolean ok = true;
        try {
        String iKey = "";
        JSONObject jsonResObj = new JSONObject(uctenka);
        String jsonObjStr = "";

        String stav = "";
        String uct_cislo = "";
        String uct_radky = "";
        String uct_sirka = "";

        Iterator<?> iKeys = jsonResObj.keys();
        while (iKeys.hasNext()) {
            iKey = (String) iKeys.next();
            jsonObjStr = jsonResObj.getString(iKey);

            if (iKey.equals("stav")) stav = jsonObjStr;
            if (iKey.equals("uct_radky")) uct_radky = jsonObjStr;
            if (iKey.equals("uct_cislo")) uct_cislo = jsonObjStr;
            if (iKey.equals("uct_sirka")) uct_sirka = jsonObjStr;
        }

            if (stav.startsWith("error")) {
                String pomStr = "";
                switch(fJazyk) {
                    case 0: pomStr = "Účet se nepodařilo odeslat";
                        break;
                    case 1: pomStr = "Účet sa nepodarilo odoslať";
                        break;
                    case 2: pomStr = "Failed to submit account";
                        break;
                    case 3: pomStr = "Konto konnte nicht übermittelt werden";
                        break;
                }
                zobrazToast(pomStr + " (" + stav + ").");
                ok = false;
            }

            if (stav.equals("errblto")) {
                String pomStr = "";
                switch(fJazyk) {
                    case 0: pomStr = "Účtenku se nepodařilo vytvořit.";
                        break;
                    case 1: pomStr = "Účtenku sa nepodarilo vytvoriť.";
                        break;
                    case 2: pomStr = "Couldn't create receipt.";
                        break;
                    case 3: pomStr = "Quittung konnte nicht erstellt werden.";
                        break;
                }
                zobrazToast(pomStr);
            }

            if (stav.equals("plt")) {
                hpBoPlTerm = true;
                Intent i = new Intent(ActivityMKasa.this, ActivityPlatbaPlTerm.class);

                i.putExtra("orientace", fOrientace);
                i.putExtra("jazyk", fJazyk);
                i.putExtra("pdauctid", pdaUctId);
                i.putExtra("kasplatterm", kasPlatTerm);

                startActivityForResult(i,21);
            }

            if (!uct_cislo.equals("")) {
                // Printer address and type come from preferences, with defaults "-" and "0".
                String tlacStanice = prefs.getString("BLTOTISKARNA", "-");
                String bltoTypStr = prefs.getString("BLTOTISKTYP", "0");
                Intent i = new Intent(ActivityMKasa.this, ActivityBLTO.class);

                i.putExtra("orientace", fOrientace);
                i.putExtra("jazyk", fJazyk);
                i.putExtra("bltoaddr", tlacStanice);
                i.putExtra("texttisk", uct_radky);
                i.putExtra("uctsirka", uct_sirka);
                i.putExtra("test", "N");
                i.putExtra("bltotisktyp", bltoTypStr);

                startActivityForResult(i,20);
            }
        } catch (JSONException ex) {
            ok = false;
            zobrazToast("Error parsing data: " + ex.toString());
        }

        return ok;
    }

    /**
     * Shows a long toast on the UI thread. The send with a receipt and the doBony lock poll run on
     * worker threads, which have no looper for a toast.
     */
    private void zobrazToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityMKasa.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Refreshes the tables after aktCekani milliseconds, on a new thread that hands the work to
     * the UI thread. When unprocessed tables remain and jeste2x was true, it schedules one more
     * refresh 5000 ms later; that second call passes false, so at most two refreshes run. Nothing
     * is scheduled during doBony.
     */
    private void aktualizujStul(Boolean jeste2x) {
        boJesteJednou = jeste2x;

        if (!BoTlacitkoBony){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(aktCekani);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          aktualizujStoly(aktMistnost, aktStul);
                                          if (boNezpracStul & boJesteJednou) {
                                              aktCekani = 5000;
                                              aktualizujStul(false);
                                          }
                                      }
                                  }
                    );
                }
            }).start();
        }
    }

    /**
     * Rebuilds the single aaKasPol adapter in place from sKasPol, one ClassUcetKasPol per item
     * key, then sorts it by item number. Reusing the adapter keeps the lists that already show it
     * attached.
     */
    private void naplnKasPol() {
        KasPolAdapter addAdapt;

        if (aaKasPol == null){
            aaKasPol = new KasPolAdapter(this,R.layout.view_ucet_seznam);
            addAdapt = aaKasPol;
        }else{
            aaKasPol.clear();
            addAdapt = aaKasPol;
        }

        try {
            JSONObject jsonResObj = new JSONObject(sKasPol);
            String iKey = "";
            String jsonObjStr = "";
            String sKey = "";

            Integer pKasPol = 0;
            Iterator<?> iKeys = jsonResObj.keys();
            while (iKeys.hasNext()) {
                iKey = (String) iKeys.next();
                jsonObjStr = jsonResObj.getString(iKey);

                ClassUcetKasPol jUcet = new ClassUcetKasPol();
                pKasPol = Integer.parseInt(iKey);
                jUcet.set_kasPoloz(pKasPol);

                JSONObject jsonObjObj = new JSONObject(jsonObjStr);
                sKey = "";

                Iterator<?> iKeys1 = jsonObjObj.keys();
                while (iKeys1.hasNext()) {
                    sKey = (String) iKeys1.next();
                    jsonObjStr = jsonObjObj.getString(sKey);

                    if (sKey.equals("nazev")) jUcet.set_kasPolCes(jsonObjStr);
                    if (sKey.equals("color")) jUcet.set_colorRGB(jsonObjStr);//"16577700"
                    if (sKey.equals("cena")) {
                        //{"1":"29","2":"0","3":"35","4":"0","5":"0","6":"0","7":"0"}

                        decodeCena(jsonObjStr);
                        jUcet.set_kasPolCena(1, htlCena1);
                        jUcet.set_kasPolCena(2, htlCena2);
                        jUcet.set_kasPolCena(3, htlCena3);
                        jUcet.set_kasPolCena(4, htlCena4);
                        jUcet.set_kasPolCena(5, htlCena5);
                        jUcet.set_kasPolCena(6, htlCena6);
                        jUcet.set_kasPolCena(7, htlCena7);
                    }
                    if (sKey.equals("aktivni")) {
                        //{"1":" ","2":" ","3":" ","4":" ","5":" ","6":" ","7":" "}

                        decodeAktivni(jsonObjStr);
                        jUcet.set_kasAktivni(1, htlAktivni1);
                        jUcet.set_kasAktivni(2, htlAktivni2);
                        jUcet.set_kasAktivni(3, htlAktivni3);
                        jUcet.set_kasAktivni(4, htlAktivni4);
                        jUcet.set_kasAktivni(5, htlAktivni5);
                        jUcet.set_kasAktivni(6, htlAktivni6);
                        jUcet.set_kasAktivni(7, htlAktivni7);
                    }
                    if (sKey.equals("kaspoltyp")) jUcet.set_kasPolTyp(jsonObjStr);
                    if (sKey.equals("kaspolvaz1")) jUcet.set_kasPolVaz1(Integer.parseInt(jsonObjStr));
                    if (sKey.equals("kaspolvpoc1")) jUcet.set_kasPolVPoc1(Float.parseFloat(jsonObjStr));
                    if (sKey.equals("kaspolvaz2")) jUcet.set_kasPolVaz2(Integer.parseInt(jsonObjStr));
                    if (sKey.equals("kaspolvaz3")) jUcet.set_kasPolVaz3(Integer.parseInt(jsonObjStr));
                    if (sKey.equals("kaszadatcenu")) jUcet.set_kasZadatCenu(Integer.parseInt(jsonObjStr));
                    if (sKey.equals("kaspovolsle")) jUcet.set_kasPovolSle(Float.parseFloat(jsonObjStr));
                    if (sKey.equals("kaspovolslek")) jUcet.set_kasPovolSleK(Float.parseFloat(jsonObjStr));
                }

                addAdapt.add(jUcet);

            }
            // Sorting happens after all items are added; a parse error leaves the items added so
            // far in JSON order.
            addAdapt.sort(UcetKasPolComparator);

        } catch (JSONException ex) {
            Toast.makeText(this, "Error parsing data: " + ex.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Resets htlCena1..7 to 0, then sets the ones whose key is 1..7. Example: {"1":"29","3":"35"}
     * gives 29 and 35 for lists 1 and 3 and 0 for the rest. Other keys are ignored, and a bad
     * number shows the raw text in a toast, keeping the values parsed before it.
     */
    private void decodeCena(String jsonStr) {
        htlCena1 = 0.00f;
        htlCena2 = 0.00f;
        htlCena3 = 0.00f;
        htlCena4 = 0.00f;
        htlCena5 = 0.00f;
        htlCena6 = 0.00f;
        htlCena7 = 0.00f;
        try {
            JSONObject jsonObjObj = new JSONObject(jsonStr);
            String sKey = "";
            String jsonObjStr = "";

            //{"1":"29","2":"0","3":"35","4":"0","5":"0","6":"0","7":"0"}

            Iterator<?> iKeys1 = jsonObjObj.keys();
            while (iKeys1.hasNext()) {
                sKey = (String) iKeys1.next();
                jsonObjStr = jsonObjObj.getString(sKey);

                    Integer cNum = Integer.parseInt(sKey);
                    switch (cNum) {
                        case 1:
                            htlCena1 = Float.parseFloat(jsonObjStr);
                            break;
                        case 2:
                            htlCena2 = Float.parseFloat(jsonObjStr);
                            break;
                        case 3:
                            htlCena3 = Float.parseFloat(jsonObjStr);
                            break;
                        case 4:
                            htlCena4 = Float.parseFloat(jsonObjStr);
                            break;
                        case 5:
                            htlCena5 = Float.parseFloat(jsonObjStr);
                            break;
                        case 6:
                            htlCena6 = Float.parseFloat(jsonObjStr);
                            break;
                        case 7:
                            htlCena7 = Float.parseFloat(jsonObjStr);
                            break;
                    }
            }

        } catch (Exception ex) {
            Toast.makeText(this, "(" + jsonStr + ")" + ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same scheme as decodeCena for htlAktivni1..7. Missing lists read as "".
     */
    private void decodeAktivni(String jsonStr) {
        htlAktivni1 = "";
        htlAktivni2 = "";
        htlAktivni3 = "";
        htlAktivni4 = "";
        htlAktivni5 = "";
        htlAktivni6 = "";
        htlAktivni7 = "";

        try {
            JSONObject jsonObjObj = new JSONObject(jsonStr);
            String sKey = "";
            String jsonObjStr = "";

            //{"1":"A","2":" ","3":" ","4":" ","5":" ","6":" ","7":" "}

            Iterator<?> iKeys1 = jsonObjObj.keys();
            while (iKeys1.hasNext()) {
                sKey = (String) iKeys1.next();
                jsonObjStr = jsonObjObj.getString(sKey);

                Integer cNum = Integer.parseInt(sKey);
                switch (cNum) {
                    case 1:
                        htlAktivni1 = jsonObjStr;
                        break;
                    case 2:
                        htlAktivni2 = jsonObjStr;
                        break;
                    case 3:
                        htlAktivni3 = jsonObjStr;
                        break;
                    case 4:
                        htlAktivni4 = jsonObjStr;
                        break;
                    case 5:
                        htlAktivni5 = jsonObjStr;
                        break;
                    case 6:
                        htlAktivni6 = jsonObjStr;
                        break;
                    case 7:
                        htlAktivni7 = jsonObjStr;
                        break;
                }
            }

        } catch (Exception ex) {
            Toast.makeText(this, "(" + jsonStr + ")" + ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Row adapter for the item list. Rows come from the row layout, and the ViewWrapUcetSeznam
     * holder is kept in the row tag for reuse.
     */
    public class KasPolAdapter extends ArrayAdapter<ClassUcetKasPol> {
        Context ctx;

        KasPolAdapter(Context context, int rowLayoutResourceId) {
            super(context, rowLayoutResourceId);
            ctx = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewWrapUcetSeznam wrapUcetSeznam = null;

            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.view_ucet_seznam, parent, false);
                wrapUcetSeznam = new ViewWrapUcetSeznam(row);
                row.setTag(wrapUcetSeznam);
            }else {
                wrapUcetSeznam = (ViewWrapUcetSeznam) row.getTag();
            }

            // Rows are read through the aaKasPol field, which naplnKasPol sets to this adapter.
            ClassUcetKasPol objectSeznam = aaKasPol.getItem(position);
            wrapUcetSeznam.get_tvKasPol1().setText(objectSeznam.get_kasPoloz() + "-" + objectSeznam.get_kasPolCes());
            row.setBackgroundColor(objectSeznam.get_color());

            String aktivni = objectSeznam.get_kasAktivni(aktCenik);
            // Only "A" for the current display list counts as active. Other rows are greyed and
            // disabled; a reused row of an active item is enabled again.
            if (!aktivni.equals("A")) {
                wrapUcetSeznam.get_tvKasPol1().setTextColor(Color.LTGRAY);
                row.setEnabled(false);
            }else{
                wrapUcetSeznam.get_tvKasPol1().setTextColor(Color.BLACK);
                row.setEnabled(true);
            }

            return row;
        }
    }

    /**
     * Forwarding keeps the embedded account activities on the same lifecycle as this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mlam.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the children are being finished along with this
        // screen.
        mlam.dispatchPause(isFinishing());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The long-pressed button's tag is kept for applyMenuChoice.
        menuClickedStul = (ClassStul) v.getTag();
        populateMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // An unhandled item falls back to the default handling.
        return applyMenuChoice(item) || super.onContextItemSelected(item);
    }

    /**
     * Adds a single item with id 2, matched by applyMenuChoice.
     */
    public void populateMenu(Menu menu) {
        switch(fJazyk) {
            case 0: fJazStr = "Židle (nový účet)";
                break;
            case 1: fJazStr = "Stolička (nový účet)";
                break;
            case 2: fJazStr = "Chair (new account)";
                break;
            case 3: fJazStr = "Stuhl (Neue Rechnung)";
                break;
        }
        menu.add(Menu.NONE, 2, Menu.NONE, fJazStr);
    }

    /**
     * Id 2 forces the chair dialog and then goes through the same checks as a normal table click.
     */
    public boolean applyMenuChoice(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                boVyberZidle = true;
                stulClick(menuClickedStul);
                return true;
        }
        return false;
    }

    /**
     * True only when kasMenitMnoz is 2 or 3 and kompStornoPol is set. Example: kasMenitMnoz 0
     * returns false whatever the flag.
     */
    public boolean povolenoStornoPol() {
        boolean pU = false;
        pU = (kasMenitMnoz == 2) | (kasMenitMnoz == 3);
        pU = pU & kompStornoPol;
        return pU;
    }

    /**
     * Leaves the open account. lUcet true goes to payment (code 3) after a permission check. lPres
     * true marks the account as a move source and returns to the tables. Both false save the
     * account. The ZaviraSeUcet guard makes a nested call return at once.
     */
    public void zavriUcet(Boolean lUcet, Boolean lPres) {
        Boolean ok = true;

        if (ZaviraSeUcet) return;

        // With a terminal configured and new items or a percent discount, doBony runs first and
        // calls back here with (true,false) once the account is unlocked.
        if (lUcet) if (kasPlatTerm > 0) if (actUcet.fBoNovePol | actUcet.fBoSlevaProc) {
            doBony(true);
            return;
        }

        ZaviraSeUcet = true;

        // Items are taken from the ucet child before anything else, because both the save and the
        // payment use aktPolozky.
        aktPolozky = actUcet.getJsonPolozky();
        Float celkem = actUcet.getCelkem();
        String pomStr;

        if (actTlacitka == null) {
            actTlacitka = (ActivityUcet_Tlacitka) mlam.getActivity("tlacitka");
        }
        // The grid size is written to preferences only when it changed, and is used on the next
        // start.
        if (actTlacitka != null) {
            tlacGridW = actTlacitka.tlacitka.getMeasuredWidth();
            tlacGridH = actTlacitka.tlacitka.getMeasuredHeight();
        }

        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.getString("TLACGRIDW", "").equals(Integer.toString(tlacGridW))) {
            editor.putString("TLACGRIDW", Integer.toString(tlacGridW));
            editor.commit(); // Very important
        }
        if (!prefs.getString("TLACGRIDH", "").equals(Integer.toString(tlacGridH))) {
            editor.putString("TLACGRIDH", Integer.toString(tlacGridH));
            editor.commit(); // Very important
        }

        // Any earlier move source is dropped; the lPres branch below sets it again for this
        // account.
        fPresunMist = -1;
        fPresunStul = -1;
        fPresunZidle = -1;

        if (lUcet){
            Boolean mMuzePlatit = true;

            // With a creator on record and a non-empty list, payment needs ";<fUIC>;" in the list,
            // or ";-1;" with the logged user being the creator. Example: ";-1;" with creator 4 and
            // fUIC 4 may pay, fUIC 6 may not.
            if (!aktStulObj.stulPovolUicVyuc.isEmpty()) {
                if (aktHtlUicIns != 0) {
                    mMuzePlatit = false;
                    String pom = aktStulObj.stulPovolUicVyuc;
                    if (pom.contains(";-1;")) {
                        if (aktHtlUicIns.equals(fUIC)) {
                            mMuzePlatit = true;
                        }else{
                            if (pom.contains(";" + fUIC.toString() + ";")) {
                                mMuzePlatit = true;
                            }
                        }
                    }else{
                        if (pom.contains(";" + fUIC.toString() + ";")) {
                            mMuzePlatit = true;
                        }
                    }
                    if (!mMuzePlatit) {
                        if (fJazyk > 0) {
                            if (fJazyk == 1) {
                                pomStr = "Nemáte oprávnenie vyúčtovať tento stôl!";
                            }else{
                                if (fJazyk == 2) {
                                    pomStr = "You have no access granted to close account of this table!";
                                }else{
                                    if (fJazyk == 3) {
                                        pomStr = "Sie sind nicht dazu berechtigt, diesen Tisch abzurechnen!";
                                    }else{
                                        pomStr = "Nemáte oprávnění vyúčtovat tento stůl!";
                                    }
                                }
                            }
                        }else{
                            pomStr = "Nemáte oprávnění vyúčtovat tento stůl!";
                        }
                        Toast t = Toast.makeText(this, pomStr, Toast.LENGTH_LONG);
                        t.show();
                    }
                }
            }
            if (mMuzePlatit) {
                Float castka = actUcet.getCastkaVyber();
                Intent i = new Intent(ActivityMKasa.this, ActivityPlatba.class);
                i.putExtra("celkem", castka);
                i.putExtra("ciselniky", sCiselniky);
                i.putExtra("stanice", komunik.getStanice());
                i.putExtra("orientace", komunik.getOrientace());
                i.putExtra("jaz_mena", jaz_mena);
                i.putExtra("jazyk", komunik.getJazyk());
                i.putExtra("presul", aktStulObj.getStulPresUl());
                i.putExtra("textpres", kasProdPres);
                i.putExtra("textzde", kasProdZde);
                i.putExtra("kasspropitne", kasSpropitne);
                i.putExtra("kaszaokruct", kasZaokrUct);
                i.putExtra("kasplatterm", kasPlatTerm);
                i.putExtra("kasplattermtest", kasPlatTermTest);
                i.putExtra("kasplat7sezn", kasPlat7Sezn);
                i.putExtra("kasplat7id", kasPlat7Id);

                startActivityForResult(i,3);
            }

        } else {
            // A move only records the source. The user then picks the target table, and otevriStul
            // or request code 4 completes it.
            if (lPres) {
                fPresunMist = aktMistnost;
                fPresunStul = aktStul;
                fPresunZidle = aktZidle;
            } else {
                ok = odesliUcet(false);
            }
            // During doBony the account tabs stay visible, since the account is reopened once the
            // lock clears.
            if (ok & !BoTlacitkoBony) {
                zobrazZalozkyUcet(false);
                if (aktTab > pocetMistnosti-1) aktTab = 0;
                restaurace.setCurrentTab(aktTab);
                setTitle(hlavniTitle);
            }
        }

        // Clearing BoTlacitkoBony here is why doBony sets it again right after calling this
        // method.
        ZaviraSeUcet = false;
        BoTlacitkoBony = false;
    }

    /**
     * Sends the account total, with the currency, to the ucet child and every other account tab.
     * In selection mode the ucet tab shows "selected/total" and the others only the total.
     */
    public void setCelkem() {
        String celkem = "";
        String celkemUcet = "";

        celkem = actUcet.getCelkem() + " " + jaz_mena;
        celkemUcet = celkem;
        if (ActivityUcet_Ucet.fRezimVyber) celkemUcet = actUcet.fCelkemVyber + "/" + celkem;

        actUcet.setCelkemText(celkemUcet);

        if (actTlacitka == null) {
            actTlacitka = (ActivityUcet_Tlacitka) mlam.getActivity("tlacitka");
        }
        if (actTlacitka != null) {
            actTlacitka.setCelkemText(celkem);
        }
        if (actSeznam == null) {
            actSeznam = (ActivityUcet_Seznam) mlam.getActivity("seznam");
        }
        if (actSeznam != null) {
            actSeznam.setCelkemText(celkem);
        }
        if (actKody == null) {
            actKody = (ActivityUcet_Kody) mlam.getActivity("kody");
        }
        if (actKody != null) {
            actKody.setCelkemText(celkem);
        }
    }

    /**
     * Reads the current item text from the ucet child and pushes the same text to it and to each
     * account tab that exists.
     */
    public void setAktPol() {
        String aktPol = "";

        aktPol = actUcet.getAktPolText();
        actUcet.setAktPolText(aktPol);
        if (actTlacitka == null) {
            actTlacitka = (ActivityUcet_Tlacitka) mlam.getActivity("tlacitka");
        }
        if (actTlacitka != null) {
            actTlacitka.setAktPolText(aktPol);
        }
        if (actSeznam == null) {
            actSeznam = (ActivityUcet_Seznam) mlam.getActivity("seznam");
        }
        if (actSeznam != null) {
            actSeznam.setAktPolText(aktPol);
        }
        if (actKody == null) {
            actKody = (ActivityUcet_Kody) mlam.getActivity("kody");
        }
        if (actKody != null) {
            actKody.setAktPolText(aktPol);
        }
    }

    /**
     * Grid cell adapter for buttons. The text colour follows kasTlacBT, the corner image marks
     * group buttons (kasPolSku non-zero), and empty cells stay light grey.
     */
    public class TlacitkaAdapter extends ArrayAdapter<ClassUcetTlacitko> {
        Context ctx;
        TlacitkaAdapter(Context context, int rowLayoutResourceId) {
            super(context, rowLayoutResourceId);
            ctx = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            Integer mColorText = Color.BLACK;
            ViewWrapUcetTlacitko wrapUcetTlacitko = null;

            if (kasTlacBT == 1) mColorText = Color.WHITE;

            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.view_ucet_tlacitko, parent, false);
                wrapUcetTlacitko = new ViewWrapUcetTlacitko(row);
                row.setTag(wrapUcetTlacitko);
            }else {
                wrapUcetTlacitko = (ViewWrapUcetTlacitko) row.getTag();
            }

            // Rows come from aaTlacitka for every instance of this adapter, including aaKasPolBut.
            ClassUcetTlacitko objectTlacitko = aaTlacitka.getItem(position);
            wrapUcetTlacitko.get_tvUcetTlac1().setText(objectTlacitko.get_text1());
            wrapUcetTlacitko.get_tvUcetTlac2().setText(objectTlacitko.get_text2());

            if (objectTlacitko.get_kasPolSku() != 0) {
                wrapUcetTlacitko.get_imgUcetTlacRoh().setVisibility(View.VISIBLE);
            }else{
                wrapUcetTlacitko.get_imgUcetTlacRoh().setVisibility(View.INVISIBLE);
            }

            Integer mColorBK = Color.LTGRAY;
            if (objectTlacitko.get_kasPolBut() != 0 | objectTlacitko.get_kasPolSku() != 0){
                mColorBK = objectTlacitko.get_color();
            }
            boolean maPolozku = (objectTlacitko.get_kasPolBut() != 0);

            String aktivni = objectTlacitko.get_kasAktivni(aktCenik);
            // Only buttons with an item are greyed and disabled, and only when that item is not
            // "A" for the current display list. A reused button is enabled again otherwise.
            if (!aktivni.equals("A") & maPolozku) {
                wrapUcetTlacitko.get_tvUcetTlac1().setTextColor(Color.LTGRAY);
                wrapUcetTlacitko.get_tvUcetTlac2().setTextColor(Color.LTGRAY);
                row.setEnabled(false);
            }else{
                wrapUcetTlacitko.get_tvUcetTlac1().setTextColor(mColorText);
                wrapUcetTlacitko.get_tvUcetTlac2().setTextColor(mColorText);
                row.setEnabled(true);
            }
            row.setBackgroundColor(mColorBK);

            // The text size and the fixed cell size from nactiParametry override the layout only
            // when set. The cell size needs both width and height non-zero.
            if (fTlacitkoTextSize > 0) {
                wrapUcetTlacitko.get_tvUcetTlac1().setTextSize(fTlacitkoTextSize);
                wrapUcetTlacitko.get_tvUcetTlac2().setTextSize(fTlacitkoTextSize);
            }

            if ((fTlacitkoW != 0) & (fTlacitkoH != 0)) {
                row.setLayoutParams(new AbsListView.LayoutParams(fTlacitkoW, fTlacitkoH));
            }

            return row;
        }
    }

    /**
     * Parses sKasPolBut in three levels: group key, button index key, then attributes. Each button
     * records its group and index, and "cena" and "aktivni" hold per-list objects keyed 1..7. A
     * bad price or flag entry only shows a toast and parsing continues.
     */
    private void naplnTlacitkaAdapter() {
        TlacitkaAdapter addAdapt;

        if (aaKasPolBut == null){
            aaKasPolBut = new TlacitkaAdapter(this,R.layout.view_ucet_tlacitko);
            addAdapt = aaKasPolBut;
        }else{
            aaKasPolBut.clear();
            addAdapt = aaKasPolBut;
        }

        if (aaTlacitka == null){
            aaTlacitka = new TlacitkaAdapter(this,R.layout.view_ucet_tlacitko);
        }else{
            aaTlacitka.clear();
        }

        try {
            JSONObject jsonObj = new JSONObject(sKasPolBut);
            String sKey = "";
            String sKey2 = "";
            String jsonObjStr = "";

            Boolean koncil = false;
            Iterator<?> iKeys = jsonObj.keys();
            while (iKeys.hasNext() & !koncil) {
                sKey = (String) iKeys.next();
                jsonObjStr = jsonObj.getString(sKey);

                JSONObject jsonObjLev2 = new JSONObject(jsonObjStr);

                Iterator<?> iKeysLev2 = jsonObjLev2.keys();
                while (iKeysLev2.hasNext()) {
                    sKey2 = (String) iKeysLev2.next();
                    jsonObjStr = jsonObjLev2.getString(sKey2);

                    ClassUcetTlacitko jTlacitko = new ClassUcetTlacitko();
                    jTlacitko.set_skupina(Integer.parseInt(sKey));
                    jTlacitko.set_indexBut(Integer.parseInt(sKey2));

                    JSONObject jsonObjLev3 = new JSONObject(jsonObjStr);

                    Iterator<?> iKeysLev3 = jsonObjLev3.keys();
                    while (iKeysLev3.hasNext()) {
                        sKey2 = (String) iKeysLev3.next();
                        jsonObjStr = jsonObjLev3.getString(sKey2);

                        if (sKey2.equals("popis")) jTlacitko.set_popis(jsonObjStr);
                        if (sKey2.equals("kaspoloz")) jTlacitko.set_kasPolBut(Integer.parseInt(jsonObjStr));
                        if (sKey2.equals("kaspolsku")) jTlacitko.set_kasPolSku(Integer.parseInt(jsonObjStr));
                        if (sKey2.equals("color")) jTlacitko.set_colorRGB(jsonObjStr);
                        if (sKey2.equals("text1")) jTlacitko.set_text1(jsonObjStr);
                        if (sKey2.equals("text2")) {
                            jTlacitko.set_text2(jsonObjStr);
                            jTlacitko.nazev2 = jsonObjStr;
                        }
                        if (sKey2.equals("kaspolces")) jTlacitko.set_kasPolCes(jsonObjStr);
                        if (sKey2.equals("cena")) {
                            JSONObject jsonObjLev4 = new JSONObject(jsonObjStr);
                            Iterator<?> iKeysLev4 = jsonObjLev4.keys();
                            while (iKeysLev4.hasNext()) {
                                sKey2 = (String) iKeysLev4.next();
                                jsonObjStr = jsonObjLev4.getString(sKey2);
                                try {
                                    jTlacitko.set_kasPolCena(Integer.parseInt(sKey2), Float.parseFloat(jsonObjStr));
                                } catch (Exception ex) {
                                    Toast.makeText(this, "(" + jsonObjStr + ")" + ex.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        if (sKey2.equals("aktivni")) {
                            JSONObject jsonObjLev4 = new JSONObject(jsonObjStr);
                            Iterator<?> iKeysLev4 = jsonObjLev4.keys();
                            while (iKeysLev4.hasNext()) {
                                sKey2 = (String) iKeysLev4.next();
                                jsonObjStr = jsonObjLev4.getString(sKey2);
                                try {
                                    jTlacitko.set_kasAktivni(Integer.parseInt(sKey2), jsonObjStr);
                                } catch (Exception ex) {
                                    Toast.makeText(this, "(" + jsonObjStr + ")" + ex.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        if (sKey2.equals("kaspoltyp")) jTlacitko.set_kasPolTyp(jsonObjStr);
                        if (sKey2.equals("kaspolvaz1")) jTlacitko.set_kasPolVaz1(Integer.parseInt(jsonObjStr));
                        if (sKey2.equals("kaspolvpoc1")) jTlacitko.set_kasPolVPoc1(Float.parseFloat(jsonObjStr));
                        if (sKey2.equals("kaspolvaz2")) jTlacitko.set_kasPolVaz2(Integer.parseInt(jsonObjStr));
                        if (sKey2.equals("kaspolvaz3")) jTlacitko.set_kasPolVaz3(Integer.parseInt(jsonObjStr));
                        if (sKey2.equals("kaszadatcenu")) jTlacitko.set_kasZadatCenu(Integer.parseInt(jsonObjStr));
                        if (sKey2.equals("kaspovolsle")) jTlacitko.set_kasPovolSle(Float.parseFloat(jsonObjStr));
                        if (sKey2.equals("kaspovolslek")) jTlacitko.set_kasPovolSleK(Float.parseFloat(jsonObjStr));
                   }

                    addAdapt.add(jTlacitko);
                }

            }

        } catch (JSONException ex) {
            Toast.makeText(this, "Error parsing data: " + ex.toString(), Toast.LENGTH_LONG).show();
        }
        // Sorted even after a parse error, so the buttons added so far appear by group and then
        // index.
        aaKasPolBut.sort(UcetTlacitkaComparator);
    }

    /**
     * Orders by group, then by index within the group. Example: (1,5) before (2,0), and (2,0)
     * before (2,3).
     */
    public static Comparator<ClassUcetTlacitko> UcetTlacitkaComparator = new Comparator<ClassUcetTlacitko>() {
        @Override
        public int compare(ClassUcetTlacitko lhs, ClassUcetTlacitko rhs) {
            int x = lhs.get_skupina()-rhs.get_skupina();
            if (x == 0) {
                x = lhs.get_indexBut()-rhs.get_indexBut();
            }

            return x;
        }
    };

    /**
     * Orders items by ascending item number.
     */
    public static Comparator<ClassUcetKasPol> UcetKasPolComparator = new Comparator<ClassUcetKasPol>() {
        @Override
        public int compare(ClassUcetKasPol lhs, ClassUcetKasPol rhs) {
            return lhs.get_kasPoloz()-rhs.get_kasPoloz();
        }
    };
   /**
    * Empty on purpose: the back key does nothing on this screen, so it is left only through the
    * menu or a finish call.
    */
   @Override
   public void onBackPressed() {
   }
    /**
     * Compares the first two numbers of the app's versionName with kasMobCisVerze, both read as
     * major.minor.rest. It fails only when both majors are above 0 and the app is older. Example:
     * app "3.12.1" against "3.14.0" fails; "4.0.0" against "3.14.0" passes; an unknown required
     * version passes.
     */
    private boolean TestVerzeOK() {
        Boolean ok = true;

        String verze = "";
        String sVerze = "";
        Integer verzioM = 0;
        Integer verzioS = 0;

        String korVerze = "";
        Integer korVerzioM = 0;
        Integer korVerzioS = 0;

        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            verze = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }

        Integer tPos = 0;
        if (verze.equals("")) {
            //nemam verzi
        }else{
            //musim zkusit zjistit verzi
            tPos = verze.indexOf(".");
            sVerze = verze.substring(0, tPos);

            if (!sVerze.isEmpty()){
                verzioM = Integer.parseInt(sVerze);
            }
            sVerze = verze.substring(tPos + 1);
            tPos = sVerze.indexOf(".");
            sVerze = sVerze.substring(0, tPos);
            if (!sVerze.isEmpty()){
                verzioS = Integer.parseInt(sVerze);
            }
        }
        korVerze = kasMobCisVerze;

        if (korVerze.equals("")) {
            //nemam ctene urceni verze
        }else{
            //musim zkusit zjistit verzi
            tPos = korVerze.indexOf(".");
            sVerze = korVerze.substring(0, tPos);
            if (!sVerze.isEmpty()) {
                korVerzioM = Integer.parseInt(sVerze);
            }
            sVerze = korVerze.substring(tPos + 1);
            tPos = sVerze.indexOf(".");
            sVerze = sVerze.substring(0, tPos);
            if (!sVerze.isEmpty()) {
                korVerzioS = Integer.parseInt(sVerze);
            }
        }
        //verze nevyhovuje jen kdyz jsou obe zname a aplikace je starsi nez pozadovana
        boolean obeVerze = (verzioM > 0) & (korVerzioM > 0);
        boolean starsi = ((verzioS < korVerzioS) & verzioM.equals(korVerzioM)) | (verzioM < korVerzioM);
        ok = !obeVerze | !starsi;

        return ok;
    }

    /**
     * Sends request kind 999, shows the raw reply in a toast, and returns true only when the reply
     * is exactly "{}".
     */
    public boolean testConnection() {
        Boolean rv = true;

        String test = komunik.getData(ActivityMKasa.this, 999, "");

        Toast t = Toast.makeText(this, test, Toast.LENGTH_LONG);
        t.show();

        if (!test.equals("{}")) rv = false;

        return rv;
    }

    /**
     * Saves the account so that the server can handle the new items, then waits on a worker thread
     * until the account lock clears. After that it reopens the account in place and, when
     * AboBeforePlatba is set, continues to payment. The flag is set again after zavriUcet because
     * zavriUcet clears it on exit.
     */
    public void doBony(boolean AboBeforePlatba) {
        BoTlacitkoBony = true;

        zavriUcet(false,false);
        BoTlacitkoBony = true;

        bonyCekani = new ProgressDialog(ActivityMKasa.this);
        bonyCekani.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dialog has been dismissed,

                otevriStul(aktStulObj, aktZidle, true);
                if (AboBeforePlatba) {
                    zavriUcet(true, false);
                }
            }
        });
        bonyCekani.setTitle("Vytvářím bony...");
        bonyCekani.setMessage("okamžik prosím...");
        bonyCekani.setCancelable(false);
        bonyCekani.show();

        Thread mThread = new Thread() {
            @Override
            public void run() {

                long startTime = System.currentTimeMillis();
                long currentTime = startTime;

                //cekam, dokud je ucet zamceny kvuli zpracovani
                while (ucetProbihaZpracovani(aktStulObj, aktZidle)){
                    startTime = System.currentTimeMillis();
                    while ((currentTime - startTime) < 1000L){
                        currentTime = System.currentTimeMillis();
                    }
                }

                // Dismissing the dialog runs its listener on the UI thread, which reopens the
                // account.
                bonyCekani.dismiss();
                BoTlacitkoBony = false;
            }
        };
        mThread.start();
    }

}
