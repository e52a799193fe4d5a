/*
 * Shows the terms page and the list of permissions the game asks for, and keeps the user here
 * until they accept or quit. The terms come from a bundled HTML asset whose placeholders are
 * filled from HcplaySettings and loaded into a WebView; every tapped link opens in
 * HCWebViewActivity. The permission list from settings fills both permission_list and okList, one
 * entry per key, and feeds the grid adapter. Accepting requires every okList entry to be true,
 * then requests the permissions and stores the agreement flag before finishing. Back and the
 * decline button both open a confirm dialog whose exit choice ends the app.
 */
package com.fenrevo.paysdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplaySettings;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.callback.OnPermission;
import com.fenrevo.paysdk.dialog.DialogUtil;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.PermissionsUtils;
import com.fenrevo.paysdk.utils.SharedPreferencesUtils;
import com.fenrevo.paysdk.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HCAgreementActivity extends MCBaseActivity {
	
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState); 
	        this.setContentView(getLayout("hc_agreement"));
	        // Held in a one-element array so the anonymous WebViewClient can change it; it lets
	        // the first page start trigger exactly one reload.
	        final boolean[] isLoadUrl = {false}; 
	        WebView webView = findViewById(getId("webview"));
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setAllowContentAccess(true);
			String result = "";	
			// readLine drops line terminators, so the HTML ends up as one line; if reading
			// fails, whatever was read so far, possibly nothing, is still loaded.
			try (BufferedReader bufReader = new BufferedReader(new InputStreamReader( getResources().getAssets().open("TECOZONE_GAMES.html") ))) {
				String line ="";				
				while((line = bufReader.readLine()) != null)					
					result += line;				
			} catch (IOException e) {
					e.printStackTrace();
				}
		
			// Longer placeholders are replaced before their prefixes: replacing user_reg_serv_url
			// first would turn user_reg_serv_url2 into the first URL followed by a stray 2.
			result = result.replace("user_reg_serv_url2", HcplaySettings.getInstance().getUserRegSerUrl2(this));
			result = result.replace("user_reg_serv_url", HcplaySettings.getInstance().getUserRegSerUrl(this));
			result = result.replace("user_reg_serv_name2", HcplaySettings.getInstance().getUserRegName2(this));
			result = result.replace("user_reg_serv_name", HcplaySettings.getInstance().getUserRegName(this));
					webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
					
			       
	        // The client is set after the page is loaded; both overloads return true for links, so links
	        // never load inside this page.
	        webView.setWebViewClient(new WebViewClient(){
	        	@Override
				public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
					gotoWebView(request.getUrl().toString());
					return true;
				}  				
	        	@Override
	        	public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	        		gotoWebView(url);
	                return true;  
	            }  
	        	@Override  
	        	public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	        	     // On the first page start the same URL is loaded again; the flag then stays
	        	     // true, so later starts, including the one from that reload, pass straight
	        	     // through.
	        	     if (!isLoadUrl[0]) {  
	        	         //是否是为load data 事件而调用 , 如果不是，则调用 url 页面  
	        	         isLoadUrl[0] = true;  
	        	         view.loadUrl(url);  
	        	     }  
	        	     super.onPageStarted(view, url, favicon);  
	        	}

	        });
	        //end agreement
	        Button endAgreeBtn = findViewById(getId("btn_nogreement"));
	        endAgreeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					askForEnd();
					
				}
	        });
	        
	        // Each array element is an object whose keys are permission names; every key adds one
	        // name and one true entry, so okList starts fully ticked and the two lists keep the
	        // same length.
	        JSONArray permissions = HcplaySettings.getInstance().getPermissions(this);
	        final ArrayList<String> permission_list = new ArrayList<>();
	        for(int i =0;i<permissions.length();i++) {
	        	JSONObject obj;
				try {
					obj = permissions.getJSONObject(i);
					Iterator<String> it = obj.keys();
		            while(it.hasNext() ) {
		               String keyName = it.next();
		               permission_list.add(keyName);
		               okList.add(true);	            
		            }
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	            
	        Button agreeBtn = findViewById(getId("btn_greement"));
	        agreeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any unticked entry blocks acceptance with a toast, and no permission request
					// is made.
					Iterator<Boolean> it = okList.iterator();  
	                while(it.hasNext()){  
	                    Boolean s = it.next();  
	                    if(!s){
	                    	ToastUtil.show2(HCAgreementActivity.this,"NEED_AGREED");
	        	        	return;
	                    }	                      
	                }  
	                // Agreement is saved only from hasPermission; noPermission shows a toast and
	                // keeps the page open so the user can try again. With no permissions, the flag
	                // is stored through ApiFlavors instead and the page closes at once.
	                if (permission_list.size() > 0) {
		                PermissionsUtils.with(HCAgreementActivity.this)
		        		.permission(permission_list)
		        		.request(new OnPermission() {
		        			@Override
		        			public void hasPermission(List<String> granted, boolean all) {
		        				SharedPreferencesUtils.getInstance().setIsPrivateAgreemnt(HCAgreementActivity.this, true);
		        				finish();														
		        			
		        			}
		        																
		        			@Override
		        			public void noPermission(List<String> denied, boolean quick) {
		        				String all = getStringByName("tips2_all_persmission");
		        				ToastUtil.show(HCAgreementActivity.this,all);
		        			}
		        		});
		            } else {
		                // No permission required
	                	ApiFlavors.getInstance().setIsPrivateAgreemnt(HCAgreementActivity.this, true);	                
						finish();
		            }
	                
	                

				}
	        });
	        // With no permissions, the whole permission frame is hidden and no adapter is built.
	        if (permission_list.size() > 0) {            
	            
	            final MyAdapter m_adapter;           
	            GridView grid = (GridView)findViewById(getId("grid"));      
	            
	            m_adapter = new MyAdapter(permissions,permission_list);
	            grid.setAdapter(m_adapter);
	            m_adapter.notifyDataSetChanged();
	        }else {
	        	((LinearLayout)findViewById(getId("permission_frame"))).setVisibility(View.GONE);
	        }
			
	    }
	 /**
	  * Holds one tick state per permission key, in the same order as permission_list;
	  * ViewHolder.click flips the entry at a position and swaps the row icon to match.
	  */
	 private ArrayList<Boolean> okList = new ArrayList<Boolean>();
     /**
      * Adapts the raw permissions array. The row count is the array length, and row i pairs the
      * i-th object with the i-th key from permission_list; these line up when each object holds a
      * single key.
      */
     private class MyAdapter extends BaseAdapter {
	    	private final LayoutInflater mInflater;
	    	private final JSONArray array;
	    	private final ArrayList<String> permission_list;
	    	private class ViewHolder {	 
	    	    private final TextView name;
	    	    private final TextView desc;
	    	    private final ImageView flag;
	    	    private final View view;
	    	    
	    	    public ViewHolder(View view) {
	    	    	this.view = view;
	    	        name = (TextView) view.findViewById(getId("permission_name"));
	    	        desc = (TextView) view.findViewById(getId("permission_desc"));	  
	    	        flag = (ImageView) view.findViewById(getId("flag"));
	    	        // The holder is stored as the view's tag, so a recycled row reuses it instead
	    	        // of looking up its children again.
	    	        view.setTag(this);
	    	    }
	    	    public View getView() {
	    	    	return this.view;
	    	    }	    
	    	    public void setName(String name) {
	    	        this.name.setText(name);
	    	    }	    
	    	   
	    	    public void setDesc(String desc) {
	    	        this.desc.setText(desc);
	    	    }
	    	    /**
	    	     * Example: position 0 starting true becomes false and shows hc_item_permission; a
	    	     * second click restores true and hc_item_permission_hl.
	    	     */
	    	    public void click(int position) {
	    	    	boolean b  = okList.get(position);
	    	    	b = !b;
	    	    	okList.set(position, b);
	    	    	if (b) {
	    	    		flag.setImageResource(MCHInflaterUtils.getIdByName(HCAgreementActivity.this,"drawable","hc_item_permission_hl"));
	    	    	}else {
	    	    		flag.setImageResource(MCHInflaterUtils.getIdByName(HCAgreementActivity.this,"drawable","hc_item_permission"));
	    	    	}
	    	    }
	    	}
	 
	    	public MyAdapter(JSONArray array,ArrayList<String> permission_list) {
	    		this.array = array;
	    		this.permission_list = permission_list;
	    		mInflater = (LayoutInflater) HCAgreementActivity.this.getSystemService(
	                    Context.LAYOUT_INFLATER_SERVICE);
	    	}
	 
	        @Override
	        public int getCount() {
	            return this.array.length();
	        }
	 
	        @Override
	        public Object getItem(int position) {
				try {
					return this.array.getJSONObject(position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Returns null when the element at that position is not a JSON object.
				return null; 
	           
	        }
	 
	        @Override
	        public long getItemId(int position) {
	            // Every row reports id 0.
	            return 0;
	        }
	        
	 
	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            ViewHolder holder;
	            if (null == convertView) {
	            	int id = MCHInflaterUtils.getLayout(HCAgreementActivity.this, "hc_item_agree_permission");
	            	convertView = mInflater.inflate(id, null);       	
	                holder = new ViewHolder(convertView);
	               
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            JSONObject json = (JSONObject) getItem(position);
	            String key = this.permission_list.get(position);
	            // The row text comes from the title and desc fields of the object stored under
	            // that key; a missing field leaves the row's text unchanged.
	            try {
	                JSONObject obj =	(JSONObject)json.get(key);
					holder.setName(obj.getString("title"));
					holder.setDesc(obj.getString("desc"));
				} catch (JSONException e) {
					e.printStackTrace();
				}	            
	            return holder.getView();	          
	        }
		 
	  }	
	 /**
	  * Holds the confirm dialog while it is open, so the stay listener can dismiss it and clear
	  * the reference.
	  */
	 Dialog final_dlg = null;
	    /**
	     * Android  按下返回键時候的syscall
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back is consumed and turned into the same confirm dialog as the decline button, so
	        // the page cannot be left without a choice.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	            askForEnd();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	    private void askForEnd() {
	    	View.OnClickListener clickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(final_dlg != null) {
						final_dlg.dismiss();
						final_dlg = null;
					}
				}
			};
			// The first listener finishes this page and the game activity from HcplayApiFactory,
			// then ends the process; the second, clickListener, only closes the dialog.
			final_dlg = DialogUtil.showAskDlg(this,"", 
					getStringByName("alert_greement_content"),
					getStringByName("btn_alert_nogreement_exit"), 
					getStringByName("btn_alert_agreemnt"),
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
							HcplayApiFactory.getInstance().getContext().finish();
							System.exit(0);
						}
					}, clickListener);
			final_dlg.show();
	    }

		@Override
	    protected void onResume() {
	        super.onResume();
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	    }


	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    /**
	     * Opens a tapped link in HCWebViewActivity, passing it under the url extra.
	     */
	    void gotoWebView(String url) {
	    	Intent intent = new Intent(HCAgreementActivity.this,HCWebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
	    }
	    
}
