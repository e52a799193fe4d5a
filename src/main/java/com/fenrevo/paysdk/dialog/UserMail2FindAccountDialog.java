/*
 * Shows a dialog where the user types a mail address and presses one button to request an account
 * lookup, and hands the address to the host's PlatformLoginCallback.sdk_user_find_acount. After a
 * send, the button is disabled and shows a shrinking seconds count driven by iSec and a
 * CountDownTimer. When the count ends, the button is re-enabled with the BTN_OK text. The timer is
 * dropped in onPause and rebuilt in onResume from the remaining iSec, so the count carries on
 * across pauses. All click and key handlers live in the Builder, which show() attaches to a fresh
 * instance before committing it to the FragmentManager.
 */
package com.fenrevo.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevo.paysdk.callback.PlatformLoginCallback;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.TextUtils;
import com.fenrevo.paysdk.utils.ToastUtil;

public class UserMail2FindAccountDialog extends BaseDialog {
    private final static String TAG = "UserMail2FindAccountDialog";

    private Builder builder;
    EditText edtAccount;
    TextView edt_mc_platform_register_account_tips;
    /**
     * Seconds left before the send button unlocks, stepped down by 0.5 per tick. A value above
     * zero means a countdown is still owed, and goonTimer uses that to restart it.
     */
    private float iSec = 0;
    private Button btnSendCode;


