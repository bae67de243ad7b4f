package com.example.mkasa3;

import static com.example.mkasa3.App.click;
import static com.example.mkasa3.App.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7-11: rooms and tables, opening accounts, unblocking, updating items, closing. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    App app;
    ActivityMKasa main;

    @Before
    public void start() throws Exception {
        app = new App().provision();
        main = app.launch();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void job7_roomsTablesAndTheirStatus() throws Exception {
        TextView room = (TextView) main.restaurace.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title);
        assertEquals("2  Terasa ", room.getText().toString());
        Button s1 = app.table(1, 1);
        assertEquals("S1", s1.getText().toString());
        assertEquals(Math.round(300 * (float) main.clientWidth / 1024),
                ((RelativeLayout.LayoutParams) app.table(1, 2).getLayoutParams()).leftMargin);

        app.post("pid=9&uid=1&cid=5&mid=1&sid=1&zid=0");
        app.post("pid=9&uid=1&cid=6&mid=1&sid=1&zid=0&polozky={\"ucet\":\"1\",\"uic\":\"0\",\"ucetpozn\":\"okno\","
                + "\"polozky\":{\"1\":{\"id\":\"\",\"kaspoloz\":\"101\",\"kaspocet\":\"1\",\"kaspolcast\":\"55\",\"pubobjbon\":\"-1\"}}}");
        shadowOf(main).clickMenuItem(2);
        assertEquals("okno", s1.getText().toString());
        assertEquals(Color.rgb(153, 0, 2), ((GradientDrawable) s1.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void job8_chairPickerAndTheLockOfAnotherStation() throws Exception {
        app.table(1, 2).performClick();
        activityVyberZidle chairs = App.open(main, activityVyberZidle.class);
        tapRow((AdapterView<?>) chairs.findViewById(R.id.lvVyberZidle), 2);
        App.back(main, chairs);
        assertEquals("  S2/2  (ceník 1)", main.getTitle().toString());
        click(main.actUcet, R.id.butOK1);

        app.post("pid=9&uid=1&cid=5&mid=1&sid=1&zid=0");
        app.table(1, 1).performClick();
        assertEquals("Účet je otevřený na pokladním místě č.: 9", ShadowToast.getTextOfLatestToast());
        assertEquals("M1", main.restaurace.getCurrentTabTag());
    }

    @Test
    public void job9_unblockAccounts() throws Exception {
        app.post("pid=1&uid=1&cid=5&mid=1&sid=1&zid=0");
        assertTrue(app.post("pid=9&uid=1&cid=5&mid=1&sid=1&zid=0").contains("\"zamek\":\"1\""));
        shadowOf(main).clickMenuItem(4);
        assertTrue(app.post("pid=9&uid=1&cid=5&mid=1&sid=1&zid=0").contains("\"zamek\":\"0\""));
    }

    @Test
    public void job10_updateItems() {
        JsonObject beer = app.server.data().getAsJsonObject("polozky").getAsJsonObject("101");
        beer.addProperty("nazev", "Pilsner 12°");
        shadowOf(main).clickMenuItem(5);
        assertEquals("Pilsner 12°", main.aaKasPol.getItem(0).get_kasPolCes());
        assertEquals("Pilsner 12°", main.aaKasPolBut.getItem(0).get_kasPolCes());
    }

    @Test
    public void job11_closeTheApp() {
        assertEquals(0, App.exitStatus(() -> shadowOf(main).clickMenuItem(999)));
        assertTrue(main.isFinishing());
    }
}
