/*
 * Shows a web page inside the SDK. onCreate reads the "url" string extra, hides the loading label,
 * loads that address into the WebView and keeps link navigation inside the view. The go-back
 * button and the Back key both close the activity. Layout and view ids are looked up by name at
 * run time through getLayout, getId and MCHInflaterUtils.
 */
package com.fenrevo.paysdk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;

public class HCWebViewActivity extends MCBaseActivity {
    private static final String TAG = "HCWebViewActivity";

    Dialog final_dlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("hc_pay_webview"));

        String url = getIntent().getStringExtra("url");

        findViewById(getId("text_loding")).setVisibility(View.GONE);
        WebView webview = (WebView) findViewById(getId("webview"));
        MCLog.w(TAG, "url:" + url);
        webview.loadUrl(url);
        // Returning false lets the WebView itself load each clicked link instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
        // The button id is resolved by its resource name "btn_mc_platform_goback", so the layout
        // must define a view with that name.
        findViewById(MCHInflaterUtils.getIdByName(HCWebViewActivity.this, "id", "btn_mc_platform_goback")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the Back press (ACTION_DOWN) is consumed and ends the activity; Back releases and
        // all other keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    this.askForEnd();
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void askForEnd() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
