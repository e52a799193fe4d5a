/*
 * Drives SDK start-up end to end. Init opens the transparent activity with the agreement dialog,
 * and the user's answer decides two things: whether the device report to Login/facility2 is
 * posted, and whether the agreement is asked again. Each test starts the SDK through the shared
 * base and opens the activity it launched. It then clicks buttons by resource name and checks the
 * events, the stored preference and the requests the test server recorded.
 */
package com.fenrevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.dialog.AgreementDialog;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class StartTest extends SdkTestBase {

    /**
     * Returns the agreement dialog attached to the activity, or null once it has been dismissed;
     * the refusal test relies on that null.
     */
    private AgreementDialog agreement(TransparencyActivity ta) {
        for (Fragment f : ta.getFragmentManager().getFragments()) {
            if (f instanceof AgreementDialog && f.isAdded()) {
                return (AgreementDialog) f;
            }
        }
        return null;
    }

    @Test
    public void initSetsUpOnceFromTheSettingsAndEveryPostCarriesTheCommonFields() throws Exception {
        // The locale is set before init so it is among the common fields of the first post.
        HcplayApiFactory.getInstance().setLocale("en-GB");
        initSdk();
        // peek leaves the start queued; after the activity is opened, the repeated init must start
        // nothing, so the later queue read returns null.
        Intent first = shadowOf(game).peekNextStartedActivity();
        assertEquals(19, first.getIntExtra("start", 0));
        HcplayApiFactory.getInstance().init(game);
        TransparencyActivity ta = openTransparency();
        assertNull("a second init does nothing", shadowOf(game).getNextStartedActivity());

        // The post is made only after the agreement is accepted, so the test accepts it before
        // waiting for the request.
        click(agreement(ta), "btn_greement");
        waitFor(() -> !server.requests("Login/facility2").isEmpty());
        JSONObject post = server.requests("Login/facility2").get(0);
        assertEquals("1001", post.getString("fgame_id"));
        assertEquals("official", post.getString("app_channel"));
        assertEquals("1.5.5", post.getString("sdk_version"));
        assertEquals("en-GB", post.getString("locale"));
        assertFalse(post.getString("UID").isEmpty());
    }

    @Test
    public void acceptingTheAgreementStoresItReportsAndIsNotAskedAgain() throws Exception {
        initSdk();
        TransparencyActivity ta = openTransparency();
        click(agreement(ta), "btn_greement");
        // Accepting reports exactly one event and closes the activity.
        assertEquals(Arrays.asList("agreement 1"), events);
        assertTrue(SharedPreferencesUtils.getInstance().getIsPrivateAgreemnt(game));
        assertTrue(ta.isFinishing());
        // one report right away, one more once Adjust has the device id
        waitFor(() -> server.requests("Login/facility2").size() == 2);

        // In a new process the stored agreement means init starts no activity. Each start still
        // sends two reports, so the total reaches four.
        newProcess();
        initSdk();
        assertNull(shadowOf(game).getNextStartedActivity());
        waitFor(() -> server.requests("Login/facility2").size() == 4);
    }

    @Test
    public void refusingAsksToConfirmAndItsAgreeOpensTheAgreementAgain() {
        initSdk();
        TransparencyActivity ta = openTransparency();
        // Refusing removes the agreement dialog and shows a confirmation dialog in its place.
        click(agreement(ta), "btn_nogreement");
        assertNull(agreement(ta));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // the confirm's "exit" ends the process; its other button goes back to the agreement
        confirm.findViewById(MCHInflaterUtils.getIdByName(game, "id", "cancel")).performClick();
        idle();
        assertTrue(agreement(ta).getDialog().isShowing());
        // Going back from the confirmation stores nothing and reports no event; only accepting
        // sets the preference.
        assertFalse(SharedPreferencesUtils.getInstance().getIsPrivateAgreemnt(game));
        assertTrue(events.isEmpty());
    }
}
