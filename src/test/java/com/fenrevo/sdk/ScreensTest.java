/*
 * Opens each dialog of the transparent SDK activity in turn and checks that it has the expected
 * class, a view, and is showing. A register type and mail are set on the personal centre model
 * first, and a guest login info is built for the guest tips dialog.
 */
package com.fenrevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;

import com.fenrevo.open.UserLoginInfo;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.bean.PersonalCenterModel;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScreensTest extends SdkTestBase {

    @Test
    public void everyDialogOfTheTransparentActivityOpens() {
        initSdk();
        TransparencyActivity ta = openTransparency();
        // Without an accepted agreement, the activity opens on AgreementDialog.
        assertEquals("AgreementDialog", shown(ta).getClass().getSimpleName());
        PersonalCenterModel.getInstance().channelAndGame.setUserRegisterType(2);
        PersonalCenterModel.getInstance().channelAndGame.setMail("player@example.com");
        UserLoginInfo guest = new UserLoginInfo();
        guest.setRegisterType(1);

        // A LinkedHashMap keeps the opening order, and each key is the expected simple class name.
        Map<String, Runnable> openers = new LinkedHashMap<>();
        openers.put("LoginAllDialog", ta::showLoginAllDialog);
        openers.put("UserLoginDialog", ta::showUserLoginDialog);
        openers.put("UserRegDialog", ta::showUserRegDialog);
        openers.put("UserQuickLoginDialog", ta::showQuickLoginDialog);
        openers.put("UserFunctionDialog", ta::showUserCenterDialog);
        openers.put("UserInfoDialog", ta::showUserInfoDialog);
        openers.put("YKBindLoginTipsDialog", () -> ta.showYkUserLoginTips(guest));
        openers.put("YKBindChooseDialog", ta::showYKBindChooseDialog);
        openers.put("UserBindNormalDialog", ta::showYKBindUserDialog);
        openers.put("UserBindMailDialog", ta::showUserBindMailDialog);
        openers.put("UserChangePwdDialog", () -> ta.showUserChangePwdlDialog(1));
        // The trailing space makes a second key for the same class, and trim() drops it at the
        // check.
        openers.put("UserChangePwdDialog ", () -> ta.showUserChangePwdlDialog(2));
        openers.put("UserFindPwdDialog", ta::showUserFindPwdlDialog);
        openers.put("UserMail2FindAccountDialog", ta::showUserChangePwdlDialog);
        openers.put("AgreementDialog", ta::showAgreementDialog);
        openers.put("PaySelectDialog", ta::showPaySelectDialog);
        for (Map.Entry<String, Runnable> opener : openers.entrySet()) {
            // Clearing before each opener makes shown(ta) return this opener's dialog.
            ta.clearDlg();
            opener.getValue().run();
            idle();
            DialogFragment dialog = shown(ta);
            assertEquals(opener.getKey().trim(), dialog.getClass().getSimpleName());
            assertNotNull(opener.getKey(), dialog.getView());
            assertTrue(opener.getKey(), dialog.getDialog().isShowing());
            // Dismissing and idling removes the fragment, so it cannot be the last one found for
            // the next entry.
            dialog.dismissAllowingStateLoss();
            idle();
        }
    }
}
