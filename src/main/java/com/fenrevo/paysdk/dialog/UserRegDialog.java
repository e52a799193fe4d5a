/*
 * Builds and runs an account registration dialog: it inflates a layout looked up by resource name,
 * checks the account, password and confirmation fields as the user types, and passes the account
 * and password to a login callback when Register is tapped. As-you-type checks write messages into
 * tip views under each field. The same check methods, called again on Register, store their last
 * message in a shared field, which is then shown as a toast. Callers configure callbacks on a
 * Builder, which creates the dialog, hands itself over by reference and adds the dialog through a
 * fragment transaction.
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
import com.fenrevo.open.HcplaySettings;
import com.fenrevo.paysdk.callback.PlatformLoginCallback;
import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.TextUtils;
import com.fenrevo.paysdk.utils.ToastUtil;
import com.fenrevo.paysdk.utils.WebViewUtil;

import java.util.regex.Pattern;

/**
 * Every view and drawable id is resolved at runtime from its resource name through
 * MCHInflaterUtils. Layout, id, drawable and dimen names must therefore match the packaged
 * resources exactly.
 */
public class UserRegDialog extends BaseDialog {
    private final static String TAG = "UserRegDialog";

    EditText edtAccount;
    EditText edtPassword;
    EditText edtPassword2;

    ImageView ivEye;

    TextView edt_mc_platform_register_account_tips;
    TextView edt_register_pwd_tips;
    TextView edt_register_pwd_tips2;

    RelativeLayout rlPwdEye;

    Button btnRead;
    /**
     * Starts true, so the agreement box begins checked, and the initial background set in
     * onCreateView matches this.
     */
    boolean isRead = true;
    String noReadPwdMsg = "";
    /**
     * Set by checkInputPwd when it shows a mismatch tip under the confirmation field.
     */
    String noReadPwdMsg2 = "";
    String noReadAccountMsg3 = "";

