/*
 * Checks the SDK's web page activities and agreement texts. The plain and pay web views load their
 * url extra. The agreement activity renders the terms and permissions and stores the answer. The
 * offline setting makes the agreement dialog show bundled text, and the agreement links of the
 * register and bind dialogs open the terms in a browser. Activities are built directly with
 * Robolectric, and page content is read back from the WebView shadows.
 */
package com.fenrevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplaySettings;
import com.fenrevo.paysdk.activity.HCAgreementActivity;
import com.fenrevo.paysdk.activity.HCPayWebViewActivity;
import com.fenrevo.paysdk.activity.HCWebViewActivity;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.dialog.AgreementDialog;
import com.fenrevo.paysdk.dialog.UserBindNormalDialog;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

public class WebPagesTest extends SdkTestBase {
    /**
     * The terms address the pages must load; the privacy link uses the same host and port.
     */
    private static final String PAGE = "http://127.0.0.1:28765/terms.html";

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the given intent at the activity class, and setup takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent.setClass(game, type)).setup().get();
    }

    private WebView webView(Activity activity) {
        // Each page activity tested here keeps its WebView under the resource id "webview".
        return activity.findViewById(MCHInflaterUtils.getIdByName(game, "id", "webview"));
    }

    @Test
    public void webPagesLoadTheirUrlAndThePayPageBackClosesTheSdk() {
        initAgreed();
        HCWebViewActivity page = start(HCWebViewActivity.class, new Intent().putExtra("url", PAGE));
        assertEquals(PAGE, shadowOf(webView(page)).getLastLoadedUrl());

        HcplayApiFactory.getInstance().startLogin(game);
        TransparencyActivity sdk = openTransparency();
        HCPayWebViewActivity pay = start(HCPayWebViewActivity.class, new Intent().putExtra("url", PAGE));
        assertEquals(PAGE, shadowOf(webView(pay)).getLastLoadedUrl());
        // Going back on the pay page finishes both the pay page and the SDK's transparent activity
        // opened by startLogin.
        pay.findViewById(MCHInflaterUtils.getIdByName(game, "id", "btn_mc_platform_goback")).performClick();
        assertTrue(pay.isFinishing() && sdk.isFinishing());
    }

    @Test
    public void agreementActivityShowsTheTermsAndPermissionsAndStoresTheAnswer() {
        HCAgreementActivity agreement = start(HCAgreementActivity.class, new Intent());
        // The agreement's html is loaded as data with a base url rather than by url, so its links
        // are checked in that data.
        String html = shadowOf(webView(agreement)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<a href=\"http://127.0.0.1:28765/privacy.html\">Privacy Policy</a>"));
        assertTrue(html, html.contains("<a href=\"" + PAGE + "\">Terms of Service</a>"));
        GridView grid = agreement.findViewById(MCHInflaterUtils.getIdByName(game, "id", "grid"));
        View cell = grid.getAdapter().getView(0, null, grid);
        // The first cell of the permission grid names the notification permission.
        assertEquals("Notifications", ((TextView) cell.findViewById(MCHInflaterUtils.getIdByName(game, "id", "permission_name"))).getText());

        agreement.findViewById(MCHInflaterUtils.getIdByName(game, "id", "btn_nogreement")).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the confirm's "exit" ends the process; "back" returns to the agreement
        confirm.findViewById(MCHInflaterUtils.getIdByName(game, "id", "cancel")).performClick();
        // Going back from the confirmation closes it and leaves the agreement activity open.
        assertFalse(confirm.isShowing() || agreement.isFinishing());

        // Notifications are granted before accepting; accepting then finishes the activity and
        // stores the agreement.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        agreement.findViewById(MCHInflaterUtils.getIdByName(game, "id", "btn_greement")).performClick();
        idle();
        assertTrue(agreement.isFinishing());
        assertTrue(SharedPreferencesUtils.getInstance().getIsPrivateAgreemnt(game));
    }

    @Test
    public void offlineAgreementShowsTheBundledText() throws Exception {
        // read is private, so it is reached by reflection; servOffline is set on the object it
        // returns before initSdk runs.
        Method read = HcplaySettings.class.getDeclaredMethod("read", Context.class);
        read.setAccessible(true);
        ((JSONObject) read.invoke(HcplaySettings.getInstance(), game)).put("servOffline", true);
        initSdk();
        TransparencyActivity ta = openTransparency();
        AgreementDialog dialog = (AgreementDialog) shown(ta);
        // The dialog's web view is the first child of its webview_frame container.
        WebView web = (WebView) ((android.view.ViewGroup) view(dialog, "webview_frame")).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Privacy agreement"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("log in and keep"));
    }

    @Test
    public void theAgreementLinksOfRegisterAndBindOpenTheTermsInTheBrowser() {
        initAgreed();
        HcplayApiFactory.getInstance().startLogin(game);
        TransparencyActivity ta = openTransparency();
        // Both dialogs are shown on one activity, and idle lets them attach before their links are
        // clicked.
        ta.showUserRegDialog();
        ta.showYKBindUserDialog();
        idle();
        for (Fragment dialog : new Fragment[] {ta.userRegDialog, ta.userBindNormalDialog}) {
            click((android.app.DialogFragment) dialog, "txt_mc_read");
            // Each "txt_mc_read" click starts a VIEW intent for the terms page, read from the
            // application's started activities.
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(PAGE, browser.getDataString());
        }
    }
}
