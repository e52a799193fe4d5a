/*
 * Shows the signed-in player's account details as rows in a list, with buttons to go back, close
 * and log out. Builder collects optional callbacks, creates the fragment and adds it through a
 * fragment transaction. onCreateView reads the PersonalCenterModel singleton into ShowData rows,
 * and MyAdapter renders them through ViewHolder. Every button and the back key dismiss the dialog
 * first, then forward to the matching builder callback if one was set. setDialogFrame sizes the
 * window from the shorter display side and a dimension resource.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.bean.PersonalCenterModel;
import com.fenrevo.paysdk.callback.PlatformLoginCallback;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.TextUtils;

import java.util.ArrayList;

public class UserInfoDialog extends BaseDialog {
    /**
     * Set only by Builder.create; the click and key handlers read their callbacks from it.
     */
    private Builder builder;
    /**
     * Serves both as the log tag and as the fragment tag passed to FragmentTransaction.add.
     */
    private static final String TAG = "UserCenterDialog";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Layouts and ids are looked up by resource name at runtime through MCHInflaterUtils, so a
        // renamed resource fails at run time rather than at compile time.
        View view = inflater.inflate(MCHInflaterUtils.getIdByName(mContent, "layout", "dialog_hcplay_user_info"), container, false);
        ListView lv = (ListView) view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "listView"));

        // Rows are added in display order: identity, account id, security status and bind type,
        // plus a security email row for two register types.
        ArrayList<ShowData> showDatas = new ArrayList<>();
        int userRegisterType = PersonalCenterModel.getInstance().channelAndGame.getUserRegisterType();
        String email = PersonalCenterModel.getInstance().getEmail();
        // For MCH_USER_TYPE_YK the first row shows a fixed string. MCH_USER_TYPE_USER shows the
        // account, and every other type shows the nickname under a different label.
        if( userRegisterType == Constant.MCH_USER_TYPE_YK) {
            showDatas.add(new ShowData(getString2("ACCOUNT"), getString2("HC_YK_USER")));
        }else {
            if ( userRegisterType == Constant.MCH_USER_TYPE_USER ){
                showDatas.add(new ShowData(getString2("ACCOUNT"), PersonalCenterModel.getInstance().getAccount()));
            } else {
                showDatas.add(new ShowData(getString2("NICKNAME"), PersonalCenterModel.getInstance().getNickname()));
            }
        }
        // The two-argument constructor gives showType 0 and color 0, so this row renders as plain
        // text in the normal color.
        showDatas.add(new ShowData(getString2("ACCOUNT_ID"), PersonalCenterModel.getInstance().channelAndGame.getAccountId()));
        if( userRegisterType == Constant.MCH_USER_TYPE_YK) {
            // The last argument is the color code read by the adapter: 1 selects hc_text_green and
            // 2 selects hc_text_red.
            showDatas.add(new ShowData(getString2("SECURE"), getString2("UNSAFE"), 0, 2));
        }else{
            showDatas.add(new ShowData(getString2("SECURE"), getString2("SAFE"), 0, 1));
        }
        if( userRegisterType == Constant.MCH_USER_TYPE_YK) {
            // Here the register type becomes showType. The adapter uses it to swap the text for an
            // image frame: a USER account shows show_image_user, and the FB and GP types show
            // their own frames.
            showDatas.add(new ShowData(getString2("BIND_TYPE"), getString2("UNBIND"), userRegisterType, 2));
        } else {
            showDatas.add(new ShowData(getString2("BIND_TYPE"), getString2("UNBIND"), userRegisterType, 2));
        }
        // The email row exists only for USER and YK accounts. A stored email is shown masked by
        // TextUtils.safeEmail in green; otherwise UNSET is shown in red.
        if( userRegisterType == Constant.MCH_USER_TYPE_USER || userRegisterType == Constant.MCH_USER_TYPE_YK) {
            if (!TextUtils.isEmpty(email)) {
                String safeEmail = TextUtils.safeEmail(email);
                showDatas.add(new ShowData(getString2("SECURE_TYPE"), safeEmail, 0, 1));
            } else {
                showDatas.add(new ShowData(getString2("SECURE_TYPE"), getString2("UNSET"), 0, 2));
            }
        }
        // The adapter keeps this same list, so the rows are fixed once the view is created.
        MyAdapter adapter = new MyAdapter(mContent, view, showDatas);
        lv.setAdapter(adapter);


        //返回
        View btnGoback = view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_mc_platform_goback"));
        // Dismisses before calling the callback, so the callback runs with this dialog already on
        // its way out.
        btnGoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (builder.mmLoginGoBackClick != null) {
                    builder.mmLoginGoBackClick.onClick(v);
                }
            }
        });

        //关闭
        view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "mch_tv_login_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (builder.mmLoginCancelClick != null) {
                    builder.mmLoginCancelClick.onClick(v);
                }
            }
        });

        //注销
        view.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_logout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out only dismisses the dialog and hands off to
                // PlatformLoginCallback.sdk_logout; nothing else is cleared here.
                dismissAllowingStateLoss();
                if (builder.loginCallback != null) {
                    builder.loginCallback.sdk_logout();
                }
            }
        });

        // With cancelable off, the back key no longer dismisses the dialog by itself, so the key
        // listener below is the only place that handles it.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int i, KeyEvent keyEvent) {
                // Only the key-up of BACK is acted on. The down event returns false, and because
                // the dialog is not cancelable it does nothing. When no listener is set, true
                // consumes the event.
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    dismissAllowingStateLoss();
                    if (builder.mmDialogKeyListener != null) {
                        return builder.mmDialogKeyListener.onKey(dialog, i, keyEvent);
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        return view;
    }

    @Override
    protected void setDialogFrame(){
        Window dlgWnd = getDialog().getWindow();
        WindowManager wm = dlgWnd.getWindowManager();
        Point pts = new Point();
        wm.getDefaultDisplay().getSize(pts);
        int window_width = pts.x;
        int window_height = pts.y;
        // Width always comes from the shorter display side. For example, a 1920x1080 landscape
        // display gives 1080*window_coef, and a 1080x1920 portrait one gives the same.
        if (window_width >= window_height){
            dlgWnd.getAttributes().width = (int)(window_height*Values.window_coef);

            // Height does not depend on orientation. It is a fixed pixel size from the
            // user_info_dlg_height dimension, read through the resources of the HcplayApiFactory
            // context.
            Resources resouceSrc = HcplayApiFactory.getInstance().getContext().getResources();
            int channelHeight = MCHInflaterUtils.getIdByName(mContent, "dimen", "user_info_dlg_height");
            dlgWnd.getAttributes().height = resouceSrc.getDimensionPixelSize(channelHeight);
        } else{
            dlgWnd.getAttributes().width = (int)(window_width*Values.window_coef);
            Resources resouceSrc = HcplayApiFactory.getInstance().getContext().getResources();
            int channelHeight = MCHInflaterUtils.getIdByName(mContent, "dimen", "user_info_dlg_height");
            dlgWnd.getAttributes().height = resouceSrc.getDimensionPixelSize(channelHeight);
        }
        MCLog.w(TAG, "window size:("+window_width+","+window_height+")");
        MCLog.w(TAG, "dialog size:("+dlgWnd.getAttributes().width+","+dlgWnd.getAttributes().height+")");
        // The dialog is centered after width and height are set, so it sits in the middle whatever
        // size it gets.
        dlgWnd.setGravity(Gravity.CENTER);
    }

    /**
     * Gives the dialog the builder's callbacks. It has to run before the view is created, because
     * the handlers read builder.
     */
    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * Fluent builder: chain the setters, then call show, which creates, wires and adds the dialog
     * in one step.
     */
    public static class Builder {

        private View.OnClickListener mmLoginCancelClick;
        private View.OnClickListener mmLoginGoBackClick;
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private PlatformLoginCallback loginCallback = null;

        /**
         * No setter writes to this bundle, so the dialog always receives empty arguments.
         */
        private final Bundle mmBundle = new Bundle();

        /**
         * Creates a new dialog on each call, sharing this builder's callbacks by reference.
         */
        private UserInfoDialog create(Context context) {
            UserInfoDialog dialog = new UserInfoDialog();
            dialog.setArguments(mmBundle);
            dialog.setBuilder(this);
            return dialog;
        }

        public Builder setLoginCallback(PlatformLoginCallback loginCallback){
            this.loginCallback = loginCallback;
            return this;
        }

        /**
         * Returns null and logs an error when the fragment manager is null.
         * commitAllowingStateLoss avoids an exception if the host state is already saved, and the
         * commit runs asynchronously, so the dialog's view does not exist yet when this returns.
         */
        public UserInfoDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            } else {
                UserInfoDialog dialog = create(context);
                MCLog.d(TAG, "show PlatformLoginDialog.");
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(dialog, TAG);
                ft.show(dialog);
                ft.commitAllowingStateLoss();
                return dialog;
            }
        }

        /**
         * Runs after the dialog is dismissed by the close button.
         */
        public Builder setDlgCloseClick(View.OnClickListener cancelClick) {
            this.mmLoginCancelClick = cancelClick;
            return this;
        }

        /**
         * Receives back-key events after the dialog is dismissed, and its return value becomes the
         * key result.
         */
        public Builder setDialogKeyListener(DialogInterface.OnKeyListener mmDialogKeyListener) {
            this.mmDialogKeyListener = mmDialogKeyListener;
            return this;
        }

        /**
         * Runs after the dialog is dismissed by the go-back button.
         */
        public Builder setLoginGoBackClick(View.OnClickListener mmLoginGoBackClick) {
            this.mmLoginGoBackClick = mmLoginGoBackClick;
            return this;
        }

    }

    /**
     * One list row. showType picks between text and image frames, and color picks 0 normal, 1
     * green or 2 red for the value text.
     */
    class ShowData {
        public String itemName;
        public String value;
        public int color;
        public int showType;

        public ShowData(String name, String value) {
            this.itemName = name;
            this.value = value;
            showType = 0;
            color = 0;
        }

        public ShowData(String name, String value, int showType,int color) {
            this.itemName = name;
            this.value = value;
            this.showType = showType;
            this.color = color;
        }


    }

    /**
     * Binds ShowData rows to recycled row views, reusing each row's ViewHolder through the view
     * tag.
     */
    public class MyAdapter extends BaseAdapter {
        private final ArrayList<ShowData> list;
        private final LayoutInflater mInflater;
        private final View containerView;

        @Override
        public int getCount() {
            return list.size();
        }

        public MyAdapter(Context context, View container, ArrayList<ShowData> showDatas) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.containerView = container;
            list = showDatas;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to re-inflate it. We only inflate a new View when the convertView
            // supplied
            // by ListView is null.
            if (convertView == null) {
                // The row layout is resolved through the static TransparencyActivity.instance, not
                // mContent, so that instance must be non-null whenever new rows are inflated.
                int resId = MCHInflaterUtils.getLayout(TransparencyActivity.instance, "hc_item_user_info");
                convertView = mInflater.inflate(resId, null);
                // Creates a ViewHolder and store references to the two children
                // views

                holder = new ViewHolder(convertView);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled view may still hold another row's visibility and color, so each branch
            // below sets every frame's visibility again.
            ShowData showData = list.get(position);
            holder.title.setText(showData.itemName);

            // showType holds register-type constants, so the FB and GP values show their image
            // frames and hide both the text and the user frame.
            if(showData.showType == Constant.MCH_USER_TYPE_FB) {  //fb 显示图片
                holder.value.setVisibility(View.GONE);
                holder.imageFrame.setVisibility(View.GONE);
                holder.imageFrameFB.setVisibility(View.VISIBLE);
                holder.imageFrameGP.setVisibility(View.GONE);
            }else if(showData.showType == Constant.MCH_USER_TYPE_GP){//gp 显示图片
                holder.value.setVisibility(View.GONE);
                holder.imageFrame.setVisibility(View.GONE);
                holder.imageFrameFB.setVisibility(View.GONE);
                holder.imageFrameGP.setVisibility(View.VISIBLE);
            }else {

                // A USER showType replaces the value text with the user image frame; any other
                // showType shows the text value.
                if(showData.showType == Constant.MCH_USER_TYPE_USER){// 用户显示图片
                    holder.imageFrame.setVisibility(View.VISIBLE);
                    holder.value.setVisibility(View.GONE);
                }else {
                    holder.imageFrame.setVisibility(View.GONE);
                    holder.value.setVisibility(View.VISIBLE);
                    holder.value.setText(showData.value);
                }
                holder.imageFrameFB.setVisibility(View.GONE);
                holder.imageFrameGP.setVisibility(View.GONE);
                // A color outside 0 to 2 leaves the text color unchanged, so a recycled view keeps
                // the color from its previous row.
                if(showData.color == 0) {
                    holder.value.setTextColor(getResources().getColor(MCHInflaterUtils.getIdByName(mContent, "color", "hc_dialog_text_normal")));
                }else if(showData.color == 1){
                    holder.value.setTextColor(getResources().getColor(MCHInflaterUtils.getIdByName(mContent, "color", "hc_text_green")));
                }else if(showData.color == 2){
                    holder.value.setTextColor(getResources().getColor(MCHInflaterUtils.getIdByName(mContent, "color", "hc_text_red")));
                }
            }
            return holder.getView();
        }

        /**
         * Looks up a row's child views once and stores itself as the view's tag, so getView can
         * reuse it on recycled views without more findViewById calls.
         */
        public class ViewHolder {
            public final TextView title;
            public final TextView value;
            public LinearLayout imageFrame;
            public LinearLayout imageFrameFB;
            public LinearLayout imageFrameGP;
            private final View view;

            public ViewHolder(View view) {
                this.view = view;
                this.title = (TextView) view
                        .findViewById(MCHInflaterUtils.getIdByName(TransparencyActivity.instance, "id", "text_title"));
                this.value = (TextView) view
                        .findViewById(MCHInflaterUtils.getIdByName(TransparencyActivity.instance, "id", "text_value"));
                this.imageFrame = (LinearLayout) view.findViewById(MCHInflaterUtils.getIdByName(TransparencyActivity.instance, "id", "show_image_user"));
                this.imageFrameFB = (LinearLayout) view.findViewById(MCHInflaterUtils.getIdByName(TransparencyActivity.instance, "id", "show_image_fb"));
                this.imageFrameGP = (LinearLayout) view.findViewById(MCHInflaterUtils.getIdByName(TransparencyActivity.instance, "id", "show_image_gp"));

                // getView reads this tag back when the ListView hands over a recycled convertView.
                view.setTag(this);
            }

            public View getView() {
                return view;
            }

        }

        /**
         * Items are not exposed: callers get null here and the constant id 0 from getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
