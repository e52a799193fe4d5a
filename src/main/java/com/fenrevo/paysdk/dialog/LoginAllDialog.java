/*
 * Shows a login chooser dialog whose buttons forward clicks to listeners collected in the nested
 * Builder. Callers chain setters on a Builder and call show, which creates the dialog, hands it
 * the Builder and adds it through the given FragmentManager. When the view is built, onCreateView
 * wires the account, guest, close and back-key handlers to read those listeners from the shared
 * builder field. It then calls set3rdLoginButtonShow, which shows or hides the two third-party
 * buttons. setDialogFrame sizes the window according to the screen's orientation.
 */
package com.fenrevo.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookSdk;
import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 弹出页面
 */
public class LoginAllDialog extends BaseDialog {
    private final static String TAG = "LoginAllDialog";
    private ArrayList<View> ll_login_btn_list;
    private Builder builder;

    /**
     * Holds every callback the dialog will use; each setter returns the Builder so calls can be
     * chained, and a listener left unset is simply skipped on click.
     */
    public static class Builder {
        private View.OnClickListener mmUserLoginClick;
        private View.OnClickListener mmYKLoginClick;
        /**
         * Keyed by login type string; only the keys "fb" and "gp" are ever looked up by the
         * dialog, so other keys are never used. Putting the same type twice keeps the last
         * listener.
         */
        private final Map<String, View.OnClickListener> mm3rdLoginClicks = new HashMap<>();

        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private View.OnClickListener mDlgCloseClick;

        private Bundle mmBundle;

        public Builder() {
            mmBundle = new Bundle();
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            mmDialogKeyListener = listener;
            return this;
        }

        public Builder setDlgCloseClick(View.OnClickListener click) {
            mDlgCloseClick = click;
            return this;
        }

        public Builder setUserLoginClick(View.OnClickListener click) {
            mmUserLoginClick = click;
            return this;
        }

        public Builder setYKLoginClick(View.OnClickListener click) {
            mmYKLoginClick = click;
            return this;
        }

        public Builder append3rdLoginCLick(String type, View.OnClickListener click) {
            mm3rdLoginClicks.put(type, click);
            return this;
        }

        /**
         * 根据Builder创建对应配置的Fragment
         */
        private LoginAllDialog create() {
            LoginAllDialog dialog = new LoginAllDialog();

            dialog.setArguments(mmBundle);
            // The Builder itself, not a copy, is stored, so the dialog's handlers read the
            // listener values as they are when clicked.
            dialog.setBuilder(this);

            return dialog;
        }

        /**
         * build 一个LoginAllDialog并显示
         * @param context 目前并没有用处，传null即可
         */
        public LoginAllDialog show(Context context, FragmentManager fgm) {
            // Without a manager nothing is shown and the caller gets null instead of a dialog.
            if (fgm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }

            LoginAllDialog dialog = create();
            MCLog.d(TAG, "show PlatformLoginDialog.");
            FragmentTransaction localFragmentTransaction = fgm.beginTransaction();
            localFragmentTransaction.add(dialog, TAG);
            localFragmentTransaction.show(dialog);
            // Allows showing even after the host's state was saved, at the cost of the transaction
            // possibly being lost on restore.
            localFragmentTransaction.commitAllowingStateLoss();

            return dialog;
        }
    }

