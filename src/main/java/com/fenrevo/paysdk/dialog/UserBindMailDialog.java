/*
 * Shows a dialog fragment where the user types a mail address, requests a check code for it and
 * then submits address and code to bind them to the current account. Builder collects optional
 * listeners and a PlatformLoginCallback, create hands the Builder itself to the dialog, and show
 * commits the fragment; the handlers built in onCreateView read those listeners from the shared
 * builder field each time a button or the back key is used. The send-code button starts a
 * countdown that keeps it disabled: iSec holds the seconds left while a CountDownTimer drives the
 * ticks, and onPause/onResume discard and recreate the timer so the countdown continues from iSec.
 * Account, user id and register type are read from the PersonalCenterModel singleton on every
 * request.
 */
package com.fenrevo.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevo.paysdk.bean.PersonalCenterModel;
import com.fenrevo.paysdk.callback.PlatformLoginCallback;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.TextUtils;
import com.fenrevo.paysdk.utils.ToastUtil;

import java.lang.ref.WeakReference;

public class UserBindMailDialog extends BaseDialog {
    private static final String TAG = "UserBindMailDialog";

    /**
     * Must be set through Builder.create before any view is clicked, since every handler reads its
     * listeners through this field.
     */
    private Builder builder;
    private Button btnSendCode;
    EditText edtAccount, edtPassword;
    TextView edt_mc_platform_register_account_tips, edt_register_pwd_tips;

