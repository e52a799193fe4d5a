/*
 * Shows the agreement text in a full-size web view inside a non-cancelable dialog with agree and
 * decline buttons. On creation it marks agreement as pending through HcplayApiFactory and loads
 * the agreement URL with the current locale appended. Agreeing clears the pending flag, stores
 * acceptance, runs the post-agreement init, finishes the host TransparencyActivity and reports
 * result 1 to any registered callback. Declining, or pressing back, dismisses this dialog and
 * opens a confirm dialog through DialogUtil.showAskDlg: one button ends the process, the other
 * calls showAgreement again. Builder is the only way to create and add the fragment, and
 * setDialogFrame sizes its window on each start.
 */
package com.fenrevo.paysdk.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplaySettings;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.activity.HCWebViewActivity;
import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AgreementDialog extends BaseDialog{
    private static final String TAG = "AgreementDialog";
    private Button btn_greement;
    private int callbackType = 0;
    private boolean isFistLoadWebView = true;
    Dialog final_dlg = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Resource ids are looked up by name through mContent, which BaseDialog sets in onAttach,
        // so this must run after the fragment is attached.
        View view = inflater.inflate(MCHInflaterUtils.getIdByName(mContent, "layout", "dialog_hcplay_agreement"), container,false);
        HcplayApiFactory.getInstance().setMakeSureAgree(true);
        // The key keeps the spelling "callblackType" used by Builder.setCallblackType and defaults
        // to 0 when unset. getArguments() is non-null here only because Builder.create always sets
        // them.
        callbackType = getArguments().getInt("callblackType", 0);
        //android webview的兼容适配
        LinearLayout body = (LinearLayout)view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "webview_frame"));
        // The web view is built in code and placed inside the webview_frame container, filling it
        // in both directions, rather than being declared in the layout.
        MyWebView myWebView = new MyWebView(mContent);
        myWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        body.addView(myWebView);
        myWebView.setDlg(this);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setAllowContentAccess(true);
        // Query string is appended without checking for an existing one, e.g. base "<base>" with
        // locale "en" gives "<base>?lang=en".
        String url = HcplaySettings.getInstance().getUserPrivateSerUrl(mContent) + "?lang=" + HcplayApiFactory.getInstance().getLocale();
        myWebView.setWebViewClient(new WebViewClient(){
            // isFistLoadWebView splits navigation in two phases: until the first onPageFinished,
            // URL changes such as redirects stay inside this web view; after it, a tapped link is
            // sent out as ACTION_VIEW to another app and true stops the web view from following
            // it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isFistLoadWebView){
                    view.loadUrl(url);
                    return false;
                }else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Flips after the first page finishes, so every later link uses the external-app
                // branch above.
                isFistLoadWebView = false;
            }

        });
        // The remote page is loaded only when settings do not report the service offline;
        // otherwise the bundled asset service_agreement.html is read, with line breaks dropped by
        // readLine, and shown instead.
        if (HcplaySettings.getInstance().getServOffline(mContent)) {
            String content = "";
            try (BufferedReader bufReader = new BufferedReader(new InputStreamReader( getResources().getAssets().open("service_agreement.html") ))) {
                String line="";
                while((line = bufReader.readLine()) != null)
                    content += line;
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onCreateView content: " + content);
            myWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            myWebView.loadUrl(url);
        }

        Button btn_nogreement = (Button)view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_nogreement"));
        btn_nogreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids an exception if the host activity has already
                // saved its state; the dialog is dismissed before askForEnd shows the confirm
                // dialog on the same host.
                AgreementDialog.this.dismissAllowingStateLoss();
                AgreementDialog.this.askForEnd();
            }
        });

        btn_greement = (Button)view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_greement"));
        btn_greement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Order matters: the pending flag is cleared and acceptance stored before
                // initAfterAgreement runs, and the callback fires after the host activity is asked
                // to finish, which also takes this dialog away.
                HcplayApiFactory.getInstance().setMakeSureAgree(false);
                ApiFlavors.getInstance().setIsPrivateAgreemnt(mContent, true);
                ApiFlavors.getInstance().initAfterAgreement(mContent);
                getTransActivity().finish();
                if(HcplayApiFactory.getInstance().getAgreementCallback() != null){
                    HcplayApiFactory.getInstance().getAgreementCallback().agreementResult(1);
                }
            }
        });

        // 设置点击dialog以外的区域不会消失
        this.setCancelable(false);
        // Back is handled only on ACTION_UP so one press, which delivers both down and up, opens
        // the confirm dialog once; returning true consumes it, other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    AgreementDialog.this.dismissAllowingStateLoss();;
                    AgreementDialog.this.askForEnd();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Clears the host's dialog state, then builds the confirm dialog. Labels map crosswise to
     * showAskDlg's parameters: its "ok" button carries the exit text and exit listener, its
     * "cancel" button carries the agree text and the listener that reopens the agreement. Back on
     * the confirm dialog also calls that cancel listener.
     */
    private void askForEnd(){
        getTransActivity().clearDlg();
        View.OnClickListener okBtnLoginAgreementBtnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // final_dlg is nulled after dismissing so a second tap does not dismiss it again.
                if (final_dlg != null){
                    final_dlg.dismiss();
                    final_dlg = null;
                }
                // Hands control back to HcplayApiFactory.showAgreement with the factory's stored
                // activity, so the agreement flow starts over.
                HcplayApiFactory.getInstance().showAgreement(HcplayApiFactory.getInstance().getContext());

            }
        };

        final_dlg = DialogUtil.showAskDlg(getTransActivity(), "", getString2("alert_greement_content"),
                getString2("btn_alert_nogreement_exit"),
                getString2("btn_alert_agreemnt"),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Finishes the factory's activity and then ends the whole process; nothing
                        // after System.exit runs.
                        HcplayApiFactory.getInstance().getContext().finish();
                        System.exit(0);
                    }
                }
                , okBtnLoginAgreementBtnListener);
        // Touching outside does not close the confirm dialog; the user must pick one of the two
        // buttons or press back.
        final_dlg.setCancelable(false);
        final_dlg.show();
    }

    /**
     * Starts HCWebViewActivity with the given value under the "url" extra.
     */
    void gotoWebView(String phase){
        Intent intent = new Intent(HcplayApiFactory.getInstance().getContext(), HCWebViewActivity.class);
        intent.putExtra("url", phase);
        startActivity(intent);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called from BaseDialog.onStart. The width uses the shorter screen side with its own factor
     * per orientation, e.g. 1920x1080 gives 1080*0.87962963, about 950, and 1080x1920 gives
     * 1080*0.92962963, about 1004; the cast truncates. Height is a dimen resource chosen by
     * orientation, with agreement_dlg_height2 for landscape and agreement_dlg_height for portrait.
     */
    @Override
    protected void setDialogFrame() {
        Window dialogWindow = getDialog().getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point szonscreen = new Point();
        windowManager.getDefaultDisplay().getSize(szonscreen);

        int widthonscreen = szonscreen.x;
        int heightonscreen = szonscreen.y;

        if(widthonscreen >= heightonscreen){
            dialogWindow.getAttributes().width = (int)(heightonscreen * Values.window_coef);
            Resources resource = HcplayApiFactory.getInstance().getContext().getResources();
            int resource_id = MCHInflaterUtils.getIdByName(mContent, "dimen", "agreement_dlg_height2");
            dialogWindow.getAttributes().height = resource.getDimensionPixelSize(resource_id);
        }else{
            dialogWindow.getAttributes().width = (int)(widthonscreen * (0.92962963));
            Resources resource = HcplayApiFactory.getInstance().getContext().getResources();
            int resource_id = MCHInflaterUtils.getIdByName(mContent, "dimen", "agreement_dlg_height");
            dialogWindow.getAttributes().height = resource.getDimensionPixelSize(resource_id);
        }
        MCLog.w(TAG, "window size:(" + widthonscreen + "," + heightonscreen + ")");
        MCLog.w(TAG, "dialog size:(" + dialogWindow.getAttributes().width + "," + dialogWindow.getAttributes().height + ")");
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Collects arguments in one Bundle that every dialog it creates shares.
     */
    public static class Builder {

        private final Bundle mmBundle = new Bundle();

        public void setCallblackType(int callblackType){
            mmBundle.putInt("callblackType", callblackType);
        }

        public void setMakeSureAgree(boolean makeSureAgree) {
            mmBundle.putBoolean("makeSureAgree", makeSureAgree);
        }

        private AgreementDialog create(Context context) {
            final AgreementDialog dlg = new AgreementDialog();
            dlg.setArguments(mmBundle);
            return dlg;
        }

        /**
         * Returns null and adds nothing if the manager is null. The transaction is committed
         * allowing state loss under tag "AgreementDialog"; commit is asynchronous, so onCreateView
         * runs later, not before this returns.
         */
        public AgreementDialog show(Context context, FragmentManager
                fragmentManager) {
            if (fragmentManager == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            AgreementDialog dlg = create(context);
            MCLog.d(TAG, "show PlatformLoginDialog.");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dlg, "AgreementDialog");
            transaction.show(dlg);
            transaction.commitAllowingStateLoss();
            return dlg;
        }

    }
    public static class MyWebView extends WebView{
        private AgreementDialog dlg = null;
        public MyWebView(Context context) {
            super(context);
        }

        public void setDlg(AgreementDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt)
        {
            super.onScrollChanged(l, t, oldl, oldt);
        }

        /**
         * Exceptions from the base call whose message contains "webview", in any letter case, are
         * printed and swallowed so creating the view does not fail on them; any other exception is
         * rethrown unchanged.
         */
        @Override
        public void setOverScrollMode(int mode) {
            try {
                super.setOverScrollMode(mode);
            }catch (Exception e){
                if (e.getMessage()!= null && e.getMessage().toLowerCase().contains("webview")){
                    e.printStackTrace();
                }else {
                    throw e;
                }
            }
        }
    }

}
