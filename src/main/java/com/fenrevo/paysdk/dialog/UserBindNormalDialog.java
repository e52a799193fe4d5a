/*
 * Shows a dialog that collects a new account name and a password typed twice, then passes them to
 * the login callback's sdk_bind_user together with the current user id and account taken from
 * PersonalCenterModel. Callers set callbacks on a Builder, and Builder.show creates the fragment,
 * attaches the Builder and adds the fragment through a transaction. onCreateView attaches a text
 * watcher to each field that checks it as the user types, storing pass/fail flags and the latest
 * error text in fields. The bind button reads those flags in a fixed order and toasts the first
 * stored message. setDialogFrame sizes the window from the shorter screen side.
 */
package com.fenrevo.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.bean.HcplayDomain;
import com.fenrevo.paysdk.bean.PersonalCenterModel;
import com.fenrevo.paysdk.callback.PlatformLoginCallback;
import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.ToastUtil;
import com.fenrevo.paysdk.utils.WebViewUtil;

import java.util.regex.Pattern;

public class UserBindNormalDialog extends BaseDialog {
    private static final String TAG = "UserBindNormalDialog";
    /**
     * Set only by setBuilder from Builder.create. The click and key handlers read it directly, so
     * instances are expected to come from the Builder, which sets it before the fragment is added.
     */
    private Builder builder;

    EditText edtAccount;
    EditText edtPassword;
    EditText edtPassword2;
    Button btnRead;
    TextView edt_mc_platform_register_account_tips;
    TextView edt_register_pwd_tips;
    TextView edt_register_pwd_tips2;


    RelativeLayout rlPwdEye;
    ImageView ivEye;
    /**
     * Starts true, matching the "selected" background that onCreateView first gives btnRead.
     * readClick toggles it or forces it to true.
     */
    boolean isRead = true;
    /**
     * True only when the first password is 6–18 letters or digits and the confirm field is empty
     * or equal to it. Each edit of the first field resets it to false first.
     */
    boolean isInputPwdOk = false;
    /**
     * Written by both password watchers, so it reflects whichever field changed last. It is the
     * "confirm matches" check.
     */
    boolean isInputPwdOk2 = false;
    /**
     * True only for an account of 6–18 ASCII letters or digits. It is reset to false on every edit
     * before the check runs.
     */
    boolean isInputAccountOk3 = false;
    /**
     * These hold the latest error text for each check. The bind button toasts them when the
     * matching flag is false, so they only carry text after the matching watcher has run.
     */
    String noReadPwdMsg = "";
    String noReadPwdMsg2 = "";
    String noReadAccountMsg3 = "";

    /**
     * Gathers the optional listeners the dialog calls back into. Its bundle becomes the fragment's
     * arguments, but nothing here puts values into it.
     */
    public static class Builder {
        private Bundle mmBundle = new Bundle();

        private PlatformLoginCallback mmLoginCallback;
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private View.OnClickListener mmLoginCancelClick;
        private View.OnClickListener mmLoginGoBackClick;


        /**
         * Arguments and builder are attached before the fragment is returned, so both exist by the
         * time onCreateView runs. The context parameter is not used.
         */
        private UserBindNormalDialog create(Context context) {
            UserBindNormalDialog userBindNormalDialog = new UserBindNormalDialog();
            userBindNormalDialog.setArguments(mmBundle);
            userBindNormalDialog.setBuilder(this);
            return userBindNormalDialog;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            mmDialogKeyListener = onKeyListener;
            return this;
        }

        public Builder setLoginGoBackClick(View.OnClickListener onClickListener) {
            mmLoginGoBackClick = onClickListener;
            return this;
        }

        public Builder setLoginCallback(PlatformLoginCallback onLoginCallback) {
            mmLoginCallback = onLoginCallback;
            return this;
        }

        public Builder setDlgCloseClick(View.OnClickListener onLoginCancelClick) {
            mmLoginCancelClick = onLoginCancelClick;
            return this;
        }


