/*
 * Shows a dialog fragment that resets an account password in one of two modes. Show type 1 takes
 * the account and a masked email from PersonalCenterModel; any other type has the user type an
 * account and mail. A Builder collects the listeners and the show type, then creates the fragment
 * and adds it through a FragmentManager. onCreateView reads that builder to pick the title, the
 * visible frames and which callbacks to fire. Two text watchers check the new password and its
 * repeat while typing, and submit repeats those checks before handing the data to
 * PlatformLoginCallback. A CountDownTimer throttles the send-code button, keeping the seconds left
 * in iSec so pause and resume can carry the count over.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.bean.PersonalCenterModel;
import com.fenrevo.paysdk.callback.PlatformLoginCallback;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.TextUtils;
import com.fenrevo.paysdk.utils.ToastUtil;

import java.util.regex.Pattern;

/*
 * 修改密码 / 忘记密码界面
 */
public class UserChangePwdDialog extends BaseDialog {

    private static final String TAG = "UserChangePwd";
    /**
     * Set only by Builder.create, before the fragment is shown. onCreateView, setDialogFrame and
     * every click and key handler read it, so it must be present before the view is created.
     */
    private Builder builder;

    /**
     * Result of the live check on the first password field. It is true only when the field holds 6
     * to 18 letters or digits and the repeat field is empty or equal to it.
     */
    boolean isInputPwdOk = false;
    /**
     * True when the repeat field is empty or equals the first password; both text watchers update
     * it.
     */
    boolean isInputPwdOk2 = false;

    //密码验证错误提示
    String noReadPwdMsg = "";
    /**
     * Localized text last shown under, or toasted for, the repeat field. The first-field message
     * above also carries submit's toast text.
     */
    String noReadPwdMsg2 = "";
    TextView edt_register_pwd_tips;
    TextView edt_register_pwd_tips2;
    /**
     * Each password watcher reads both fields, so they are fields rather than locals. edtPassword2
     * is assigned later in onCreateView, but before any typing can fire the first watcher.
     */
    EditText edtPassword;
    EditText edtPassword2;
    EditText edtCheckCode;
    /**
     * Kept as a field so timer callbacks and stopTimer can change its label and enabled state.
     */
    private Button btnSendCode;

    /**
     * Seconds left in the send-code cooldown, counted in half-second steps. It outlives a
     * cancelled timer, so goonTimer can resume from it.
     */
    private float iSec = 0;
    /**
     * Null whenever no countdown is running. pauseTimer clears it, so the next startTimer builds a
     * fresh one.
     */
    private CountDownTimer timer = null;

    //--获取邮箱验证码------

    public void startTimer() {
        // An existing timer is reused. After pauseTimer a new one is built, again set for 10
        // seconds at 500 ms ticks, while the visible count continues from iSec.
        if (null == timer) {
            timer = new CountDownTimer(10000, 500) {
                @Override
                public void onTick(long arg0) {
                    // Each 500 ms tick takes half a second off iSec. Starting from 10, one tick
                    // leaves 9.5 and floor gives the label (9); later ticks count down to (0).
                    iSec -= 0.5;
                    // Once the count drops below zero, the countdown ends early and onFinish
                    // restores the button without waiting for the timer's own end.
                    if(iSec < 0) {
                        iSec = 0;
                        timer.cancel();
                        timer.onFinish();
                        return;
                    }
                    // btnSendCode is null until onCreateView assigns it, and this check keeps a
                    // tick from failing in that case.
                    if(null != btnSendCode){
                        btnSendCode.setText(String.format("(%.0f)", Math.floor(iSec)));
                    }
                }

                @Override
                public void onFinish() {
                    // Runs both at the timer's own end and when onTick ends it early. Either way
                    // the button is enabled again and gets back its send-code label.
                    if(null != btnSendCode){
                        btnSendCode.setEnabled(true);
                        btnSendCode.setText(getString2("SEND_CODE"));
                    }
                }
            };
        }
        // Starting a CountDownTimer runs its full 10-second span from the beginning.
        timer.start();
    }

