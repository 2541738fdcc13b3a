package com.dorrevia.kehuhua.testing;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.server.StandInServer;
import com.dorrevia.kehuhua.utils.LoginUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests against the stand-in server: it runs on a free port and the app's server setting points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("main_project", Context.MODE_PRIVATE).edit()
                .putString("edus_ip", server.root()).commit();
        // as MyApplication does at start when the address is already saved
        Constant.sysUrl = LoginUtils.getRootUrl(app);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // ButterKnife's static click guard is lifted by a task on the main looper, which Robolectric drops
        // between tests: lift it here so that the next test's bound buttons work
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** a real log-in through the app's LoginUtils */
    protected void logIn(String name, String pwd) throws Exception {
        assertTrue(LoginUtils.toLogin(name, pwd, app));
    }

    /** the main looper is paused: idle it until the condition holds (HTTP replies come back on it) */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
