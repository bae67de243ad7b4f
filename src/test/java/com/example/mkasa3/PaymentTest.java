/*
 * Drives the payment screen end to end: each test opens a table's account on the main screen, adds
 * items by their list position, presses the account's payment button and then works the
 * ActivityPlatba that main started. The helpers share the main and app fields from AppTest, so pay
 * must run before set, choose or paid. After paying, the tests hand the result back to main and
 * wait for the receipt dialog to close before reading what the server object recorded; payment
 * reads the platby array of the first paid account. Tests change PARAMS in the server data before
 * pay, which launches the app.
 */
package com.example.mkasa3;

import static com.example.mkasa3.App.click;
import static com.example.mkasa3.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dorvovan.smartconnect.PaymentAppStandIn;
import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Payment, hotel guests, the payment app, the server's terminal and printing. */
public class PaymentTest extends AppTest {
    /** Opens table 1/1 with a beer and a lemonade (90 Kč) and presses the payment button. */
    ActivityPlatba pay() {
        return pay(1, 0, 1);
    }

    /** Opens the table with the items at these positions of the list and presses the payment button. */
    ActivityPlatba pay(int table, int... items) {
        // Each call launches a fresh main screen and stores it in main, which paid and App.back
        // later use as the parent.
        main = app.launch();
        // The account is always opened in room 1; only the table number varies.
        ActivityUcet_Ucet account = app.open(1, table);
        // Positions index the item list, not item codes, so a reordered list changes which items
        // are added.
        for (int item : items) app.addFromList(item);
        click(account, R.id.butUcetKc);
        // App.open is given main, not the account, as the screen that started the payment
        // activity.
        return App.open(main, ActivityPlatba.class);
    }

    /**
     * Writes straight into the field without moving focus, so focus-change handling does not run;
     * emptyAmountsCountAsZero moves focus itself where it needs that.
     */
    void set(ActivityPlatba pay, int field, String value) {
        ((EditText) pay.findViewById(field)).setText(value);
    }

    /** Presses the payment button and hands the paid account to the main screen. */
    void paid(ActivityPlatba pay) {
        click(pay, R.id.butPlatbaKc);
        // Main receives the payment screen's result and sends the account; the wait holds until
        // the receipt dialog closes, by which time the server has recorded or refused it.
        App.back(main, pay);
        App.waitFor(() -> !ActivityMKasa.uctenkaCekani.isShowing());
    }

    JsonObject payment(int i) {
        // Element i of the platby array of the first account the server recorded as paid; throws
        // if nothing was paid.
        return app.server.paid().get(0).getAsJsonArray("platby").get(i).getAsJsonObject();
    }

    @Test
    public void payCashAndGetTheReceipt() {
        ActivityPlatba pay = pay();
        // The items at positions 0 and 1 total 90 Kč, shown with one decimal.
        assertEquals("90.0 Kč", text(pay, R.id.tvPlatbaCelkem));
        click(pay, R.id.butPlatbaKc);
        App.back(main, pay);
        App.waitFor(() -> !ActivityMKasa.uctenkaCekani.isShowing());
        // Cash is payment type 1, and the whole 90.0 goes into one payment.
        assertEquals("1", payment(0).get("typ").getAsString());
        assertEquals("90.0", payment(0).get("castka").getAsString());
        ActivityBLTO receipt = App.open(main, ActivityBLTO.class);
        assertTrue(receipt.fTextTisk.contains("Celkem"));
        // With no BLTOTISKARNA preference the receipt screen stays open and reports that no
        // printer is set, unlike receiptOnTheBluetoothPrinter, where it finishes itself.
        assertEquals("Není nastavena bluetooth tiskárna.", text(receipt, R.id.tvBLTOStav));
        // After paying, the main screen is back on the first room's tab.
        assertEquals("M1", main.restaurace.getCurrentTabTag());
    }

    /** Picks a row of a spinner of the payment screen as the waiter does. */
    static void choose(ActivityPlatba pay, int spinner, int position) {
        ((Spinner) pay.findViewById(spinner)).setSelection(position);
        // A spinner notifies its selection listener only once the main looper runs, so idling lets
        // the screen react before the next step.
        App.idle();
    }

