/*
 * Shows the SDK's account-and-password login dialog and passes every user choice to listeners that
 * callers register on the nested Builder. Builder.show creates the fragment, hands it the Builder
 * and commits it. onCreateView then prefills the fields from the first account saved in
 * PreSharedManager and wires the buttons; the Builder's listeners are read only when the user
 * taps. The account dropdown runs on the shared list and flag fields: the switch button loads the
 * list and opens a SpinerPopWindow, whose pick, delete and dismiss callbacks refill the fields,
 * remove saved entries and reset flag. setDialogFrame sizes the window by display orientation, and
 * set3rdLoginButtonShow shows the third-party buttons and routes their taps by platform key.
 */
package com.fenrevo.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Selection;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.bean.UserInfoBean;
import com.fenrevo.paysdk.callback.PlatformLoginCallback;
import com.fenrevo.paysdk.callback.PopWindowClearCallback;
import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.entity.AutoAccountInfo;
import com.fenrevo.paysdk.utils.FileAccountUtils;
import com.fenrevo.paysdk.utils.MCHEtUtils;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.PreSharedManager;
import com.fenrevo.paysdk.utils.TextUtils;
import com.fenrevo.paysdk.utils.ToastUtil;
import com.fenrevo.paysdk.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 用户登录对话框
 */
