package com.example.mkasa3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import backoffice.BackOfficeServer;
import cn.dorvovan.smartconnect.PaymentAppStandIn;
import woyou.aidlservice.jiuiv5.PrinterStandIn;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Starts the app under Robolectric as a device does: the server stand-in on a free loopback port,
 * the device's programs (payment app, built-in printer, a paired Bluetooth printer), the host
 * fixes, the app's own provisioning file, then the launcher activity.
 */
class App {
    static final String PRINTER_ADDRESS = "00:11:22:33:44:55";
    static final String PAYMENT_APP = "com.globalpayments.atom";
    static final ComponentName PAYMENT_SERVICE =
            new ComponentName(PAYMENT_APP, "com.globalpayments.atom.data.external.api.DorvovanAPIService");

    final BackOfficeServer server;
    final PaymentAppStandIn paymentApp = new PaymentAppStandIn();
    final PrinterStandIn printer = new PrinterStandIn();
    final Application context = RuntimeEnvironment.getApplication();
    ActivityMKasa main;

    App() throws IOException {
        server = BackOfficeServer.start(0, "stubs/backoffice/data.json");
        HostFixes.apply();
        ShadowApplication device = shadowOf(context);
        PackageInfo paymentPackage = new PackageInfo();
        paymentPackage.packageName = PAYMENT_APP;
        shadowOf(context.getPackageManager()).installPackage(paymentPackage);
        device.setComponentNameAndServiceForBindService(PAYMENT_SERVICE, paymentApp);
        Intent printerIntent = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        device.setComponentNameAndServiceForBindServiceForIntent(printerIntent,
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), printer);
        device.grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice bluetoothPrinter = ShadowBluetoothDevice.newInstance(PRINTER_ADDRESS);
        shadowOf(bluetoothPrinter).setName("BT printer");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(bluetoothPrinter));
    }

    String url() {
        return server.url();
    }

    /** The app's own provisioning file: URL, section, station, orientation. */
    App provision(String url, String station) throws IOException {
        try (FileOutputStream out = new FileOutputStream(context.getFileStreamPath("mKasaConfig.cfg"))) {
            out.write((url + "\n1\n" + station + "\nV\n").getBytes("UTF-8"));
        }
        return this;
    }

    App provision() throws IOException {
        return provision(url(), "1");
    }

    ActivityMKasa launch() {
        main = Robolectric.buildActivity(ActivityMKasa.class).setup().get();
        return main;
    }

    void stop() {
        server.stop();
    }

    /** A request as another device sends it to the server, e.g. "pid=9&uid=1&cid=5&mid=1&sid=1&zid=0". */
    String post(String body) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Another phone (station 9, user 3) saves an account with one beer and this account note. */
    void otherPhoneSaves(int room, int table, int chair, String note) throws IOException {
        String place = "&mid=" + room + "&sid=" + table + "&zid=" + chair;
        String account = com.google.gson.JsonParser.parseString(post("pid=9&uid=1&cid=5" + place))
                .getAsJsonObject().get("ucet").getAsString();
        post("pid=9&uid=1&cid=6" + place + "&polozky={\"ucet\":\"" + account + "\",\"uic\":\"3\",\"ucetpozn\":\""
                + note + "\",\"polozky\":{\"1\":{\"id\":\"\",\"kaspoloz\":\"101\",\"kaspocet\":\"1\","
                + "\"kaspolcast\":\"55\",\"pubobjbon\":\"-1\"}}}");
    }

    /** The button of a table on its room's tab, as the waiter sees it. */
    Button table(int room, int number) {
        main.restaurace.setCurrentTabByTag("M" + room);
        ViewGroup tables = (ViewGroup) main.restaurace.getCurrentView();
        for (int i = 0; i < tables.getChildCount(); i++) {
            Button button = (Button) tables.getChildAt(i);
            if (((ClassStul) button.getTag()).getStulCislo() == number) return button;
        }
        throw new AssertionError("no table " + room + "/" + number);
    }

    /** Taps a table and returns its open account. */
    ActivityUcet_Ucet open(int room, int number) {
        table(room, number).performClick();
        return main.actUcet;
    }

    /** Switches to an account tab and returns its activity. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T tab(String tag) {
        main.restaurace.setCurrentTabByTag(tag);
        return (T) main.mlam.getActivity(tag);
    }

    /** A line of the open account. */
    ClassUcetPolozka line(int position) {
        return (ClassUcetPolozka) main.actUcet.lvUcet.getItemAtPosition(position);
    }

    /** Adds the item at this position of the "seznam" tab's list to the open account. */
    void addFromList(int position) {
        tapRow((AdapterView<?>) tab("seznam").findViewById(R.id.lvKasPol), position);
    }

    /** Taps a row of a list or grid as the waiter does. */
    static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's queue until the condition holds; the app's workers run meanwhile. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs an action that ends the app with System.exit and returns the exit status; the exit
     * becomes an exception here instead of ending the test JVM.
     */
    @SuppressWarnings("removal")
    static int exitStatus(Runnable action) {
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the app ended here
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    /** Opens the screen that `from` started last, as Android would, and checks its class. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity from, Activity screen) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        ShadowActivity finished = shadowOf(screen);
        shadowOf(from).callOnActivityResult(started.requestCode, finished.getResultCode(), finished.getResultIntent());
    }

    /** What the app wrote to the paired Bluetooth printer's socket, read while it writes. */
    static StringBuilder bluetoothOutput() throws IOException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER_ADDRESS);
        InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(
                java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"))).getOutputStreamSink();
        StringBuilder text = new StringBuilder();
        Thread reader = new Thread(() -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                for (int b; (b = sink.read()) != -1; ) {
                    bytes.write(b);
                    synchronized (text) {
                        text.setLength(0);
                        text.append(bytes.toString("ISO-8859-2"));
                    }
                }
            } catch (IOException e) {
                // the app closed the socket
            }
        });
        reader.setDaemon(true);
        reader.start();
        return text;
    }
}