    // 重写dialog的框架
    @Override
    protected void setDialogFrame() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point realSize = new Point();
        wm.getDefaultDisplay().getSize(realSize);
        int screenW = realSize.x;
        int screenH = realSize.y;
        // Landscape width is a fixed fraction of the screen height, not the width. For example,
        // 1920x1080 gives (int)(1080 * 0.87962963) = 950 px, while portrait uses the screen width
        // times Values.window_coef; both cases take the height from the all_login_dlg_height
        // dimen.
        if (screenW >= screenH) { //宽度比高度大的为横屏
            window.getAttributes().width = (int) (screenH * Values.window_coef);
            window.getAttributes().height = HcplayApiFactory.getInstance().getContext().getResources().getDimensionPixelSize(MCHInflaterUtils.getIdByName(mContent, "dimen", "all_login_dlg_height"));
        }else{
            window.getAttributes().width = (int) (screenW * Values.window_coef);
            window.getAttributes().height = HcplayApiFactory.getInstance().getContext().getResources().getDimensionPixelSize(MCHInflaterUtils.getIdByName(mContent, "dimen", "all_login_dlg_height"));
        }
        MCLog.w(TAG, "window size:(" + screenW + "," + screenH +")");
        MCLog.w(TAG, "dialog size:(" + window.getAttributes().width + "," + window.getAttributes().height + ")");
        //设置居中
        window.setGravity(Gravity.CENTER);
    }

    // 创建dialog界面
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // 找到控件
        View localView = paramLayoutInflater.inflate(MCHInflaterUtils.getIdByName(mContent, "layout", "dialog_hcplay_all_login"), paramViewGroup, false);

        //登录弹出窗 各登录控件事件响应
        // 账号登录
        localView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_user_login")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // The account button dismisses before notifying the listener; the guest button
                // below does not dismiss, leaving that to its listener.
                dismissAllowingStateLoss();
                if (builder.mmUserLoginClick != null) {
                    builder.mmUserLoginClick.onClick(paramView);
                }
            }
        });
        // 游客登录
        localView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_yk_login")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                if (builder.mmYKLoginClick != null) {
                    builder.mmYKLoginClick.onClick(paramView);
                }
            }
        });
        // 关闭按钮
        localView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mch_tv_login_close")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                dismissAllowingStateLoss();
                if (builder.mDlgCloseClick != null) {
                    builder.mDlgCloseClick.onClick(paramView);
                }
            }
        });

        // 返回键
        setCancelable(false);
        // Because the dialog is not cancelable, the back key is handled only here. The ACTION_UP
        // check reacts once per press, so the key-down event is not consumed.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    dismissAllowingStateLoss();
                    if (builder.mmDialogKeyListener != null) {
                        // When a listener is set its return value decides whether the event is
                        // consumed; without one the event is consumed after dismissing.
                        return builder.mmDialogKeyListener.onKey(dialog, keyCode, event);
                    } else {
                        return true;
                    }
                }

                return false;
            }
        });

        set3rdLoginButtonShow(localView);
        return localView;
    }

    /**
     * 设置第三方登录按钮的显示或隐藏
     * 若第三方sdk初始化失败，则隐藏按钮
     */
    public void set3rdLoginButtonShow(View view){
        // 获取第三方登录按钮开关列表
        final Map<Integer, Boolean> switchMap = new HashMap<>();
        // Switch 1 follows whether the Facebook SDK has been initialized, while switch 2 is always
        // on.
        if(FacebookSdk.isInitialized()){
            switchMap.put(1, true);
        }else{
            MCLog.w(TAG, "faceboock init failed");
            switchMap.put(1, false);
        }
        switchMap.put(2, true);

        // 按钮序号对应的登录类型
        Map<Integer, String> btnMap = new HashMap<>();
        btnMap.put(2, "gp");
        btnMap.put(1, "fb");
        ll_login_btn_list = new ArrayList<>();
        // Button i+1 is found by the id name btn_mc_3rd_<i+1>, for example i = 0 gives
        // btn_mc_3rd_1, switch key 1 and type "fb". A missing switch entry counts as hidden.
        for (int i = 0; i < 2; i++) {
            String btnName = "btn_mc_3rd_" + (i+1);
            View v = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", btnName));
            Boolean bShow = switchMap.get(i+1);
            if (bShow == null) {
                bShow = false;
            }

            if(bShow) {
                v.setVisibility(View.VISIBLE);
                final int index = i;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The type found here must equal the string passed to append3rdLoginCLick.
                        // Unlike the account button, this click does not dismiss the dialog.
                        String type = btnMap.get(index + 1);
                        if(builder.mm3rdLoginClicks.get(type)!= null)
                            builder.mm3rdLoginClicks.get(type).onClick(view);
                    }
                });
            }else{
                v.setVisibility(View.GONE);
            }
        }
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }
}
