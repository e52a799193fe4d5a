/*
 * Drives the SDK's account flows end to end in Robolectric, as a game would, through the entry
 * class and taps on views found by resource name. Most tests accept the agreement with initAgreed,
 * then open the SDK activity that startLogin, startQuickLogin or showUserCenter requests. Results
 * are read from the logins and events lists that the game callbacks fill, from toasts, and from
 * the requests the server recorded. newProcess wipes the SDK's memory but keeps its preferences,
 * which is how remembered accounts, saved tokens and guest login times are tested across runs. The
 * helpers chain: logIn uses openAccountLogin, which uses openLoginList, and each needs a pending
 * launch of the SDK activity.
 */
package com.fenrevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.UserLoginInfo;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.dialog.LoginAllDialog;
import com.fenrevo.paysdk.dialog.UserLoginDialog;
import com.fenrevo.paysdk.dialog.UserRegDialog;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.PreSharedManager;
import com.fenrevo.server.PlatformServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class AccountTest extends SdkTestBase {

    /**
     * Callers run initAgreed first; without an accepted agreement the activity opens on
     * AgreementDialog instead, as ScreensTest shows.
     */
    private TransparencyActivity openLoginList() {
        HcplayApiFactory.getInstance().startLogin(game);
        TransparencyActivity ta = openTransparency();
        assertTrue(shown(ta) instanceof LoginAllDialog);
        return ta;
    }

    /**
     * The account form is read from the activity field that the click fills, so it must be taken
     * after the click.
     */
    private UserLoginDialog openAccountLogin() {
        TransparencyActivity ta = openLoginList();
        click(ta.loginAllDialog, "btn_mc_user_login");
        return ta.userLoginDialog;
    }

    /**
     * Returns as soon as any login callback fires, whether it succeeded or failed, so callers
     * check logins themselves.
     */
    private void logIn(String account, String password) {
        UserLoginDialog dialog = openAccountLogin();
        type(dialog, "edt_mc_platform_login_account", account);
        type(dialog, "edt_mc_platform_login_password", password);
        click(dialog, "btn_mc_login");
        waitFor(() -> !logins.isEmpty());
    }

    @Test
    public void accountLoginChecksTheFieldsThenTheServerAndHandsTheGameItsSession() {
        // The returned account holds the openid and token that the server issued, which the
        // session handed to the game must match.
        PlatformServer.Account account = server.addAccount("player01", "secret01");
        initAgreed();
        UserLoginDialog dialog = openAccountLogin();
        type(dialog, "edt_mc_platform_login_account", "player01");
        // With only the account typed, the password check fails locally and no login callback
        // fires, so the wrong password's result below is logins.get(0).
        click(dialog, "btn_mc_login");
        assertEquals("Please enter your password", toast());

        type(dialog, "edt_mc_platform_login_password", "wrong01");
        click(dialog, "btn_mc_login");
        waitFor(() -> !logins.isEmpty());
        // A failed login reaches the game with errCode -1 and the same message that the toast
        // shows, and the form stays open for another try.
        assertEquals(-1, logins.get(0).getErrCode());
        assertEquals("Wrong account or password", logins.get(0).getErrMsg());
        assertEquals("Wrong account or password", toast());
        assertTrue(dialog.getDialog().isShowing());

        type(dialog, "edt_mc_platform_login_password", "secret01");
        click(dialog, "btn_mc_login");
        waitFor(() -> logins.size() == 2);
        UserLoginInfo info = logins.get(1);
        // errCode 1 marks success, and register type 2 an account login, where a guest is 1.
        assertEquals(1, info.getErrCode());
        assertEquals(2, info.getRegisterType());
        assertEquals(account.openid, info.getOpenId());
        assertEquals(account.token, info.getToken());
        assertTrue(HcplayApiFactory.getInstance().isLogin());
    }

    @Test
    public void rememberedAccountsFillTheFormAndOneCanBeRemoved() throws Exception {
        server.addAccount("player01", "secret01");
        initAgreed();
        logIn("player01", "secret01");
        // The form below is filled from preferences only, because newProcess dropped everything
        // held in memory.
        newProcess();
        initAgreed();
        UserLoginDialog dialog = openAccountLogin();
        assertEquals("player01", ((EditText) view(dialog, "edt_mc_platform_login_account")).getText().toString());
        assertEquals("secret01", ((EditText) view(dialog, "edt_mc_platform_login_password")).getText().toString());

        // Opens the remembered-accounts popup, whose row clear button asks in an alert before it
        // removes the account.
        click(dialog, "rl_mch_login_switch_account");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(MCHInflaterUtils.getIdByName(game, "id", "lv_mch_spiner_window"));
        // getView builds row 0 directly from the adapter, so its clear button can be clicked
        // without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(MCHInflaterUtils.getIdByName(game, "id", "rl_mch_spiner_window_clear")).performClick();
        tapAlertOk();
        // Once the only saved account is gone, the list may read as null or as empty, and both
        // pass.
        assertTrue(PreSharedManager.getUserInfoList(game) == null || PreSharedManager.getUserInfoList(game).isEmpty());
        assertEquals("", ((EditText) view(dialog, "edt_mc_platform_login_account")).getText().toString());
    }

    @Test
    public void registerChecksTheNameThenMakesTheAccountAndLogsIn() {
        server.addAccount("taken01", "secret01");
        initAgreed();
        UserLoginDialog login = openAccountLogin();
        // The static instance is the activity that shows the login form, and registration opens on
        // that same activity.
        TransparencyActivity ta = TransparencyActivity.instance;
        click(login, "tv_mch_login_to_register");
        UserRegDialog reg = ta.userRegDialog;
        // Local checks run in order, empty account first and then the 6-to-18 length rule, so "ab"
        // with 2 characters fails the second.
        click(reg, "btn_mc_platform_register");
        assertEquals("Please enter your account", toast());
        type(reg, "edt_mc_platform_register_account", "ab");
        click(reg, "btn_mc_platform_register");
        assertEquals("Account must be 6 to 18 characters", toast());

        type(reg, "edt_mc_platform_register_account", "taken01");
        type(reg, "edt_mc_platform_register_password", "secret02");
        type(reg, "edt_mc_platform_register_password2", "secret02");
        // The taken name is refused by the server. events staying empty shows that neither
        // onRegister nor onFinish fired.
        click(reg, "btn_mc_platform_register");
        waitFor(() -> "This account name is already taken".equals(toast()));
        assertTrue(events.isEmpty());

        type(reg, "edt_mc_platform_register_account", "newbie01");
        click(reg, "btn_mc_platform_register");
        waitFor(() -> events.size() == 2);
        // Registering a new name also logs it in, and onFinish with code 1 comes before
        // onRegister. The server stores the typed password.
        assertEquals(Arrays.asList("onFinish 1", "onRegister"), events);
        assertEquals(server.account("newbie01").openid, logins.get(0).getOpenId());
        assertEquals("secret02", server.account("newbie01").password);
    }

    @Test
    public void guestLoginRegistersAGuestOnceAndLogsIntoItAfterwards() throws Exception {
        initAgreed();
        TransparencyActivity ta = openLoginList();
        click(ta.loginAllDialog, "btn_mc_yk_login");
        // The guest is registered on the server and onRegister fires, but the game gets no login
        // until the tips dialog is confirmed.
        waitFor(() -> ta.ykBindLoginTipsDialog != null && events.contains("onRegister"));
        assertTrue(logins.isEmpty());
        click(ta.ykBindLoginTipsDialog, "btn_mc_yk_login");
        assertEquals(1, logins.get(0).getErrCode());
        assertEquals(1, logins.get(0).getRegisterType());
        String openid = logins.get(0).getOpenId();
        assertEquals(1, server.requests("Register/hcregister").size());

        // its saved token has expired meanwhile: the guest logs in again once with its password
        server.account(server.requests("Register/hcregister").get(0).getString("account")).token = "expired";
        newProcess();
        initAgreed();
        TransparencyActivity again = openLoginList();
        click(again.loginAllDialog, "btn_mc_yk_login");
        waitFor(() -> again.ykBindLoginTipsDialog != null);
        click(again.ykBindLoginTipsDialog, "btn_mc_yk_login");
        // Gives pending timers a second of looper time, so a second login or a new registration
        // would show up before the counts below.
        idleFor(1000);
        assertEquals(1, logins.size());
        assertEquals(openid, logins.get(0).getOpenId());
        assertEquals(1, server.requests("Register/hcregister").size());
        // Across both processes the login endpoint saw two requests, while the registration count
        // stayed at one and the openid is unchanged.
        assertEquals(2, server.requests("Login/hclogin").size());
    }

    @Test
    public void quickLoginUsesTheSavedTokenOrFallsBackToTheLoginList() throws Exception {
        initAgreed();
        HcplayApiFactory.getInstance().startQuickLogin(game);
        TransparencyActivity first = openTransparency();
        // With no saved login, quick login falls back to the login list once its timers run out,
        // and it sends no login request.
        idleFor(3500);
        waitFor(() -> first.loginAllDialog != null);
        assertTrue(server.requests("Login/hclogin").isEmpty());

        server.addAccount("player01", "secret01");
        PlatformServer.Account account = server.addAccount("player02", "secret02");
        for (String name : Arrays.asList("player01", "player02")) {
            newProcess();
            initAgreed();
            // "player01".substring(6) is "01", giving "secret01". The 5 ms sleep keeps the two
            // saved login times apart, so player02 is the latest.
            logIn(name, "secret" + name.substring(6));
            Thread.sleep(5);
        }
        newProcess();
        initAgreed();
        HcplayApiFactory.getInstance().startQuickLogin(game);
        TransparencyActivity ta = openTransparency();
        // the account of the latest login
        assertEquals("player02", ((android.widget.TextView) view(ta.quickLoginDialog, "show_id")).getText().toString());
        assertEquals("Just now", ((android.widget.TextView) view(ta.quickLoginDialog, "login_time")).getText().toString());
        idleFor(3500);
        waitFor(() -> !logins.isEmpty());
        assertEquals(account.openid, logins.get(0).getOpenId());
        // Request index 2 follows the two form logins, so it is the quick login, and it sends the
        // saved token.
        assertEquals(account.token, server.requests("Login/hclogin").get(2).getString("token"));

        // A token the server no longer accepts makes quick login show the expiry toast and fall
        // back to the list, with no callback to the game.
        account.token = "revoked";
        newProcess();
        initAgreed();
        HcplayApiFactory.getInstance().startQuickLogin(game);
        TransparencyActivity third = openTransparency();
        idleFor(3500);
        waitFor(() -> third.loginAllDialog != null);
        assertEquals("Login expired, please log in again", toast());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void quickLoginTellsHowLongAgoTheLastLoginWas() throws Exception {
        initAgreed();
        TransparencyActivity ta = openLoginList();
        click(ta.loginAllDialog, "btn_mc_yk_login");
        waitFor(() -> ta.ykBindLoginTipsDialog != null);
        click(ta.ykBindLoginTipsDialog, "btn_mc_yk_login");
        newProcess();
        // Rewrites the saved guest login time in preferences before init, 49 hours back, which the
        // quick login screen shows as "2 days ago".
        PreSharedManager.setLong("yktime", System.currentTimeMillis() - (2 * 24 + 1) * 3600 * 1000L, game);
        initAgreed();
        HcplayApiFactory.getInstance().startQuickLogin(game);
        TransparencyActivity quick = openTransparency();
        assertEquals("2 days ago", ((android.widget.TextView) view(quick.quickLoginDialog, "login_time")).getText().toString());
    }

    @Test
    public void aLoginWithoutTheServerReportsTheNetworkError() {
        initAgreed();
        // With the server stopped, the connection error text becomes both the toast and the errMsg
        // given to the game, and the form stays open.
        server.stop();
        UserLoginDialog dialog = openAccountLogin();
        type(dialog, "edt_mc_platform_login_account", "player01");
        type(dialog, "edt_mc_platform_login_password", "secret01");
        click(dialog, "btn_mc_login");
        waitFor(() -> !logins.isEmpty());
        assertEquals(-1, logins.get(0).getErrCode());
        assertTrue(toast().contains("Connection refused"));
        assertEquals(toast(), logins.get(0).getErrMsg());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void aLoginAnsweredAfterTheSdkScreenIsGoneStillReachesTheGame() throws Exception {
        initAgreed();
        server.stop();
        UserLoginDialog dialog = openAccountLogin();
        type(dialog, "edt_mc_platform_login_account", "player01");
        type(dialog, "edt_mc_platform_login_password", "secret01");
        // There is no idle after the click, so the activity is destroyed before the answer is
        // handled on the main looper, yet the game still gets its callback.
        view(dialog, "btn_mc_login").performClick();
        destroySdkActivity();
        waitFor(() -> !logins.isEmpty());
        assertEquals(-1, logins.get(0).getErrCode());

        server.start();
        TransparencyActivity ta = openLoginList();
        // Same for a guest login: the registration and login finish after the screen is gone, with
        // code 1 and register type 1.
        view(ta.loginAllDialog, "btn_mc_yk_login").performClick();
        destroySdkActivity();
        waitFor(() -> logins.size() == 2);
        assertEquals(1, logins.get(1).getErrCode());
        assertEquals(1, logins.get(1).getRegisterType());
    }

    @Test
    public void theLoginListStillWorksAfterTheSdkScreenIsRecreated() {
        initAgreed();
        openLoginList();
        // The restored LoginAllDialog is taken from the recreated activity's fragment manager, and
        // its guest button must still lead to the tips dialog.
        TransparencyActivity ta = recreateSdkActivity();
        for (Fragment f : ta.getFragmentManager().getFragments()) {
            if (f instanceof LoginAllDialog) {
                click((LoginAllDialog) f, "btn_mc_yk_login");
            }
        }
        waitFor(() -> ta.ykBindLoginTipsDialog != null);
    }

    @Test
    public void logoutFromTheUserCentreClearsTheSession() {
        server.addAccount("player01", "secret01");
        initAgreed();
        logIn("player01", "secret01");
        HcplayApiFactory.getInstance().showUserCenter(game);
        TransparencyActivity ta = openTransparency();
        // Goes from the user centre to account info and then logs out. The logout callback gets 1
        // and 0, and the SDK activity finishes.
        click(ta.userFunctionDialog, "account_info");
        click(ta.userInfoDialog, "btn_logout");
        assertFalse(HcplayApiFactory.getInstance().isLogin());
        assertEquals("logout 1,0", events.get(events.size() - 1));
        assertTrue(ta.isFinishing());
        // a game without a logout callback logs out with no one logged in
        HcplayApiFactory.getInstance().setLogoutCallback(null);
        // No callback and no session: the test passes simply if this call returns without
        // throwing.
        HcplayApiFactory.getInstance().logout(game);
    }
}
