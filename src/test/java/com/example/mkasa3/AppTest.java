package com.example.mkasa3;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Before each test: the server stand-in, the device and the app's provisioning for station 1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    App app;
    ActivityMKasa main;

    @Before
    public void startDevice() throws Exception {
        app = new App().provision();
    }

    @After
    public void stopServer() {
        app.stop();
    }
}