public class UserLoginDialog extends BaseDialog
{
    private static final String TAG = "UserLoginDialog";
    /**
     * Set by Builder.create through setBuilder before the dialog is committed. Every click handler
     * and the key listener dereference it, so the dialog has to be made through Builder.show, not
     * constructed directly.
     */
    private Builder builder;
    EditText edtAccount, edtPassword;
    /**
     * Argument keys under which Builder.setAccount and setPassword store values in the fragment's
     * argument bundle.
     */
    protected static final String KEY_ACCOUNT = "mc_account";
    protected static final String KEY_PASSWORD = "mc_password";
    ImageView ivEye;
    private ImageView ivSwitchAccount;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Saved accounts shared by the prefill, the switch button and the popup's pick and delete
     * callbacks. Positions the popup reports index into this list, and it is reloaded from storage
     * on each switch click.
     */
    private LinkedList<UserInfoBean> list;
    /**
     * True while the dropdown is closed. The switch button flips it to open the popup or to reset
     * the arrow, and dismissListener sets it back to true whenever the popup closes.
     */
    private boolean flag = true;
    /**
     * Clear and show-password containers, handed with their fields to MCHEtUtils.etHandle in
     * onCreateView.
     */
    RelativeLayout rlAccountClear, rlPwdClear, rlPwdEye;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        final View root = inflater.inflate(MCHInflaterUtils.getIdByName(mContent,
                "layout", "dialog_hcplay_user_login"), container, false);
        list = PreSharedManager.getUserInfoList(mContent);
        String _account = "";
        String _password = "";
        // The account and password set on the Builder are used for the prefill; without them, the
        // first saved account; with neither, both fields keep whatever the layout gives them.
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_ACCOUNT)) {
            _account = String.valueOf(args.getCharSequence(KEY_ACCOUNT, ""));
            _password = String.valueOf(args.getCharSequence(KEY_PASSWORD, ""));
        } else if (list != null && list.size() > 0) {
            _account = list.get(0).getAccount();
            _password = list.get(0).getPwd();
        }
        // A stored password of a single space counts as no password, so the field stays blank
        // and the user must type one.
        if (" ".equals(_password)) {
            _password = "";
        }
        //init the EditText and Button

        RelativeLayout relativeLayout = (RelativeLayout)root.findViewById(MCHInflaterUtils.getIdByName(mContent, "id",
                "login_edit_acc_frame"));
        edtAccount = (EditText) root.findViewById(MCHInflaterUtils.getIdByName(mContent, "id",
                "edt_mc_platform_login_account"));
        if (!(TextUtils.isEmpty(_account))) {
            edtAccount.setText(_account);
        }
        ivSwitchAccount = (ImageView) root.findViewById(MCHInflaterUtils.getIdByName(mContent,
                "id", "iv_mch_login_switch_account"));
        // Focus changes restyle the account frame through setAccFrame, which keeps the frame
        // pressed while the field has focus.
        edtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setAccFrame(root, hasFocus);
            }
        });

        ((RelativeLayout) root.findViewById(MCHInflaterUtils.getIdByName(mContent,
                "id", "rl_mch_login_switch_account"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reload so the popup shows deletions saved by itemClearListener, which trims the
                // in-memory list only when the removed account is the one in the field.
                list = PreSharedManager.getUserInfoList(mContent);
                // Moves the cursor to the end of the account text.
                Selection.setSelection(edtAccount.getText(), edtAccount.length());
                if (flag) {
                    flag = false;
                    ivSwitchAccount.setImageResource(MCHInflaterUtils.getDrawable(mContent,
                            "mch_account_up"));
                    // With nothing saved, the click still flips flag and shows the up arrow but
                    // opens no popup, so dismissListener never runs; the next click flips both
                    // back.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    mSpinerPopWindow = new SpinerPopWindow(mContent, list,
                            itemClickListener, itemClearListener);
                    mSpinerPopWindow.setBackgroundDrawable(getResources().getDrawable(MCHInflaterUtils.getDrawable(
                            mContent,
                            "mch_circle_5dp_pop_gray")));
                    mSpinerPopWindow.setOnDismissListener(dismissListener);
                    // The popup matches the account field's width and drops 10 pixels below it.
                    mSpinerPopWindow.setWidth(edtAccount.getWidth());
                    mSpinerPopWindow.showAsDropDown(edtAccount, 0, 10);
                } else {
                    flag = true;
                    ivSwitchAccount.setImageResource(MCHInflaterUtils.getDrawable(mContent,
                            "mch_account_down"));
                }

            }
        });

        RelativeLayout relativeLayout1 = (RelativeLayout)
                root.findViewById(MCHInflaterUtils.getIdByName(mContent, "id",
                "login_edit_pwd_frame"));
        edtPassword = (EditText) root.findViewById(MCHInflaterUtils.getIdByName(mContent, "id",
                "edt_mc_platform_login_password"));
        if (!(TextUtils.isEmpty(_password))) {
            edtPassword.setText(_password);
        }

        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setPwdFrame(root, hasFocus);
            }
        });

		rlAccountClear = (RelativeLayout) root.findViewById(MCHInflaterUtils.getIdByName(
				mContent, "id", "rl_mch_login_acc_clear"));
		rlPwdClear = (RelativeLayout) root.findViewById(MCHInflaterUtils.getIdByName(
				mContent, "id", "rl_mch_login_pwd_clear"));
		rlPwdEye = (RelativeLayout) root.findViewById(MCHInflaterUtils.getIdByName(
				mContent, "id", "rl_mch_login_eye"));
		ivEye = (ImageView) root.findViewById(MCHInflaterUtils.getIdByName(mContent, "id",
				"iv_mch_login_eye"));

        // The account field has no eye toggle, so null is passed for those two views; the password
        // field gets both its eye container and its icon.
        new MCHEtUtils().etHandle(mContent, edtAccount, rlAccountClear, null,null);
        new MCHEtUtils().etHandle(mContent, edtPassword, rlPwdClear, rlPwdEye,ivEye);

        root.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mch_tv_login_close"))
                .setOnClickListener(

                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Close, go-back, forgotten-password and register taps all dismiss
                                // first and then call the matching Builder listener if one was
                                // set. dismissAllowingStateLoss keeps the dismiss from throwing
                                // when state has already been saved.
                                dismissAllowingStateLoss();
                                if (builder.mmLoginCancelClick != null)
                                    builder.mmLoginCancelClick.onClick(v);
                            }
                        }
                );

        root.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_platform_goback"))
                .setOnClickListener(

                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dismissAllowingStateLoss();
                                if (builder.mmLoginGoBackClick != null)
                                    builder.mmLoginGoBackClick.onClick(v);
                            }
                        }
                );
        root.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_login"))
                .setOnClickListener(

                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The keyboard is hidden on every tap, but validation and login
                                // run only when a login callback was registered.
                                ToastUtil.hideKeyboard(mContent, v);
                                if (builder.mmLoginCallback != null)
                                {
                                    // Both values are trimmed. An empty account is reported before
                                    // the password is checked, so each tap shows at most one hint
                                    // toast.
                                    String acc = edtAccount.getText().toString().trim();
                                    if (TextUtils.isEmpty(acc))
                                    {
                                        ToastUtil.show2(mContent, "LOGIN_HINT");
                                    } else {
                                        String pwd = edtPassword.getText().toString().trim();
                                        if (TextUtils.isEmpty(pwd))
                                        {
                                            ToastUtil.show2(mContent, "LOGIN_HINT_PWD");
                                        } else {

                                            // Looks up a locally stored account record by user
                                            // name through the SDK's context. When none exists an
                                            // empty open id is sent; for example, an account with
                                            // no stored record logs in with openId "".
                                            final AutoAccountInfo accountInfo = FileAccountUtils.getInstance().getAccountByUserName(
                                                    HcplayApiFactory.getInstance().getContext(), acc);

                                            String openId=accountInfo!=null?accountInfo.getOpenId():"";

                                            builder.mmLoginCallback.sdk_login(openId, acc, pwd
                                                    , false);
                                        }
                                    }
                                }
                            }
                        }
                );
        root.findViewById(MCHInflaterUtils.getIdByName(mContent, "id",
                "tv_mch_platform_forgment_pwd"))
                .setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dismissAllowingStateLoss();
                                if (builder.mmForgmentPwdClick != null)
                                    builder.mmForgmentPwdClick.onClick(v);
                            }
                        }
                );

        root.findViewById(MCHInflaterUtils.getIdByName(mContent, "id",
                "tv_mch_login_to_register"))
                .setOnClickListener(

                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {

                                dismissAllowingStateLoss();
                                if (builder.mmRegisterClick != null)
                                    builder.mmRegisterClick.onClick(v);
                            }
                        }
                );
        // With cancel turned off, the back key and outside touches no longer close the dialog on
        // their own, so the key listener below handles back itself.
        setCancelable(false);
        getDialog().setOnKeyListener(
                new DialogInterface.OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                    {
                        // Only the release of the back key acts, so one press dismisses once. The
                        // dialog closes before the Builder's key listener runs and that listener's
                        // return value is passed through; with no listener the key counts as
                        // consumed. Other keys return false and get default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP)
                        {
                            dismissAllowingStateLoss();
                            if (builder.mmDialogKeyListener != null)
                                return builder.mmDialogKeyListener.onKey(dialog, keyCode, event);

                            return true;
                        }
                        return false;
                    }
                }
        );
        set3rdLoginButtonShow(root);
        return root;
    }

    /**
     * Looks up the frame and icon in the given root on every call. Pressed state follows focus so
     * the frame's background can reflect it, and the icon is reset to the user drawable.
     */
    private void setAccFrame(final View v, boolean focus) {
        RelativeLayout relativeLayout = (RelativeLayout)v.findViewById(MCHInflaterUtils.getIdByName(mContent, "id",
                "login_edit_acc_frame"));
        ImageView imageView = (ImageView) v.findViewById(MCHInflaterUtils.getIdByName(mContent, "id",
                "login_icon"));
        relativeLayout.setPressed(focus);
        if(focus){
            imageView.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable",
                    "hcicon_user_off"));

        }else {
            imageView.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable",
                    "hcicon_user_off"));
        }
    }
    /**
     * Same as setAccFrame for the password frame: pressed state follows focus and the icon is
     * reset to the lock drawable.
     */
    private void setPwdFrame(final View v, boolean focus) {
        RelativeLayout relativeLayout = (RelativeLayout)v.findViewById(MCHInflaterUtils.getIdByName(mContent, "id",
                "login_edit_pwd_frame"));
        ImageView imageView = (ImageView) v.findViewById(MCHInflaterUtils.getIdByName(mContent,
                "id", "login_pwd_icon"));
        relativeLayout.setPressed(focus);
        if(focus){
            imageView.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable",
                    "hcicon_lock_off"));
        }else {
            imageView.setImageResource(MCHInflaterUtils.getIdByName(mContent, "drawable",
                    "hcicon_lock_off"));
        }
    }

    /**
     * Sizes the dialog from the current display size. In landscape, which includes square screens,
     * the width is a fixed fraction of the screen height: a 1920x1080 display gives (int)(1080 *
     * 0.87962963) = 950 pixels. In portrait the width is the screen width times
     * Values.window_coef. The height always comes from the user_login_dlg_height dimension,
     * resolved through the SDK's context, and the window is centered.
     */
    @Override
    protected void setDialogFrame()
    {
        Window window = getDialog().getWindow();

        WindowManager wm = window.getWindowManager();
        Point point = new Point();

        wm.getDefaultDisplay().getSize(point);

        int windowWidth = point.x;
        int windowHeight = point.y;
        if (windowWidth >= windowHeight)
        {
            window.getAttributes().width = (int)(windowHeight * Values.window_coef);
            window.getAttributes().height = HcplayApiFactory.getInstance().getContext().getResources()
                    .getDimensionPixelSize(MCHInflaterUtils.getIdByName(mContent, "dimen",
                            "user_login_dlg_height"));
        } else {
            window.getAttributes().width = (int)(windowWidth * Values.window_coef);
            window.getAttributes().height = HcplayApiFactory.getInstance().getContext().getResources()
                    .getDimensionPixelSize(MCHInflaterUtils.getIdByName(mContent, "dimen", "user_login_dlg_height"));
        }

        MCLog.w(TAG, "window size:(" + windowWidth + "," + windowHeight + ")");
        MCLog.w(TAG, "dialog size:(" + window.getAttributes().width + "," + window.getAttributes().height + ")");
        window.setGravity(Gravity.CENTER);
    }

    // 第三方按钮显示判断
    public void set3rdLoginButtonShow(View parent) {
        // Visibility per button number: button 1 is shown only when the Facebook SDK has been
        // initialized, and button 2 is always shown.
        Map<Integer, Boolean> flags = new HashMap<>();

        if(FacebookSdk.isInitialized()){
            flags.put(1, true);
        }else{
            MCLog.w(TAG, "faceboock init failed");
            flags.put(1, false);
        }
        flags.put(2, true);

        // Button view ids end in these numbers, e.g. btn_mc_3rd_1. flags and pool use the same
        // numbers as keys, and these equal index + 1 in the loop below.
        Integer[] ids = new Integer[] { 1, 2 };
        Map<Integer, String> pool = new HashMap<>();
        pool.put(2, "gp");
        pool.put(1, "fb");
        new ArrayList<String>();
        for (int index = 0; index < ids.length; ++ index) {
            String btn = "btn_mc_3rd_" + ids[index];
            View btn3rd = parent.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", btn));
            // A number missing from flags counts as hidden.
            Boolean show = flags.get(index + 1);
            if (show == null)
                show = false;
            if (show) {
                btn3rd.setVisibility(View.VISIBLE);
                // Copy of the index for the click handler, which maps it back to a platform key.
                final int btnIndex = index;
                btn3rd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps the button number to "fb" or "gp" and calls the listener registered
                        // under that key with append3rdLoginCLick. If no listener was registered
                        // for the platform, the tap does nothing.
                        String platform = pool.get(btnIndex + 1);
                        View.OnClickListener listener = builder.mm3rdLoginClicks.get(platform);
                        if (listener != null)
                            listener.onClick(v);
                    }
                });
            }
            else
                btn3rd.setVisibility(View.GONE);
        }
    }

    //选择下拉框后处理的逻辑
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Closes the popup, then copies the chosen entry's account and password into the fields.
        // pos indexes list, the same list the popup was built from.
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
            mSpinerPopWindow.dismiss();
            if (list == null || list.size() == 0) {
                return;
            }

            edtAccount.setText(list.get(pos).getAccount());
            edtPassword.setText(list.get(pos).getPwd());

        }

    };

    // 删除下拉项的逻辑
    private final PopWindowClearCallback itemClearListener = new PopWindowClearCallback() {

        // Asks for confirmation before removing the entry at msgPos. The alert's title, message
        // and button texts are looked up by resource name through the SDK's context.
        @Override
        public void reslut(final int msgPos) {
            Context context = HcplayApiFactory.getInstance().getContext();
            String tips = context.getString(MCHInflaterUtils.getIdByName(context, "string",
                    "tips"));
            String msg = context.getString(MCHInflaterUtils.getIdByName(context, "string",
                    "tips_2_del_account"));
            String ok = context.getString(MCHInflaterUtils.getIdByName(context, "string", "BTN_OK"));
            String cancle = context.getString(MCHInflaterUtils.getIdByName(context, "string",
                    "btn_cancel"));
            DialogUtil.mch_alert_msg(mContent, tips, msg, mContent, ok, cancle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs from the listener handed to the alert. An empty in-memory list stops
                    // here without touching storage or closing the popup.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    // If the field shows the account being removed, it leaves the in-memory list
                    // and the fields fall back to the new first entry, or are cleared when none
                    // remain. For example, removing entry 1 while the field shows entry 0 leaves
                    // both the fields and the list as they were.
                    if (edtAccount.getText().toString().trim().equals(list.get(msgPos).getAccount())) {
                        list.remove(msgPos);
                        if (list.size() > 0) {
                            edtAccount.setText(list.get(0).getAccount());
                            edtPassword.setText(list.get(0).getPwd());
                        } else {
                            edtAccount.setText("");
                            edtPassword.setText("");
                        }
                    }
                    //删除操作的实现
                    mSpinerPopWindow.dismiss();
                    // Removes the entry from storage by position whether or not it was the one in
                    // the field; the next switch click reloads list from there.
                    PreSharedManager.removeAndSaveUserInfoList(mContent, msgPos);
                }
            }).show();
        }
    };
    /**
     * Any close of the popup, whether by a pick, a delete or otherwise, resets flag and the arrow
     * so the next switch click opens the popup again.
     */
    private final PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            flag = true;
            ivSwitchAccount.setImageResource(MCHInflaterUtils.getDrawable(mContent,
                    "mch_account_down"));
        }
    };

    /**
     * Collects the dialog's listeners and argument values, and every setter returns the builder
     * for chaining. The dialog keeps a reference to this object, so listeners are read when the
     * user taps, not when show is called.
     */
    public static class Builder
    {
        private PlatformLoginCallback mmLoginCallback;
        private View.OnClickListener mmLoginCancelClick;
        private View.OnClickListener mmLoginGoBackClick;
        private View.OnClickListener mmForgmentPwdClick;
        public View.OnClickListener mmRegisterClick;
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        /**
         * Third-party login listeners keyed by platform string. set3rdLoginButtonShow looks them
         * up with "fb" and "gp", and registering the same key again replaces the earlier listener.
         */
        private final Map<String, View.OnClickListener> mm3rdLoginClicks = new HashMap<String
                , View.OnClickListener>();

        /**
         * Becomes the fragment's arguments in create; setAccount and setPassword write into it.
         */
        private final Bundle mmBundle = new Bundle();

        public Builder setAccount(CharSequence account)
        {
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        public Builder setPassword(CharSequence password)
        {
            mmBundle.putCharSequence(KEY_PASSWORD, password);
            return this;
        }

        public Builder setForgmentPwdClick(View.OnClickListener onClick)
        {
            this.mmForgmentPwdClick = onClick;
            return this;
        }

        public Builder append3rdLoginCLick(String platform, View.OnClickListener click) {
            mm3rdLoginClicks.put(platform, click);
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener callback)
        {
            this.mmDialogKeyListener = callback;
            return this;
        }

        public Builder setRegisterClick(View.OnClickListener onClick)
        {
            this.mmRegisterClick = onClick;
            return this;
        }

        public Builder setLoginCallback(PlatformLoginCallback callback)
        {
            this.mmLoginCallback = callback;
            return this;
        }

        public Builder setDlgCloseClick(View.OnClickListener onCancel) {
            this.mmLoginCancelClick = onCancel;
            return this;
        }

        public Builder setLoginGoBackClick(View.OnClickListener onGoBack) {
            this.mmLoginGoBackClick = onGoBack;
            return this;
        }

        /**
         * Creates the fragment and attaches the argument bundle and this builder to it.
         */
        private UserLoginDialog create(Context context)
        {
            UserLoginDialog d = new UserLoginDialog();
            d.setArguments(mmBundle);
            d.setBuilder(this);
            return d;
        }

        /**
         * Logs and returns null when no fragment manager is given. Otherwise it adds a new dialog
         * under the tag UserLoginDialog and commits allowing state loss, so showing after state
         * has been saved does not throw. Each call creates a separate dialog instance.
         */
        public UserLoginDialog show(Context context, FragmentManager fm)
        {
            if (fm == null)
            {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            UserLoginDialog dlg = create(context);
            MCLog.d(TAG, "show PlatformLoginDialog.");
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dlg, "UserLoginDialog");
            ft.show(dlg);
            ft.commitAllowingStateLoss();
            return dlg;
        }
    }

    /**
     * Called only from Builder.create, before the fragment is committed.
     */
    private void setBuilder(Builder builder)
    {
        this.builder = builder;
    }
}
