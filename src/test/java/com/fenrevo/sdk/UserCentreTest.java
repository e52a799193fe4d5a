/*
 * Covers the user centre and the recovery screens for platform accounts and guests. Accounts are
 * seeded on the test server and logged in through the login list and user-login dialog. The tests
 * then walk the menu, the info list, mail binding, password change, account finding and guest
 * binding. They check toasts, game events and the server's stored accounts. The server also keeps
 * the codes and mails it sends, and the tests read them back to type into the dialogs.
 */
package com.fenrevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.dialog.LoginAllDialog;
import com.fenrevo.paysdk.dialog.UserLoginDialog;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.server.PlatformServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class UserCentreTest extends SdkTestBase {

    private TransparencyActivity loginList() {
        HcplayApiFactory.getInstance().startLogin(game);
        return openTransparency();
    }

    /**
     * The login count is taken before clicking, so the wait ends only on this login and not on one
     * left from earlier.
     */
    private void logIn(String account, String password) {
        TransparencyActivity ta = loginList();
        click(ta.loginAllDialog, "btn_mc_user_login");
        type(ta.userLoginDialog, "edt_mc_platform_login_account", account);
        type(ta.userLoginDialog, "edt_mc_platform_login_password", password);
        int before = logins.size();
        click(ta.userLoginDialog, "btn_mc_login");
        waitFor(() -> logins.size() > before);
    }

    /** Guest login from the login list, ending on the guest tips dialog. */
    private TransparencyActivity guestLogin() {
        TransparencyActivity ta = loginList();
        click(ta.loginAllDialog, "btn_mc_yk_login");
        // The tips dialog field is set only once the guest login has come back.
        waitFor(() -> ta.ykBindLoginTipsDialog != null);
        return ta;
    }

    private TransparencyActivity userCentre() {
        HcplayApiFactory.getInstance().showUserCenter(game);
        TransparencyActivity ta = openTransparency();
        // showUserCenter must leave the function menu as a dialog of the activity.
        assertTrue(ta.userFunctionDialog != null);
        return ta;
    }

    /**
     * Compares against VISIBLE, so both GONE and INVISIBLE entries count as hidden.
     */
    private boolean visible(DialogFragment dialog, String id) {
        return view(dialog, id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the info list through its adapter and renders each row as "title=value"; a row whose
     * value view is not visible becomes "title=icon". For example, title Account with value
     * player01 gives "Account=player01".
     */
    private List<String> infoRows(TransparencyActivity ta) {
        ListView list = (ListView) view(ta.userInfoDialog, "listView");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(MCHInflaterUtils.getIdByName(game, "id", "text_title"));
            TextView value = row.findViewById(MCHInflaterUtils.getIdByName(game, "id", "text_value"));
            rows.add(title.getText() + "=" + (value.getVisibility() == View.VISIBLE ? value.getText() : "icon"));
        }
        return rows;
    }

    @Test
    public void userCentreShowsTheMenuAndInfoThatFitTheAccount() {
        // The mail is seeded before login, so this account's menu shows password change but
        // neither the security entry nor the bind entry.
        PlatformServer.Account account = server.addAccount("player01", "secret01");
        account.mail = "player@example.com";
        initAgreed();
        logIn("player01", "secret01");
        TransparencyActivity ta = userCentre();
        assertTrue(visible(ta.userFunctionDialog, "account_change_pwd"));
        assertTrue(!visible(ta.userFunctionDialog, "account_sec") && !visible(ta.userFunctionDialog, "account_bind"));
        click(ta.userFunctionDialog, "account_info");
        List<String> rows = infoRows(ta);
        assertTrue(rows.toString(), rows.contains("Account=player01"));
        assertTrue(rows.toString(), rows.contains("Account ID=" + account.accountId));
        assertTrue(rows.toString(), rows.contains("Account security=Secure"));
        assertTrue(rows.toString(), rows.contains("Security e-mail=pl***@example.com"));
    }

    @Test
    public void bindingAMailNeedsTheCodeThatWasMailed() {
        server.addAccount("player01", "secret01");
        initAgreed();
        logIn("player01", "secret01");
        TransparencyActivity ta = userCentre();
        click(ta.userFunctionDialog, "account_sec");
        DialogFragment bind = ta.userBindMailDialog;
        type(bind, "edt_mc_platform_register_account", "player@example.com");
        click(bind, "btn_send_checkcode");
        waitFor(() -> "Verification code sent".equals(toast()));
        // The real code is read from the server's record of what it mailed.
        String code = server.mailCode("player@example.com");

        // This types whichever of "111111" and "222222" is not the sent code, so the wrong-code
        // case holds whatever code was sent; the server's mail then stays empty.
        type(bind, "edt_mc_platform_register_password", code.equals("111111") ? "222222" : "111111");
        click(bind, "btn_bind_user");
        waitFor(() -> "Wrong verification code".equals(toast()));
        assertEquals("", server.account("player01").mail);

        type(bind, "edt_mc_platform_register_password", code);
        click(bind, "btn_bind_user");
        waitFor(() -> "E-mail linked".equals(toast()));
        assertEquals("player@example.com", server.account("player01").mail);
        // After a successful link the SDK returns to the menu, where the security entry is now
        // hidden.
        assertTrue(shown(ta) == ta.userFunctionDialog && !visible(ta.userFunctionDialog, "account_sec"));
    }

    /**
     * Shared by the change-password and find-password flows. Account and mail are typed only when
     * account is non-null; the logged-in change dialog shows the mail itself. The flow ends when
     * the SDK logs out with "logout 2,1".
     */
    private void changePassword(DialogFragment dialog, String account, String mail) {
        if (account != null) {
            type(dialog, "edt_account", account);
            type(dialog, "edt_email", mail);
        }
        click(dialog, "btn_send_checkcode");
        // The wait ends once the server has mailed a code to this address; the code is then typed
        // into the dialog.
        waitFor(() -> server.mailCode(mail) != null);
        type(dialog, "edt_mc_platform_register_password", "newpass01");
        type(dialog, "edt_mc_platform_register_password2", "newpass01");
        type(dialog, "edit_mail_check_code", server.mailCode(mail));
        click(dialog, "btn_mc_platform_register");
        waitFor(() -> events.contains("logout 2,1"));
    }

    /**
     * After the change, the SDK is on the user-login dialog. The old password gives errCode -1 and
     * the new one gives 1.
     */
    private void onlyTheNewPasswordWorks(TransparencyActivity ta) {
        assertTrue(shown(ta) instanceof UserLoginDialog);
        UserLoginDialog login = ta.userLoginDialog;
        type(login, "edt_mc_platform_login_account", "player01");
        type(login, "edt_mc_platform_login_password", "secret01");
        // Logins are cleared so that index 0 is the old-password try and index 1 the new-password
        // try.
        logins.clear();
        click(login, "btn_mc_login");
        waitFor(() -> !logins.isEmpty());
        assertEquals(-1, logins.get(0).getErrCode());
        type(login, "edt_mc_platform_login_password", "newpass01");
        click(login, "btn_mc_login");
        waitFor(() -> logins.size() == 2);
        assertEquals(1, logins.get(1).getErrCode());
    }

    @Test
    public void changingThePasswordWhileLoggedInLogsOutAndOnlyTheNewOneWorks() {
        server.addAccount("player01", "secret01").mail = "player@example.com";
        initAgreed();
        logIn("player01", "secret01");
        TransparencyActivity ta = userCentre();
        click(ta.userFunctionDialog, "account_change_pwd");
        assertEquals("pl***@example.com", ((TextView) view(ta.userChangePwdDialog, "text_show_mail")).getText().toString());
        changePassword(ta.userChangePwdDialog, null, "player@example.com");
        onlyTheNewPasswordWorks(ta);
    }

    @Test
    public void findingThePasswordFromTheLoginDialogResetsIt() {
        server.addAccount("player01", "secret01").mail = "player@example.com";
        initAgreed();
        TransparencyActivity ta = loginList();
        click(ta.loginAllDialog, "btn_mc_user_login");
        click(ta.userLoginDialog, "tv_mch_platform_forgment_pwd");
        // The find-password dialog's tips show the customer service address.
        assertEquals("Customer service: support@example.com", ((TextView) view(ta.userFindPwdDialog, "tips")).getText().toString());
        click(ta.userFindPwdDialog, "btn_find_pwd");
        changePassword(ta.userChangePwdDialog, "player01", "player@example.com");
        onlyTheNewPasswordWorks(ta);
    }

    @Test
    public void findingTheAccountMailsItsNameOrRefusesAnUnknownMail() {
        server.addAccount("player01", "secret01").mail = "player@example.com";
        initAgreed();
        TransparencyActivity ta = loginList();
        click(ta.loginAllDialog, "btn_mc_user_login");
        click(ta.userLoginDialog, "tv_mch_platform_forgment_pwd");
        click(ta.userFindPwdDialog, "btn_find_account");
        DialogFragment find = ta.userMail2FindAccountDialog;
        type(find, "edt_mc_platform_register_account", "nobody@example.com");
        click(find, "btn_bind_user");
        waitFor(() -> "No account is linked to this e-mail".equals(toast()));

        // Eleven seconds of looper time pass between the unknown-mail request and the known-mail
        // one.
        idleFor(11000);
        type(find, "edt_mc_platform_register_account", "player@example.com");
        click(find, "btn_bind_user");
        waitFor(() -> "Account details sent to your e-mail".equals(toast()));
        // The first mail sent to this address holds the account name.
        assertTrue(server.mails("player@example.com").get(0).contains("player01"));
    }

    /**
     * Both password fields are filled twice; the account must end with the second value,
     * "secret09", which the guest-binding test then logs in with.
     */
    private void bindGuest(TransparencyActivity ta) {
        click(shown(ta), "btn_mc_yk_bind");
        DialogFragment bind = ta.userBindNormalDialog;
        type(bind, "edt_mc_platform_register_account", "keeper01");
        type(bind, "edt_mc_platform_register_password", "secret08");
        type(bind, "edt_mc_platform_register_password2", "secret08");
        // the player changes the password, then its confirmation to match
        type(bind, "edt_mc_platform_register_password", "secret09");
        type(bind, "edt_mc_platform_register_password2", "secret09");
        click(bind, "btn_bind_user");
    }

    @Test
    public void bindingAGuestAtLoginHandsTheGameTheLogin() throws Exception {
        initAgreed();
        TransparencyActivity ta = guestLogin();
        // The guest's openid comes from the first register post, or is null if the guest login
        // posted none.
        String guestOpenid = server.requests("Register/hcregister").isEmpty() ? null
                : server.account(server.requests("Register/hcregister").get(0).getString("account")).openid;
        click(ta.ykBindLoginTipsDialog, "btn_mc_yk_bind");
        bindGuest(ta);
        waitFor(() -> !logins.isEmpty());
        assertEquals("keeper01", logins.get(0).getShowAccount());
        // The bound account keeps the guest's openid; after a restart, logging in as keeper01
        // returns it again.
        assertEquals(guestOpenid, server.account("keeper01").openid);

        newProcess();
        initAgreed();
        logIn("keeper01", "secret09");
        assertEquals(guestOpenid, logins.get(0).getOpenId());
    }

    @Test
    public void bindingAGuestFromTheUserCentreLogsOutToTheLoginList() {
        initAgreed();
        TransparencyActivity tips = guestLogin();
        // The test continues as the guest, so the user centre opens for a guest and shows the bind
        // entry.
        click(tips.ykBindLoginTipsDialog, "btn_mc_yk_login");
        TransparencyActivity ta = userCentre();
        assertTrue(visible(ta.userFunctionDialog, "account_bind"));
        click(ta.userFunctionDialog, "account_bind");
        bindGuest(ta);
        // Binding from the centre ends with an alert. OK logs out with "logout 2,0" and returns to
        // the login list, and the new account has type 2.
        tapAlertOk();
        assertTrue(events.contains("logout 2,0"));
        assertTrue(shown(ta) instanceof LoginAllDialog);
        assertEquals(2, server.account("keeper01").type);
    }
}