    @Override
    public void onDestroyView() {
        // Cancels the countdown so no later tick touches the button once the view is gone; iSec
        // keeps its value.
        pauseTimer();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every resource id here is found by name through MCHInflaterUtils against mContent, so
        // each name must exist in the layout.
        View contentView = inflater.inflate(MCHInflaterUtils.getIdByName(mContent, "layout", "dialog_hcplay_user_change_pwd"), container, false);
        TextView DLG_TITLE = (TextView) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "DLG_TITLE"));
        // Show type 1 fills in the stored email, passed through TextUtils.safeEmail, instead of
        // asking for it.
        if (builder.mShowType == 1) {
            DLG_TITLE.setText(MCHInflaterUtils.getStringByLanguageTag(mContent, "TITLE_USER_CHANAGE_PWD"));
            TextView text_show_mail = (TextView) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "text_show_mail"));
            text_show_mail.setText(TextUtils.safeEmail(PersonalCenterModel.getInstance().getEmail()));

        } else {
            DLG_TITLE.setText(MCHInflaterUtils.getStringByLanguageTag(mContent, "TITLE_USER_FORGET_PWD"));

        }

        final RelativeLayout mail_frame = (RelativeLayout) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mail_edit_frame"));
        final RelativeLayout account_frame = (RelativeLayout) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_acc_frame"));
        LinearLayout has_mail_frame = (LinearLayout) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "has_mail_frame"));
        final EditText edtMail = (EditText) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_email"));
        //包含输入框
        edtMail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setMailFrame(contentView, hasFocus);
            }
        });
        final EditText edt_account = (EditText) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_account"));

        //包含输入框
        edt_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setAccFrame(contentView, hasFocus);
            }
        });
        // Type 1 hides the account and mail inputs because both come from PersonalCenterModel.
        // Other types hide the stored-email row and show both inputs.
        if (builder.mShowType == 1) {
            mail_frame.setVisibility(View.GONE);
            account_frame.setVisibility(View.GONE);
            has_mail_frame.setVisibility(View.VISIBLE);

        } else {
            mail_frame.setVisibility(View.VISIBLE);
            has_mail_frame.setVisibility(View.GONE);
            account_frame.setVisibility(View.VISIBLE);
        }

        View backbtn = contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_platform_goback"));
        backbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the dialog and stops the countdown before handing control back. The
                // go-back listener is chosen by show type and may be absent.
                dismissAllowingStateLoss();
                pauseTimer();

                if (builder.mShowType == 1) {
                    if (null != builder.mLoginGoBackClick) {
                        builder.mLoginGoBackClick.onClick(v);
                    }
                } else {
                    if (null != builder.mLoginGoBackClick2) {
                        builder.mLoginGoBackClick2.onClick(v);
                    }
                }


            }
        });
        View cancelbtn = contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mch_tv_login_close"));
        cancelbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close works like go-back, but it always calls the same listener whatever the
                // show type.
                dismissAllowingStateLoss();
                pauseTimer();

                if (null != builder.mmLoginCancelClick) {
                    builder.mmLoginCancelClick.onClick(v);
                }
            }
        });
        //Password
        final RelativeLayout pwd_frame = (RelativeLayout) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_pwd_frame"));
        final ImageView pwd_icon = (ImageView) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_pwd_icon"));
        edt_register_pwd_tips = (TextView) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_register_pwd_tips"));
        edt_register_pwd_tips2 = (TextView) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_register_pwd_tips2"));
        edtPassword = (EditText) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_register_password"));
        // Runs after every edit of the first password and updates both tips, since an edit here
        // can make or break the match with the repeat field.
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both fields are trimmed, so leading or trailing spaces neither count toward the
                // length nor fail the letter-and-digit check.
                String pwd = edtPassword.getText().toString().trim();
                String pwd2 = edtPassword2.getText().toString().trim();
                // Starts false and becomes true only on the path where every check passes.
                isInputPwdOk = false;
                // First check: letters and digits only. An empty field also fails this pattern,
                // which needs at least one character, but its tip stays hidden so a cleared field
                // shows no error; 'abc_12' shows the pattern tip.
                if (!Pattern.matches("[A-Za-z0-9]+", pwd)) {
                    if (pwd.length() == 0) {
                        edt_register_pwd_tips.setVisibility(View.GONE);
                    } else {
                        edt_register_pwd_tips.setVisibility(View.VISIBLE);
                    }
                    noReadPwdMsg = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_pwd_regex");
                    edt_register_pwd_tips.setText(noReadPwdMsg);
                } else {
                    noReadPwdMsg = "";
                    edt_register_pwd_tips.setVisibility(View.GONE);
                    // Second check: 6 to 18 characters after trimming. For example, 'abc12' passes
                    // the pattern but has only 5 characters, so it shows the length tip.
                    if (pwd.length() < 6 || pwd.length() > 18) {
                        if (pwd.length() == 0) {
                            edt_register_pwd_tips.setVisibility(View.GONE);
                        } else {
                            edt_register_pwd_tips.setVisibility(View.VISIBLE);
                        }
                        noReadPwdMsg = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_pwd_wrong_length");
                        edt_register_pwd_tips.setText(noReadPwdMsg);
                    } else {
                        noReadPwdMsg = "";
                        edt_register_pwd_tips.setVisibility(View.GONE);
                        // A valid first password also rechecks the repeat field, so editing the
                        // first field can clear or raise the mismatch tip. An empty repeat field
                        // does not count as a mismatch yet.
                        if (pwd2.isEmpty() || (pwd.equals(pwd2))) {
                            isInputPwdOk2 = true;
                            edt_register_pwd_tips2.setVisibility(View.GONE);
                            //密码合法，通过验证
                            isInputPwdOk = true;
                            edt_register_pwd_tips.setVisibility(View.GONE);
                        } else {
                            edt_register_pwd_tips2.setVisibility(View.VISIBLE);
                            noReadPwdMsg2 = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_pwd_check_no_same");
                            edt_register_pwd_tips2.setText(noReadPwdMsg2);
                            isInputPwdOk2 = false;
                        }
                    }
                }
            }
        });
        //包含输入框
        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both password frames use setPwdFrame, each passing its own frame and icon.
                setPwdFrame(hasFocus, pwd_frame, pwd_icon);
            }
        });
        //password 2
        final RelativeLayout pwd_frame2 = (RelativeLayout) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_pwd_frame2"));
        final ImageView pwd_icon2 = (ImageView) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_pwd_icon2"));

        edtPassword2 = (EditText) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_register_password2"));
        edtPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only compares the two fields. The format of the first password is checked by its
                // own watcher and again on submit.
                String pwd = edtPassword.getText().toString().trim();
                String pwd2 = edtPassword2.getText().toString().trim();
                // An empty repeat field hides the tip, so a mismatch shows only once something is
                // typed; 'abc12' against 'abc123' shows it.
                if (pwd2.isEmpty() || (pwd.equals(pwd2))) {
                    isInputPwdOk2 = true;
                    edt_register_pwd_tips2.setVisibility(View.GONE);
                } else {
                    edt_register_pwd_tips2.setVisibility(View.VISIBLE);
                    noReadPwdMsg2 = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_pwd_check_no_same");
                    edt_register_pwd_tips2.setText(noReadPwdMsg2);
                    isInputPwdOk2 = false;
                }
            }
        });
        //包 含输入框
        edtPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setPwdFrame(hasFocus, pwd_frame2, pwd_icon2);
            }
        });
        //验证码
        final RelativeLayout checkCodeFrame = (RelativeLayout) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mail_check_code_frame"));
        edtCheckCode = (EditText) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edit_mail_check_code"));
        final ImageView icon = (ImageView) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mail_check_code_icon"));
        // Focus on the check-code field toggles its frame in the same way as the other inputs.
        edtCheckCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setCheckCodeFrame(hasFocus, checkCodeFrame, icon);
            }
        });
        //验证码
        btnSendCode = (Button) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_send_checkcode"));
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before any toast or validation happens.
                ToastUtil.hideKeyboard(mContent, v);
                String account ="";
                String mail = "";
                int mchUserType = Constant.MCH_USER_TYPE_USER;
                // Type 1 takes the account, mail and register type from PersonalCenterModel, and
                // this mail comes from channelAndGame rather than getEmail. Other types require
                // the typed account and mail; a missing one toasts a prompt and returns before the
                // countdown starts.
                if (builder.mShowType == 1) {
                    account = PersonalCenterModel.getInstance().getAccount();
                    mail = PersonalCenterModel.getInstance().channelAndGame.getMail();
                    mchUserType = PersonalCenterModel.getInstance().channelAndGame.getUserRegisterType();
                }else{
                    account = edt_account.getText().toString().trim();
                    mail = edtMail.getText().toString().trim();
                    if(TextUtils.isEmpty(account)){
                        String txt = MCHInflaterUtils.getStringByLanguageTag(mContent, "PLS_INPUT_ACCOUNT");
                        ToastUtil.show(mContent, txt);
                        return ;
                    }
                    if(TextUtils.isEmpty(mail)){
                        String txt = MCHInflaterUtils.getStringByLanguageTag(mContent, "PLS_INPUT_MAIL");
                        ToastUtil.show(mContent, txt);
                        return ;
                    }
                    mchUserType=Constant.MCH_USER_TYPE_USER;
                }

                // The cooldown starts before the callback runs, so the button is disabled even
                // when no callback is set. stopTimer releases it early.
                iSec = 10;
                //send check code
                btnSendCode.setEnabled(false);
                startTimer();

                if (null != builder.mmLoginCallback) {
                    // The user id always comes from PersonalCenterModel, whatever the show type,
                    // and is passed along with the account and mail.
                    String mchId = PersonalCenterModel.getInstance().getUserId();
                    builder.mmLoginCallback.sdk_send_mail_checkcode(mchUserType,mchId, account, mail, 1);
                }
            }
        });
        //提交按钮
        final Button submitBtn = (Button) contentView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_platform_register"));
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.hideKeyboard(mContent, v);
                // Submit runs its own checks rather than reading the isInputPwdOk flags. The order
                // is account and mail (types other than 1), pattern, length, match, then a
                // non-empty check code; the first failure toasts and returns.
                String pwd = edtPassword.getText().toString().trim();
                String pwd2 = edtPassword2.getText().toString().trim();
                String strCheckCode = edtCheckCode.getText().toString().trim();

                String mail = "";
                String account = "";
                String mchId = "";
                int mchUserType = Constant.MCH_USER_TYPE_USER;
                // Type 1 fills mail, account and user id from PersonalCenterModel. Otherwise mchId
                // stays empty and only the account and mail are read from the inputs. mchUserType
                // stays MCH_USER_TYPE_USER on both paths.
                if (builder.mShowType == 1) {
                    mail = PersonalCenterModel.getInstance().getEmail();
                    account = PersonalCenterModel.getInstance().getAccount();
                    mchId = PersonalCenterModel.getInstance().getUserId();
                }else{
                    account = edt_account.getText().toString().trim();
                    if(TextUtils.isEmpty(account)){
                        noReadPwdMsg = getString2("LOGIN_HINT");
                        ToastUtil.show(mContent, noReadPwdMsg);
                        return ;
                    }
                    mail = edtMail.getText().toString().trim();
                    if(TextUtils.isEmpty(mail)){
                        noReadPwdMsg = getString2("PLS_INPUT_MAIL");
                        ToastUtil.show(mContent, noReadPwdMsg);
                        return ;
                    }
                }

                if (!Pattern.matches("[A-Za-z0-9]+", pwd)) {
                    noReadPwdMsg = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_pwd_regex");
                    ToastUtil.show(mContent, noReadPwdMsg);
                    return;
                }
                if (pwd.length() < 6 || pwd.length() > 18) {
                    noReadPwdMsg = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_pwd_wrong_length");
                    ToastUtil.show(mContent, noReadPwdMsg);
                    return;
                }
                if (!pwd.equals(pwd2)) {
                    noReadPwdMsg2 = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_pwd_check_no_same");
                    ToastUtil.show(mContent, noReadPwdMsg2);
                    return;
                }
                if (strCheckCode.isEmpty()) {
                    noReadPwdMsg2 = MCHInflaterUtils.getStringByLanguageTag(mContent, "PLS_INPUT_CHECKCODE");
                    ToastUtil.show(mContent, noReadPwdMsg2);
                    return;
                }
                // Submit does not dismiss the dialog; it stays open after the hand-off.
                if (null != builder.mmLoginCallback) {

                    builder.mmLoginCallback.sdk_user_forget_pwd(mchUserType,account, mchId, mail, strCheckCode, pwd);
                }
            }
        });
        // Not cancelable, so the back key does not close the dialog by itself; the key listener
        // below closes it instead.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one back press dismisses once rather than on
                // both down and up. Other keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismissAllowingStateLoss();
                    //弹出框消失
                    if (builder.mShowType == 1) {
                        if (null != builder.mmDialogKeyListener) {
                            // When a listener for the current show type is set, its return value
                            // decides whether the event is consumed. Without one, the event is
                            // consumed here.
                            return builder.mmDialogKeyListener.onKey(arg0, keyCode, event);
                        }
                    } else {
                        if (null != builder.mmDialogKeyListener2) {
                            return builder.mmDialogKeyListener2.onKey(arg0, keyCode, event);
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });

        return contentView;
    }

    @Override
    public void onPause() {
        // Pausing cancels the countdown but keeps iSec, so onResume can continue it.
        pauseTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        // goonTimer restarts the countdown only while seconds remain.
        goonTimer();
        super.onResume();
    }

    @Override
    protected void setDialogFrame() {
        Window window = getDialog().getWindow();

        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;

        // Landscape, including a square screen: the width is a fixed share of the screen height. A
        // 1920x1080 display gives 1080 * 0.87962963, truncated to 950 pixels.
        if (width >= height) {
            window.getAttributes().width = (int) (height * Values.window_coef);
            // The dimen id is found through mContent, but its pixel size is read from the
            // Resources of the context held by HcplayApiFactory.
            Resources res = HcplayApiFactory.getInstance().getContext().getResources();
            int id = 0;
            // Type 1 uses the change_pwd_dlg_height2 dimen and other types use
            // change_pwd_dlg_height, matching the different rows each type shows.
            if (builder.mShowType == 1) {
                id = MCHInflaterUtils.getIdByName(mContent, "dimen", "change_pwd_dlg_height2");
            } else {
                id = MCHInflaterUtils.getIdByName(mContent, "dimen", "change_pwd_dlg_height");
            }

            int nHeight = res.getDimensionPixelSize(id);
            window.getAttributes().height = nHeight;
        } else {
            // Portrait: the width is the screen width times Values.window_coef, with the same
            // height choice by show type.
            window.getAttributes().width = (int) (width * Values.window_coef);
            Resources res = HcplayApiFactory.getInstance().getContext().getResources();
            int id = 0;
            if (builder.mShowType == 1) {
                id = MCHInflaterUtils.getIdByName(mContent, "dimen", "change_pwd_dlg_height2");
            } else {
                id = MCHInflaterUtils.getIdByName(mContent, "dimen", "change_pwd_dlg_height");
            }
            int nHeight = res.getDimensionPixelSize(id);
            window.getAttributes().height = nHeight;
        }

        MCLog.w(TAG, "window size:(" + width+ "," + height + ")");
        MCLog.w(TAG, "dialog size:(" + window.getAttributes().width+ "," + window.getAttributes().height + ")");
        // Gravity is set after the size, so the sized window sits in the screen centre.
        window.setGravity(Gravity.CENTER);
    }
    /**
     * Looks up the frame and icon again from the given root on every focus change. Only the
     * frame's pressed state changes, since the same icon is set in both states.
     */
    private void setMailFrame(View layView, boolean focus) {
        final RelativeLayout frameRel = (RelativeLayout) layView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mail_edit_frame"));
        final ImageView icon = (ImageView) layView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mail_edit_icon"));
        frameRel.setPressed(focus);
        if (focus) {
            icon.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "icon_mail_off"));
        } else {
            icon.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "icon_mail_off"));
        }
    }

    /**
     * Same pattern as setMailFrame for the account frame and its user icon.
     */
    private void setAccFrame(View layView, boolean focus) {
        final RelativeLayout frameRel = (RelativeLayout) layView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_acc_frame"));
        final ImageView icon = (ImageView) layView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_icon"));
        frameRel.setPressed(focus);
        if (focus) {
            icon.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "hcicon_user_off"));
        } else {
            icon.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "hcicon_user_off"));
        }
    }


    /*************************************************************************************************
     *	密码操作
     *
     *************************************************************************************************/
    private void setPwdFrame(boolean focus, RelativeLayout frame, ImageView icon) {
        // The frame's pressed state follows focus; the lock icon is set to the same image either
        // way.
        frame.setPressed(focus);
        if (focus) {
            icon.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "hcicon_lock_off"));
        } else {
            icon.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "hcicon_lock_off"));
        }
    }

    /**
     * Ends the cooldown at once: cancels the timer, clears iSec so onResume will not restart it,
     * and restores the button. It uses btnSendCode directly, so the view must already exist.
     */
    public void stopTimer() {
        pauseTimer();
        iSec = 0;
        btnSendCode.setEnabled(true);
        btnSendCode.setText(getString2("SEND_CODE"));
    }

    /**
     * Once timer is null, repeated calls do nothing; iSec is left unchanged.
     */
    public void pauseTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Resumes only when seconds are left; after stopTimer iSec is 0 and nothing starts.
     */
    public void goonTimer() {
        if (iSec > 0) {
            startTimer();
        }
    }
    /*************************************************************************************************
     *	验证码操作
     *
     *************************************************************************************************/
    private void setCheckCodeFrame(boolean focus, RelativeLayout frame, ImageView icon) {
        // Same pattern as setPwdFrame, using the warn icon for the check-code frame.
        frame.setPressed(focus);
        if (focus) {
            icon.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "icon_warn_off"));
        } else {
            icon.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "icon_warn_off"));
        }
    }

    /**
     * Called only from Builder.create.
     */
    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * Collects the listeners, the login callback and the show type, then builds and shows the
     * dialog. The dialog keeps a reference to this builder, not copies of its values, so click and
     * key handlers read the builder's fields at the moment they run.
     */
    public static class Builder {
        /**
         * Handed to each created fragment as its arguments.
         */
        private final Bundle mmBundle = new Bundle();
        private DialogInterface.OnKeyListener mmDialogKeyListener;//通过键盘退出
        private DialogInterface.OnKeyListener mmDialogKeyListener2;//通过键盘退出 取消退出

        private android.view.View.OnClickListener mLoginGoBackClick;
        private android.view.View.OnClickListener mLoginGoBackClick2;
        private PlatformLoginCallback mmLoginCallback;
        private View.OnClickListener mmLoginCancelClick;
        /**
         * 1 selects the change-password title with the stored account and email. Any other value,
         * including the default 0, selects the forget-password title with a typed account and
         * mail.
         */
        private int mShowType;

        /**
         * Attaches this builder to the new fragment, so the dialog reads its values when the view
         * is built.
         */
        private UserChangePwdDialog create(Context context) {
            UserChangePwdDialog dialog = new UserChangePwdDialog();

            dialog.setArguments(mmBundle);
            dialog.setBuilder(this);

            return dialog;
        }
        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            mmDialogKeyListener = listener;
            return this;
        }
        public Builder setDialogKeyListener2(DialogInterface.OnKeyListener listener) {
            mmDialogKeyListener2 = listener;
            return this;
        }

        public Builder setLoginGoBackClick(android.view.View.OnClickListener listener) {
            mLoginGoBackClick = listener;
            return this;
        }
        public Builder setLoginGoBackClick2(android.view.View.OnClickListener listener) {
            mLoginGoBackClick2 = listener;
            return this;
        }
        public Builder setLoginCallback(PlatformLoginCallback callback) {
            mmLoginCallback = callback;
            return this;
        }

        public Builder setDlgCloseClick(View.OnClickListener listener) {
            mmLoginCancelClick = listener;
            return this;
        }


        /**
         * Unlike the other setters it returns nothing, so it cannot be chained and must be called
         * as a separate statement before show.
         */
        public void setShowType(int type){
            mShowType = type;
        }

        /**
         * Returns null and shows nothing when no FragmentManager is given. Otherwise it adds the
         * dialog under the TAG tag and commits allowing state loss, so the call does not throw if
         * state was already saved.
         */
        public UserChangePwdDialog show(Context context, FragmentManager fm) {
            if(fm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            UserChangePwdDialog dialog = create(context);
            MCLog.d(TAG, "show PlatformLoginDialog.");
            FragmentTransaction t = fm.beginTransaction();
            final String tag = TAG;
            t.add(dialog, tag);
            t.show(dialog);
            t.commitAllowingStateLoss();
            return dialog;
        }
    }
}
