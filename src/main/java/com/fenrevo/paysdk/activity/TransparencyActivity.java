/*
 * Hosts the SDK's login, user-center, guest-binding, password, agreement and payment dialogs as
 * fragments over a transparent activity. onCreate reads the "start" intent extra and initData
 * opens the first dialog, or sends a payment straight to HcplayPay. Each show method builds its
 * dialog through a Builder, attaches shared click and key listeners, usually registers the builder
 * with DialogCtrller, and stores the dialog in a field that blocks a second copy. Moving between
 * dialogs always goes through a listener that calls clearDlg and then a show method. The static
 * instance lets showProgress and hideProgress reach the live activity, and ykUserLoginResult
 * carries a pending guest login that several back and close handlers pass to DialogCtrller instead
 * of closing.
 */
package com.fenrevo.paysdk.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.fenrevo.open.HcplaySettings;
import com.fenrevo.open.OrderInfo;
import com.fenrevo.open.UserLoginInfo;
import com.fenrevo.paysdk.ApiFlavors;
import com.fenrevo.paysdk.bean.UserInfoBean;
import com.fenrevo.paysdk.common.Constant;
import com.fenrevo.paysdk.dialog.AgreementDialog;
import com.fenrevo.paysdk.dialog.LoginAllDialog;
import com.fenrevo.paysdk.dialog.PaySelectDialog;
import com.fenrevo.paysdk.dialog.UserBindMailDialog;
import com.fenrevo.paysdk.dialog.UserBindNormalDialog;
import com.fenrevo.paysdk.dialog.UserChangePwdDialog;
import com.fenrevo.paysdk.dialog.UserFindPwdDialog;
import com.fenrevo.paysdk.dialog.UserFunctionDialog;
import com.fenrevo.paysdk.dialog.UserInfoDialog;
import com.fenrevo.paysdk.dialog.UserLoginDialog;
import com.fenrevo.paysdk.dialog.UserMail2FindAccountDialog;
import com.fenrevo.paysdk.dialog.UserQuickLoginDialog;
import com.fenrevo.paysdk.dialog.UserRegDialog;
import com.fenrevo.paysdk.dialog.YKBindChooseDialog;
import com.fenrevo.paysdk.dialog.YKBindLoginTipsDialog;
import com.fenrevo.paysdk.pay.HcplayPay;
import com.fenrevo.paysdk.utils.AppStatusManager;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.PreSharedManager;
import com.fenrevo.paysdk.utils.ToastUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

public class TransparencyActivity extends MCBaseActivity {

    /**
     * Set in onCreate only after the app-status check passes, and cleared in onDestroy; the static
     * progress helpers do nothing while it is null.
     */
    public static TransparencyActivity instance = null;
    /** False once hideProgress runs, so a showProgress still posted from another thread shows nothing. */
    private static volatile boolean progressWanted = false;
    /**
     * At most one progress dialog at a time: showProgress returns early while this one is showing,
     * and hideProgress always resets it to null.
     */
    private ProgressDialog progressDialog;//获取数据的时候

    /**
     * Each dialog field below is non-null from the moment its show method stores the dialog until
     * clearDlg runs; while it is non-null that show method will not build another copy.
     */
    public UserLoginDialog userLoginDialog = null;
    public LoginAllDialog loginAllDialog = null;
    private YKBindChooseDialog ykBindChooseDialog = null;
    public UserBindNormalDialog userBindNormalDialog = null;
    public UserQuickLoginDialog quickLoginDialog = null;
    public UserRegDialog userRegDialog=null;
    public UserFunctionDialog userFunctionDialog=null;
    public UserInfoDialog userInfoDialog=null;
    public UserBindMailDialog userBindMailDialog = null;
    public UserChangePwdDialog userChangePwdDialog=null;
    public PaySelectDialog paySelectDialog=null;
    public UserFindPwdDialog userFindPwdDialog = null;
    public UserMail2FindAccountDialog userMail2FindAccountDialog = null;
    public YKBindLoginTipsDialog ykBindLoginTipsDialog = null;
    public AgreementDialog agreementDialog = null;

    /**
     * Guest login result that is waiting for the user to choose between binding and continuing;
     * while non-null, the close and back handlers pass it to closeAndCallback and null it instead
     * of closing or going back to the user center.
     */
    public UserLoginInfo ykUserLoginResult = null;

