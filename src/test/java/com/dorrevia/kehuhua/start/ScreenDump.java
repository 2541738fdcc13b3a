package com.dorrevia.kehuhua.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.server.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start program (not a test; its name does not end in Test): Robolectric stands in for the phone.
 * It starts the stand-in server on 127.0.0.1, writes its root into the app's own server setting
 * (prefs main_project / edus_ip) and launches the launcher; given a user name and a password, it types
 * them and presses log in. Then, like `am start`, it can start a named Activity with string extras
 * key=value. It prints each screen's views with their text and writes a PNG of each screen under
 * target/screens/.
 *
 * mvn -q test-compile exec:java -Dexec.args="stu01 123456"
 * mvn -q test-compile exec:java -Dexec.args="stu01 123456 com.dorrevia.kehuhua.adcustom.MessagAlertActivity2"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenDump {

    public static void main(String[] args) {
        // the test below runs in Robolectric's class loader: hand the arguments over as a property
        System.setProperty("screen.args", String.join("\n", args));
        Result r = new JUnitCore().run(ScreenDump.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("screen.args", "").isEmpty()
                ? new String[0] : System.getProperty("screen.args").split("\n");
        // the default root (R.string.home_page, used directly by a few calls) names port 8765: take it when free
        StandInServer server;
        try {
            server = StandInServer.start(8765);
        } catch (java.io.IOException e) {
            server = StandInServer.start(0);
        }
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            ctx.getSharedPreferences("main_project", Context.MODE_PRIVATE).edit()
                    .putString("edus_ip", server.root()).commit();
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            int first = 0;
            if (args.length >= 2 && !args[0].contains(".")) {
                first = 2;
                Activity login = start(launch);
                show(login, 1);
                ((TextView) login.findViewById(R.id.login_name)).setText(args[0]);
                ((TextView) login.findViewById(R.id.login_pwd)).setText(args[1]);
                login.findViewById(R.id.login_btn).performClick();
                run(3000);
                Intent next = Shadows.shadowOf(login).getNextStartedActivity();
                if (next != null && args.length == 2) {
                    show(start(next), 2);
                }
            }
            if (args.length > first) {
                Intent intent = new Intent(ctx, Class.forName(args[first]));
                for (int i = first + 1; i < args.length; i++) {
                    int eq = args[i].indexOf('=');
                    intent.putExtra(args[i].substring(0, eq), args[i].substring(eq + 1));
                }
                show(start(intent), first + 1);
            } else if (first == 0) {
                show(start(launch), 1);
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        run(Long.getLong("screen.millis", 1500L));
        return activity;
    }

    /** the main looper is paused: idle it while background work posts back */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void show(Activity activity, int n) throws Exception {
        System.out.println("== " + activity.getClass().getName() + " ==");
        View root = activity.getWindow().getDecorView();
        dump(root, 0);
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen written to " + png.getPath() + ")");
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ImageView) line.append(((ImageView) v).getDrawable() != null ? " [image]" : " [no image]");
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