    /**
     * Reuses the existing timer when there is one, otherwise builds one that runs up to 10 seconds
     * with 500 ms ticks. The label comes from iSec rather than millisUntilFinished, so a timer
     * rebuilt after a pause still shows the remaining count.
     */
    public void startTime() {
        if(timer == null){
            timer = new CountDownTimer(10000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick takes half a second off. Starting from 10, one tick gives 9.5 and
                    // the label shows (9) because Math.floor drops the half. From 0.5, a tick
                    // gives 0 and the label shows (0).
                    iSec -= 0.5;
                    // The tick after zero drives iSec negative, so it is clamped back to 0. The
                    // timer is then stopped and onFinish is called directly, which unlocks the
                    // button without waiting for the full 10 seconds to run out.
                    if (iSec < 0) {
                        iSec = 0;
                        timer.cancel();
                        timer.onFinish();
                        return;
                    }
                    // Guarded because the button field is only set once onCreateView has run.
                    if (btnSendCode != null) {
                        btnSendCode.setText(String.format("(%.0f)",  Math.floor(iSec)));
                    }

                }

                @Override
                public void onFinish() {
                    // Reached either from the clamp in onTick or when the 10 second timer runs out
                    // by itself. Both paths leave the button clickable with its normal label.
                    if (btnSendCode != null) {
                        btnSendCode.setEnabled(true);
                        btnSendCode.setText(getString2("BTN_OK"));
                    }

                }
            };
        }
        timer.start();

    }
    /**
     * Shared by startTime, stopTimer, pauseTimer and onDestroyView. Null means no countdown object
     * exists, and startTime then creates one.
     */
    private CountDownTimer timer = null;

    @Override
    public void onDestroyView() {
        // Cancelling before the view goes away keeps later ticks from writing into a detached
        // button.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Resource ids are looked up by name at runtime rather than through generated constants,
        // so renaming a layout, view or string resource breaks these lookups without a compile
        // error.
        int layoutId = MCHInflaterUtils.getIdByName(mContent,"layout", "dialog_hcplay_user_mail2bind_account");
        final View containerView = inflater.inflate(layoutId, container, false);
        int goBackId = MCHInflaterUtils.getIdByName(mContent,"id", "btn_mc_platform_goback");
        View goBack = containerView.findViewById(goBackId);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the host listener runs. Allowing state loss lets
                // this work even after the activity has saved its state.
                dismissAllowingStateLoss();
                if (null != builder.mmLoginGoBackClick) {
                    builder.mmLoginGoBackClick.onClick(v);
                }
            }
        });
        int cancelBtnId = MCHInflaterUtils.getIdByName(mContent,"id", "mch_tv_login_close");
        View cancelBtn = containerView.findViewById(cancelBtnId);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (null != builder.mmLoginCancelClick) {
                    builder.mmLoginCancelClick.onClick(v);
                }
            }
        });

        int edtAccountId = MCHInflaterUtils.getIdByName(mContent,"id", "edt_mc_platform_register_account");
        edtAccount = (EditText) containerView.findViewById(edtAccountId);
        int edt_mc_platform_register_account_tipsId = MCHInflaterUtils.getIdByName(mContent,"id", "edt_mc_platform_register_account_tips");
        edt_mc_platform_register_account_tips = (TextView) containerView.findViewById(edt_mc_platform_register_account_tipsId);
        // Focus changes only restyle the account frame through setAccFrame; the input itself is
        // read only when the button is clicked.
        edtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setAccFrame(containerView, hasFocus);
            }
        });


        int btnbinduserId = MCHInflaterUtils.getIdByName(mContent,"id", "btn_bind_user");
        btnSendCode = (Button)containerView.findViewById(btnbinduserId);
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.hideKeyboard(mContent, v);
                // The address is trimmed, and only emptiness is checked. An empty value shows the
                // PLS_INPUT_MAIL message and returns before any countdown or callback.
                String acc = edtAccount.getText().toString().trim();
                if (TextUtils.isEmpty(acc)) {

                    String msg = MCHInflaterUtils.getStringByLanguageTag(mContent, "PLS_INPUT_MAIL");

                    ToastUtil.show(mContent, msg);
                    return;
                }
                // startTime runs before iSec is set to 10. This works because the timer's ticks
                // arrive later through the main looper and read the new value. Disabling the
                // button blocks a second send until the countdown unlocks it.
                startTime();
                iSec = 10;
                btnSendCode.setEnabled(false);

                if (null != builder.mmLoginCallback) {
                    builder.mmLoginCallback.sdk_user_find_acount(acc);
                }
            }
        });

        // With cancel turned off, outside touches and the default back handling do not close the
        // dialog; back is handled by the key listener below instead.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of back acts, so one press dismisses once. If the host set a
                // key listener, it decides the return value; otherwise the event is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismissAllowingStateLoss();
                    if (builder.mmDialogKeyListener != null) {
                        return builder.mmDialogKeyListener.onKey(dialog, keyCode, event);
                    } else {

                        return true;
                    }
                }
                return false;
            }
        });

        return containerView;
    }
    @Override
    public void onPause() {
        // Pausing throws the timer away but keeps iSec, and onResume builds a new timer if iSec is
        // still above zero. For example, if paused at 4 seconds, the count resumes at 4 and
        // unlocks after about 4 more seconds.
        pauseTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        goonTimer();
        super.onResume();
    }
    /**
     * Ends any countdown at once and restores the button. Zeroing iSec keeps a later onResume from
     * restarting the count.
     */
    public void stopTimer() {

        if (timer != null) {
            timer.cancel();
        }
        iSec = 0;
        if (btnSendCode != null) {
            btnSendCode.setEnabled(true);
            btnSendCode.setText(getString2("BTN_OK"));
        }

    }

    public void pauseTimer() {
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Nulling the timer makes the next startTime build a new one instead of restarting the
        // cancelled instance.
        timer = null;


    }

    public void goonTimer() {

        if (iSec > 0) {
            startTime();
        }

    }

    /**
     * 设置账号输入栏Icon
     */
    private void setAccFrame(View v, boolean active) {
        // Both ids are looked up on every focus change within the given root view, and the frame's
        // pressed state follows focus.
        int accFrameId = MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_acc_frame");
        int accIconId = MCHInflaterUtils.getIdByName(mContent, "id", "login_icon");

        RelativeLayout accFrame = (RelativeLayout) v.findViewById(accFrameId);
        ImageView accIcon = (ImageView) v.findViewById(accIconId);
        accFrame.setPressed(active);
        int id = 0;
        if (active) {
            id = MCHInflaterUtils.getIdByName(mContent, "drawable", "icon_mail_off");
            accIcon.setImageResource(id);
        } else {
            id = MCHInflaterUtils.getIdByName(mContent, "drawable", "icon_mail_off");
            accIcon.setImageResource(id);
        }
    }

    /**
     * 设置验证码输入栏Icon
     */
    private void setCheckCodeFrame(View v, boolean active, RelativeLayout codeFrame, ImageView codeIcon) {
        // Works like setAccFrame for a code field, except the frame and icon are passed in rather
        // than looked up; pressed state follows active.
        codeFrame.setPressed(active);

        int id = 0;
        if (active) {
            id = MCHInflaterUtils.getIdByName(mContent, "drawable", "icon_warn_off");
            codeIcon.setImageResource(id);
        } else {
            id = MCHInflaterUtils.getIdByName(mContent, "drawable", "icon_warn_off");
            codeIcon.setImageResource(id);
        }
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {

        private Bundle mmBundle = new Bundle();
        private PlatformLoginCallback mmLoginCallback;
        private View.OnClickListener mmLoginCancelClick;
        private View.OnClickListener mmLoginGoBackClick;
        private DialogInterface.OnKeyListener mmDialogKeyListener;


        /**
         * Every dialog gets this builder's Bundle as arguments and keeps a direct reference to the
         * builder. The click and key handlers are read from the builder when an event happens, so
         * setters called after show still take effect.
         */
        private UserMail2FindAccountDialog create(Context context) {
            final UserMail2FindAccountDialog dlg = new UserMail2FindAccountDialog();
            dlg.setArguments(mmBundle);
            dlg.setBuilder(this);
            return dlg;
        }


        public UserMail2FindAccountDialog.Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            mmDialogKeyListener = listener;
            return this;
        }

        public UserMail2FindAccountDialog.Builder setLoginGoBackClick(View.OnClickListener listener) {
            this.mmLoginGoBackClick = listener;
            return this;
        }

        public UserMail2FindAccountDialog.Builder setLoginCallback(PlatformLoginCallback callback) {
            this.mmLoginCallback = callback;
            return this;
        }

        public UserMail2FindAccountDialog.Builder setDlgCloseClick(View.OnClickListener listener) {
            this.mmLoginCancelClick = listener;
            return this;
        }

        /**
         * Logs and returns null when no FragmentManager is given. Otherwise it adds the new dialog
         * under the tag UserMail2FindAccountDialog and commits while allowing state loss, so the
         * dialog appears once the transaction runs.
         */
        public UserMail2FindAccountDialog show(Context context, FragmentManager manager) {
            if (manager == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            UserMail2FindAccountDialog dlg = create(context);
            MCLog.d(TAG, "show " + "PlatformLoginDialog.");
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dlg, "UserMail2FindAccountDialog");
            ft.show(dlg);
            ft.commitAllowingStateLoss();
            return dlg;
        }

    }
}
