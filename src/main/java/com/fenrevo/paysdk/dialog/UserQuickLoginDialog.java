/*
 * Shows a quick-login dialog for the last account, counts down three seconds on the login button,
 * then asks the host to log in through PlatformLoginCallback.sdk_quick_login. The stored usertype
 * decides which account name and last login time are shown: Facebook, Google and YK entries come
 * from PreSharedManager, and any other type comes from the saved account file for the current
 * game. Pressing the login button skips the wait. The change-account, user-frame and close actions
 * instead cancel the countdown, dismiss the dialog and pass the click to the Builder's listeners.
 * setDialogFrame sizes the window, and onDestroyView cancels the timer.
 */
package com.fenrevo.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.bean.HcplayInfoBean;
import com.fenrevo.paysdk.callback.PlatformLoginCallback;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.entity.AutoAccountInfo;
import com.fenrevo.paysdk.utils.FileAccountUtils;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.PreSharedManager;
import com.fenrevo.paysdk.utils.TimeConvertUtils;

import java.lang.ref.WeakReference;

public class UserQuickLoginDialog extends BaseDialog {
    private static final String TAG = "UserQuickLoginDialog";
    private Builder builder;
    private Button quickBtn = null;//快速登录按钮
    /**
     * The layout's label, captured once so each tick appends the remaining seconds to the same
     * base text rather than to the previous tick's text.
     */
    private String btn_base_text = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutId = MCHInflaterUtils.getIdByName(mContent, "layout", "dialog_hcplay_quick_login");
        View layout = inflater.inflate(layoutId, container, false);
        TextView show_roleId;
        TextView loginTime;
        long lastlogintime = 0;
        String accountId = "";
        // Only the Facebook and Google branches change the icon; the YK and fallback branches keep
        // the icon set in the layout.
        long usertype = PreSharedManager.getLong("usertype", mContent);
        final ImageView userIcon = (ImageView) layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "user_icon"));
        if (usertype == Constant.MCH_USER_TYPE_FB) {
            lastlogintime = PreSharedManager.getLong("fbtime", mContent);
            accountId = PreSharedManager.getString("fbshowaccount", mContent);
            userIcon.setImageResource(MCHInflaterUtils.getDrawable(mContent,"facebook_icon"));
        } else  if (usertype == Constant.MCH_USER_TYPE_GP) {
            lastlogintime = PreSharedManager.getLong("gptime", mContent);
            accountId =  PreSharedManager.getString("gpshowaccount", mContent);
            userIcon.setImageResource(MCHInflaterUtils.getDrawable(mContent,"google_logo"));
        }else if (usertype == Constant.MCH_USER_TYPE_YK) {
            lastlogintime =  PreSharedManager.getLong("yktime", mContent);
            accountId =  PreSharedManager.getString("ykaccount", mContent);
        } else {
            // Any other type reads the saved account for the current game id. A null result leaves
            // the name empty and the time at 0.
            AutoAccountInfo info = FileAccountUtils.getInstance().getAccountData(HcplayApiFactory.getInstance().getContext(),HcplayInfoBean.getInstance().getGameId());
            if (info != null) {
                accountId = info.getAccount();
                lastlogintime = info.getTime();
            }
        }
        show_roleId = (TextView) layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "show_id"));
        show_roleId.setText(accountId);
        loginTime = (TextView) layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_time"));
        // Both times are in milliseconds, like System.currentTimeMillis; TimeConvertUtils turns the
        // gap into seconds itself.
        loginTime.setText(TimeConvertUtils.getQuantumForString(mContent, System.currentTimeMillis(), lastlogintime));
        quickBtn = (Button) layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_user_login"));
        quickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click finishes the wait early: time2Finish starts the login, then cancelTime
                // stops and clears the timer so onFinish cannot fire a second login. After the
                // timer is cleared, further clicks do nothing.
                if (timer != null) {
                    timer.time2Finish();
                    cancelTime();
                }
            }
        });
        btn_base_text =  quickBtn.getText().toString();
        layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_change_account")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling first stops the countdown from starting a login while the
                        // dialog closes and the host switches account.
                        cancelTime();
                        dismissAllowingStateLoss();
                        if (null != builder.changeAccountClickCallback) {
                            builder.changeAccountClickCallback.onClick(v);
                        }
                    }
                });
        layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "show_user_frame")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTime();
                dismissAllowingStateLoss();
                if (null != builder.changeAccountClickCallback) {
                    builder.changeAccountClickCallback.onClick(v);
                }

            }
        });
        // The countdown starts as soon as the view is built, so login goes ahead on its own after
        // three seconds unless the user acts.
        timer = new TimerExt(quickBtn);
        timer.start();
        layout.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mch_tv_login_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTime();
                dismissAllowingStateLoss();
                if (null != builder.mDlgCloseClick) {
                    builder.mDlgCloseClick.onClick(v);
                }
            }
        });

        // Back releases are consumed so back never closes this dialog, and nothing is forwarded to
        // the host.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });

        return layout;
    }

    /**
     * Counts down 3 seconds in 500 ms ticks and writes into the button through a WeakReference. A
     * timer that outlives the view holds no strong link to the button and stops itself once the
     * button is gone.
     */
    private class TimerExt extends CountDownTimer {
        private WeakReference<Button> mBtn;

        public TimerExt(Button btn) {
            super(Constant.QUICK_LOGIN_CD, 500);
            mBtn = new WeakReference<>(btn);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mBtn.get() == null ) {
                cancel();
                return;
            }
            // Integer division rounds down, and adding one shows the second in progress: 2400 ms
            // left gives 2 + 1 = 3, and 900 ms gives 0 + 1 = 1.
            int left_secs = (int) ((millisUntilFinished / 1000)) + 1;
            String msg = btn_base_text +  TimeConvertUtils.getShortSecs(mContent, left_secs);
            mBtn.get().setText(msg);
        }

        @Override
        public void onFinish() {
            time2Finish();
        }

        /**
         * Shared by the natural finish and the early click. It shows LOGIN_REQ, disables the
         * button so it cannot be pressed again, then calls sdk_quick_login if a callback was set.
         * Nothing happens once the button has been collected.
         */
        public void time2Finish() {
            if (mBtn.get() == null) {
                return;
            }
            if (mBtn.get() != null) {
                mBtn.get().setText(MCHInflaterUtils.getIdByName(mContent, "string", "LOGIN_REQ"));
                mBtn.get().setEnabled(false);
                if (null != builder.loginCallback) {
                    builder.loginCallback.sdk_quick_login();
                }
            } 
        }
    }

    private int window_height;

    /**
     * Sizes the dialog from the display. When width is at least height, the width is 0.87962963 of
     * the height, so a display 1080 px high gives a dialog 950 px wide. In portrait, the width is
     * Values.window_coef of the display width. In both cases the height is the
     * quick_login_dlg_height dimension read from the SDK context's resources.
     */
    @Override
    protected void setDialogFrame() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int window_w = size.x;
        int window_h = size.y;
        window_height = window_h;
        if (window_w >= window_h) {
            int width = (int) (window_h * Values.window_coef);
            window.getAttributes().width = width;
            Resources resources = HcplayApiFactory.getInstance().getContext().getResources();
            int unit_in_dlg_id =   MCHInflaterUtils.getIdByName(mContent,"dimen","quick_login_dlg_height");
            window.getAttributes().height = resources.getDimensionPixelSize(unit_in_dlg_id);
        } else {
            int width = (int) (window_w * Values.window_coef);
            window.getAttributes().width = width;
            Resources resources = HcplayApiFactory.getInstance().getContext().getResources();
            int unit_in_dlg_id =   MCHInflaterUtils.getIdByName(mContent,"dimen","quick_login_dlg_height");
            window.getAttributes().height = resources.getDimensionPixelSize(unit_in_dlg_id);
        }
        MCLog.w(TAG, "window size:(" + window_w + "," + window_h + ")");
        MCLog.w(TAG, "dialog size:(" + window.getAttributes().width + "," + window.getAttributes().height + ")");
        window.setGravity(Gravity.CENTER);
    }


    /**
     * Null once cancelled; the login click handler relies on this to ignore clicks after
     * cancelTime.
     */
    private TimerExt timer;


    /**
     * 关闭倒计时
     */
    public void cancelTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void onDestroyView() {
        // Stops the countdown so no login is triggered after the view has been torn down.
        cancelTime();
        super.onDestroyView();
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private PlatformLoginCallback loginCallback = null;
        private View.OnClickListener changeAccountClickCallback = null;
        private View.OnClickListener mDlgCloseClick = null;
        private Bundle mmBundle = new Bundle();


        public Builder setLoginCallback(PlatformLoginCallback callback) {
            this.loginCallback = callback;
            return this;
        }

        public Builder setChangeAccountClickCallback(View.OnClickListener listener) {
            this.changeAccountClickCallback = listener;
            return this;
        }

        public Builder setDlgCloseClick(View.OnClickListener listener) {
            this.mDlgCloseClick = listener;
            return this;
        }

        /**
         * Each dialog takes this builder's Bundle and keeps the builder itself, whose callbacks
         * are read only when clicks or the timer fire.
         */
        private UserQuickLoginDialog create(Context context) {
            final UserQuickLoginDialog dlg = new UserQuickLoginDialog();
            dlg.setArguments(mmBundle);
            dlg.setBuilder(this);
            return dlg;
        }

        /**
         * Logs and returns null when no FragmentManager is passed. Otherwise it adds the dialog
         * under the tag UserQuickLoginDialog and commits while allowing state loss.
         */
        public UserQuickLoginDialog show(Context context, FragmentManager manager) {
            if (manager == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            UserQuickLoginDialog dlg = create(context);
            MCLog.d(TAG, "show " + "PlatformLoginDialog.");
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dlg, "UserQuickLoginDialog");
            ft.show(dlg);
            ft.commitAllowingStateLoss();
            return dlg;
        }

    }
}
