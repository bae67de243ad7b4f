package com.example.mkasa3;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Before each test: the server stand-in, the device and the app's provisioning for station 1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    App app;
    ActivityMKasa main;
    /** A worker thread that dies ends the app on a device, so it fails the test here. */
    final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startDevice() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        app = new App().provision();
    }

    @After
    public void stopServer() {
        app.stop();
        assertEquals(List.of(), crashes);
    }
}
