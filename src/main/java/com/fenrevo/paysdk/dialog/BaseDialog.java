/*
 * Serves as the base for the SDK's dialog fragments: it keeps the attaching Context in mContent,
 * applies a frameless style resolved by name, and sizes and centres the window each time the
 * dialog starts. Subclasses override setDialogFrame for their own sizes and use getString2 and
 * getID for localized text and view ids. getTransActivity assumes the host is a
 * TransparencyActivity.
 */
package com.fenrevo.paysdk.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;

public class BaseDialog extends DialogFragment{
    private static final String TAG = "BaseDialog";
    protected Context mContent;

    @Override
    public void onAttach(Context context) {
        // Set before super.onAttach so mContent is ready for onCreate and every later name-based
        // resource lookup.
        this.mContent = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(mContent, "style",
                "MCCustomDialog"));
    }

    /**
     * Width is always the shorter screen side times Values.window_coef, because landscape uses the
     * height and portrait uses the width. Height is the base_dlg_height dimen in both
     * orientations.
     */
    protected void setDialogFrame(){
        Window dialogWindow = getDialog().getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point szonscreen = new Point();
        windowManager.getDefaultDisplay().getSize(szonscreen);

        int widthonscreen = szonscreen.x;
        int heightonscreen = szonscreen.y;

        if(widthonscreen >= heightonscreen){
            dialogWindow.getAttributes().width = (int)(heightonscreen * Values.window_coef);
            Resources resource = HcplayApiFactory.getInstance().getContext().getResources();
            int resource_id = MCHInflaterUtils.getIdByName(mContent, "dimen", "base_dlg_height");
            dialogWindow.getAttributes().height = resource.getDimensionPixelSize(resource_id);
        }else{
            dialogWindow.getAttributes().width = (int)(widthonscreen * Values.window_coef);
            Resources resource = HcplayApiFactory.getInstance().getContext().getResources();
            int resource_id = MCHInflaterUtils.getIdByName(mContent, "dimen", "base_dlg_height");
            dialogWindow.getAttributes().height = resource.getDimensionPixelSize(resource_id);
        }
        MCLog.w(TAG, "window size:(" + widthonscreen + "," + heightonscreen + ")");
        MCLog.w(TAG, "dialog size:(" + dialogWindow.getAttributes().width + "," + dialogWindow.getAttributes().height + ")");
        dialogWindow.setGravity(Gravity.CENTER);
    }

    @Override
    public void onStart() {
        // Frame is applied before super.onStart, which is where the dialog window is shown.
        setDialogFrame();
        super.onStart();
    }

    /**
     * 通过资源名称获取在R文件中生成的id
     */
    public int getID(String name) {
        return MCHInflaterUtils.getIdByName(mContent, "id", name);
    }


    /**
     * Returns an empty string when the fragment is not attached, instead of failing.
     */
    public String getString2(String string) {
        if (mContent != null) {
            return MCHInflaterUtils.getStringByLanguageTag(mContent, string);
        }
        return "";
    }

    /**
     * Cast fails with ClassCastException if the host is another activity type, and gives null when
     * detached.
     */
    public TransparencyActivity getTransActivity(){
        TransparencyActivity transActivity = (TransparencyActivity)getActivity();
        return  transActivity;
    }
}
