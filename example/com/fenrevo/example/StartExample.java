/*
 * Runs the example end to end under Robolectric against a local PlatformServer built from the
 * asset settings file. Each SDK screen is a TransparencyActivity created from the intent the game
 * activity recorded through its shadow. The main looper is idled so that queued fragment work
 * runs. The helper shown then picks the dialog that is on screen. The server is stopped in
 * finally, so a failing step still releases it.
 */
package com.fenrevo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Starts the example under Robolectric with the stand-in platform server: the game starts the SDK,
 * the SDK shows the privacy agreement, the player accepts it, then taps the game's login button.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer(new File("src/main/assets/hcplaysettings.json")).start();
        try {
            // setup() drives the activity through onCreate to onResume, so init runs here and any
            // activity it starts is recorded for getNextStartedActivity.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            Intent intent = shadowOf(game).getNextStartedActivity();
            ActivityController<TransparencyActivity> first = Robolectric.buildActivity(TransparencyActivity.class, intent).setup();
            TransparencyActivity sdk = first.get();
            // Without idling, the posted fragment transaction that adds the agreement dialog may
            // not have run, and shown would find nothing.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment agreement = shown(sdk);
            System.out.println("SDK shows: " + agreement.getClass().getSimpleName());
            // The accept button is looked up by resource name, as the SDK does.
            agreement.getView().findViewById(MCHInflaterUtils.getIdByName(sdk, "id", "btn_greement")).performClick();
            // Polls for up to 200 rounds of idle plus a 10 ms sleep and stops as soon as the
            // server has a request for "Login/facility2". If none arrives, the loop just ends and
            // the next line prints 0.
            for (int i = 0; i < 200 && server.requests("Login/facility2").isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("server: start reports " + server.requests("Login/facility2").size());
            first.destroy();
            game.onLoginClicked();
            intent = shadowOf(game).getNextStartedActivity();
            sdk = Robolectric.buildActivity(TransparencyActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("SDK shows: " + shown(sdk).getClass().getSimpleName());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the last DialogFragment in the fragment manager's list, or null when there is none.
     * The callers call getClass or getView on the result, so null would throw there.
     */
    private static DialogFragment shown(TransparencyActivity sdk) {
        DialogFragment last = null;
        for (Fragment f : sdk.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                last = (DialogFragment) f;
            }
        }
        return last;
    }
}
