package com.fenrevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;

import com.fenrevo.open.UserLoginInfo;
import com.fenrevo.paysdk.activity.HCAgreementActivity;
import com.fenrevo.paysdk.activity.HCPayWebViewActivity;
import com.fenrevo.paysdk.activity.HCWebViewActivity;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.bean.PersonalCenterModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScreensTest extends SdkTestBase {

    @Test
    public void everyDialogOfTheTransparentActivityOpens() {
        initSdk();
        TransparencyActivity ta = openTransparency();
        assertEquals("AgreementDialog", shown(ta).getClass().getSimpleName());
        PersonalCenterModel.getInstance().channelAndGame.setUserRegisterType(2);
        PersonalCenterModel.getInstance().channelAndGame.setMail("player@example.com");
        UserLoginInfo guest = new UserLoginInfo();
        guest.setRegisterType(1);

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
        openers.put("UserChangePwdDialog ", () -> ta.showUserChangePwdlDialog(2));
        openers.put("UserFindPwdDialog", ta::showUserFindPwdlDialog);
        openers.put("UserMail2FindAccountDialog", ta::showUserChangePwdlDialog);
        openers.put("AgreementDialog", ta::showAgreementDialog);
        openers.put("PaySelectDialog", ta::showPaySelectDialog);
        for (Map.Entry<String, Runnable> opener : openers.entrySet()) {
            ta.clearDlg();
            opener.getValue().run();
            idle();
            DialogFragment dialog = shown(ta);
            assertEquals(opener.getKey().trim(), dialog.getClass().getSimpleName());
            assertNotNull(opener.getKey(), dialog.getView());
            assertTrue(opener.getKey(), dialog.getDialog().isShowing());
            dialog.dismissAllowingStateLoss();
            idle();
        }
    }

    @Test
    public void theWebAndAgreementActivitiesOpen() {
        initSdk();
        Intent page = new Intent().putExtra("url", "http://127.0.0.1:28765/terms.html");
        for (Class<? extends Activity> type : java.util.Arrays.asList(HCWebViewActivity.class, HCPayWebViewActivity.class,
                HCAgreementActivity.class)) {
            Activity activity = Robolectric.buildActivity(type, new Intent(page).setClass(game, type)).setup().get();
            assertTrue(type.getSimpleName(), !activity.isFinishing());
        }
    }
}
