/*
 * Starts the app from its launcher intent against a HospitalServer and prints each screen it
 * reaches, with its extras and visible texts, until a LoginActivity is shown; then it stops the
 * server. start loops by waiting for the current screen to start the next one, and show builds
 * that screen from its intent and prints it.
 */
package com.calvidor.healthy.hut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import hospital.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Await;

/** Starts the app as its user would (README, "Start"); its name keeps it out of the test suite. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws ClassNotFoundException {
        HospitalServer server = HospitalServer.start(0);
        // Set before the first screen is built, so every screen addresses this server.
        HealthyApplication.WEB_ADDRESS = server.url();
        System.out.println("Hospital server: " + server.url());
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The loop ends only once a LoginActivity is built; a screen that never starts another
        // ends the run inside Await.until.
        while (!(screen instanceof LoginActivity)) {
            // Lambdas can capture only effectively final locals, so the screen is copied, and the
            // one-slot array carries the intent out of the lambda.
            Activity current = screen;
            Intent[] next = new Intent[1];
            Await.until("the next screen", () -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
            screen = show(next[0]);
        }
        server.stop();
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the intent names a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== " + type.getSimpleName() + (intent.getExtras() == null ? "" : "\n   " + intent.getExtras()));
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        printTexts(screen.getWindow().getDecorView());
        return screen;
    }

    /** Texts of the shown views; an empty field shows its hint in brackets. */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint in brackets, e.g. "[hint]"; a null hint prints as
            // "[null]" through string concatenation.
            CharSequence shown = text.length() == 0 && view instanceof EditText ? "[" + text.getHint() + "]" : text.getText();
            if (shown.length() > 0) {
                System.out.println("   " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        // Recurses only into shown ViewGroups, so the children of a hidden group are skipped.
        for (int i = 0; view instanceof ViewGroup && view.isShown() && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
