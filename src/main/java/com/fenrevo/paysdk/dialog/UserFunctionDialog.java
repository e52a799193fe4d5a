/*
 * Builds a user-centre menu dialog whose entries depend on the account's register type, read from
 * PersonalCenterModel. Account info and close are always active. Change password appears only for
 * Constant.MCH_USER_TYPE_USER, bind appears only for MCH_USER_TYPE_YK, and account security
 * appears only for MCH_USER_TYPE_USER accounts with no email. Builder collects the callbacks and
 * show() commits the dialog with the Builder attached. Each entry dismisses the dialog and then
 * calls its callback if set, and the back key is passed to the Builder's key listener after
 * dismissal.
 */
package com.fenrevo.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevo.paysdk.bean.PersonalCenterModel;
import com.fenrevo.paysdk.callback.PlatformLoginCallback;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.TextUtils;
import com.fenrevo.paysdk.utils.ToastUtil;

/**
 * 用户中心
 */
public class UserFunctionDialog extends BaseDialog {
    private static final String TAG = "UserCenterDialog";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(MCHInflaterUtils.getIdByName(mContent, "layout", "dialog_hcplay_user_function"), container, false);
        final PersonalCenterModel personalCenterModel = PersonalCenterModel.getInstance();
        // The register type is read once, while building the view; if it changes while the dialog
        // is open, the entries are not re-evaluated.
        int mchType = personalCenterModel.channelAndGame.getUserRegisterType();

        /**
         * 用户基本信息
         */
        rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "account_info")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFunctionDialog.this.dismissAllowingStateLoss();

                if (builder.mmUserInfoClick != null) {
                    builder.mmUserInfoClick.onClick(v);
                }
            }
        });
        /**
         * 修改密码仅mch用户显示
         */
        View tv_change_pwd = rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "account_change_pwd"));
        // Any other type hides this entry entirely. Only MCH_USER_TYPE_USER gets a click handler.
        if (mchType == Constant.MCH_USER_TYPE_USER) {
            tv_change_pwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email is checked at click time, not build time. When it is empty, the
                    // localized NO_BIND_MAIL string is shown as a toast and the dialog stays open
                    // without calling the callback.
                    if (TextUtils.isEmpty(PersonalCenterModel.getInstance().getEmail())) {
                        String string = MCHInflaterUtils.getStringByLanguageTag(mContent, "NO_BIND_MAIL");
                        ToastUtil.show(mContent,string);
                        return;
                    }
                    UserFunctionDialog.this.dismissAllowingStateLoss();

                    if (builder.mUserChangePwdClick != null) {
                        builder.mUserChangePwdClick.onClick(v);
                    }
                }
            });
        } else {
            tv_change_pwd.setVisibility(View.GONE);
        }
        /**
         * 绑定仅游客用户显示
         */
        View tv_bind = rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "account_bind"));
        View text_bind_tips = rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "text_bind_tips"));
        // Outside MCH_USER_TYPE_YK, the bind entry and its tips text are hidden together, so no
        // orphaned tip remains.
        if (mchType == Constant.MCH_USER_TYPE_YK) {
            tv_bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserFunctionDialog.this.dismissAllowingStateLoss();

                    if (builder.mmYKBindClick != null) {
                        builder.mmYKBindClick.onClick(v);
                    }
                }
            });
        } else {
            text_bind_tips.setVisibility(View.GONE);
            tv_bind.setVisibility(View.GONE);
        }
        /**
         * 账号安全，mch用户如果绑定邮箱就不显示，看邮箱是否有值，其他用户直接不显示。
         */
        String bindEamil = personalCenterModel.getEmail();
        View tv_sec = rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "account_sec"));
        // Example: a MCH_USER_TYPE_USER account with no email shows both change password (which
        // only toasts) and security. After an email is bound, a rebuilt dialog hides security, and
        // change password proceeds to its callback.
        if (mchType == Constant.MCH_USER_TYPE_USER && TextUtils.isEmpty(bindEamil)) {
            tv_sec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserFunctionDialog.this.dismissAllowingStateLoss();

                    if (builder.mUserBindMailClick != null) {
                        builder.mUserBindMailClick.onClick(v);
                    }
                }
            });
        } else {
            tv_sec.setVisibility(View.GONE);
        }
        /**
         * 关闭
         */
        rootView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mch_tv_login_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFunctionDialog.this.dismissAllowingStateLoss();

                if (builder.mmLoginCancelClick != null) {
                    builder.mmLoginCancelClick.onClick(v);
                }
            }
        });

        // Cancel is off, so back and outside touches do not close the dialog on their own; the
        // listener below handles back.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // The dialog is dismissed before delegating. A set listener's return value
                    // decides whether the key is consumed; without one, the key is consumed.
                    UserFunctionDialog.this.dismissAllowingStateLoss();

                    if (builder.mmDialogKeyListener != null) {
                        return builder.mmDialogKeyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    public static class Builder {
        /**
         * Never filled by any setter, so the dialog always receives an empty arguments Bundle.
         */
        private final Bundle mmBundle = new Bundle();
        private PlatformLoginCallback mmLoginCallback;
        //关闭点击监听
        private View.OnClickListener mmLoginCancelClick;
        /**
         * 用户信息点击
         */
        public View.OnClickListener mmUserInfoClick;
        public View.OnClickListener mUserChangePwdClick;
        private DialogInterface.OnKeyListener mmDialogKeyListener;

        //游客绑定
        public View.OnClickListener mmYKBindClick;
        public View.OnClickListener mUserBindMailClick;

        /**
         * Pairs a new dialog with this Builder; the Builder's callback fields are read later
         * through that link, at click time.
         */
        private UserFunctionDialog create(Context context) {
            UserFunctionDialog mDialog = new UserFunctionDialog();
            mDialog.setArguments(mmBundle);
            mDialog.setBuilder(this);
            return mDialog;
        }

        /**
         * 创建并显示对话框。
         *
         * @param fm 传入一个FragmentManager对象。
         */
        public UserFunctionDialog show(Context context, FragmentManager fm) {
            // With a null FragmentManager, it logs and returns null instead of a dialog.
            if (fm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            UserFunctionDialog mDialog = create(context);
            MCLog.d(TAG, "show PlatformLoginDialog.");
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment is added under the tag "UserCenterDialog", which matches TAG rather
            // than the class name, and the commit tolerates state already being saved.
            ft.add(mDialog, "UserCenterDialog");
            ft.show(mDialog);
            ft.commitAllowingStateLoss();
            return mDialog;
        }


        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            this.mmDialogKeyListener = listener;
            return this;
        }

        public Builder setDlgCloseClick(View.OnClickListener click) {
            this.mmLoginCancelClick = click;
            return this;
        }

        public Builder setUserInfoClick(View.OnClickListener click) {
            this.mmUserInfoClick = click;
            return this;
        }

        public Builder setUserChangePwdClick(View.OnClickListener click) {
            this.mUserChangePwdClick = click;
            return this;
        }

        public Builder setYKBindClick(View.OnClickListener click) {
            this.mmYKBindClick = click;
            return this;
        }
        /**
         * As with the other setters, it can still be changed after show(), because the dialog
         * reads the field only when the entry is clicked.
         */
        public Builder setUserBindMailClick(View.OnClickListener click) {
            this.mUserBindMailClick = click;
            return this;
        }

        public Builder setLoginCallback(PlatformLoginCallback callback) {
            this.mmLoginCallback = callback;
            return this;
        }

    }


    /**
     * Called only from Builder.create, before the commit, so builder is set by the time
     * onCreateView attaches listeners.
     */
    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    private Builder builder;
}
