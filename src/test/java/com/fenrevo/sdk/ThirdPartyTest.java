/*
 * Exercises Google and Facebook sign-in from the login list. A provider button starts the
 * provider's screen for a result, and the test answers it with a built result intent. The SDK then
 * posts to Login/hclogin and hands the game a login. Between phases, newProcess and initAgreed
 * restart the SDK. This checks what is kept across restarts: a returning Google user, a Facebook
 * login reused by quick login, and a guest bound to a provider.
 */
package com.fenrevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.login.LoginManager;
import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.dialog.LoginAllDialog;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class ThirdPartyTest extends SdkTestBase {

    /** The game's manifest names its Facebook app, as the Facebook SDK requires. */
    private void declareFacebookApp() {
        Bundle meta = new Bundle();
        meta.putString("com.facebook.sdk.ApplicationId", "1234567890");
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = meta;
    }

    /**
     * Starts login and checks the login list is the dialog on show, so later clicks reach its
     * buttons.
     */
    private TransparencyActivity loginList() {
        HcplayApiFactory.getInstance().startLogin(game);
        TransparencyActivity ta = openTransparency();
        assertTrue(shown(ta) instanceof LoginAllDialog);
        return ta;
    }

    /** The user signs in on the provider's screen that the SDK started. */
    private void answer(TransparencyActivity ta, int requestCode, Intent result) {
        // Takes the pending for-result start and checks its request code before delivering the
        // result. A null result is delivered as RESULT_CANCELED with no data, which is how the
        // tests model backing out of the provider screen.
        ShadowActivity.IntentForResult request = shadowOf(ta).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(ta).receiveResult(request.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    /**
     * The token is "id-token-" plus the id, so for "g-100" the post must carry third_token
     * "id-token-g-100" and account "g-100".
     */
    private Intent google(String id) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token-" + id)
                .putExtra(GoogleSignIn.EXTRA_EMAIL, id + "@gmail.example").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Gina");
    }

    /**
     * The name "Fred" is what the game later receives as the show account.
     */
    private Intent facebook(String id) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, id).putExtra(LoginManager.EXTRA_TOKEN, "fb-token-" + id)
                .putExtra(LoginManager.EXTRA_NAME, "Fred");
    }

    @Test
    public void googleLoginRegistersOnTheFirstTimeAndCancelEndsSilently() throws Exception {
        initAgreed();
        TransparencyActivity ta = loginList();
        // This test never declares the Facebook app id, and the Facebook button is hidden.
        assertEquals(View.GONE, view(ta.loginAllDialog, "btn_mc_3rd_1").getVisibility());
        click(ta.loginAllDialog, "btn_mc_3rd_2");
        // A cancelled Google sign-in posts no login and reports no event.
        answer(ta, 983041, null);
        idle();
        assertTrue(server.requests("Login/hclogin").isEmpty());
        assertTrue(events.isEmpty());

        click(ta.loginAllDialog, "btn_mc_3rd_2");
        answer(ta, 983041, google("g-100"));
        waitFor(() -> !logins.isEmpty());
        // The first sign-in for this Google id registers, so onRegister comes before onFinish, and
        // the register type is 4.
        assertEquals(Arrays.asList("onRegister", "onFinish 1"), events);
        assertEquals(4, logins.get(0).getRegisterType());
        assertEquals("id-token-g-100", server.requests("Login/hclogin").get(0).getString("third_token"));
        assertEquals("g-100", server.requests("Login/hclogin").get(0).getString("account"));

        // After a restart, the same Google id, reached through the user-login dialog's provider
        // button, gives only onFinish.
        newProcess();
        initAgreed();
        TransparencyActivity again = loginList();
        click(again.loginAllDialog, "btn_mc_user_login");
        click(again.userLoginDialog, "btn_mc_3rd_2");
        answer(again, 983041, google("g-100"));
        waitFor(() -> !logins.isEmpty());
        assertEquals(Arrays.asList("onFinish 1"), events);
    }

    @Test
    public void facebookLoginWhenTheSdkIsInitialisedAndQuickLoginByItsToken() throws Exception {
        declareFacebookApp();
        initAgreed();
        TransparencyActivity ta = loginList();
        click(ta.loginAllDialog, "btn_mc_3rd_1");
        // Facebook results come back on the Facebook SDK's own request code, not the Google one.
        answer(ta, LoginManager.REQUEST_CODE, facebook("f-200"));
        waitFor(() -> !logins.isEmpty());
        assertEquals(3, logins.get(0).getRegisterType());
        assertEquals("Fred", logins.get(0).getShowAccount());
        // The openid is kept to compare with the quick login after the restart.
        String openid = logins.get(0).getOpenId();

        newProcess();
        declareFacebookApp();
        initAgreed();
        HcplayApiFactory.getInstance().startQuickLogin(game);
        openTransparency();
        // The test idles 3.5 seconds of looper time before waiting for the quick login's result.
        idleFor(3500);
        waitFor(() -> !logins.isEmpty());
        assertEquals(openid, logins.get(0).getOpenId());
        // The quick login is the second hclogin post; it sends no third_token, yet returns the
        // same openid as the Facebook login.
        assertTrue(!server.requests("Login/hclogin").get(1).has("third_token"));
    }

    @Test
    public void bindingAGuestToGoogleOrFacebookLinksTheProviderToTheGuest() throws Exception {
        declareFacebookApp();
        initAgreed();
        // One guest is bound to Google first; a second guest is then bound to Facebook.
        for (String provider : Arrays.asList("gp", "fb")) {
            TransparencyActivity ta = loginList();
            click(ta.loginAllDialog, "btn_mc_yk_login");
            waitFor(() -> ta.ykBindLoginTipsDialog != null);
            // The guest's account name comes from the latest Register/hcregister post, and its
            // openid from the server, for comparison after binding.
            String guest = server.requests("Register/hcregister").get(server.requests("Register/hcregister").size() - 1)
                    .getString("account");
            String guestOpenid = server.account(guest).openid;
            // The test continues as the guest, then opens the user centre's bind screen.
            click(ta.ykBindLoginTipsDialog, "btn_mc_yk_login");
            HcplayApiFactory.getInstance().showUserCenter(game);
            TransparencyActivity centre = openTransparency();
            click(centre.userFunctionDialog, "account_bind");
            if (provider.equals("gp")) {
                click(shown(centre), "btn_mc_3rd_2");
                answer(centre, 983041, google("g-300"));
            } else {
                click(shown(centre), "btn_mc_3rd_1");
                answer(centre, LoginManager.REQUEST_CODE, facebook("f-300"));
            }
            // Binding ends with an alert; confirming it logs the guest out with the "logout 2,0"
            // event.
            tapAlertOk();
            assertTrue(events.contains("logout 2,0"));
            // The provider account now has the provider's type (4 for Google, 3 for Facebook here)
            // and the guest's openid.
            assertEquals(provider.equals("gp") ? 4 : 3, server.account(provider.equals("gp") ? "g-300" : "f-300").type);
            assertEquals(guestOpenid, server.account(provider.equals("gp") ? "g-300" : "f-300").openid);
            centre.finish();
            idle();
            newProcess();
            declareFacebookApp();
            initAgreed();
            if (provider.equals("gp")) {
                // the next guest is a new one
                game.getSharedPreferences("userInfo", 0).edit().clear().commit();
            }
        }
        // the guest slot holds the Facebook account; a Facebook login (cached token) gives it a new token
        click(loginList().loginAllDialog, "btn_mc_3rd_1");
        waitFor(() -> !logins.isEmpty());
        newProcess();
        declareFacebookApp();
        initAgreed();
        // This counts the login posts before the guest login. After the restart, that guest login
        // must add two posts and report "onFinish -1".
        int posted = server.requests("Login/hclogin").size();
        click(loginList().loginAllDialog, "btn_mc_yk_login");
        waitFor(() -> !logins.isEmpty());
        idle();
        assertEquals(Arrays.asList("onFinish -1"), events);
        assertEquals(posted + 2, server.requests("Login/hclogin").size());
    }
}
