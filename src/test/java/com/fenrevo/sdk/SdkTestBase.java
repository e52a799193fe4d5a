package com.fenrevo.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.billingclient.api.PlayStore;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.UserLoginInfo;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.SharedPreferencesUtils;
import com.fenrevo.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK as a game does: a game Activity, the entry class, the stand-in platform server.
 * The SDK keeps its state in static singletons, which are cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    private static final String[] SINGLETONS = {"com.fenrevo.open.HcplayUtils", "com.fenrevo.open.HcplayApiFactory",
            "com.fenrevo.open.GooglePlugin", "com.fenrevo.open.HcplaySettings", "com.fenrevo.paysdk.ApiFlavors", "com.fenrevo.paysdk.activity.DialogFlavorsCtrller",
            "com.fenrevo.paysdk.activity.TransparencyActivity", "com.fenrevo.paysdk.activity.DialogCtrller",
            "com.fenrevo.paysdk.bean.HcplayInfoBean", "com.fenrevo.paysdk.bean.PersonalCenterModel",
            "com.fenrevo.paysdk.bean.PayRecord", "com.fenrevo.paysdk.pay.HcplayPay", "com.fenrevo.paysdk.utils.GAIDHelper",
            "com.fenrevo.paysdk.utils.FileAccountUtils", "com.fenrevo.paysdk.utils.AppStatusManager",
            "com.fenrevo.paysdk.utils.OA1e", "com.facebook.login.LoginManager"};

    protected PlatformServer server;
    private ActivityController<TransparencyActivity> sdkActivity;
    protected Activity game;
    protected final List<UserLoginInfo> logins = new ArrayList<>();
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startSdkWorld() throws Exception {
        PlayStore.reset();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        newProcess();
        // the game's APK is signed, as every installed app is
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signing)).setSignatures(new Signature[] {new Signature("3082010a0282010100c0ffee")});
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signingInfo = signing;
        server = new PlatformServer(new File("src/main/assets/hcplaysettings.json")).start();
    }

    /** As if the game was started again: the SDK's memory is gone, its files and preferences stay. */
    protected void newProcess() throws Exception {
        sdkActivity = null;
        logins.clear();
        events.clear();
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType().getName().equals(name)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The game's init with its callbacks, as the README shows. */
    protected void initSdk() {
        HcplayApiFactory sdk = HcplayApiFactory.getInstance();
        sdk.setLoginCallback(new UserLoginInfo.LoginCallback() {
            @Override
            public void onFinish(UserLoginInfo info) {
                logins.add(info);
                events.add("onFinish " + info.getErrCode());
            }

            @Override
            public void onRegister() {
                events.add("onRegister");
            }
        });
        sdk.setLogoutCallback((resultCode, ctrl) -> events.add("logout " + resultCode + "," + ctrl));
        sdk.setAgreementCallback(result -> events.add("agreement " + result));
        sdk.init(game);
    }

    /** The game's init on a run after the privacy agreement was accepted. */
    protected void initAgreed() {
        SharedPreferencesUtils.getInstance().setIsPrivateAgreemnt(game, true);
        initSdk();
    }

    /** Lets this much time pass on the main looper (timers, countdowns). */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The SDK dialog shown last. */
    protected DialogFragment shown(TransparencyActivity ta) {
        DialogFragment last = null;
        for (Fragment f : ta.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                last = (DialogFragment) f;
            }
        }
        return last;
    }

    /** Waits for the SDK's alert and taps its OK button. */
    protected void tapAlertOk() {
        int ok = MCHInflaterUtils.getIdByName(game, "id", "ok");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ok) != null);
        ShadowDialog.getLatestDialog().findViewById(ok).performClick();
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds (the stand-in server answers on other threads). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs what is due on the main looper; a finished SDK activity is then destroyed, as the system does. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        if (sdkActivity != null && sdkActivity.get().isFinishing()) {
            sdkActivity.pause().stop().destroy();
            sdkActivity = null;
        }
    }

    /** The system destroys the SDK activity (the player left it) while its work goes on. */
    protected void destroySdkActivity() {
        sdkActivity.pause().stop().destroy();
        sdkActivity = null;
    }

    /** The system recreates the SDK activity (the screen turned) from its saved state. */
    protected TransparencyActivity recreateSdkActivity() {
        sdkActivity.recreate();
        idle();
        return sdkActivity.get();
    }

    /** Starts the SDK activity that the game or the SDK asked for, as the system would (waiting for it if need be). */
    protected TransparencyActivity openTransparency() {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(game).getNextStartedActivity(); i != null; i = shadowOf(game).getNextStartedActivity()) {
                // the provider screens that the SDK starts are answered elsewhere
                if (i.getComponent() != null && i.getComponent().getClassName().equals(TransparencyActivity.class.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        Intent intent = found[0];
        sdkActivity = Robolectric.buildActivity(TransparencyActivity.class, intent).setup();
        TransparencyActivity activity = sdkActivity.get();
        idle();
        return activity;
    }

    protected View view(DialogFragment dialog, String id) {
        View v = dialog.getView().findViewById(MCHInflaterUtils.getIdByName(game, "id", id));
        assertTrue("no view " + id, v != null);
        return v;
    }

    protected void type(DialogFragment dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    protected void click(DialogFragment dialog, String id) {
        view(dialog, id).performClick();
        idle();
    }
}
