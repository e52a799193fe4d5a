/*
 * Displays the page whose address arrives in the url intent extra, in a WebView with JavaScript
 * and DOM storage turned on, and shows a loading label from each page's start to its finish. The
 * back button closes both this page and the transparent activity, while the hardware back key
 * closes only this page.
 */
package com.fenrevo.paysdk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;

public class HCPayWebViewActivity extends MCBaseActivity {

	private static final String TAG = "HCPayWebViewActivity";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getLayout("hc_pay_webview"));
        
        String url = getIntent().getStringExtra("url");
        final TextView text_loading = (TextView)findViewById(getId("text_loding"));

        WebView webView = findViewById(getId("webview"));
		MCLog.w(TAG,"url:"+url);
		WebSettings webSet = webView.getSettings();
		
		webSet.setJavaScriptEnabled(true);
		webSet.setDomStorageEnabled(true);

		webView.loadUrl(url);			       
        webView.setWebViewClient(new WebViewClient(){
        	@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// onHandleUrl returns false, so both overloads let the WebView load every link
				// itself.
				return onHandleUrl(view,request.getUrl().toString());
			}  				
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		boolean ret = onHandleUrl(view,url);
                return ret;
            }  
        	@Override  
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {  
        		// The label is shown on every page start, including redirects, and hidden again on
        		// each finish.
        		text_loading.setVisibility(View.VISIBLE);
        	     super.onPageStarted(view, url, favicon);  
        	}
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		text_loading.setVisibility(View.GONE);
 
        		super.onPageFinished(view, url);
        	}
        });
    	
        // Closes this page and also the transparent activity, when one exists.
        findViewById(MCHInflaterUtils.getIdByName(this, "id", "btn_mc_platform_goback")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				if(TransparencyActivity.instance!=null)
					TransparencyActivity.instance.finish();
			}
		});

               
  
    }
    Dialog final_dlg = null;
    /**
     * Android  按下返回键時候的syscall
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and only finishes this page; unlike the button, it leaves the
        // transparent activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            askForEnd();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void askForEnd() {
    	finish();
    }
    /**
     * Returning false tells the WebView to handle the URL itself; a true return would keep it from
     * loading.
     */
    boolean onHandleUrl(WebView view,String url) {
    	return false;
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