    /**
     * Message from the last failed check. The Register handler toasts it right after a check
     * returns false, so each check must run immediately before the toast that reads it.
     */
    String tempNoRead = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MCHInflaterUtils.getIdByName(mContent, "layout", "dialog_hcplay_user_register"), container, false);

        view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_platform_goback")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs. Allowing state loss
                // means no exception is thrown if this happens after the activity has saved its
                // state.
                dismissAllowingStateLoss();
                if (builder.mmLoginGoBackClick != null) {
                    builder.mmLoginGoBackClick.onClick(v);
                }
            }
        });

        view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mch_tv_login_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (builder.mmLoginCancelClick != null) {
                    builder.mmLoginCancelClick.onClick(v);
                }
            }
        });

        RelativeLayout rlAcc = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_acc_frame"));
        edtAccount = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_register_account"));
        edt_mc_platform_register_account_tips = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_register_account_tips"));

        edtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the trimmed field text rather than s. The character check runs before the
                // length check, and the tip is hidden only when both pass. Example: "ab" passes
                // the regex but fails the length, so the tip shows the length message. An empty
                // field fails the regex, but its tip is hidden.
                String acc = edtAccount.getText().toString().trim();
                if (!checkInput(true, acc, true)) {
                    return;
                }
                if (!checkInputLength(true, acc, true)) {
                    return;
                }

                edt_mc_platform_register_account_tips.setVisibility(View.GONE);
            }
        });
        edtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // setAccFrame looks up the account frame and icon again from the root view on
                // every focus change.
                setAccFrame(view, hasFocus);
            }
        });

        RelativeLayout rlPwd = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_pwd_frame"));
        ImageView ivPwd = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_pwd_icon"));

        edt_register_pwd_tips = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_register_pwd_tips"));
        edt_register_pwd_tips2 = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_register_pwd_tips2"));

        edtPassword = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_register_password"));
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = edtPassword.getText().toString().trim();
                if (!checkInput(false, pwd, true)) {
                    return;
                }
                if (!checkInputLength(false, pwd, true)) {
                    return;
                }
                // The first tip is cleared only after both the character and length checks pass.
                // The mismatch check then runs too, because editing the first password can create
                // or resolve a mismatch with the confirmation field.
                edt_register_pwd_tips.setVisibility(View.GONE);

                if (!checkInputPwd(true)) return;
                edt_register_pwd_tips2.setVisibility(View.GONE);
            }
        });
        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setPwdFrame(view, hasFocus, rlPwd, ivPwd);
            }
        });

        RelativeLayout rlPwd2 = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_pwd_frame2"));
        ImageView ivPwd2 = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_pwd_icon2"));

        edtPassword2 = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "edt_mc_platform_register_password2"));
        edtPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirmation field runs only the match check. Its own characters and length
                // are never checked, since equality with the first password covers them.
                if (!checkInputPwd(true)) return;
                edt_register_pwd_tips2.setVisibility(View.GONE);
            }
        });
        edtPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setPwdFrame(view, hasFocus, rlPwd2, ivPwd2);
            }
        });

        rlPwdEye = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "rl_mch_login_eye"));
        ivEye = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "iv_mch_login_eye"));

        btnRead = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_read"));
        // Shown as selected at startup, matching isRead = true.
        btnRead.setBackgroundResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "mch_common_btn_yixuan"));
        btnRead.setOnClickListener(readClick);
        TextView txt_root=(TextView)view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "txt_mc_read"));
        String str = MCHInflaterUtils.getStringByLanguageTag(mContent,"LOGIN_I_AGREE");
        SpannableString spannableString = new SpannableString(str);
        String str2 = MCHInflaterUtils.getStringByLanguageTag(mContent,"LOGIN_AGREEMENT");
        // The agreement phrase must appear inside the full sentence. Otherwise indexOf returns -1
        // and setSpan throws. Example: if the phrase starts at index 10 with length 8, the colored
        // span covers [10, 18).
        int start = str.indexOf(str2);
        int end = start + str2.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5abdff")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_root.setText(spannableString);
        // The checkbox and the sentence share readClick, which tells them apart by view id.
        // Tapping the text opens the agreement and does not toggle the box.
        view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "txt_mc_read")).setOnClickListener(readClick);

        view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_platform_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: agreement, empty account, account characters,
                // account length, password characters, password length, confirmation mismatch,
                // then exact equality. The first failure toasts its message and stops.
                ToastUtil.hideKeyboard(mContent,v);
                if (!isRead) {
                    String tipMsg = MCHInflaterUtils.getStringByLanguageTag(mContent,"PLEASE_READ_ACC_AGREEMNET");
                    ToastUtil.show(mContent, tipMsg);
                    return;
                }
                String acc = edtAccount.getText().toString().trim();
                if (TextUtils.isEmpty(acc)) {
                    String tipMsg = getString2("LOGIN_HINT");
                    ToastUtil.show(mContent, tipMsg);
                    return;
                }
                String pwd = edtPassword.getText().toString().trim();
                String pwd2 = edtPassword2.getText().toString().trim();
                if (!checkInput(true, acc, false)) {
                    ToastUtil.show(mContent, tempNoRead);
                    return;
                }
                if (!checkInputLength(true, acc, false)) {
                    ToastUtil.show(mContent, tempNoRead);
                    return;
                }
                if (!checkInput(false, pwd, false)) {
                    ToastUtil.show(mContent, tempNoRead);
                    return;
                }
                if (!checkInputLength(false, pwd, false)) {
                    ToastUtil.show(mContent, tempNoRead);
                    return;
                }
                if (!checkInputPwd(false)) {
                    ToastUtil.show(mContent, tempNoRead);
                    return;
                }
                // Needed because checkInputPwd accepts an empty confirmation. Example: pwd
                // "abc123" with an empty pwd2 passes checkInputPwd but fails here.
                if (!pwd.equals(pwd2)) {
                    String tipMsg = MCHInflaterUtils.getStringByLanguageTag(mContent,"reg_pwd_check_no_same");
                    ToastUtil.show(mContent, tipMsg);
                    return;
                }
                // The dialog stays open here, and nothing is sent if no login callback was set.
                if (builder.mmLoginCallback != null) {
                    builder.mmLoginCallback.sdk_register(acc, pwd);
                }
            }
        });

        // Turns off the default cancel behavior, so the back key reaches only the listener below.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP keeps one back press from firing twice. The custom
                // listener's result is returned; otherwise true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismissAllowingStateLoss();
                    if (builder.mmDialogKeyListener != null) {
                        return builder.mmDialogKeyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    protected void setDialogFrame() {
        // Sizes the window from the screen's shorter side. Landscape uses the height and portrait
        // uses the width, each scaled by Values.window_coef. Example: a 1920x1080 screen gives a
        // width of 1080 × window_coef.
        Window lgWindow = getDialog().getWindow();
        WindowManager wm = lgWindow.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;
        if (width >= height) {
            lgWindow.getAttributes().width = (int) (height * Values.window_coef);
            // The dimen id is resolved through mContent, but the pixel size is read from the
            // Resources of the HcplayApiFactory context. The height is the fixed reg_dlg_height
            // dimension in both orientations.
            Resources resources = HcplayApiFactory.getInstance().getContext().getResources();
            int dimenId = MCHInflaterUtils.getIdByName(mContent, "dimen", "reg_dlg_height");
            int dimen = resources.getDimensionPixelSize(dimenId);
            lgWindow.getAttributes().height = dimen;

        } else {
            lgWindow.getAttributes().width = (int) (width * Values.window_coef);
            Resources resources = HcplayApiFactory.getInstance().getContext().getResources();
            int dimenId = MCHInflaterUtils.getIdByName(mContent, "dimen", "reg_dlg_height");
            int dimen = resources.getDimensionPixelSize(dimenId);
            lgWindow.getAttributes().height = dimen;
        }
        MCLog.w(TAG, "window size:(" + width + "," + height + ")");
        MCLog.w(TAG, "dialog size:(" + lgWindow.getAttributes().width + "," + lgWindow.getAttributes().height + ")");
        lgWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Shared by btn_mc_read and txt_mc_read. A tap on the text opens the agreement URL in a web
     * view and returns. Any other tap flips isRead and swaps the selected and unselected
     * drawables.
     */
    View.OnClickListener readClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (MCHInflaterUtils.getIdByName(mContent, "id", "txt_mc_read") == v.getId()) {

                String url = HcplaySettings.getInstance().getUserRegSerUrl(mContent);
                WebViewUtil.read(mContent, url);
                return;
            }
            isRead = !isRead;
            if (isRead) {
                btnRead.setBackgroundResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "mch_common_btn_yixuan"));
            } else {
                btnRead.setBackgroundResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "mch_common_btn_weixuan"));
            }
        }
    };

    /**
     * Accepts only one or more ASCII letters and digits. Pattern.matches requires the whole string
     * to match, so an empty string or one containing a space fails. The reg_acc_regex message is
     * used for both the account and the password. tempNoRead is set even when the tip view is
     * updated.
     */
    private boolean checkInput(boolean isAccount, String text, boolean isTipView) {
        TextView tipText;
        if (isAccount) {
            tipText = edt_mc_platform_register_account_tips;
        } else {
            tipText = edt_register_pwd_tips;
        }
        String regex = "[A-Za-z0-9]+";

        if (!Pattern.matches(regex, text)) {
            String noReadPwdMsg = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_acc_regex");
            if (isTipView) {
                // An empty field hides the tip instead of showing an error, so a cleared field
                // does not show a message. The Register path still rejects it.
                if (text.length() == 0) {
                    tipText.setVisibility(View.GONE);
                } else {
                    tipText.setVisibility(View.VISIBLE);
                }
                tipText.setText(noReadPwdMsg);
            }
            tempNoRead = noReadPwdMsg;
            return false;
        }
        return true;
    }

    /**
     * Valid lengths run from 6 to 18 inclusive. Example: 5 characters fails and 18 passes. Callers
     * run checkInput first, so only letters and digits are counted here.
     */
    private boolean checkInputLength(boolean isAccount, String text, boolean isTipView) {
        TextView tipText;
        if (isAccount) {
            tipText = edt_mc_platform_register_account_tips;
        } else {
            tipText = edt_register_pwd_tips;
        }
        // The message depends on isAccount, but the tip view gets the same hide-on-empty handling
        // as in checkInput.
        if (text.length() < 6 || text.length() > 18) {
            String noReadPwdMsg = null;
            if (isAccount) {
                noReadPwdMsg = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_acc_wrong_length");
            } else {
                noReadPwdMsg = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_pwd_wrong_length");
            }
            if (isTipView) {
                if (text.length() == 0) {
                    tipText.setVisibility(View.GONE);
                } else {
                    tipText.setVisibility(View.VISIBLE);
                }
                tipText.setText(noReadPwdMsg);
            }
            tempNoRead = noReadPwdMsg;
            return false;
        }
        return true;
    }

    /**
     * Reads both password fields directly instead of taking parameters. An empty confirmation
     * counts as a pass. With isTipView set, the mismatch shows in the second tip and tempNoRead is
     * left alone. Without it, only tempNoRead is set for the Register toast.
     */
    private boolean checkInputPwd(boolean isTipView) {
        String pwd = edtPassword.getText().toString().trim();
        String pwd2 = edtPassword2.getText().toString().trim();
        if (!pwd2.isEmpty() && !pwd.equals(pwd2)) {
            if (isTipView) {
                edt_register_pwd_tips2.setVisibility(View.VISIBLE);
                noReadPwdMsg2 = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_pwd_check_no_same");
                edt_register_pwd_tips2.setText(noReadPwdMsg2);
            } else {
                tempNoRead = MCHInflaterUtils.getStringByLanguageTag(mContent, "reg_pwd_check_no_same");
            }
            return false;
        }
        return true;
    }

    /**
     * The frame's pressed state follows the field's focus. The icon is set to hcicon_user_off
     * whether focused or not.
     */
    private void setAccFrame(View view, boolean hasFocus) {
        RelativeLayout rl = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_edit_acc_frame"));
        ImageView iv = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "login_icon"));
        rl.setPressed(hasFocus);
        if (hasFocus) {
            iv.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "hcicon_user_off"));
        } else {
            iv.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "hcicon_user_off"));
        }
    }

    /**
     * The frame and icon are passed in, so one method serves both password fields. The icon is set
     * to hcicon_lock_off in both branches.
     */
    private void setPwdFrame(View view, boolean hasFocus, RelativeLayout rl, ImageView iv) {
        rl.setPressed(hasFocus);
        if (hasFocus) {
            iv.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "hcicon_lock_off"));
        } else {
            iv.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable", "hcicon_lock_off"));
        }
    }

    //--------------------building------------------------
    private Builder builder;

    /**
     * Called only from Builder.create. All callbacks are read through this reference when events
     * fire.
     */
    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * Collects optional listeners and then shows the dialog. Any listener left unset is skipped,
     * because every use checks it for null.
     */
    public static class Builder {
        private Bundle mmBundle = new Bundle();
        /**
         * Receives sdk_register(account, password) after every Register check passes.
         */
        private PlatformLoginCallback mmLoginCallback; //客户提交游戏用户名和密码到服务器后的回调
        /**
         * Runs after the dialog is dismissed on back key release. Its return value decides whether
         * the key is consumed.
         */
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private View.OnClickListener mmLoginCancelClick;//取消按钮回调
        private View.OnClickListener mmLoginGoBackClick;//返回上一步回调

        /**
         * The dialog keeps this Builder by reference, so setter calls made after show still take
         * effect for later events. The Bundle is attached as the fragment arguments.
         */
        private UserRegDialog create(Context context) {
            UserRegDialog dialog = new UserRegDialog();
            dialog.setArguments(mmBundle);
            dialog.setBuilder(this);
            return dialog;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            mmDialogKeyListener = listener;
            return this;
        }

        public Builder setLoginGoBackClick(View.OnClickListener listener) {
            mmLoginGoBackClick = listener;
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
         * A null FragmentManager is logged and null is returned, without creating a dialog.
         */
        public UserRegDialog show(Context context, FragmentManager fm) {
            if (fm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            UserRegDialog dialog = create(context);
            MCLog.d(TAG, "show PlatformLoginDialog.");
            FragmentTransaction ft = fm.beginTransaction();
            // Added under TAG with no container, as a dialog fragment. commitAllowingStateLoss
            // avoids an exception when committing after state is saved, though the transaction may
            // then be lost.
            ft.add(dialog, TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }


}
