/*
 * Holds the current user as a shared ChannelAndGameinfo in a lazily created singleton and reads
 * account, mail, user id and nickname from it, returning "" when it is null. clearUserLoginInfo
 * logs the user out. With no user id it reports straight back; from two named screens it first
 * shows a confirmation dialog; otherwise it resets the user data, marks the logout in preferences
 * and calls the callback.
 */
package com.fenrevo.paysdk.bean;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fenrevo.open.UserLoginInfo;
import com.fenrevo.paysdk.dialog.DialogUtil;
import com.fenrevo.paysdk.entity.ChannelAndGameinfo;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.SharedPreferencesUtils;

public class PersonalCenterModel {

    private static PersonalCenterModel instance;

    public static PersonalCenterModel getInstance() {
        if (instance == null) {
            instance = new PersonalCenterModel();
        }
        return instance;
    }

    /**
     * Public, and replaced by a new instance on logout, so a reference taken before logout keeps
     * pointing at the old object.
     */
    public ChannelAndGameinfo channelAndGame = new ChannelAndGameinfo();


    public void clearUserInfoAll() {
        channelAndGame.setClearAll();
    }

    public String getAccount() {
        if (channelAndGame == null) {
            return "";
        }
        return channelAndGame.getAccount();
    }

    public String getEmail() {
        if (channelAndGame == null) {
            return "";
        }
        return channelAndGame.getMail();
    }

    public void setMail(String mail) {
        if (channelAndGame == null) {
            return;
        }
        channelAndGame.setMail(mail);
    }

    public String getUserId() {
        if (channelAndGame == null) {
            return "";
        }
        return channelAndGame.getUserId();
    }

    /**
     * Returns the last ten characters, e.g. "12345678901234" gives "5678901234". The id must have
     * at least ten characters.
     */
    public String getShowUserId() {
        if (channelAndGame == null) {
            return "";
        }
        String id = channelAndGame.getUserId();
        return id.substring(id.length() - 10);
    }

    public String getNickname() {
        if (channelAndGame == null) {
            return "";
        }
        return channelAndGame.getNikeName();
    }


    /**
     * With an empty user id, the callback gets resultCode straight away and nothing is cleared.
     */
    public void clearUserLoginInfo(final Activity context, final int ctrl, final int resultCode, final UserLoginInfo.LogoutCallback logoutCallback) {
        if (TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId())) {
            if (logoutCallback != null) {
                logoutCallback.logoutResult(resultCode, ctrl);
            }
            return;
        }
        String functionNameMch = context.getClass().getSimpleName();
        // Activities are matched by simple class name. These two get a confirmation dialog, and a
        // logout confirmed there also finishes the Activity.
        if (functionNameMch.equals("MCFunctionPopActivity") || functionNameMch.equals("MCChooseAccountActivity")) {
            DialogUtil.mch_alert_msg(context,
                    MCHInflaterUtils.getStringByLanguageTag(context, "tips"),
                    MCHInflaterUtils.getStringByLanguageTag(context, "tips_2_exit"),
                    context,
                    MCHInflaterUtils.getStringByLanguageTag(context, "BTN_OK"),
                    MCHInflaterUtils.getStringByLanguageTag(context, "btn_cancel"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            channelAndGame = new ChannelAndGameinfo();
                            if (logoutCallback != null) {
                                try {
                                    SharedPreferencesUtils.getInstance().setIsLogout(context, true);
                                    PersonalCenterModel.getInstance().clearUserInfoAll();
                                    Thread.sleep(100);
                                    context.finish();
                                    // A logout confirmed in the dialog always reports 1, not the
                                    // passed resultCode.
                                    logoutCallback.logoutResult(1, ctrl);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).show();
        } else {
            // Other callers are logged out at once and get resultCode. The logout flag and the
            // clearing run only when logoutCallback is non-null.
            channelAndGame = new ChannelAndGameinfo();
            if (logoutCallback != null) {
                try {
                    SharedPreferencesUtils.getInstance().setIsLogout(context, true);
                    PersonalCenterModel.getInstance().clearUserInfoAll();
                    Thread.sleep(100);
                    logoutCallback.logoutResult(resultCode, ctrl);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
