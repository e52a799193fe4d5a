/*
 * Connects a game activity to the SDK singleton. In onCreate it registers three callbacks and then
 * calls init with itself. Each callback only prints what it receives. The login button and
 * onActivityResult go through the same singleton, so the SDK sees each result after the platform's
 * own handling.
 */
package com.fenrevo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.UserLoginInfo;

/**
 * The game's side: it starts the SDK, prints each callback, and hands its activity results on.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HcplayApiFactory sdk = HcplayApiFactory.getInstance();
        sdk.setLoginCallback(new UserLoginInfo.LoginCallback() {
            @Override
            public void onFinish(UserLoginInfo info) {
                System.out.println("game: onFinish errCode=" + info.getErrCode() + " type=" + info.getRegisterType()
                        + " account=" + info.getShowAccount() + " openid=" + info.getOpenId());
            }

            @Override
            public void onRegister() {
                System.out.println("game: onRegister");
            }
        });
        sdk.setLogoutCallback((resultCode, ctrl) -> System.out.println("game: logoutResult " + resultCode + "," + ctrl));
        sdk.setAgreementCallback(result -> System.out.println("game: agreementResult " + result));
        // Init runs last, so every callback is already set by the time init shows the agreement or
        // starts the flows that follow it.
        sdk.init(this);
    }

    /** The game's login button. */
    public void onLoginClicked() {
        HcplayApiFactory.getInstance().startLogin(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The boolean the SDK returns is ignored here.
        HcplayApiFactory.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