        /**
         * Returns null and shows nothing when fm is null. commitAllowingStateLoss lets the
         * transaction run even after the host's state is saved, at the cost of the dialog possibly
         * not being restored later.
         */
        public UserBindNormalDialog show(Context context, FragmentManager fm) {
            if (fm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            UserBindNormalDialog userBindNormalDialog = create(context);
            MCLog.d(TAG, "show PlatformLoginDialog.");
            FragmentTransaction platformFragmentTransaction = fm.beginTransaction();
            // The tag "UserBindNormalDialog" lets the fragment be found later through the
            // FragmentManager.
            platformFragmentTransaction.add(userBindNormalDialog, "UserBindNormalDialog");
            platformFragmentTransaction.show(userBindNormalDialog);
            platformFragmentTransaction.commitAllowingStateLoss();
            return userBindNormalDialog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by resource name through MCHInflaterUtils with
        // mContent, instead of through generated R fields.
        final View rootView = inflater.inflate(MCHInflaterUtils.getIdByName(mContent, "layout",
                "dialog_hcplay_user_bind"), container, false);
        //处理返回按钮
        rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_platform_goback"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the go-back listener runs, so that
                        // listener sees the dialog already leaving.
                        dismissAllowingStateLoss();
                        if (builder.mmLoginGoBackClick != null) {
                            builder.mmLoginGoBackClick.onClick(v);
                        }

                    }
                });
        //处理关闭按钮
        rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mch_tv_login_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        if (builder.mmLoginCancelClick != null) {
                            builder.mmLoginCancelClick.onClick(v);
                        }
                    }
                });
        RelativeLayout accFrame = (RelativeLayout) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_acc_frame"));
        //处理账号框
        edtAccount = (EditText) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_register_account"));
        edt_mc_platform_register_account_tips = (TextView) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_register_account_tips"));
        edtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pattern and the 6–18 bounds are both checked on the trimmed text.
                String accText = edtAccount.getText().toString().trim();
                // Cleared up front so that every branch except the valid-length one leaves the
                // account marked invalid.
                isInputAccountOk3 = false;
                // Worked cases: "abc12" matches but is 5 long and gets the length message;
                // "abc123" passes; "abc_12" fails the pattern. An empty field also fails the
                // pattern, because + needs at least one character.
                if (Pattern.matches("[A-Za-z0-9]+", accText)) {
                    if (accText.length() < 6 || (accText.length() > 18)) {
                        if (accText.length() == 0) {
                            edt_mc_platform_register_account_tips.setVisibility(View.GONE);
                        } else {
                            edt_mc_platform_register_account_tips.setVisibility(View.VISIBLE);
                        }
                        noReadAccountMsg3 = MCHInflaterUtils.getStringByLanguageTag(mContent,
                                "reg_acc_wrong_length");
                        edt_mc_platform_register_account_tips.setText(noReadAccountMsg3);
                    } else {
                        isInputAccountOk3 = true;
                        edt_mc_platform_register_account_tips.setVisibility(View.GONE);
                    }
                } else {
                    // For an empty field the tip is hidden but the pattern message is still
                    // stored, so tapping bind with no account toasts it.
                    if (accText.length() == 0) {
                        edt_mc_platform_register_account_tips.setVisibility(View.GONE);
                    } else {
                        edt_mc_platform_register_account_tips.setVisibility(View.VISIBLE);
                    }
                    noReadAccountMsg3 = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_acc_regex");
                    edt_mc_platform_register_account_tips.setText(noReadAccountMsg3);
                }
            }

        });
        edtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setAccFrame(rootView, hasFocus);
            }
        });

        //处理密码框
        final RelativeLayout pwdFrame = (RelativeLayout) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_pwd_frame"));
        final ImageView accIcon = (ImageView) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_pwd_icon"));
        edt_register_pwd_tips = (TextView) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_register_pwd_tips"));
        edt_register_pwd_tips2 = (TextView) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_register_pwd_tips2"));
        edtPassword = (EditText) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_register_password"));
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm text is read too, because a first password of valid length is
                // accepted only if the confirm field is empty or equal.
                String pwdText = edtPassword.getText().toString().trim();
                String pwdText2 = edtPassword2.getText().toString().trim();
                isInputPwdOk = false;
                if (Pattern.matches("[A-Za-z0-9]+", pwdText)) {
                    // Example: "abc12" (5 characters) or a 19-character entry stores the length
                    // message and leaves isInputPwdOk false.
                    if (pwdText.length() < 6 || (pwdText.length() > 18)) {
                        if (pwdText.length() == 0) {
                            edt_register_pwd_tips.setVisibility(View.GONE);
                        } else {
                            edt_register_pwd_tips.setVisibility(View.VISIBLE);
                        }
                        noReadPwdMsg = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_pwd_wrong_length");
                        edt_register_pwd_tips.setText(noReadPwdMsg);
                    } else {
                        // An empty confirm field counts as matching, so the user can fill in the
                        // first password before the second. Both flags become true together here.
                        if (pwdText2.isEmpty() || pwdText.equals(pwdText2)) {
                            isInputPwdOk2 = true;
                            edt_register_pwd_tips2.setVisibility(View.GONE);
                            isInputPwdOk = true;
                            edt_register_pwd_tips.setVisibility(View.GONE);
                        } else {
                            edt_register_pwd_tips2.setVisibility(View.VISIBLE);
                            noReadPwdMsg2 = MCHInflaterUtils.getStringByLanguageTag(mContent,
                                    "reg_pwd_check_no_same");
                            edt_register_pwd_tips2.setText(noReadPwdMsg2);
                            isInputPwdOk2 = false;
                            // The first password itself is valid; only the confirmation differs.
                            isInputPwdOk = true;
                            edt_register_pwd_tips.setVisibility(View.GONE);
                        }

                    }
                } else {
                    // Covers empty input and input with any character other than ASCII letters or
                    // digits. The tip stays hidden only for an empty field.
                    if (pwdText.length() == 0) {
                        edt_register_pwd_tips.setVisibility(View.GONE);
                    } else {
                        edt_register_pwd_tips.setVisibility(View.VISIBLE);
                    }
                    noReadPwdMsg = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_pwd_regex");
                    edt_register_pwd_tips.setText(noReadPwdMsg);
                }
            }
        });
        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // setPwdFrame is shared by both password fields; each passes its own frame and
                // icon.
                setPwdFrame(rootView, hasFocus, pwdFrame, accIcon);
            }
        });

        //处理确认密码框
        final RelativeLayout pwdFrame2 = (RelativeLayout) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_pwd_frame2"));
        final ImageView accIcon2 = (ImageView) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_pwd_icon2"));
        edtPassword2 = (EditText) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_register_password2"));
        edtPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only isInputPwdOk2 and the confirm tip change here. isInputPwdOk keeps what the
                // first field's watcher set: whether the first password itself is valid.
                String pwdText = edtPassword.getText().toString().trim();
                String pwdText2 = edtPassword2.getText().toString().trim();
                // Example: first "abc123", confirm "" → match; confirm "abc124" → mismatch
                // message. The final equality is checked again when bind is tapped.
                if (pwdText2.isEmpty() || pwdText.equals(pwdText2)) {
                    isInputPwdOk2 = true;
                    edt_register_pwd_tips2.setVisibility(View.GONE);
                } else {
                    edt_register_pwd_tips2.setVisibility(View.VISIBLE);
                    noReadPwdMsg2 = MCHInflaterUtils.getStringByLanguageTag(mContent,
                            "reg_pwd_check_no_same");
                    edt_register_pwd_tips2.setText(noReadPwdMsg2);
                    isInputPwdOk2 = false;
                }
            }
        });
        edtPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setPwdFrame(rootView, hasFocus, pwdFrame2, accIcon2);
            }
        });
        //处理眼睛

        rlPwdEye = (RelativeLayout) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "rl_mch_login_eye"));
        ivEye = (ImageView) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "iv_mch_login_eye"));
        //处理我已阅读用户协议按钮
        btnRead = (Button) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_read"));
        // The initial "selected" drawable agrees with isRead starting as true.
        btnRead.setBackgroundResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "mch_common_btn_yixuan"));
        // The same listener serves the checkbox button and the agreement text; readClick tells
        // them apart by view id.
        btnRead.setOnClickListener(readClick);

        TextView txtRead = (TextView) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent,
                "id", "txt_mc_read"));
        // The agreement phrase must occur inside the sentence. Otherwise indexOf returns -1, and
        // setSpan rejects a negative start.
        String pEnd = MCHInflaterUtils.getStringByLanguageTag(mContent, "LOGIN_I_AGREE");
        SpannableString pSpanString = new SpannableString(pEnd);
        String highLightString = MCHInflaterUtils.getStringByLanguageTag(mContent, "LOGIN_AGREEMENT");
        int start = pEnd.indexOf(highLightString);
        int end = start + highLightString.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE colours only the agreement phrase and does not extend the
        // colour to text inserted at either edge.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#5abdff"));
        pSpanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtRead.setText(pSpanString);
        // Tapping the sentence opens the agreement page instead of toggling the checkbox; see
        // readClick.
        rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id",
                "txt_mc_read")).setOnClickListener(readClick);

        //绑定游客账号
        Button btnBindUser = (Button) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent,
                "id", "btn_bind_user"));
        btnBindUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没有阅读用户协议或输入不合法时提示
                ToastUtil.hideKeyboard(mContent, v);
                // Checks run in order: agreement accepted, account valid, confirm matches, first
                // password valid, and finally exact equality. Only the first failure is toasted.
                if (!isRead) {
                    String showText = MCHInflaterUtils.getStringByLanguageTag(mContent,
                            "PLEASE_READ_ACC_AGREEMNET");
                    ToastUtil.show(mContent, showText);
                    return;
                }
                if (!isInputAccountOk3) {
                    ToastUtil.show(mContent, noReadAccountMsg3);
                    return;
                }
                if (!isInputPwdOk2) {
                    ToastUtil.show(mContent, noReadPwdMsg2);
                    return;
                }

                if (!isInputPwdOk) {
                    ToastUtil.show(mContent, noReadPwdMsg);
                    return;
                }

                // A last comparison of the current field values at tap time, on top of the flags
                // set by the watchers.
                String txtPassWord = edtPassword.getText().toString().trim();
                String txtPassWord2 = edtPassword2.getText().toString().trim();
                if (!txtPassWord.equals(txtPassWord2)) {
                    String noSameTxt = MCHInflaterUtils.getStringByLanguageTag(mContent,
                            "reg_pwd_check_no_same");
                    ToastUtil.show(mContent, noSameTxt);
                    return;
                }
                // With no callback set, a valid tap does nothing further. The dialog is not
                // dismissed here in either case.
                if (builder.mmLoginCallback != null) {
                    // The guest's id and account come from the PersonalCenterModel singleton; the
                    // new account name and password come from the fields.
                    String accountId = PersonalCenterModel.getInstance().getUserId();
                    String guestName = PersonalCenterModel.getInstance().getAccount();
                    builder.mmLoginCallback.sdk_bind_user(accountId,guestName,
                            edtAccount.getText().toString().trim(),txtPassWord);
                }

            }
        });
        // Turns off the default back-key and outside-touch dismissal, so the back key reaches only
        // the key listener below.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP dismisses once per press. The down event returns false
                // and is not consumed. Without a key listener the up event is consumed by
                // returning true.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) { //监听返回键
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
        return rootView;
    }

    /**
     * The frame and its icon are looked up again on every focus change. The pressed state follows
     * focus, and both branches set the same drawable.
     */
    private void setAccFrame(View rootView, boolean hasFocus) {
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_acc_frame"));
        ImageView frameIcon = (ImageView) rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_icon"));
        layout.setPressed(hasFocus);
        if (hasFocus) {
            frameIcon.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "hcicon_user_off"));
        } else {
            frameIcon.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "hcicon_user_off"));

        }

    }

    /**
     * Marks the given frame as pressed while its field has focus. Both branches set the same lock
     * drawable, and rootView is not used.
     */
    private void setPwdFrame(View rootView, boolean hasFocus, RelativeLayout pwdFrame, ImageView accIcon) {
        pwdFrame.setPressed(hasFocus);
        if (hasFocus) {
            accIcon.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "hcicon_lock_off"));
        } else {
            accIcon.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "hcicon_lock_off"));

        }
    }

    /**
     * Tapping the agreement text sets isRead to true and opens the agreement URL without changing
     * btnRead's background. Any other view that uses this listener toggles isRead and swaps the
     * drawable.
     */
    View.OnClickListener readClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MCHInflaterUtils.getIdByName(mContent, "id", "txt_mc_read") == v.getId()) {
                isRead = true;
                WebViewUtil.read(mContent, HcplayDomain.getUserAgreementUrl());
                return;
            }
            // Example: starting from true, one tap makes it false and shows "weixuan"; a second
            // tap restores true and "yixuan".
            isRead = !isRead;
            if (isRead) {
                btnRead.setBackgroundResource(MCHInflaterUtils.getIdByName(mContent,
                        "drawable", "mch_common_btn_yixuan"));
            } else {
                btnRead.setBackgroundResource(MCHInflaterUtils.getIdByName(mContent,
                        "drawable", "mch_common_btn_weixuan"));
            }
        }
    };

    /**
     * Called only from Builder.create, before the fragment is added.
     */
    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * Width is the shorter screen side times Values.window_coef. Example: a 2340×1080 landscape
     * screen gives 1080 × window_coef. The height is always the reg_dlg_height dimension.
     */
    @Override
    protected void setDialogFrame() {
        Window dialogWindow = getDialog().getWindow();

        WindowManager m = dialogWindow.getWindowManager();
        Point size = new Point();
        m.getDefaultDisplay().getSize(size);

        int width = size.x;
        int height = size.y;

        if (width >= height) {
            dialogWindow.getAttributes().width = (int) (height * Values.window_coef);
            // The dimension value is read from the HcplayApiFactory context's resources, while its
            // id is looked up through mContent.
            Resources resources = HcplayApiFactory.getInstance().getContext().getResources();
            int id = MCHInflaterUtils.getIdByName(mContent, "dimen", "reg_dlg_height");
            dialogWindow.getAttributes().height = resources.getDimensionPixelSize(id);
        } else {
            dialogWindow.getAttributes().width = (int) (width * Values.window_coef);
            Resources resources = HcplayApiFactory.getInstance().getContext().getResources();
            int id = MCHInflaterUtils.getIdByName(mContent, "dimen", "reg_dlg_height");
            dialogWindow.getAttributes().height = resources.getDimensionPixelSize(id);
        }

        // Logs the screen and the chosen dialog size to help check the sizing rules on a device.
        MCLog.w(TAG, "window size:(" + width + "," + height + ")");
        MCLog.w(TAG, "dialog size:(" + dialogWindow.getAttributes().width + ","
                + dialogWindow.getAttributes().height + ")");
        // Centred so that the scaled width leaves equal margins on both sides.
        dialogWindow.setGravity(Gravity.CENTER);
    }

}