    /**
     * Seconds left in the send-code countdown, kept outside the timer so the value survives
     * pauseTimer discarding it; each tick subtracts 0.5 to match the 500 ms interval.
     */
    private float iSec = 0;
    private CountDownTimer timer = null;// 定时器实现点击发送验证码后进入倒计时

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at runtime through MCHInflaterUtils, so each
        // name string must match a resource in the host package.
        final View view = inflater.inflate(MCHInflaterUtils.getIdByName(
                mContent, "layout", "dialog_hcplay_user_bind_mail"), container, false);
        view.findViewById(
                MCHInflaterUtils.getIdByName(mContent, "id",
                        "btn_mc_platform_goback")).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismisses first, then notifies the go-back listener, then cancels the
                        // countdown so no further ticks update the button of a closing dialog.
                        dismissAllowingStateLoss();
                        if (builder.mmLoginGoBackClick != null) {
                            builder.mmLoginGoBackClick.onClick(v);
                        }
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                });


        view.findViewById(
                MCHInflaterUtils.getIdByName(mContent, "id",
                        "mch_tv_login_close")).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same order as go-back, but notifies the close listener set with
                        // setDlgCloseClick.
                        dismissAllowingStateLoss();
                        if (builder.mmLoginCancelClick != null) {
                            builder.mmLoginCancelClick.onClick(v);
                        }
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                });

        RelativeLayout layAcc = (RelativeLayout) view.findViewById(MCHInflaterUtils
                .getIdByName(mContent, "id", "login_edit_acc_frame"));
        edtAccount = (EditText) view.findViewById(MCHInflaterUtils
                .getIdByName(mContent, "id", "edt_mc_platform_register_account"));
        edt_mc_platform_register_account_tips = (TextView) view.findViewById(MCHInflaterUtils
                .getIdByName(mContent, "id", "edt_mc_platform_register_account_tips"));
        edtAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focus on the mail field toggles its frame's pressed state through setAccFrame, which
        // looks the frame and icon up again from the root view.
        edtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setAccFrame(view, hasFocus);
            }
        });



        RelativeLayout layPwd = (RelativeLayout) view.findViewById(MCHInflaterUtils
                .getIdByName(mContent, "id", "login_edit_pwd_frame"));
        ImageView img = (ImageView) view.findViewById(MCHInflaterUtils
                .getIdByName(mContent, "id", "login_pwd_icon"));
        edt_register_pwd_tips = (TextView) view.findViewById(MCHInflaterUtils
                .getIdByName(mContent, "id", "edt_register_pwd_tips"));
        edtPassword = (EditText) view.findViewById(MCHInflaterUtils
                .getIdByName(mContent, "id", "edt_mc_platform_register_password"));
        // The check-code frame and icon are already looked up here, so they are passed into
        // setCheckCodeFrame directly.
        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setCheckCodeFrame(view, hasFocus, layPwd, img);
            }
        });

        btnSendCode = (Button) view.findViewById(MCHInflaterUtils
                .getIdByName(mContent, "id", "btn_send_checkcode"));

        btnSendCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.hideKeyboard(mContent, v);

                // Trimmed, so an address of only spaces counts as empty and shows the localized
                // prompt instead of requesting a code.
                String mail = edtAccount.getText().toString().trim();
                if (TextUtils.isEmpty(mail)) {
                    String tips = MCHInflaterUtils.getStringByLanguageTag(mContent, "PLS_INPUT_MAIL");
                    ToastUtil.show(mContent, tips);
                    return;
                }

                // Countdown starts at 10 seconds; each tick lowers iSec by 0.5 and the label shows
                // its floor, e.g. 9.5 displays as (9), until onFinish re-enables the button.
                iSec = 10;
                btnSendCode.setEnabled(false);
                // The button is locked and the timer started before the request is made, so the
                // countdown runs even when no callback was set.
                startTimer();
                if (builder.mmLoginCallback != null) {
                    String accountSdk = PersonalCenterModel.getInstance().getAccount();
                    int register_type = PersonalCenterModel.getInstance().channelAndGame.getUserRegisterType();
                    String userId = PersonalCenterModel.getInstance().getUserId();
                    // The request carries register type, user id and SDK account from
                    // PersonalCenterModel plus the typed mail.
                    builder.mmLoginCallback.sdk_send_mail_checkcode(register_type, userId,
                                    accountSdk, mail, 2);
                }
            }
        });
        view.findViewById(
                MCHInflaterUtils.getIdByName(mContent, "id",
                        "btn_bind_user")).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastUtil.hideKeyboard(mContent, v);

                        // Mail is checked before the code, so an empty mail is reported first even
                        // when the code is empty too.
                        String checkCode = edtPassword.getText().toString().trim();
                        String mail = edtAccount.getText().toString().trim();
                        if (TextUtils.isEmpty(mail)) {
                            String tips = MCHInflaterUtils.getStringByLanguageTag(mContent, "PLS_INPUT_MAIL");
                            ToastUtil.show(mContent, tips);
                            return;
                        }

                        if(TextUtils.isEmpty(checkCode)){
                            String tips = MCHInflaterUtils.getStringByLanguageTag(mContent,
                                            "PLS_INPUT_CHECKCODE");
                            ToastUtil.show(mContent, tips);
                            return;
                        }

                        // With no callback on the Builder nothing is sent and no message is shown.
                        if (builder.mmLoginCallback != null) {
                            String accountSdk = PersonalCenterModel.getInstance().getAccount();
                            int register_type = PersonalCenterModel.getInstance().channelAndGame.getUserRegisterType();
                            String userId = PersonalCenterModel.getInstance().channelAndGame.getUserId();
                            builder.mmLoginCallback.sdk_user_bind_mail(register_type, userId,
                                    accountSdk, mail, checkCode);
                        }
                    }
                });

        // Non-cancelable turns off outside-touch and default back dismissal, so back only closes
        // the dialog through the key listener below.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 返回键按下
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // Only the release of back is acted on, so one press dismisses once; other
                    // keys return false and keep default handling.
                    dismissAllowingStateLoss();
                    if (builder.mmDialogKeyListener != null) {
                        return builder.mmDialogKeyListener.onKey(dialog,
                                keyCode, event);
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels and drops the timer when the view goes away so ticks no longer update a detached
        // button.
        if (timer != null) {
            timer.cancel();//取消定时任务
            timer = null;
        }
        super.onDestroyView();
    }

    /**
     * Looks up frame and icon on every focus change; the frame's pressed state follows focus.
     */
    private void setAccFrame(View view, boolean hasFocus) {
        RelativeLayout layAcc = (RelativeLayout) view.findViewById(MCHInflaterUtils
                .getIdByName(mContent, "id", "login_edit_acc_frame"));
        ImageView img = (ImageView) view.findViewById(MCHInflaterUtils
                .getIdByName(mContent, "id", "login_icon"));
        layAcc.setPressed(hasFocus);
        if (hasFocus) {
            img.setImageResource(MCHInflaterUtils.getIdByName(mContent,
                    "drawable", "icon_mail_off"));
        } else {
            img.setImageResource(MCHInflaterUtils.getIdByName(mContent,
                    "drawable", "icon_mail_off"));
        }
    }

    /**
     * Pressed state of the check-code frame follows the field's focus.
     */
    private void setCheckCodeFrame(View view, boolean hasFocus, RelativeLayout layPwd, ImageView img) {
        layPwd.setPressed(hasFocus);
        if (hasFocus) {
            img.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "icon_warn_off"));
        } else {
            img.setImageResource(MCHInflaterUtils.getIdByName(mContent,
                    "drawable", "icon_warn_off"));
        }
    }

    // 验证码倒计时
    private class TimerExt extends CountDownTimer {
        WeakReference<Button> mBtn = null;
        public TimerExt(Button btn) {
            // Ten seconds in 500 ms steps, matching the 0.5 subtracted from iSec per tick.
            super(10000, 500);// 第一个参数表示总时间，第二个参数表示间隔时间
            mBtn = new WeakReference<Button>(btn);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The shown value comes from iSec, not millisUntilFinished, so after pauseTimer and
            // goonTimer create a fresh timer with its own full 10 s span the countdown still
            // continues where it stopped.
            iSec -= 0.5;
            // When iSec drops below zero before this timer's span runs out, which happens after a
            // resume, the countdown is ended by hand: clamp to zero, cancel, call onFinish. E.g.
            // resuming with iSec 3 ticks 2.5 down to 0, then -0.5 lands here.
            if (iSec < 0) {
                iSec = 0;
                timer.cancel();
                timer.onFinish();
            } else if (btnSendCode != null) {
                // Math.floor then %.0f shows whole seconds, e.g. 3.5 shows as (3).
                btnSendCode.setText(String.format("(%.0f)", Math.floor(iSec)));
            }
        }

        @Override
        public void onFinish() {
            // Restores the enabled button with the text looked up by the tag SEND_CODE.
            if (btnSendCode != null) {
                btnSendCode.setEnabled(true);
                btnSendCode.setText(getString2("SEND_CODE"));
            }
        }
    }

    //开始定时
    public void startTimer() {
        // An existing timer is reused; CountDownTimer.start begins its full span again.
        if (timer == null) {
            timer = new TimerExt(btnSendCode);
        }
        timer.start();
    }

    //停止定时
    public void stopTimer() {
        // Unlike pauseTimer, also clears iSec so onResume will not restart the countdown, and
        // resets the button at once.
        pauseTimer();
        iSec = 0;
        if (btnSendCode != null) {
            btnSendCode.setEnabled(true);
            btnSendCode.setText(getString2("SEND_CODE"));
        }
    }

    //暂停或者取消定时器
    public void pauseTimer() {
        // Discards the timer instead of keeping it, leaving iSec untouched for goonTimer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //回复或者启动定时器
    public void goonTimer() {
        // Zero means no countdown was running or it already finished, so nothing restarts.
        if (iSec > 0) {
            startTimer();
        }
    }

    //转入后台时候调用
    @Override
    public void onPause() {
        // Stops ticks while in the background; the seconds left stay in iSec.
        pauseTimer();
        super.onPause();
    }

    //返回到程序时候
    @Override
    public void onResume() {
        // Continues a countdown interrupted by onPause.
        goonTimer();
        super.onResume();
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        /**
         * Handed to the dialog as its fragment arguments; no setter here adds to it.
         */
        private Bundle mmBundle = new Bundle();
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private View.OnClickListener mmLoginGoBackClick;
        private PlatformLoginCallback mmLoginCallback;
        private View.OnClickListener mmLoginCancelClick;//关闭dialog

        /**
         * Binds the Builder itself, not copies of its fields, so setters called after create still
         * reach the dialog's handlers.
         */
        private UserBindMailDialog create(Context context) {
            UserBindMailDialog dialog = new UserBindMailDialog();
            dialog.setArguments(mmBundle);
            dialog.setBuilder(this);

            return dialog;
        }

        /**
         * Setters return the Builder for chaining; every listener is optional and its call is
         * skipped when null.
         */
        public Builder setDialogKeyListener(
                DialogInterface.OnKeyListener mmDialogKeyListener) {
            this.mmDialogKeyListener = mmDialogKeyListener;
            return this;
        }

        public Builder setLoginGoBackClick(View.OnClickListener mmLoginGoBackClick) {
            this.mmLoginGoBackClick = mmLoginGoBackClick;
            return this;
        }

        public Builder setLoginCallback(PlatformLoginCallback mmLoginCallback) {
            this.mmLoginCallback = mmLoginCallback;
            return this;
        }

        public Builder setDlgCloseClick(View.OnClickListener mmLoginCancelClick) {
            this.mmLoginCancelClick = mmLoginCancelClick;
            return this;
        }

        /**
         * Logs and returns null when manager is missing; otherwise adds the dialog under TAG and
         * commits allowing state loss, so calling it after the host saved its state does not
         * throw, though the transaction may be lost on restore.
         */
        public UserBindMailDialog show(Context mContext,
                                      FragmentManager manager) {
            if (manager == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            UserBindMailDialog dialog = create(mContext);

            MCLog.d(TAG, "show PlatformLoginDialog.");
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(dialog, TAG);
            transaction.show(dialog);
            transaction.commitAllowingStateLoss();
            return dialog;
        }
    }
}
