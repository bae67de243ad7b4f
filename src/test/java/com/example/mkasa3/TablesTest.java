/*
 * Works the main screen's room tabs and table buttons against the server object's data; table
 * reads a table's entry by room and number, and user sets the UIC preference before launch. Tests
 * change that data, or save and lock accounts as other stations through otherPhoneSaves and post,
 * then launch or refresh main and check titles, toasts, tab tags and started activities.
 * TIMEOUT_SEC is a shared static field, so it is lowered only inside a try block and restored in
 * finally.
 */
package com.example.mkasa3;

import static com.example.mkasa3.App.click;
import static com.example.mkasa3.App.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Rooms and tables, opening accounts, unblocking, updating items, closing; their rules. */
public class TablesTest extends AppTest {
    JsonObject table(int room, int number) {
        // Room and number become the JSON's string keys; a missing room throws
        // NullPointerException, while a missing table returns null.
        return app.server.data().getAsJsonObject("stoly").getAsJsonObject("" + room).getAsJsonObject("" + number);
    }

    void user(int uic) {
        // commit writes synchronously, so the user is in place when launch reads it.
        PreferenceManager.getDefaultSharedPreferences(app.context).edit().putInt("UIC", uic).commit();
    }

    @Test
    public void roomsTablesAndTheirStatus() throws Exception {
        main = app.launch();
        TextView room = (TextView) main.restaurace.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title);
        assertEquals("2  Terasa ", room.getText().toString());
        Button s1 = app.table(1, 1);
        assertEquals("S1", s1.getText().toString());
        // Table positions are scaled from a 1024-wide plan to the screen width: a left value of
        // 300 on a 512-wide screen gives 150.
        assertEquals(Math.round(300 * (float) main.clientWidth / 1024),
                ((RelativeLayout.LayoutParams) app.table(1, 2).getLayoutParams()).leftMargin);

