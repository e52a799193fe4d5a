/*
 * Shows a modal dialog that offers to bind the account, go back, close, or sign in through a
 * third-party platform, and hands every action to listeners stored on the nested Builder. Callers
 * chain Builder setters and then call show, which creates the dialog, gives it the Builder and
 * adds it through a fragment transaction. onCreateView later reads the listeners from that shared
 * Builder. Each fixed button dismisses the dialog first and then fires its listener if one was
 * set. Third-party buttons are shown or hidden by platform availability, and their clicks are
 * routed by a platform key string into the Builder's listener map.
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
import android.widget.Button;

import com.facebook.FacebookSdk;
import com.fenrevo.paysdk.callback.PlatformLoginCallback;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YKBindChooseDialog extends BaseDialog{
	
	private static final String TAG = "YKBindDialog";
    /**
     * Set only by Builder.create before the dialog is added, so the click handlers and the key
     * listener all read the callbacks the caller configured on that Builder.
     */
    private Builder builder;
	
	private Button quickBtn = null;
	private String btn_base_text = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and view ids are resolved by resource name at runtime through
		// MCHInflaterUtils, so the layout must define views named btn_mc_yk_bind,
		// btn_mc_platform_goback, mch_tv_login_close, btn_mc_3rd_1 and btn_mc_3rd_2.
		View view = inflater.inflate(MCHInflaterUtils.getIdByName(mContent,
				"layout", "dialog_hcplay_bindyk_choose"), container, false);
		view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_yk_bind")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, and the state-loss variant
				// lets the dismissal go through even after the host has saved its state.
				dismissAllowingStateLoss();
				if(builder.mBindUserClick != null)
				{
					builder.mBindUserClick.onClick(v);
				}
			}
		});
		
		view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_platform_goback")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
				if(builder.mGoBackClick != null)
				{
					builder.mGoBackClick.onClick(v);
				}
				
			}
		});
		
		view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mch_tv_login_close")).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				dismissAllowingStateLoss();
				if(builder.mDlgCancelClick != null)
				{
					builder.mDlgCancelClick.onClick(view);
				}
				
			}
		});
		
		// Runs on the same inflated view, so the third-party buttons get their visibility and
		// click handlers before the view is returned.
		set3rdLoginButtonShow(view);
		
		// Because the dialog is not cancelable, the system does not close it on back, so the key
		// listener below is the only path that handles the back key.
		setCancelable(false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Only the key-up half of a back press is acted on, so one press dismisses once;
				// the key-down event and other keys fall through to return false.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					dismissAllowingStateLoss();
					
					// When a key listener is registered, its return value decides whether the
					// event is consumed; otherwise the back press is consumed here.
					if(builder.mDialogKeyListener != null)
					{
						return builder.mDialogKeyListener.onKey(dialog, keyCode, event);
					}
					else {
						return true;
					}
				}
				return false;
			}
		});
		
		return view;
	}
	
	/**
	 * Platform 1 is available only when the Facebook SDK reports it is initialized; platform 2 is
	 * always marked available.
	 */
	public void set3rdLoginButtonShow(View view)
	{
		// 1 = facebook, 2 = google play
		Map<Integer,Boolean> platform_status = new HashMap<Integer, Boolean>();
		
		if(FacebookSdk.isInitialized())
			platform_status.put(1, true);
		else
		{
			MCLog.w(TAG,"faceboock init failed");
			platform_status.put(1, false);
		}
		
		platform_status.put(2, true);
		
		Map<Integer,String> btns_id = new HashMap<Integer, String>();
		btns_id.put(1, "btn_mc_3rd_1");
		btns_id.put(2, "btn_mc_3rd_2");

        Map<Integer,String> btns_pool = new HashMap<Integer, String>();
        // These strings are the keys that append3rdLoginCLick must use; a listener registered
        // under any other key is never looked up.
        btns_pool.put(2, "gp");
        btns_pool.put(1, "fb");

		List<String> show_list = new ArrayList<String>();
		
		// Platform numbers run from 1 to btns_id.size(). For example, platform 1 finds the view
		// btn_mc_3rd_1 and shows it when FacebookSdk.isInitialized() was true; a click then looks
		// up "fb" in the Builder's map. If the SDK is not initialized, the button is set GONE
		// instead.
		for (int i = 0; i < btns_id.size(); i++) {
			final int index = i;
			final int platform_no = index+1;
			View tmp_btn = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", btns_id.get(platform_no)));
			Boolean show = platform_status.get(platform_no);
			// A platform number with no status entry counts as hidden instead of failing when the
			// Boolean is unboxed.
			if(show == null)
				show = false;

			if(show)
			{
				tmp_btn.setVisibility(View.VISIBLE);
				tmp_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						String platform = btns_pool.get(platform_no);
						// The map is read at click time, so a missing entry makes the click do
						// nothing. Unlike the fixed buttons, this click does not dismiss the
						// dialog.
						View.OnClickListener listener = builder.mm3rdLoginClicks.get(platform);
						if(listener != null)
							listener.onClick(v);
						
					}
				});
			}
			else {
				tmp_btn.setVisibility(View.GONE);
			}
		}
	}

    private void setBuilder(Builder builder) {

        this.builder = builder;
    }

    /**
     * Collects listeners and creates the dialog; the dialog keeps a reference to this Builder
     * instead of copying its fields.
     */
    public static class Builder {
        private PlatformLoginCallback loginCallback = null;

        private final Bundle mmBundle = new Bundle();

    
        private View.OnClickListener mDlgCancelClick;
        private DialogInterface.OnKeyListener mDialogKeyListener;
        private View.OnClickListener mBindUserClick;
        private View.OnClickListener mGoBackClick;

        /**
         * Keyed by the platform strings "fb" and "gp". It is created in the constructor and never
         * reassigned, so click-time lookups never meet a null map.
         */
        private Map<String,View.OnClickListener> mm3rdLoginClicks;
        
        public Builder(){
        	
        	mm3rdLoginClicks = new HashMap<String, View.OnClickListener>();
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
        private YKBindChooseDialog create(Context context) {
        	YKBindChooseDialog yk_bind_dialog = new YKBindChooseDialog();
            yk_bind_dialog.setArguments(mmBundle);
            // Must happen before show adds the fragment, because onCreateView dereferences
            // builder.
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
        public YKBindChooseDialog show(Context context, FragmentManager fmg) {
            // With no FragmentManager nothing is shown and null is returned, so callers must check
            // the result.
            if (fmg == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            YKBindChooseDialog baseDialog = create(context);
            FragmentTransaction transaction = fmg.beginTransaction();
            transaction.add(baseDialog, TAG);
            transaction.show(baseDialog);
            // Allowing state loss lets show commit even after the host's state has been saved, at
            // the cost that the add is not recorded in that saved state.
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
        
        /**
         * Appending the same platform key again replaces the earlier listener.
         */
        public Builder append3rdLoginCLick(String platform, View.OnClickListener listener){
        	
        	mm3rdLoginClicks.put(platform, listener);
        	
        	return this;
        }
    }
}