    @Test
    public void payToAHotelGuest() {
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 2);                   // "Na pokoj"
        click(pay, R.id.butVyberHosta1);
        ActivityUbytHoste guests = App.open(pay, ActivityUbytHoste.class);
        // Tapping row 1 only marks the guest shown in tvHostAkt; the select button confirms the
        // choice.
        App.tapRow((AdapterView<?>) guests.findViewById(R.id.lvUbytHoste), 1);
        assertEquals("102-Anna Malá", text(guests, R.id.tvHostAkt));
        click(guests, R.id.butHostVyber);
        App.back(pay, guests);
        // The returned guest labels the payment screen's guest button with room and name.
        assertEquals("102-Anna Malá", text(pay, R.id.butVyberHosta1));
        click(pay, R.id.butPlatbaKc);
        App.back(main, pay);
        App.waitFor(() -> !ActivityMKasa.uctenkaCekani.isShowing());
        // Payment to a guest's room is type 7 and carries the guest's account and guest numbers.
        assertEquals("7", payment(0).get("typ").getAsString());
        assertEquals("5002", payment(0).get("hostrucet").getAsString());
        assertEquals("2", payment(0).get("hostcislo").getAsString());
    }

    @Test
    public void guestListHiddenUntilAskedAndIdentifiersShown() {
        JsonObject params = app.server.data().getAsJsonObject("PARAMS");
        // With kasplat7sezn set to N the guest list starts invisible; with kasplat7id set to A
        // each name is followed by the guest's identifier in parentheses.
        params.addProperty("kasplat7sezn", "N");
        params.addProperty("kasplat7id", "A");
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 2);
        click(pay, R.id.butVyberHosta1);
        ActivityUbytHoste guests = App.open(pay, ActivityUbytHoste.class);
        AdapterView<?> list = (AdapterView<?>) guests.findViewById(R.id.lvUbytHoste);
        assertEquals(View.INVISIBLE, list.getVisibility());
        click(guests, R.id.butHostSezn);
        assertEquals(View.VISIBLE, list.getVisibility());
        // getView builds row 0 directly from the adapter, without relying on the list having laid
        // out its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Karel Veselý (OP123456)", ((TextView) row.findViewById(R.id.tvHostJmeno)).getText().toString());
    }

    @Test
    public void payByCardThroughThePaymentApp() {
        // Terminal setting 706 sends card payments through the bound payment app, not the server's
        // terminal used with 701.
        app.server.data().getAsJsonObject("PARAMS").addProperty("kasplatterm", "706");
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 1);                   // "Karta"
        click(pay, R.id.butPlatbaKc);
        ActivityPlatbaGPTom card = App.open(pay, ActivityPlatbaGPTom.class);
        // The OK button appears only once the payment app has answered off the main thread, so the
        // test polls for it.
        App.waitFor(() -> card.butOk.getVisibility() == View.VISIBLE);
        assertEquals("GPTom: platba proběhla", card.tvGPTStatus.getText().toString());
        click(card, R.id.butOK7);
        App.back(pay, card);
        App.back(main, pay);
        App.waitFor(() -> !ActivityMKasa.uctenkaCekani.isShowing());
        // The payment app receives the amount in hundredths: 90 Kč becomes 9000.
        assertEquals(Long.valueOf(9000), app.paymentApp.requestOf("1").getAmount());
        assertEquals("3", payment(0).get("typ").getAsString());
        // The server stores the payment app's result with the paid account, here result 0.
        assertEquals(0, app.server.paid().get(0).getAsJsonObject("gptresult").get("result").getAsInt());
    }

    @Test
    public void paymentAppFailureIsShownWithItsOkButton() throws Exception {
        CountDownLatch shown = new CountDownLatch(1);          // the service dies once the screen shows
        // Replaces the bound payment service for this test only; its register call blocks until
        // the latch opens and then throws.
        shadowOf(app.context).setComponentNameAndServiceForBindService(App.PAYMENT_SERVICE, new PaymentAppStandIn() {
                    @Override
                    public void transactionRegisterV2(String json, ITransactionRegisterListener listener)
                            throws RemoteException {
                        try {
                            shown.await();
                        } catch (InterruptedException e) {
                            throw new AssertionError(e);
                        }
                        throw new RemoteException("service died");
                    }
                });
        app.server.data().getAsJsonObject("PARAMS").addProperty("kasplatterm", "706");
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 1);
        click(pay, R.id.butPlatbaKc);
        ActivityPlatbaGPTom card = App.open(pay, ActivityPlatbaGPTom.class);
        // Runs the main looper for 50 ms of virtual time so the card screen can bind and start the
        // register call while that call is still blocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Releasing the latch makes the blocked call throw RemoteException, which the screen shows
        // as the error text asserted below, together with its OK button.
        shown.countDown();
        App.waitFor(() -> card.butOk.getVisibility() == View.VISIBLE);
        assertEquals("Unable to registerV2. Exception occurred: service died", text(card, R.id.tvGPTError));
    }

    @Test
    public void payByCardThroughTheServersTerminal() {
        // Terminal setting 701 hands card payments to the server's terminal: the payment screen
        // returns to main, which then starts ActivityPlatbaPlTerm.
        app.server.data().getAsJsonObject("PARAMS").addProperty("kasplatterm", "701");
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 1);
        click(pay, R.id.butPlatbaKc);
        App.back(main, pay);
        App.waitFor(() -> !ActivityMKasa.uctenkaCekani.isShowing());
        ActivityPlatbaPlTerm terminal = App.open(main, ActivityPlatbaPlTerm.class);
        // Nothing is recorded as paid while the terminal screen is still open; the payment appears
        // only after the screen has finished.
        assertTrue(app.server.paid().isEmpty());
        App.waitFor(terminal::isFinishing);
        App.back(main, terminal);
        ActivityBLTO receipt = App.open(main, ActivityBLTO.class);
        assertTrue(receipt.fTextTisk.contains("Karta"));
        assertEquals("3", payment(0).get("typ").getAsString());
    }

    @Test
    public void receiptOnTheBluetoothPrinter() throws Exception {
        // commit writes synchronously, so the printer address is stored before the app reads it.
        PreferenceManager.getDefaultSharedPreferences(app.context).edit()
                .putString("BLTOTISKARNA", App.PRINTER_ADDRESS).commit();
        // The output is filled on another thread, so the test polls it instead of reading it once.
        StringBuilder printed = App.bluetoothOutput();
        ActivityPlatba pay = pay();
        click(pay, R.id.butPlatbaKc);
        App.back(main, pay);
        App.waitFor(() -> !ActivityMKasa.uctenkaCekani.isShowing());
        ActivityBLTO receipt = App.open(main, ActivityBLTO.class);
        // With a printer configured the receipt screen finishes at once while printing goes on.
        assertTrue(receipt.isFinishing());
        App.waitFor(() -> printed.toString().contains("Děkujeme"));
        assertTrue(printed.toString().contains("Účtenka č. 1"));
    }
    @Test
    public void amountsMustAddUpAndUseDifferentTypes() {
        ActivityPlatba pay = pay();
        set(pay, R.id.editCastka1, "50");
        click(pay, R.id.butPlatbaKc);
        assertEquals("Součet částek se liší od celkové částky.", ShadowToast.getTextOfLatestToast());
        set(pay, R.id.editCastka2, "40");
        click(pay, R.id.butPlatbaKc);
        assertEquals("Musí být vybrané různé způsoby platby.", ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void refusedSendWithAReceiptIsReported() {
        ActivityPlatba pay = pay();
        // Changing the account's ucet value on the server makes the server reject the sent account
        // after the payment screen has already closed.
        app.server.account(1, 1, 0).addProperty("ucet", "closed elsewhere");
        paid(pay);
        assertEquals("Účet se nepodařilo odeslat (error: unknown account).", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.paid().isEmpty());
    }

    @Test
    public void emptyAmountsCountAsZero() {
        ActivityPlatba pay = pay();
        set(pay, R.id.editCastka1, "");
        // A touch on the second amount fills it with what the first leaves unpaid; the emptied
        // first counts as 0, so 90 − 0 = 90.0.
        pay.findViewById(R.id.editCastka2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("90.0", text(pay, R.id.editCastka2));

        choose(pay, R.id.spinnerPlatby1, 3);                   // EUR
        // Focus moves into the tip field, which is then emptied, and back to the first amount, so
        // the focus-change handling runs on empty text; the first amount then shows 0.0 and the
        // second keeps 90.0.
        pay.findViewById(R.id.editSpropitne).requestFocus();
        set(pay, R.id.editSpropitne, "");
        pay.findViewById(R.id.editCastka1).requestFocus();
        assertEquals("0.0", text(pay, R.id.editCastka1));
        assertEquals("90.0", text(pay, R.id.editCastka2));
    }

    @Test
    public void anotherLanguageKeepsTheTotalAmount() {
        // UICJAZYK 2 switches the labels to English, while the total is still taken from the
        // account.
        PreferenceManager.getDefaultSharedPreferences(app.context).edit().putInt("UICJAZYK", 2).commit();
        ActivityPlatba pay = pay();
        assertEquals("Total", text(pay, R.id.tvPlatba));
        assertEquals("90.0 Kč", text(pay, R.id.tvPlatbaCelkem));
    }

    @Test
    public void cardTipIsAddedToTheCardAndReturnedAsCash() {
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 1);
        set(pay, R.id.editSpropitne, "10");
        paid(pay);
        assertEquals("100.0", payment(0).get("castka").getAsString());
        assertEquals("1", payment(1).get("typ").getAsString());
        assertEquals("-10.0", payment(1).get("castka").getAsString());
    }

    @Test
    public void tipIsRefusedWhereTheServerAllowsNone() {
        // kasspropitne N forbids tips, so the same 10 Kč tip that the previous test accepts is
        // refused and the screen stays open.
        app.server.data().getAsJsonObject("PARAMS").addProperty("kasspropitne", "N");
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 1);
        set(pay, R.id.editSpropitne, "10");
        click(pay, R.id.butPlatbaKc);
        assertEquals("Spropitné není povoleno.", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void cashIsRoundedToTheStep() {
        // With rounding step 1 the cash amount 83.75 is shown as 84.0, and that rounded amount is
        // what the server receives.
        app.server.data().getAsJsonObject("PARAMS").addProperty("kaszaokruct", "1");
        ActivityPlatba pay = pay(1, 0, 1, 8);                 // 90 less 10 % with caps: 83.75
        assertEquals("84.0", text(pay, R.id.editCastka1));
        paid(pay);
        assertEquals("84.0", payment(0).get("castka").getAsString());
    }

    @Test
    public void foreignCurrencyIsRoundedUpWithChange() {
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 3);                   // EUR at 25 Kč
        // 90 Kč at 25 Kč per euro is 3.6 EUR, which is rounded up to 4 EUR, i.e. 100 Kč in the
        // first amount; the 10 Kč above the total makes the change label visible.
        assertEquals("4.0", text(pay, R.id.editSpropitne));
        assertEquals("100.0", text(pay, R.id.editCastka1));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tvVratit).getVisibility());
        paid(pay);
        // A foreign-currency payment is sent as type 255 with the currency code and the count of
        // foreign units.
        assertEquals("255", payment(0).get("typ").getAsString());
        assertEquals("EUR", payment(0).get("platbasmemena").getAsString());
        assertEquals(4.0, payment(0).get("platbasmepocet").getAsDouble(), 0.001);
    }

    @Test
    public void hotelGuestMustBeChosen() {
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 2);
        // Choosing payment to a room without picking a guest is refused before anything is sent.
        click(pay, R.id.butPlatbaKc);
        assertEquals("Není vybraný host.", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void takeAwayForTheWholeAccount() {
        ActivityPlatba pay = pay(4, 0);                        // the bar offers take-away
        choose(pay, R.id.spinnerPresUl, 2);                    // whole account "s sebou"
        paid(pay);
        // kascenikpres 2 on item 1 of the paid account shows that the whole-account choice reached
        // the item.
        assertEquals("2", app.server.paid().get(0).getAsJsonObject("polozky").getAsJsonObject("1")
                .get("kascenikpres").getAsString());
    }

    @Test
    public void terminalPaymentCanBeCancelled() {
        app.server.data().getAsJsonObject("PARAMS").addProperty("kasplatterm", "701");
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 1);
        paid(pay);
        ActivityPlatbaPlTerm terminal = App.open(main, ActivityPlatbaPlTerm.class);
        App.waitFor(() -> terminal.butPlTermUkonci.getVisibility() == View.VISIBLE);
        click(terminal, R.id.butPlTermUkonci);
        App.waitFor(() -> terminal.butOk.getVisibility() == View.VISIBLE);
        // Cancelling on the terminal screen shows the terminal's error text with an OK button; the
        // account stays unpaid and keeps its two items on the server.
        assertEquals("Chyba terminálu: Platba zrušena na terminálu", text(terminal, R.id.tvGPT1));
        assertTrue(app.server.paid().isEmpty());
        assertEquals(2, app.server.account(1, 1, 0).getAsJsonObject("polozky").size());
    }

    @Test
    public void terminalScreenPollsWithOneTimerAfterReturning() {
        app.server.data().getAsJsonObject("PARAMS").addProperty("kasplatterm", "701");
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 1);
        paid(pay);
        // Builds the terminal screen from the intent main started, so the test holds its
        // controller and can drive the lifecycle.
        ActivityController<ActivityPlatbaPlTerm> terminal = Robolectric.buildActivity(ActivityPlatbaPlTerm.class,
                shadowOf(main).peekNextStartedActivityForResult().intent).setup();
        Timer first = terminal.get().hpTm;
        terminal.pause().stop().restart().start().resume();
        // Timer.schedule throws IllegalStateException on a cancelled timer, so this shows that the
        // stop cancelled the first polling timer and that returning to the screen did not leave it
        // running beside a new one.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
    }

    @Test
    public void testPrintOnTheBuiltInPrinter() {
        PreferenceManager.getDefaultSharedPreferences(app.context).edit()
                .putString("BLTOTISKARNA", App.PRINTER_ADDRESS).putString("BLTOTISKTYP", "1").commit();
        main = app.launch();
        shadowOf(main).clickMenuItem(1);
        activityPreferences settings = App.open(main, activityPreferences.class);
        StartTest.tap(settings.findPreference("BLTOZKUSEBNI"));
        App.open(settings, ActivityBLTO.class);
        // Printing runs off the main thread, so the test polls until the built-in printer has
        // received a job.
        App.waitFor(() -> !app.printer.printed().isEmpty());
        assertTrue(app.printer.printed().get(0).startsWith("Zkusebni tisk\n"));
    }
}