    /**
     * Can be called from any thread, because the work is posted with runOnUiThread; instance is
     * read again inside run, so it may have changed by then.
     */
    public static void showProgress() {
        if (instance == null) return;
        progressWanted = true;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!progressWanted)
                        return;
                    // If instance was cleared between posting and running, reading its field
                    // throws NullPointerException, which is caught and treated as "do not show".
                    if (instance.progressDialog != null && instance.progressDialog.isShowing())
                        return;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                }
                instance.progressDialog = new ProgressDialog(instance);
                // Returning true consumes every key, back included, so the user cannot dismiss the
                // progress dialog; only hideProgress, closeActivity or onDestroy removes it.
                instance.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                        return true;
                    }
                });
                instance.progressDialog.setMessage("Server connection...");
                instance.progressDialog.show();
            }
        });
    }

    /**
     * Runs on the calling thread, not posted. Any exception from dismiss is swallowed, and the
     * finally block clears the field, so the next showProgress always builds a new dialog.
     */
    public static void hideProgress() {
        progressWanted = false;
        try {
            if (instance != null && instance.progressDialog != null && instance.progressDialog.isShowing()) {
                instance.progressDialog.dismiss();
            }
        } catch (Exception e) {}
        finally {
            if (instance != null) instance.progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialogs keep their callbacks in a Builder that no saved state holds, so none is
        // restored when the system recreates this activity; initData shows the dialog anew.
        super.onCreate(null);

        // An app status of -1 finishes the activity at once, before instance is set or any dialog
        // is built.
        if((AppStatusManager.getInstance().getAppStatus() == AppStatusManager.STATUS_FORCE_KILLED)){
            finish();
            return;
        }

        //标题栏去掉
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Assigned only after the status check, so an activity that aborted never becomes the
        // target of the static helpers.
        instance = this;
        // The transparent style is looked up by name at runtime, and force=true lets its
        // attributes override the ones the theme already has.
        this.getTheme().applyStyle(MCHInflaterUtils.getIdByName(this,"style", "Theme.Hcplay.Transparent"), true);


        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initData() {

        Intent intent = getIntent();
        // An unmatched start value falls through every branch and no dialog is shown; the default
        // MCH_OPEN_LOGIN is not one of the values tested here.
        int start = intent.getIntExtra("start", Constant.MCH_OPEN_LOGIN);

        if (start == Constant.MCH_OPEN_ALL_LOGIN) {
            showLoginAllDialog();
        } else if(start == Constant.MCH_OPEN_QUICK_LOGIN){
            showQuickLoginDialog();
        } else if (start == Constant.MCH_OPEN_USER_CENTER) {
            showUserCenterDialog();
        }else if (start == Constant.MCH_OPEN_AGREEMENT) {
            showAgreementDialog();
        } else if (start == Constant.MCH_OPEN_PAY) {

            // The number of configured pay channels picks the path: exactly one places the order
            // directly, more than one opens the selection dialog, and zero reports payFailure(-1).
            JSONArray paylist = HcplaySettings.getInstance().getPayShowList(this);
            if(paylist.length()==1){
                try {
                    String temp = paylist.getString(0);
                    // The order is rebuilt from this activity's intent extras, so the caller must
                    // put the order fields into the extras of the launching intent.
                    OrderInfo orderInfo = new OrderInfo(intent.getExtras());
                    // payModel2Type turns the channel string into a pay type; a false return shows
                    // a toast and reports payFailure(-1) with a message that names the channel.
                    boolean ret =  HcplayPay.Instance().choosePayPlaceOrderPost(this, HcplayPay
                            .Instance().payModel2Type(temp), orderInfo);
                    if(!ret){
                        String msg = "支付相关设置异常,"+temp+"无法分析";
                        ToastUtil.show(this, msg);
                        HcplayPay.Instance().payFailure(OrderInfo.PayCallback.PAY_STAT_SHOW_PAY_NO_TYPE,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HcplayPay.Instance().payFailure(OrderInfo.PayCallback.PAY_STAT_SHOW_PAY_NO_TYPE,"支付相关设置异常,请检测hcplaysettings.json");
                }

            }else if(paylist.length()>1){
                showPaySelectDialog();
            }else{
                HcplayPay.Instance().payFailure(OrderInfo.PayCallback.PAY_STAT_SHOW_PAY_NO_TYPE,"没有支付相关设置,请检测hcplaysettings.json");
            }

        }
    }

    /**用户中心对话框*/
    public void showUserCenterDialog(){
        // The user center's back key and close both end the activity through closeActivity; its
        // item clicks clear the fields and open the info, guest-bind, mail-bind or change-password
        // dialog.
        if(userFunctionDialog==null){
            DialogCtrller controller = DialogCtrller.getInstance();

            UserFunctionDialog.Builder builder = new UserFunctionDialog.Builder();
            builder.setDlgCloseClick(closeDialogCallback)
                    .setDialogKeyListener(backKey4Listener)
                    .setUserInfoClick(userInfoCallback)
                    .setYKBindClick(ykBindCallback)
                    .setUserBindMailClick(userBindMailCallback)
                    .setUserChangePwdClick(userChangePwdCallback);
            // The builder is handed to the controller before show, so the controller has it while
            // the dialog is open.
            controller.setUserCenterBuilder(builder);
            userFunctionDialog = builder.show(this,getFragmentManager());

        }
    }

    /**用户信息对话框*/
    public void showUserInfoDialog(){
        if(userInfoDialog==null){
            DialogCtrller controller = DialogCtrller.getInstance();

            UserInfoDialog.Builder builder = new UserInfoDialog.Builder();
            // Back and go-back use the user-info handlers: they finish a pending guest login if
            // one exists, otherwise they return to the user center.
            builder.setDlgCloseClick(closeDialogCallback)
                    .setDialogKeyListener(backKey4UserInfoListener)
                    .setLoginGoBackClick(userInfoCacnelCallback);
            controller.setUserInfoBuilder(builder);
            userInfoDialog = builder.show(this,getFragmentManager());

        }
    }

    /**显示全部登录方式对话框*/
    public void showLoginAllDialog(){
        if(loginAllDialog==null) {
            DialogCtrller controller = DialogCtrller.getInstance();

            // Back here closes the whole activity, because this is the root login screen; choosing
            // account login replaces it with the account login dialog.
            LoginAllDialog.Builder builder = new LoginAllDialog.Builder()
                    .setDlgCloseClick(dlgCloseCallback)
                    .setDialogKeyListener(backKey4LoginAllListener)
                    .setUserLoginClick(loginAllUserCallback);
            // Uses the same controller setter, setLoginBuilder, as showUserLoginDialog.
            controller.setLoginBuilder(builder);
            loginAllDialog = builder.show(this, getFragmentManager());
        }
    }

    /**显示快速登录界面*/
    public void showQuickLoginDialog() {
        if(quickLoginDialog==null) {
            DialogCtrller controller = DialogCtrller.getInstance();

            // No key listener is set here. Change-account clears the fields and opens the full
            // login list, and close ends the activity.
            UserQuickLoginDialog.Builder builder = new UserQuickLoginDialog.Builder()
                    .setChangeAccountClickCallback(changeAccountClickCallback)
                    .setDlgCloseClick(dlgCloseCallback);
            controller.setQuickLoginBuilder(builder);
            quickLoginDialog = builder.show(this, getFragmentManager());

        }
    }

    /**用户注册对话框*/
    public void showUserRegDialog(){
        if(userRegDialog==null) {
            DialogCtrller controller = DialogCtrller.getInstance();

            UserRegDialog.Builder builder = new UserRegDialog.Builder();
            // Both back and go-back return to the account login dialog, which is prefilled again
            // from the saved accounts.
            builder.setLoginGoBackClick(userRegCacnelCallback)
                    .setDialogKeyListener(backKey4UserRegListener)
                    .setDlgCloseClick(dlgCloseCallback);
            controller.setRegBuilder(builder);
            userRegDialog = builder.show(this, getFragmentManager());
        }

    }

    /**YKBIND 选择界面*/
    public void showYKBindChooseDialog(){
        if(ykBindChooseDialog==null) {
            DialogCtrller controller = DialogCtrller.getInstance();

            YKBindChooseDialog.Builder builder = new YKBindChooseDialog.Builder();
            // Reuses the user-info back and go-back handlers, so leaving this screen either
            // completes a pending guest login or returns to the user center.
            builder.setDialogKeyListener(backKey4UserInfoListener)
                    .setDlgCloseClick(closeDialogCallback)
                    .setGoBackClick(userInfoCacnelCallback)
                    .setBinduserClick(userBindCallback);
            controller.setBindChooseBuilder(builder);
            ykBindChooseDialog = builder.show(this, getFragmentManager());

        }

    }

    /**用户绑定邮件*/
    public void showUserBindMailDialog(){
        if(userBindMailDialog==null) {
            DialogCtrller controller = DialogCtrller.getInstance();

            UserBindMailDialog.Builder builder = new UserBindMailDialog.Builder();
            builder.setDialogKeyListener(backKey4UserInfoListener)
                    .setLoginGoBackClick(userInfoCacnelCallback)
                    .setDlgCloseClick(closeDialogCallback);
            controller.setUserBindMailBuilder(builder);
            userBindMailDialog = builder.show(this, getFragmentManager());

        }

    }

    /**用户找回密码*/
    public void showUserFindPwdlDialog(){
        // This builder is not registered with DialogCtrller. Each of its three exits clears the
        // fields first, so the dialog it opens next is built fresh.
        if(userFindPwdDialog==null) {
            UserFindPwdDialog.Builder builder = new UserFindPwdDialog.Builder();
            builder.setDialogKeyListener(backKey4UserInfoListener)
                    .setDlgCloseClick(closeDialogCallback)
                    .setLoginGoBackClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearDlg();
                            showUserLoginDialog();
                        }
                    })
                    .setFindPwdClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearDlg();
                            // Show type 2 marks the entry from the find-password flow; the user
                            // center opens the same dialog with 1.
                            showUserChangePwdlDialog(2);
                        }
                    })
                    .setFindAccountClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearDlg();
                            showUserChangePwdlDialog();
                        }
                    });
            userFindPwdDialog = builder.show(this, getFragmentManager());

        }

    }


    /**修改或找回密码对话框*/
    public void showUserChangePwdlDialog(int showType){
        if(userChangePwdDialog==null) {
            DialogCtrller controller = DialogCtrller.getInstance();
            UserChangePwdDialog.Builder builder = new UserChangePwdDialog.Builder();
            // The dialog receives two back-key listeners and two go-back clicks. The first pair
            // returns to the user center, or completes a pending guest login; the second pair
            // leads to account login or to find-password.
            builder.setDialogKeyListener(backKey4UserInfoListener)
                    .setDialogKeyListener2(backKey4UserRegListener)
                    .setLoginGoBackClick(userInfoCacnelCallback)
                    .setLoginGoBackClick2(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUserFindPwdlDialog();
                        }
                    })
                    .setDlgCloseClick(closeDialogCallback)
                    .setShowType(showType);
            controller.setUserChangePwdBuilder(builder);
            userChangePwdDialog = builder.show(this, getFragmentManager());
        }

    }

    /**根据邮箱找回账号*/
    public void showUserChangePwdlDialog(){
        if(userMail2FindAccountDialog==null) {
            DialogCtrller controller = DialogCtrller.getInstance();
            UserMail2FindAccountDialog.Builder builder = new UserMail2FindAccountDialog.Builder();
            // Returns true, so the key is consumed after the dialog goes back to find-password.
            builder.setDialogKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode,
                                             KeyEvent keyEvent) {
                            clearDlg();
                            showUserFindPwdlDialog();
                            return true;
                        }
                    })
                    .setLoginGoBackClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearDlg();
                            showUserFindPwdlDialog();
                        }
                    })
                    .setDlgCloseClick(closeDialogCallback);
            controller.setUserMail2FindAccountBuilder(builder);
            userMail2FindAccountDialog = builder.show(this, getFragmentManager());
        }

    }

    /**游客登录提示对话框*/
    public void showYkUserLoginTips(UserLoginInfo ykResult){
        if(ykBindLoginTipsDialog==null) {
            // Stored before the dialog is built, so the shared close and back handlers already see
            // the pending guest result when it appears.
            ykUserLoginResult = ykResult;
            DialogCtrller controller = DialogCtrller.getInstance();
            YKBindLoginTipsDialog.Builder builder = new YKBindLoginTipsDialog.Builder();
            builder.setBinduserClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showYKBindChooseDialog();
                        }
                    })
                    .setLoginuserClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nulling the result after the callback makes repeated taps fire
                            // closeAndCallback only once.
                            if (ykUserLoginResult != null) {
                                // The welcome is shown before closeAndCallback receives the
                                // result.
                                DialogCtrller.getInstance().showWelcome(ykUserLoginResult);

                                controller.closeAndCallback(ykUserLoginResult);
                                ykUserLoginResult = null;
                            }
                        }
                    });
            ykBindLoginTipsDialog = builder.show(this, getFragmentManager());

        }

    }

    /**绑定用户输入用户对话框*/
    public void showYKBindUserDialog(){
        if(userBindNormalDialog==null) {
            DialogCtrller controller = DialogCtrller.getInstance();
            UserBindNormalDialog.Builder builder = new UserBindNormalDialog.Builder();
            builder.setLoginGoBackClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearDlg();
                            showYKBindChooseDialog();
                        }
                    })
                    .setDialogKeyListener(new DialogInterface.OnKeyListener() {
                        // Unlike the mail-find listener, this one returns false after going back
                        // to the bind-choice dialog.
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode,
                                             KeyEvent keyEvent) {
                            clearDlg();
                            showYKBindChooseDialog();
                            return false;
                        }
                    })
                    .setDlgCloseClick(closeDialogCallback);
            controller.setBindUserBuilder(builder);
            userBindNormalDialog = builder.show(this, getFragmentManager());

        }

    }



    /**显示用户登录对话框*/
    public void showUserLoginDialog(){
        // Empty strings are used when no account is saved, so the dialog opens with blank fields.
        String account="";
        String pwd="";

        LinkedList<UserInfoBean> beans = PreSharedManager.getUserInfoList(this);

        // The saved list can be null or empty; otherwise the first entry (getFirst) fills in the
        // account and password.
        if(beans != null && beans.size()!=0){
            //显示第一个
            UserInfoBean bean = beans.getFirst();
            account = bean.getAccount();
            pwd = bean.getPwd();
        }

        if(userLoginDialog==null) {
            DialogCtrller controller = DialogCtrller.getInstance();

            UserLoginDialog.Builder builder = new UserLoginDialog.Builder();
            builder.setAccount(account)
                    .setPassword(pwd)
                    .setDlgCloseClick(dlgCloseCallback)
                    .setLoginGoBackClick(loginGoBackCallback)
                    .setDialogKeyListener(backKey4UserLoginListener)
                    .setForgmentPwdClick(userLoginForgetPwdClick)
                    .setRegisterClick(userLoginRegisterClick);
            controller.setLoginBuilder(builder);
            userLoginDialog = builder.show(this, getFragmentManager());
        }

    }

    /**支付选择对话框*/
    public void showPaySelectDialog(){
        if(paySelectDialog==null) {
            // The launching intent is passed on so the selection dialog can read the order extras.
            Intent inten = getIntent();
            PaySelectDialog.Builder builder = new PaySelectDialog.Builder();
            builder.setDlgCloseClick(dlgCloseCallback)
                    .setDialogKeyListener(backKey4Listener)
                    .setIntent(inten);
            paySelectDialog = builder.show(this, getFragmentManager());
        }

    }

    // 关闭当前界面
    public void closeActivity() {
        // hideProgress works on the static instance, which is this activity while it is alive.
        if(progressDialog!=null && progressDialog.isShowing()){
            hideProgress();
        }
        clearDlg();
        // The isFinishing check prevents a second finish when several close paths run one after
        // another.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Only drops the references and dismisses nothing itself; every navigation path calls it
     * before a show method so that the null guards let the next dialog be built.
     */
    public void clearDlg(){

        userLoginDialog = null;
        loginAllDialog = null;
        ykBindChooseDialog = null;
        quickLoginDialog = null;
        userRegDialog = null;
        userFunctionDialog = null;
        userInfoDialog = null;
        userBindNormalDialog = null;
        userBindMailDialog = null;
        userChangePwdDialog = null;
        paySelectDialog = null;
        userFindPwdDialog = null;
        userMail2FindAccountDialog = null;
        ykBindLoginTipsDialog = null;
        agreementDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the static progress helpers stop targeting this
        // activity; a newer copy stays the instance.
        if (instance == this) instance = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to ApiFlavors after the base class has handled them.
        ApiFlavors.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Close button of the login, quick-login, registration and pay screens: it ends the activity
     * outright, even if a guest result is pending.
     */
    View.OnClickListener dlgCloseCallback = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //对话框被关闭
            closeActivity();
        }
    };
    /**
     * Go-back from account login returns to the full login list.
     */
    View.OnClickListener loginGoBackCallback = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            clearDlg();

            showLoginAllDialog();
        }

    };

    /**
     * Choosing account login on the full list swaps in the prefilled account login dialog.
     */
    View.OnClickListener loginAllUserCallback = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            clearDlg();
            showUserLoginDialog();
        }
    };

    View.OnClickListener userBindCallback = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            clearDlg();
            showYKBindUserDialog();
        }
    };

    View.OnClickListener userInfoCallback = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            clearDlg();
            showUserInfoDialog();
        }
    };

    View.OnClickListener ykBindCallback = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            clearDlg();
            showYKBindChooseDialog();
        }
    };

    View.OnClickListener userBindMailCallback = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            clearDlg();
            showUserBindMailDialog();

        }
    };

    View.OnClickListener userChangePwdCallback = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            clearDlg();
            // Show type 1 marks the entry from the user center.
            showUserChangePwdlDialog(1);

        }
    };

    /**
     * Close on the user-center family: a pending guest result is handed to the controller and
     * nulled, and the activity closes only when none is pending.
     */
    View.OnClickListener closeDialogCallback = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if(ykUserLoginResult!=null){
                DialogCtrller.getInstance().closeAndCallback(ykUserLoginResult);
                ykUserLoginResult = null;
            }else {
                closeActivity();
            }

        }
    };

    /**
     * Consumes the key (returns true) and returns from account login to the full login list.
     */
    DialogInterface.OnKeyListener backKey4UserLoginListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            clearDlg();
            showLoginAllDialog();
            return true;
        }
    };

    /**
     * Back on the root login screen ends the activity.
     */
    DialogInterface.OnKeyListener backKey4LoginAllListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode,
                             KeyEvent keyEvent) {
            closeActivity();
            return false;
        }
    };

    /**
     * Used by the user center and pay selection, where back has nowhere to return to, so it closes
     * the activity.
     */
    DialogInterface.OnKeyListener backKey4Listener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode,
                             KeyEvent keyEvent) {
            closeActivity();
            return false;
        }
    };

    DialogInterface.OnKeyListener backKey4UserInfoListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode,
                             KeyEvent keyEvent) {
            // Same branching as closeDialogCallback, except that with no pending guest result it
            // goes back to the user center instead of closing.
            if(ykUserLoginResult!=null){
                DialogCtrller.getInstance().closeAndCallback(ykUserLoginResult);
                ykUserLoginResult = null;
            }else {
                clearDlg();
                showUserCenterDialog();
            }
            return false;
        }
    };

    /**
     * Shared by registration and the change-password dialog's second key listener; it goes back to
     * account login.
     */
    DialogInterface.OnKeyListener backKey4UserRegListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode,
                             KeyEvent keyEvent) {
            clearDlg();
            showUserLoginDialog();
            return false;
        }
    };

    View.OnClickListener userRegCacnelCallback = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            clearDlg();
            showUserLoginDialog();
        }

    };

    /**
     * Button form of backKey4UserInfoListener, with the same guest-result branch.
     */
    View.OnClickListener userInfoCacnelCallback = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(ykUserLoginResult!=null){
                DialogCtrller.getInstance().closeAndCallback(ykUserLoginResult);
                ykUserLoginResult = null;
            }else {
                clearDlg();
                showUserCenterDialog();
            }
        }

    };

    /**
     * Opens find-password without calling clearDlg, so the other dialog fields keep their values.
     */
    View.OnClickListener userLoginForgetPwdClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            showUserFindPwdlDialog();
        }
    };

    View.OnClickListener userLoginRegisterClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            clearDlg();
            showUserRegDialog();

        }
    };

    /**
     * From quick login, changing account clears the fields and shows the full login list.
     */
    View.OnClickListener changeAccountClickCallback = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearDlg();
            showLoginAllDialog();
        }
    };

    /**显示协议界面*/
    public void showAgreementDialog(){
        // No listeners are attached here, so the agreement dialog's buttons and keys depend only
        // on AgreementDialog itself.
        if(agreementDialog==null) {
            AgreementDialog.Builder builder = new AgreementDialog.Builder();
            agreementDialog = builder.show(this, getFragmentManager());

        }

    }
}
