/*
 * Shows a help dialog for a user who cannot log in, offering password recovery, account recovery,
 * a close button and a back path, plus a tips button that swaps the main panel for a
 * customer-service text panel. Builder collects the click callbacks, and show() creates the
 * dialog, links the Builder to it and commits it through a FragmentManager. onCreateView reads
 * those callbacks only when the user acts. Every exit first dismisses the dialog and then calls
 * the matching callback if it was set. The isShowTips flag is shared by the back key and the
 * on-screen back button, so both undo the tips panel before leaving.
 */
package com.fenrevo.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplaySettings;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;

public class UserFindPwdDialog extends BaseDialog {

    private static final String TAG = "UserFindPwdDialog";
    /**
     * True while the tips panel is showing in place of the main panel. The tips button sets it and
     * either back path clears it, and it decides whether back returns to the main panel or leaves
     * the dialog.
     */
    private boolean isShowTips = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(MCHInflaterUtils.getIdByName(mContent, "layout", "dialog_hcplay_find_pwd"), container, false);
        final RelativeLayout dlg_text = (RelativeLayout) rootView.findViewById(getID("dlg_text"));
        final LinearLayout dlg_main=(LinearLayout) rootView.findViewById(getID("dlg_main"));
        // With cancel turned off, the system no longer closes the dialog on back or an outside
        // touch, so the key listener below is the only thing back does.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs the logic once per press instead of on both the
                // down and the up event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (isShowTips){
                        dlg_main.setVisibility(View.VISIBLE);
                        dlg_text.setVisibility(View.GONE);
                        isShowTips=false;
                    }
                    else {
                        // Dismissal comes before the callback, so the callback can open another
                        // dialog without this one still on screen. A key press has no View, so the
                        // callback receives null.
                        UserFindPwdDialog.this.dismissAllowingStateLoss();

                        if (builder.mmLoginGoBackClick != null) {
                            builder.mmLoginGoBackClick.onClick(null);
                        }
                    }
                    // Both branches consume the back key, so no other handler sees it.
                    return true;
                }
                return false;
            }
        });
        Button btn_find = (Button) rootView.findViewById(getID("btn_find_pwd"));
        btn_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback does all the recovery work; if none was set, the button only closes
                // the dialog.
                UserFindPwdDialog.this.dismissAllowingStateLoss();

                if (builder.mDlgFindPwdClick != null) {
                    builder.mDlgFindPwdClick.onClick(v);
                }
            }
        });
        Button btn_find_account = (Button) rootView.findViewById(getID("btn_find_account"));
        btn_find_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFindPwdDialog.this.dismissAllowingStateLoss();

                if (builder.mDlgFindAccountClick != null) {
                    builder.mDlgFindAccountClick.onClick(v);
                }
            }
        });
        TextView tv=(TextView) rootView.findViewById(getID("tips"));
        // The tips text is fetched once, when the view is built, using
        // TransparencyActivity.instance as the context, so it does not change while the dialog
        // stays open.
        tv.setText(HcplaySettings.getInstance().getKefuText(TransparencyActivity.instance));
        Button btn_tips=(Button)rootView.findViewById(getID("btn_show_alert"));
        btn_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visibility changes here; the dialog stays open, and isShowTips makes the
                // next back press restore the main panel instead of closing.
                dlg_main.setVisibility(View.GONE);
                dlg_text.setVisibility(View.VISIBLE);
                isShowTips=true;
            }
        });
        View backLogin = rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mch_tv_login_close"));
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close uses mDlgCloseClick, separate from mmLoginGoBackClick, so a caller can
                // tell closing apart from stepping back.
                UserFindPwdDialog.this.dismissAllowingStateLoss();

                if (builder.mDlgCloseClick != null) {
                    builder.mDlgCloseClick.onClick(v);
                }
            }
        });
        View button=rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_platform_goback"));
        // These are the same two panels under new names; the on-screen back button repeats the
        // back-key logic step for step.
        final  View dlgText=dlg_text;
        final  View dlgMain=dlg_main;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tap tips (flag becomes true), then back once, and the main panel
                // returns with the dialog still open; tap back again and the dialog is dismissed
                // and mmLoginGoBackClick receives the clicked view.
                if (isShowTips){
                    dlgMain.setVisibility(View.VISIBLE);
                    dlgText.setVisibility(View.GONE);
                    isShowTips=false;
                }
                else {
                    UserFindPwdDialog.this.dismissAllowingStateLoss();

                    if (builder.mmLoginGoBackClick != null) {
                        builder.mmLoginGoBackClick.onClick(v);
                    }
                }

            }
        });
        return rootView;
    }


    /**
     * Sizes the window from the display size. When width is at least height (landscape or square),
     * the dialog width is a fixed fraction of the screen height; otherwise it is the screen width
     * times Values.window_coef. Height in both cases is the base_dlg_height dimension, resolved
     * through the context from HcplayApiFactory, and the window is centred.
     */
    @Override
    protected void setDialogFrame() {
        Window window = getDialog().getWindow();
        WindowManager m = window.getWindowManager();
        Point size = new Point();
        m.getDefaultDisplay().getSize(size);
        int windowWidth = size.x;
        int windowHeight = size.y;
        // A square screen takes this branch, because equality counts as landscape.
        if (windowWidth >= windowHeight) {
            window.getAttributes().width = (int) (windowHeight * Values.window_coef);
            Resources r = HcplayApiFactory.getInstance().getContext().getResources();
            int id = MCHInflaterUtils.getIdByName(mContent, "dimen", "base_dlg_height");
            window.getAttributes().height = r.getDimensionPixelSize(id);
        } else {
            window.getAttributes().width = (int) (windowWidth * Values.window_coef);
            Resources r = HcplayApiFactory.getInstance().getContext().getResources();
            int id = MCHInflaterUtils.getIdByName(mContent, "dimen", "base_dlg_height");
            window.getAttributes().height = r.getDimensionPixelSize(id);
        }
        MCLog.w(TAG, "window size:(" + windowWidth + "," + windowHeight + ")");
        MCLog.w(TAG, "dialog size:(" + window.getAttributes().width + "," + window.getAttributes().height + ")");
        window.setGravity(Gravity.CENTER);
    }

    /**
     * The dialog keeps a reference to this Builder and reads its fields at click time, so a setter
     * called after show() still affects later clicks.
     */
    public static class Builder {
        private Intent intent;
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mDlgCloseClick;
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private View.OnClickListener mDlgFindPwdClick;
        private View.OnClickListener mDlgFindAccountClick;
        private View.OnClickListener mmLoginGoBackClick;

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            this.mmDialogKeyListener = listener;
            return this;
        }

        public Builder setDlgCloseClick(View.OnClickListener click) {
            this.mDlgCloseClick = click;
            return this;
        }

        public Builder setFindPwdClick(View.OnClickListener click) {
            this.mDlgFindPwdClick = click;
            return this;
        }

        public Builder setFindAccountClick(View.OnClickListener click) {
            this.mDlgFindAccountClick = click;
            return this;
        }


        public Builder setIntent(Intent thisIntent) {
            this.intent = thisIntent;
            return this;
        }

        public Builder setLoginGoBackClick(View.OnClickListener goBack) {
            this.mmLoginGoBackClick = goBack;
            return this;
        }

        /**
         * Passes the Builder's Bundle, which no setter fills, as the arguments and links this
         * Builder so the listeners can reach the callbacks.
         */
        private UserFindPwdDialog create(Context context) {
            UserFindPwdDialog mDialog = new UserFindPwdDialog();
            mDialog.setArguments(mmBundle);
            mDialog.setBuilder(this);
            return mDialog;
        }

        /**
         * 创建并显示对话框。
         *
         * @param fm 传入一个FragmentManager对象。
         */
        public UserFindPwdDialog show(Context context, FragmentManager fm) {
            // With no FragmentManager, it logs and returns null without creating anything, so
            // callers must check the result.
            if (fm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            UserFindPwdDialog mDialog = create(context);
            MCLog.d(TAG, "show PlatformLoginDialog.");
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment is added under the tag "UserFindPwdDialog". commitAllowingStateLoss
            // lets the commit run even after state has been saved, at the risk of the transaction
            // being lost on restore.
            ft.add(mDialog, "UserFindPwdDialog");
            ft.show(mDialog);
            ft.commitAllowingStateLoss();
            return mDialog;
        }
    }


    /**
     * The only writer of builder is Builder.create, before the dialog is committed; every listener
     * in onCreateView reads it.
     */
    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    private Builder builder;
}