        app.otherPhoneSaves(1, 1, 0, "okno");
        // After another station saves account 0 on table 1/1 as okno, refreshing through menu item
        // 2 relabels the button with that name and recolours its background.
        shadowOf(main).clickMenuItem(2);
        assertEquals("okno", s1.getText().toString());
        assertEquals(Color.rgb(153, 0, 2), ((GradientDrawable) s1.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void chairPickerAndTheLockOfAnotherStation() throws Exception {
        main = app.launch();
        app.table(1, 2).performClick();
        activityVyberZidle chairs = App.open(main, activityVyberZidle.class);
        tapRow((AdapterView<?>) chairs.findViewById(R.id.lvVyberZidle), 2);
        App.back(main, chairs);
        // Row 2 of the chair list leads to chair 2, shown in the title as S2/2 with ceník 1.
        assertEquals("  S2/2  (ceník 1)", main.getTitle().toString());
        click(main.actUcet, R.id.butOK1);

        // Opens table 1/1 as station 9 through a direct request, so the app then finds the account
        // locked elsewhere and stays on the room tab.
        app.post("pid=9&uid=1&cid=5&mid=1&sid=1&zid=0");
        app.table(1, 1).performClick();
        assertEquals("Účet je otevřený na pokladním místě č.: 9", ShadowToast.getTextOfLatestToast());
        assertEquals("M1", main.restaurace.getCurrentTabTag());
    }

    @Test
    public void chairPickerOnlyForSeveralAccounts() throws Exception {
        // Table 2/1 gets a single account, chair 3, so its click opens that account straight away;
        // table 1/1 gets two, which brings up the picker.
        app.otherPhoneSaves(2, 1, 3, "");
        app.otherPhoneSaves(1, 1, 2, "a");
        app.otherPhoneSaves(1, 1, 3, "b");
        main = app.launch();
        app.table(2, 1).performClick();
        assertEquals("  T1/3  (ceník 2)", main.getTitle().toString());
        click(main.actUcet, R.id.butOK1);

        app.table(1, 1).performClick();
        activityVyberZidle chairs = App.open(main, activityVyberZidle.class);
        AdapterView<?> list = (AdapterView<?>) chairs.findViewById(R.id.lvVyberZidle);
        // The picker lists five rows, and row 3 carries chair 3 with its name b.
        assertEquals(5, list.getCount());
        assertEquals("židle 3 - b", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());
    }

    @Test
    public void tableAccessListRefusesOtherUsers() {
        main = app.launch();
        app.table(1, 3).performClick();
        assertEquals("Nemáte oprávnění pracovat s tímto stolem!", ShadowToast.getTextOfLatestToast());
        assertEquals("M1", main.restaurace.getCurrentTabTag());
    }

    @Test
    public void onlyTheCreatorOrListedUsersOpenItsAccount() throws Exception {
        // With povoluic set to -1;5 and the account saved by another station, user 7 gets the
        // creator-only refusal.
        table(1, 3).addProperty("povoluic", "-1;5");
        app.otherPhoneSaves(1, 3, 0, "");
        user(7);
        main = app.launch();
        app.table(1, 3).performClick();
        assertEquals("Účet může otevřít pouze ten, kdo jej založil.", ShadowToast.getTextOfLatestToast());
        assertEquals("M1", main.restaurace.getCurrentTabTag());
    }

    @Test
    public void paymentAccessListOfATable() throws Exception {
        app.otherPhoneSaves(1, 3, 0, "");
        // User 2 can open the account on table 1/3 but not pay it; the refusal starts no activity.
        user(2);
        main = app.launch();
        app.table(1, 3).performClick();
        click(main.actUcet, R.id.butUcetKc);
        assertEquals("Nemáte oprávnění vyúčtovat tento stůl!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
    }

    @Test
    public void olderServerVersionPassesAndANewerMajorDoesNot() {
        JsonObject params = app.server.data().getAsJsonObject("PARAMS");
        // Server version 2.9.9 starts nothing over main, while 4.0.0 brings up the intro on the
        // next launch.
        params.addProperty("mobcisverze", "2.9.9");
        main = app.launch();
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        params.addProperty("mobcisverze", "4.0.0");
        main = app.launch();
        App.open(main, ActivityUvod.class);
    }

    @Test
    public void unblockAccounts() throws Exception {
        main = app.launch();
        app.post("pid=1&uid=1&cid=5&mid=1&sid=1&zid=0");
        // Station 1 opens the account first, so station 9 is told zamek 1; after menu item 4 the
        // same request reports 0.
        assertTrue(app.post("pid=9&uid=1&cid=5&mid=1&sid=1&zid=0").contains("\"zamek\":\"1\""));
        shadowOf(main).clickMenuItem(4);
        assertTrue(app.post("pid=9&uid=1&cid=5&mid=1&sid=1&zid=0").contains("\"zamek\":\"0\""));
    }

    @Test
    public void updateItems() {
        main = app.launch();
        JsonObject beer = app.server.data().getAsJsonObject("polozky").getAsJsonObject("101");
        // The name changes only in the server data, so both item lists show it only after menu
        // item 5 reloads the items.
        beer.addProperty("nazev", "Pilsner 12°");
        shadowOf(main).clickMenuItem(5);
        assertEquals("Pilsner 12°", main.aaKasPol.getItem(0).get_kasPolCes());
        assertEquals("Pilsner 12°", main.aaKasPolBut.getItem(0).get_kasPolCes());
    }

    @Test
    public void closeTheApp() {
        main = app.launch();
        // Menu item 999 closes the app with exit status 0.
        assertEquals(0, App.exitStatus(() -> shadowOf(main).clickMenuItem(999)));
        assertTrue(main.isFinishing());
    }

    @Test
    public void lostServerShowsTheCommunicationError() {
        main = app.launch();
        app.server.stop();
        // A 1 s timeout makes the refresh against the stopped server fail fast; finally restores
        // 15 even if the click throws.
        ReflectionHelpers.setStaticField(ClassKomunikace.class, "TIMEOUT_SEC", 1);
        try {
            shadowOf(main).clickMenuItem(2);
        } finally {
            ReflectionHelpers.setStaticField(ClassKomunikace.class, "TIMEOUT_SEC", 15);
        }
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String message = shadowOf(error).getMessage().toString();
        // The message is passed as the assertion text, so a failure shows what the dialog said.
        assertTrue(message, message.startsWith("Není funkční komunikace se serverem."));
        assertTrue(message, message.contains("(7:"));
    }
}
