/*
 * Robolectric tests that drive the open account as a waiter does. They cover adding items by
 * buttons, list and code, changing quantity and notes, saving with kitchen tickets, storno,
 * splitting, discounts, child portions, paying selected lines and moving an account. Each test
 * starts from a freshly launched main activity and works through App's taps, clicks and hand-offs
 * between screens. It then checks the visible totals, the latest toast and the accounts the test
 * server holds, addressed by room, table and chair.
 */
package com.example.mkasa3;

import static com.example.mkasa3.App.click;
import static com.example.mkasa3.App.tapRow;
import static com.example.mkasa3.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The open account, its tabs, saving with kitchen tickets and moving. */
public class AccountTest extends AppTest {
    @Before
    public void launch() {
        // Runs before every test; a test that changes preferences launches again so the new
        // setting is read.
        main = app.launch();
    }

    /** Lines of the open account as "item x count". */
    String lines() {
        // Counts print as floats, so one beer and one Kofola give "101x1.0 102x1.0".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < main.actUcet.lvUcet.getCount(); i++) {
            ClassUcetPolozka p = app.line(i);
            s.append(p.get_kasPoloz()).append("x").append(p.get_kasPocet()).append(" ");
        }
        return s.toString().trim();
    }

    /** Sends beers for table 1/1 to the kitchen and opens its account again. */
    void reopenWithSentBeers(int count) {
        // Adds the first list item (beer 101), clicks plus count minus one times, and saves with
        // OK. Reopening the table then shows the lines as saved ones, so storno, split and move
        // act on sent lines.
        app.open(1, 1);
        app.addFromList(0);
        for (int i = 1; i < count; i++) click(main.actUcet, R.id.butUcetMnoz1);
        click(main.actUcet, R.id.butOK1);
        app.open(1, 1);
    }

    @Test
    public void itemsByButtonsWithGroupsAndLinks() {
        app.open(1, 1);
        ActivityUcet_Tlacitka buttons = app.tab("tlacitka");
        GridView grid = buttons.tlacitka;
        tapRow(grid, 0);                       // Pilsner
        tapRow(grid, 3);                       // "Jídla" opens group 1
        assertEquals("Steak", ((ClassUcetTlacitko) grid.getAdapter().getItem(0)).get_text1());
        tapRow(grid, 0);                       // Steak brings its linked side and sauce
        // Item 101 costs 55 (see the discount test), so the three linked lines from the steak make
        // up the remaining 405 of 460.
        assertEquals("101x1.0 201x1.0 202x1.0 203x1.0", lines());
        assertEquals("460.0 Kč", text(buttons, R.id.tvCelkem2a));
        click(buttons, R.id.butDomu2);
        // The home button leaves group 1 and shows the six top-level buttons again.
        assertEquals(6, grid.getAdapter().getCount());
    }

    @Test
    public void itemsFromTheList() {
        app.open(1, 1);
        ActivityUcet_Seznam list = app.tab("seznam");
        ListView lv = (ListView) list.findViewById(R.id.lvKasPol);
        tapRow(lv, 1);                         // 102 Kofola
        // Row 6 is item 204; a tap on an item that isn't active in price list 1 adds no line.
        tapRow(lv, 6);                         // 204 is not active in list 1: ignored
        assertEquals("102x1.0", lines());
        assertEquals("35.0 Kč", text(list, R.id.tvCelkem3));
    }

    @Test
    public void itemsByCodeAndAnUnknownCode() {
        app.open(1, 1);
        ActivityUcet_Kody codes = app.tab("kody");
        ((EditText) codes.findViewById(R.id.etKod)).setText("103");
        click(codes, R.id.butPridatPol);
        assertEquals("103x1.0", lines());
        // Item 103 costs 45.0, and the same total appears on the code tab and on the account tab.
        assertEquals("45.0 Kč", text(codes, R.id.tvCelkem4));
        assertEquals("45.0 Kč", text(main.actUcet, R.id.tvCelkem1));

        ((EditText) codes.findViewById(R.id.etKod)).setText("999");
        click(codes, R.id.butPridatPol);
        // With no language set, the unknown-number message is the Czech default, and the account
        // keeps its single line.
        assertEquals("Položka s kódem 999 neexistuje.", ShadowToast.getTextOfLatestToast());
        assertEquals("103x1.0", lines());
    }

    @Test
    public void quantityAndNoteOfALine() {
        ActivityUcet_Ucet account = app.open(1, 1);
        app.addFromList(0);
        app.tab("ucet");
        // Plus raises the quantity to 2; choosing 4 in the quantity dialog then sets it to 4
        // rather than adding, so the total is 4 × 55 = 220.
        click(account, R.id.butUcetMnoz1);     // +1
        click(account, R.id.butUcetMnoz2);     // quantity dialog
        ActivityMnozstvi quantity = App.open(main, ActivityMnozstvi.class);
        click(quantity, R.id.butMnoz_4);
        click(quantity, R.id.butMnozOk);
        App.back(main, quantity);
        assertEquals("101x4.0", lines());
        assertEquals("220.0 Kč", text(account, R.id.tvCelkem1));

        click(account, R.id.butUcetPozn);
        ActivityPoznamka note = App.open(main, ActivityPoznamka.class);
        ((EditText) note.findViewById(R.id.editKasPolPozn)).setText("bez pěny");
        ((EditText) note.findViewById(R.id.edtUcetPozn)).setText("u okna");
        click(note, R.id.butPoznOk);
        App.back(main, note);
        click(account, R.id.butOK1);
        // The server keeps accounts by room, table and chair; the account note and the line note
        // are saved under separate keys.
        JsonObject saved = app.server.account(1, 1, 0);
        assertEquals("u okna", saved.get("ucetpozn").getAsString());
        assertEquals("bez pěny", saved.getAsJsonObject("polozky").getAsJsonObject("1").get("kaspolpozn").getAsString());
    }

    @Test
    public void saveAndKitchenTickets() {
        app.open(1, 1);
        app.addFromList(0);
        click(main.actUcet, R.id.butUcetBony);
        // Tickets are sent off the main thread, so the test waits for the progress dialog and the
        // button flag to clear. The line then holds a positive ticket number, and the app stays on
        // the account tab.
        App.waitFor(() -> !ActivityMKasa.bonyCekani.isShowing() && !main.BoTlacitkoBony);
        ClassUcetPolozka line = app.line(0);
        assertTrue("ticket number", line.get_pubObjBon() > 0);
        assertEquals("ucet", main.restaurace.getCurrentTabTag());

        click(main.actUcet, R.id.butOK1);
        // OK saves the account and returns to the room tab; the server holds the one line.
        assertEquals("M1", main.restaurace.getCurrentTabTag());
        assertEquals(1, app.server.account(1, 1, 0).getAsJsonObject("polozky").size());
    }

    @Test
    public void moveAnAccountToAnotherTable() {
        reopenWithSentBeers(1);
        click(main.actUcet, R.id.butUcetPresun);
        app.table(2, 1).performClick();
        // After the move, table 1/1 has no account and table 2/1 holds the beer.
        assertNull(app.server.account(1, 1, 0));
        assertEquals("101", app.server.account(2, 1, 0).getAsJsonObject("polozky")
                .getAsJsonObject("1").get("kaspoloz").getAsString());
    }
    @Test
    public void discountIsCappedPerLineAndGivenOnce() {
        // Sets the discount item 901 to 12.5 % for price list 1 on the server before clicking menu
        // item 5.
        app.server.data().getAsJsonObject("polozky").getAsJsonObject("901").getAsJsonObject("cena").addProperty("1", "12.5");
        shadowOf(main).clickMenuItem(5);
        app.open(1, 1);
        app.addFromList(0);                    // 55, at most 5 % off
        app.addFromList(1);                    // 35
        app.addFromList(8);                    // 12.5 % off the account
        // Beer 55 is capped at 5 %: 55 × 0.95 = 52.25. Kofola 35 gets 12.5 %: 35 × 0.875 = 30.625.
        // The sum 82.875 shows rounded as 82.88.
        assertEquals("82.88 Kč", text(main.actUcet, R.id.tvCelkem1));
        app.addFromList(8);
        // A second percentage discount on the same account is refused, so the line count stays 3.
        assertEquals("Na účtu již je položka s procentuální slevou.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, main.actUcet.lvUcet.getCount());
    }

    @Test
    public void stornoOfASentDiscountTakesItOff() {
        app.open(1, 1);
        app.addFromList(0);
        app.addFromList(1);
        // With 10 %, the beer is still capped at 5 %: 52.25 + 35 × 0.9 = 31.5 gives 83.75.
        app.addFromList(8);                    // 10 % off: 83.75
        click(main.actUcet, R.id.butOK1);
        app.open(1, 1);
        tapRow(main.actUcet.lvUcet, 2);
        click(main.actUcet, R.id.butUcetStorno);
        assertEquals("101x1.0 102x1.0 901x1.0 901x-1.0", lines());
        assertEquals("90.0 Kč", text(main.actUcet, R.id.tvCelkem1));
    }

    @Test
    public void stornoOfASentLineAddsACounterLineOnce() {
        reopenWithSentBeers(1);
        tapRow(main.actUcet.lvUcet, 0);
        click(main.actUcet, R.id.butUcetStorno);
        // Storno of a saved line adds a counter line of −1, bringing the total to 0; a second
        // storno of the same line is refused with a toast.
        assertEquals("101x1.0 101x-1.0", lines());
        assertEquals("0.0 Kč", text(main.actUcet, R.id.tvCelkem1));
        tapRow(main.actUcet.lvUcet, 0);
        click(main.actUcet, R.id.butUcetStorno);
        assertEquals("Položka již byla stornována.", ShadowToast.getTextOfLatestToast());

        // The counter line is not saved yet, so its storno deletes it after the dialog is
        // confirmed, and the original line's tech type is empty again.
        tapRow(main.actUcet.lvUcet, 1);        // the new counter line is removed after asking
        click(main.actUcet, R.id.butUcetStorno);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals("101x1.0", lines());
        assertEquals("", app.line(0).get_kasTechDruh());
    }

    @Test
    public void splitALineWithinItsQuantity() {
        reopenWithSentBeers(3);
        tapRow(main.actUcet.lvUcet, 0);
        click(main.actUcet, R.id.butUcetRozdel);
        ActivityMnozstvi split = App.open(main, ActivityMnozstvi.class);
        ((EditText) split.findViewById(R.id.editKasPocet)).setText("4");
        click(split, R.id.butMnozOk);
        // Three beers can't give four, so the refusal toast shows and the quantity screen stays
        // open.
        assertEquals("Nelze oddělit větší množství než 3.0", ShadowToast.getTextOfLatestToast());
        assertFalse(split.isFinishing());
        ((EditText) split.findViewById(R.id.editKasPocet)).setText("1");
        click(split, R.id.butMnozOk);
        App.back(main, split);
        // Splitting one off leaves 2.0 and a new 1.0 line; the new line's ticket number is the
        // original's negated, and the total stays 3 × 55 = 165.
        assertEquals("101x2.0 101x1.0", lines());
        assertEquals(-app.line(1).get_pubObjBon(), (int) app.line(0).get_pubObjBon());
        assertEquals("165.0 Kč", text(main.actUcet, R.id.tvCelkem1));
    }

    @Test
    public void childPortionIsSplitByTheTypedAmountInEnglish() {
        // Language 2 (English) is stored in preferences, and the app is launched again so it reads
        // the setting.
        PreferenceManager.getDefaultSharedPreferences(app.context).edit().putInt("UICJAZYK", 2).commit();
        main = app.launch();
        app.open(1, 1);
        app.addFromList(0);
        click(main.actUcet, R.id.butUcetMnoz2);
        ActivityMnozstvi quantity = App.open(main, ActivityMnozstvi.class);
        click(quantity, R.id.butDetska);
        click(quantity, R.id.butMnozOk);
        App.back(main, quantity);
        click(main.actUcet, R.id.butUcetMnoz1);
        click(main.actUcet, R.id.butUcetRozdel);
        ActivityMnozstvi split = App.open(main, ActivityMnozstvi.class);
        ((EditText) split.findViewById(R.id.editKasPocet)).setText("1");
        click(split, R.id.butMnozOk);
        App.back(main, split);
        // A child portion gives 0.5, plus raises it to 1.5, and splitting off the typed 1 leaves
        // 0.5 on the first line.
        assertEquals("101x0.5 101x1.0", lines());
    }

    @Test
    public void priceIsAskedForAnItemWithoutPrice() {
        app.open(1, 1);
        app.addFromList(9);                    // 902 has no price of its own
        ActivityMnozstvi price = App.open(main, ActivityMnozstvi.class);
        // The quantity screen opens as a price prompt titled "Cena" in the default language, and
        // the typed 120 becomes the line's price.
        assertEquals("Cena", text(price, R.id.tvMnozstvi));
        ((EditText) price.findViewById(R.id.editKasPocet)).setText("120");
        click(price, R.id.butMnozOk);
        App.back(main, price);
        assertEquals("120.0 Kč", text(main.actUcet, R.id.tvCelkem1));
    }

    @Test
    public void childPortionTakesItsQuantityFromTheLists() {
        app.open(1, 1);
        app.addFromList(0);
        click(main.actUcet, R.id.butUcetMnoz2);
        ActivityMnozstvi quantity = App.open(main, ActivityMnozstvi.class);
        click(quantity, R.id.butDetska);
        click(quantity, R.id.butMnozOk);
        App.back(main, quantity);
        assertEquals("101x0.5", lines());
        // The child portion sets the quantity to 0.5, while the line's child coefficient 0.7 comes
        // from the server's lists.
        assertEquals(0.7f, app.line(0).get_kasKoefDet(), 0.001f);
    }

    @Test
    public void paySelectedLinesOnly() {
        app.open(1, 1);
        app.addFromList(0);
        app.addFromList(1);
        click(main.actUcet, R.id.butUcetVyber);
        // Selecting lines also sends tickets first, so the test waits. Then only row 1, Kofola
        // 102, is chosen for payment.
        App.waitFor(() -> !ActivityMKasa.bonyCekani.isShowing() && !main.BoTlacitkoBony);
        tapRow(main.actUcet.lvUcet, 1);
        click(main.actUcet, R.id.butUcetKc);
        ActivityPlatba pay = App.open(main, ActivityPlatba.class);
        assertEquals("35.0 Kč", text(pay, R.id.tvPlatbaCelkem));
        click(pay, R.id.butPlatbaKc);
        App.back(main, pay);
        App.waitFor(() -> !ActivityMKasa.uctenkaCekani.isShowing());
        // The server records a payment with only item 102, listed as line "2", and the account
        // keeps the one unpaid line.
        assertEquals("102", app.server.paid().get(0).getAsJsonObject("polozky").getAsJsonObject("2").get("kaspoloz").getAsString());
        assertEquals(1, app.server.account(1, 1, 0).getAsJsonObject("polozky").size());
    }

    @Test
    public void moveIsRefusedByATableThatTakesNone() {
        reopenWithSentBeers(1);
        click(main.actUcet, R.id.butUcetPresun);
        // Table 1/4 refuses moved items: the toast shows and table 1/1 keeps its line.
        app.table(1, 4).performClick();
        assertEquals("Přesun položek na tento stůl není povolen.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.server.account(1, 1, 0).getAsJsonObject("polozky").size());
    }
}
