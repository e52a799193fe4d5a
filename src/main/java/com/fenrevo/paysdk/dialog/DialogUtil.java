/*
 * Builds the SDK's custom dialogs from name-resolved layouts, styles and view ids: a two-button
 * ask dialog, a two-button alert, one-button alerts and a bare progress dialog. Resource ids come
 * from getIdByName, which tries Resources.getIdentifier and falls back to reflection over the
 * app's R class. showAskDlg and mch_alert_msg return dialogs unshown, while showAlert and
 * showAlert2 show them at once. The progress helpers keep their dialog in the shared static
 * mDialog, and setDialog resizes any dialog by orientation.
 */
package com.fenrevo.paysdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenrevo.paysdk.utils.MCHInflaterUtils;

/**
 * 各种Dialog
 *
 */
public final class DialogUtil {

    /**
     * Holds the dialog from the last showRoundProcessDialog or RoundProcessDialog call; each call
     * replaces it.
     */
    public static Dialog mDialog;

    public static Dialog lDialog;

    private static DialogUtil single;

    private DialogUtil() {

    }

    /**
     * Lazily creates the single instance; every other method is static and does not need it.
     */
    public static DialogUtil getInstance() {

        if (single == null) {

            single = new DialogUtil();
        }
        return single;
    }

    /**
     * Returns the dialog without showing it; the caller must call show(). Button listeners do not
     * dismiss the dialog, so the caller's listeners must do it, and a null listener leaves that
     * button without a click handler.
     */
    public static Dialog showAskDlg(Context context, String title, String message,
                                    final String okBtn, final String cancelBtn,
                                    final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        // The style id comes from MCHInflaterUtils, while layout and view ids below use this
        // class's getIdByName.
        final Dialog lDialog = new Dialog(context, MCHInflaterUtils.getIdByName(
                context, "style", "hc_small_dialog"));
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(getIdByName(context, "layout",
                "dialog_mch_alert_exit_main_light"));
        TextView tv_title = (TextView) lDialog.findViewById(getIdByName(
                context, "id", "dialog_title"));
        tv_title.setText(title);
        TextView tv_msg = (TextView) lDialog.findViewById(getIdByName(
                context, "id", "dialog_message"));
        tv_msg.setText(message);
        // Lets a long message scroll inside its TextView instead of growing the dialog.
        tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        ((Button) lDialog.findViewById(getIdByName(context, "id", "ok"))).setText(okBtn);
        ((Button) lDialog.findViewById(getIdByName(context, "id", "cancel"))).setText(cancelBtn);
        if (okListener != null) {
            lDialog.findViewById(getIdByName(context, "id", "ok")).setOnClickListener(
                    okListener);
        }
        if (cancelListener != null) {
            lDialog.findViewById(getIdByName(context, "id", "cancel")).setOnClickListener(cancelListener);
        }
        lDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back on release calls cancelListener with a null view; it is consumed even when
                // there is no listener, so back never closes this dialog by itself.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    if (cancelListener != null) {
                        cancelListener.onClick(null);
                    }
                    return true;
                }
                return false;
            }
        });
        return lDialog;
    }

    /**
     * Style comes from context but layout and ids from resContext. onClickListener is required: ok
     * runs it and then dismisses, and a null one throws when ok is tapped. Cancel only dismisses.
     * Returned unshown.
     */
    public static Dialog mch_alert_msg(Context context ,String titleNmae,String testName,
                                       Context resContext, String okNameString, String cancelNameString,
                                       View.OnClickListener onClickListener) {
        final Dialog lDialog = new Dialog(context, MCHInflaterUtils.getIdByName(
                context, "style", "hc_small_dialog"));
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(getIdByName(resContext, "layout",
                "dialog_mch_alert_exit_main_light"));
        TextView tv_title = (TextView) lDialog.findViewById(getIdByName(
                resContext, "id", "dialog_title"));
        tv_title.setText(titleNmae);
        TextView tv_msg = (TextView) lDialog.findViewById(getIdByName(
                resContext, "id", "dialog_message"));
        tv_msg.setText(testName);
        Button ok = (Button) lDialog.findViewById(getIdByName(resContext, "id", "ok"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickListener.onClick(arg0);
                if (lDialog != null)
                    lDialog.dismiss();
            }
        });
        ok.setText(okNameString);
        Button cancel = (Button) lDialog
                .findViewById(getIdByName(resContext, "id", "cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (lDialog != null)
                    lDialog.dismiss();
            }
        });
        cancel.setText(cancelNameString);

        return lDialog;
    }

    /**
     * Shows immediately; the single ok button only dismisses.
     */
    public static void showAlert(Context context, String titleNmae, String testName,
                                 Context resContext, String okNameString) {
        final Dialog lDialog = new Dialog(context, MCHInflaterUtils.getIdByName(
                context, "style", "MCSelectPTBTypeDialog"));
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(getIdByName(resContext, "layout",
                "dialog_mch_alert_main"));
        TextView tv_title = (TextView) lDialog.findViewById(getIdByName(
                resContext, "id", "dialog_title"));
        tv_title.setText(titleNmae);
        TextView tv_msg = (TextView) lDialog.findViewById(getIdByName(
                resContext, "id", "dialog_message"));
        tv_msg.setText(testName);
        Button ok = (Button) lDialog.findViewById(getIdByName(resContext,
                "id", "ok"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (lDialog != null)
                    lDialog.dismiss();

            }
        });
        ok.setText(okNameString);
        lDialog.show();
    }

    /**
     * A null title or null button text keeps whatever the layout defines. The listener, if any,
     * runs before the dialog is dismissed.
     */
    public static void showAlert2(Context context, String titleNmae, String testName,
                                  Context resContext, String okNameString,
                                  final View.OnClickListener listener) {
        final Dialog lDialog = new Dialog(context, MCHInflaterUtils.getIdByName(
                context, "style", "MCSelectPTBTypeDialog"));
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(getIdByName(resContext, "layout",
                "dialog_mch_alert_main"));
        if (titleNmae != null) {
            TextView tv_title = (TextView) lDialog.findViewById(getIdByName(
                    resContext, "id", "dialog_title"));
            tv_title.setText(titleNmae);
        }
        TextView tv_msg = (TextView) lDialog.findViewById(getIdByName(
                resContext, "id", "dialog_message"));
        tv_msg.setText(testName);
        Button ok = (Button) lDialog.findViewById(getIdByName(resContext,
                "id", "ok"));
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onClick(arg0);
                    if (lDialog != null)
                        lDialog.dismiss();
                } else {
                    if (lDialog != null)
                        lDialog.dismiss();
                }


            }
        });
        if (okNameString != null) {
            ok.setText(okNameString);
        }
        lDialog.show();
    }

    /**
     * Returns -1 for a null context and 0 when nothing is found. It first asks
     * Resources.getIdentifier; only if that gives 0 does it load "<package>.R" and search its
     * nested classes.
     */
    public static int getIdByName(Context context, String className, String name) {
        if (context == null) {
            return -1;
        }
        int rid = getIdByContext(context, className, name);
        if (rid > 0) {
            return rid;
        }
        String packageName = context.getPackageName();
        Class r = null;
        int id = 0;
        try {
            r = Class.forName(packageName + ".R");

            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                // Nested class names look like "pkg.R$layout", so the part after '$' is compared,
                // e.g. "layout" for ("layout", "dialog_mch_alert_main").
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }

            // Reads the static int field named after the resource; the argument to getInt is
            // ignored for static fields.
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * getIdentifier returns 0 for an unknown name; any exception is printed and also yields 0.
     */
    private static int getIdByContext(Context context, String className, String name) {
        int rid = 0;
        try {
            rid = context.getResources().getIdentifier(name, className, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rid;
    }

    /**
     * 显示一个圆形的ProcessDialog 通过设置不同的layout - 第二个参数 ，设置不同位置
     *
     * @param context
     * @param layout
     */
    public static void showRoundProcessDialog(Context context, int layout) {
        // The key listener consumes HOME and SEARCH; back and all other keys keep their default
        // handling.
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        };
        mDialog = new AlertDialog.Builder(context).create();
        // 屏蔽Home键
        mDialog.setOnKeyListener(keyListener);
        mDialog.show();
        // Content is set after show() because an AlertDialog installs its own layout when first
        // shown and would replace content set earlier.
        mDialog.setContentView(layout);
    }

    /**
     * Same key handling as showRoundProcessDialog, but the dialog is returned unshown with no
     * content set, and it still replaces mDialog.
     */
    public static Dialog RoundProcessDialog(Context context, int layout) {
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        };

        mDialog = new AlertDialog.Builder(context).create();
        // 屏蔽Home键
        mDialog.setOnKeyListener(keyListener);

        return mDialog;
    }


    /*
     * 对话框对位置等进行配置
     */
    public static Dialog setDialog(final Dialog dialog) {
        Window window = dialog.getWindow();
        // 此处可以设置dialog显示的位置
        window.setGravity(Gravity.TOP | Gravity.LEFT);

        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point szonscreen = new Point();
        windowManager.getDefaultDisplay().getSize(szonscreen);

        int widthonscreen = szonscreen.x;
        int heightonscreen = szonscreen.y;


        float coef = 0.8f;
        if (widthonscreen >= heightonscreen) {
            coef = 0.5f;
        }
        dialogWindow.getAttributes().width = (int) (widthonscreen * coef);
        dialogWindow.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        return dialog;
    }
}
