/*
 * Shows a non-cancelable prompt with two choices, binding the account or logging in; each choice
 * dismisses the dialog and then calls the matching listener from the nested Builder. Callers chain
 * Builder setters, then show creates the dialog, gives it the Builder and adds it in a fragment
 * transaction, where onCreateView and the key listener read their callbacks. A back press is
 * treated the same as choosing login. The dialog window is sized from the screen's shorter side
 * and a dimension resource, then centered.
 */
package com.fenrevo.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.callback.PlatformLoginCallback;
import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;

public class YKBindLoginTipsDialog extends BaseDialog{
	
	private static final String TAG = "YKBindDialog";
    /**
     * Assigned only through Builder.create, before the dialog is added; the button and key
     * handlers read their listeners from it.
     */
    private Builder builder;
	
	private Button quickBtn = null;
	private String btn_base_text = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(MCHInflaterUtils.getIdByName(mContent,
				"layout", "dialog_hcplay_bindyk_login_tips"), container, false);
		// View ids are resolved by name, so the tips layout must define btn_mc_yk_bind and
		// btn_mc_yk_login.
		view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_yk_bind")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, so the listener runs while the dialog is already
				// leaving.
				dismissAllowingStateLoss();
				if(builder.mBindUserClick != null)
				{
					builder.mBindUserClick.onClick(v);
				}
			}
		});
		view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_yk_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
				if(builder.mLoginUserClick != null)
				{
					builder.mLoginUserClick.onClick(v);
				}
				
			}
		});
		
		// Because the dialog is not cancelable, back presses reach only the key listener set
		// below.
		setCancelable(false);
		
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Only key-up of the back key is handled, so one press triggers one dismissal; all
				// other events return false.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					dismissAllowingStateLoss();
					
					// A back press falls back to the login listener with a null view, so that
					// listener must not rely on its View argument.
					if(builder.mLoginUserClick!=null){
						builder.mLoginUserClick.onClick(null);
					}
					// The back press is consumed whether or not a login listener was set.
					return true;

				}
				return false;
			}
		});
		
		return view;
	}
	
	 /** 设置弹框大小. */
	 @Override
	 protected void setDialogFrame() {
		 // Overrides the base frame sizing. The width is Values.window_coef times the screen's
		 // shorter side, and the height is always the pixel size of the dimen
		 // dialog_hcplay_bindyk_login_tips_height.
		 Window dialogWindow = getDialog().getWindow();
		 WindowManager wm = dialogWindow.getWindowManager();
		 Point sScreenSize = new Point();
		 wm.getDefaultDisplay().getSize(sScreenSize);
		 int width = sScreenSize.x;
		 int height = sScreenSize.y;
	 
		 // On a 1920x1080 landscape screen the height, 1080, is the shorter side, so the width
		 // becomes (int)(1080 * window_coef). On a 1080x1920 portrait screen the else branch uses
		 // the width, 1080, and gives the same result.
		 if(width>=height){
			 dialogWindow.getAttributes().width = (int)(height * Values.window_coef);
			 // The dimension id is resolved against mContent, but its value is read from the
			 // Resources of HcplayApiFactory's context.
			 Resources resources = HcplayApiFactory.getInstance().getContext().getResources();
			 int dimen_key = MCHInflaterUtils.getIdByName(mContent, "dimen", "dialog_hcplay_bindyk_login_tips_height");
			 dialogWindow.getAttributes().height = resources.getDimensionPixelSize(dimen_key);
		 }
		 else
		 {
			 dialogWindow.getAttributes().width = (int)(width * Values.window_coef);
			 Resources resources = HcplayApiFactory.getInstance().getContext().getResources();
			 int dimen_key = MCHInflaterUtils.getIdByName(mContent, "dimen", "dialog_hcplay_bindyk_login_tips_height");
			 dialogWindow.getAttributes().height = resources.getDimensionPixelSize(dimen_key);
		 }
	
		 
		 // Logs the screen size and the resulting dialog size together, so sizing can be checked
		 // per device.
		 MCLog.w(TAG, "window size:("+ width +"," + height+ ")");
		 MCLog.w(TAG, "dialog size:("+ dialogWindow.getAttributes().width +"," + dialogWindow.getAttributes().height+ ")");
	 
		 // Centering is applied after the size is set, so the sized window sits in the middle of
		 // the screen.
		 dialogWindow.setGravity(Gravity.CENTER);
	 }
	

    private void setBuilder(Builder builder) {

        this.builder = builder;
    }

    /**
     * Holds the listeners and creates the dialog; the dialog reads from this instance at view
     * creation and on key events.
     */
    public static class Builder {
        private PlatformLoginCallback loginCallback = null;

        private final Bundle mmBundle = new Bundle();

        private View.OnClickListener mDlgCancelClick;
        private DialogInterface.OnKeyListener mDialogKeyListener;
        private View.OnClickListener mBindUserClick;
        /**
         * Shared by the login button and the back-key handler, so one listener covers both ways
         * out of the prompt.
         */
        private View.OnClickListener mLoginUserClick;
        private View.OnClickListener mGoBackClick;

        
        public Builder(){

        }
        /**
         * 传值.
         * 
         * @param loginCallback
         * @return
         */
        public Builder setLoginCallback(PlatformLoginCallback loginCallback) {
            this.loginCallback = loginCallback;
            return this;
        }
        
        /**
         * 创建.
         * 
         * @param context
         * @return
         */
        private YKBindLoginTipsDialog create(Context context) {
        	YKBindLoginTipsDialog yk_bind_dialog = new YKBindLoginTipsDialog();
            yk_bind_dialog.setArguments(mmBundle);
            yk_bind_dialog.setBuilder(this);
            return yk_bind_dialog;
        }

        /**
         * 显示dialog.
         * 
         * @param context
         * @param fmg
         * @return
         */
        public YKBindLoginTipsDialog show(Context context, FragmentManager fmg) {
            // Without a FragmentManager nothing is shown and null is returned.
            if (fmg == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            YKBindLoginTipsDialog baseDialog = create(context);
            FragmentTransaction transaction = fmg.beginTransaction();
            transaction.add(baseDialog, TAG);
            transaction.show(baseDialog);
            // The commit is allowed to lose state, so show still works after the host has saved
            // its state.
            transaction.commitAllowingStateLoss();

            return baseDialog;
        }
        
        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener){
        	mDialogKeyListener = listener;
        	return this;
        }
        
        public Builder setDlgCloseClick(View.OnClickListener listener) {
        	this.mDlgCancelClick = listener;
        	return this;
        }
        
        public Builder setGoBackClick(View.OnClickListener listener){
        	this.mGoBackClick = listener;
        	return this;
        }
        
        public Builder setBinduserClick(View.OnClickListener listener){
        	this.mBindUserClick = listener;
        	return this;
        }

        public Builder setLoginuserClick(View.OnClickListener listener){
            this.mLoginUserClick = listener;
        	return this;
        }
        
    }
}
