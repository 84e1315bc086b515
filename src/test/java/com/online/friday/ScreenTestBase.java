/*
 * Shared harness for the screen tests. Each test starts with the in-process stub.Backend server
 * running and Utils initialized, and ends with any replaced data file dropped. Static helpers open
 * activities, wait on the main looper, read views and capture started intents.
 */
package com.online.friday;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.online.friday.common.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.AppHost;
import stub.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in and does what ActivityMain does first, then drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        Utils.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreData() {
        // Backend then reads stubs/data.json again, so serveData lasts for one test only.
        System.clearProperty("backend.data");
    }

    /** Serves stubs/data.json with one piece of text replaced. */
    static void serveData(String from, String to) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8);
        // Fails when the text is absent, so a stale pattern cannot quietly serve unchanged data.
        assertTrue(data.contains(from));
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.replace(from, to).getBytes(StandardCharsets.UTF_8));
        // The server runs in this JVM and reads this property on each request, so the change
        // applies at once.
        System.setProperty("backend.data", file.getPath());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen's Intent as it arrives there, its extras sent through a Parcel. */
    static Intent next(Activity activity) {
        // Consumes the queued intent; when nothing was started this is null and the next line
        // throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent arrived = Intent.CREATOR.createFromParcel(parcel);
        // Lets the app's Parcelable extras be found when they are read.
        arrived.setExtrasClassLoader(ScreenTestBase.class.getClassLoader());
        parcel.recycle();
        return arrived;
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        // Fails the test if the condition does not hold within AppHost's 20-second loop.
        assertTrue(AppHost.runUntil(condition));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
