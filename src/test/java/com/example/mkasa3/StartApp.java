/*
 * Launches the app once as station 1, against the URL given by the serverUrl system property or,
 * when that is empty, the App's own server. It then walks every room tab of the main screen and
 * prints each table's button text and account count. Nothing is asserted, so it fails only if
 * something throws.
 */
package com.example.mkasa3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric against the server stand-in (or -DserverUrl=...) and prints
 * what the main screen shows. Run by `mvn test -Dtest=StartApp`; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        App app = new App();
        String url = System.getProperty("serverUrl", "");
        // An empty property falls back to app.url(), so a blank -DserverUrl= behaves like none.
        app.provision(url.isEmpty() ? app.url() : url, "1");
        ActivityMKasa main = app.launch();
        System.out.println("Server: " + ActivityMKasa.komunik.getUrl());
        System.out.println("Title: " + main.getTitle());
        TabWidget tabs = main.restaurace.getTabWidget();
        for (int i = 0; i < main.pocetMistnosti; i++) {
            main.restaurace.setCurrentTab(i);
            System.out.println("Room tab: " + label(tabs.getChildTabViewAt(i)));
            // setCurrentTab makes the room's table layout the current view; each child is cast to
            // a table button whose tag is its ClassStul.
            ViewGroup tables = (ViewGroup) main.restaurace.getCurrentView();
            for (int j = 0; j < tables.getChildCount(); j++) {
                Button table = (Button) tables.getChildAt(j);
                ClassStul stul = (ClassStul) table.getTag();
                System.out.println("  table " + stul.getStulCislo() + ": " + table.getText()
                        + (stul.getPocetUctu() != null && stul.getPocetUctu() > 0 ? " (" + stul.getPocetUctu() + " accounts)" : ""));
            }
        }
        app.stop();
    }

    /**
     * A tab indicator is either a TextView or a group holding one; the first TextView child's text
     * is used, and an empty string if there is none.
     */
    private static String label(View tab) {
        if (tab instanceof TextView) return ((TextView) tab).getText().toString();
        ViewGroup group = (ViewGroup) tab;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) return ((TextView) group.getChildAt(i)).getText().toString();
        }
        return "";
    }
}
