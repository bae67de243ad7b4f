package com.example.mkasa3;

import static com.example.mkasa3.App.click;
import static com.example.mkasa3.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 18-22: payment, hotel guests, the payment app, the server's terminal and printing. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    App app;
    ActivityMKasa main;

    @Before
    public void start() throws Exception {
        app = new App().provision();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Opens table 1/1 with a beer and a lemonade (90 Kč) and presses the payment button. */
    ActivityPlatba pay() {
        main = app.launch();
        ActivityUcet_Ucet account = app.open(1, 1);
        app.addFromList(0);
        app.addFromList(1);
        click(account, R.id.butUcetKc);
        return App.open(main, ActivityPlatba.class);
    }

    JsonObject payment(int i) {
        return app.server.paid().get(0).getAsJsonArray("platby").get(i).getAsJsonObject();
    }

    @Test
    public void job18_payCashAndGetTheReceipt() {
        ActivityPlatba pay = pay();
        assertEquals("90.0 Kč", text(pay, R.id.tvPlatbaCelkem));
        click(pay, R.id.butPlatbaKc);
        App.back(main, pay);
        App.waitFor(() -> !ActivityMKasa.uctenkaCekani.isShowing());
        assertEquals("1", payment(0).get("typ").getAsString());
        assertEquals("90.0", payment(0).get("castka").getAsString());
        ActivityBLTO receipt = App.open(main, ActivityBLTO.class);
        assertTrue(receipt.fTextTisk.contains("Celkem"));
        assertEquals("M1", main.restaurace.getCurrentTabTag());
    }

    /** Picks a row of a spinner of the payment screen as the waiter does. */
    static void choose(ActivityPlatba pay, int spinner, int position) {
        ((Spinner) pay.findViewById(spinner)).setSelection(position);
        App.idle();
    }

    @Test
    public void job19_payToAHotelGuest() {
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 2);                   // "Na pokoj"
        click(pay, R.id.butVyberHosta1);
        ActivityUbytHoste guests = App.open(pay, ActivityUbytHoste.class);
        App.tapRow((AdapterView<?>) guests.findViewById(R.id.lvUbytHoste), 1);
        assertEquals("102-Anna Malá", text(guests, R.id.tvHostAkt));
        click(guests, R.id.butHostVyber);
        App.back(pay, guests);
        assertEquals("102-Anna Malá", text(pay, R.id.butVyberHosta1));
        click(pay, R.id.butPlatbaKc);
        App.back(main, pay);
        App.waitFor(() -> !ActivityMKasa.uctenkaCekani.isShowing());
        assertEquals("7", payment(0).get("typ").getAsString());
        assertEquals("5002", payment(0).get("hostrucet").getAsString());
        assertEquals("2", payment(0).get("hostcislo").getAsString());
    }

    @Test
    public void job20_payByCardThroughThePaymentApp() {
        app.server.data().getAsJsonObject("PARAMS").addProperty("kasplatterm", "706");
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 1);                   // "Karta"
        click(pay, R.id.butPlatbaKc);
        ActivityPlatbaGPTom card = App.open(pay, ActivityPlatbaGPTom.class);
        App.waitFor(() -> card.butOk.getVisibility() == View.VISIBLE);
        assertEquals("GPTom: platba proběhla", card.tvGPTStatus.getText().toString());
        click(card, R.id.butOK7);
        App.back(pay, card);
        App.back(main, pay);
        App.waitFor(() -> !ActivityMKasa.uctenkaCekani.isShowing());
        assertEquals(Long.valueOf(9000), app.paymentApp.requestOf("1").getAmount());
        assertEquals("3", payment(0).get("typ").getAsString());
        assertEquals(0, app.server.paid().get(0).getAsJsonObject("gptresult").get("result").getAsInt());
    }

    @Test
    public void job21_payByCardThroughTheServersTerminal() {
        app.server.data().getAsJsonObject("PARAMS").addProperty("kasplatterm", "701");
        ActivityPlatba pay = pay();
        choose(pay, R.id.spinnerPlatby1, 1);
        click(pay, R.id.butPlatbaKc);
        App.back(main, pay);
        App.waitFor(() -> !ActivityMKasa.uctenkaCekani.isShowing());
        ActivityPlatbaPlTerm terminal = App.open(main, ActivityPlatbaPlTerm.class);
        assertTrue(app.server.paid().isEmpty());
        App.waitFor(terminal::isFinishing);
        App.back(main, terminal);
        ActivityBLTO receipt = App.open(main, ActivityBLTO.class);
        assertTrue(receipt.fTextTisk.contains("Karta"));
        assertEquals("3", payment(0).get("typ").getAsString());
    }

    @Test
    public void job22_receiptOnTheBluetoothPrinter() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app.context).edit()
                .putString("BLTOTISKARNA", App.PRINTER_ADDRESS).commit();
        StringBuilder printed = App.bluetoothOutput();
        ActivityPlatba pay = pay();
        click(pay, R.id.butPlatbaKc);
        App.back(main, pay);
        App.waitFor(() -> !ActivityMKasa.uctenkaCekani.isShowing());
        ActivityBLTO receipt = App.open(main, ActivityBLTO.class);
        assertTrue(receipt.isFinishing());
        App.waitFor(() -> printed.toString().contains("Děkujeme"));
        assertTrue(printed.toString().contains("Účtenka č. 1"));
    }
}
