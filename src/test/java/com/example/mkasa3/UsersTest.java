/*
 * Tests choosing the user from the main screen's menu, by driving the screens with Robolectric and
 * checking the saved preferences, the menu title, toasts and which screens finish. Each test
 * changes the server data before `app.launch()`, opens the user list, taps a row and then hands
 * each screen's result back with `App.back`, innermost screen first. Only the tests that set
 * `kasprihl` go through the login screen.
 */
package com.example.mkasa3;

import static com.example.mkasa3.App.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Choosing the user, with login name and password where the server asks for them; its rules. */
public class UsersTest extends AppTest {
    @Test
    public void chooseTheUserWithPassword() {
        // The setting is put into the server data before launch, so it is already there when the
        // launched app runs.
        app.server.data().getAsJsonObject("PARAMS").addProperty("kasprihl", "2");
        main = app.launch();
        shadowOf(main).clickMenuItem(3);
        ActivityVyberUIC users = App.open(main, ActivityVyberUIC.class);
        App.tapRow((AdapterView<?>) users.findViewById(R.id.lvVyberUIC), 1);   // Jana Dvořáková
        ActivityHeslo login = App.open(users, ActivityHeslo.class);
        ((EditText) login.findViewById(R.id.edtHesJmeno)).setText("jana");
        ((EditText) login.findViewById(R.id.edtHesHeslo)).setText("1234");
        click(login, R.id.butHesloOk);
        // The login screen goes back to the list first, then the list goes back to main; the list
        // can only pass on what it got from the login screen.
        App.back(users, login);
        App.back(main, users);
        // The default of 0 makes the test fail when no user was stored.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app.context).getInt("UIC", 0));
        assertEquals("Akt.uživ.: [Jana Dvořáková]", main.menuItemUIC.getTitle().toString());
    }
    @Test
    public void wrongPasswordKeepsTheUser() {
        app.server.data().getAsJsonObject("PARAMS").addProperty("kasprihl", "2");
        main = app.launch();
        shadowOf(main).clickMenuItem(3);
        ActivityVyberUIC users = App.open(main, ActivityVyberUIC.class);
        App.tapRow((AdapterView<?>) users.findViewById(R.id.lvVyberUIC), 1);
        ActivityHeslo login = App.open(users, ActivityHeslo.class);
        ((EditText) login.findViewById(R.id.edtHesJmeno)).setText("jana");
        ((EditText) login.findViewById(R.id.edtHesHeslo)).setText("4321");
        click(login, R.id.butHesloOk);
        App.back(users, login);
        assertEquals("Chybné jméno nebo heslo.", ShadowToast.getTextOfLatestToast());
        // The list stays open after a rejected login, so no `App.back` to main follows.
        assertFalse(users.isFinishing());
    }

    @Test
    public void userWithAnotherLanguageRestartsTheApp() {
        main = app.launch();
        shadowOf(main).clickMenuItem(3);
        ActivityVyberUIC users = App.open(main, ActivityVyberUIC.class);
        // No login screen is opened here, because this test leaves `kasprihl` unset.
        App.tapRow((AdapterView<?>) users.findViewById(R.id.lvVyberUIC), 2);   // John Smith, English
        App.back(main, users);
        assertEquals("Logged user has another language, you must start application again.", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // The chosen user is saved together with its language before the app is closed.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app.context).getInt("UICJAZYK", 0));
    }
}
