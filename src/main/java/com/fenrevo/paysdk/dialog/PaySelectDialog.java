/*
 * Shows a payment-method chooser that places an order for the purchase carried in the Builder's
 * Intent. Builder.show creates the dialog, hands it the Builder and adds it through the given
 * FragmentManager. onCreateView wires the close and back-key handlers, registers each pay button
 * in map_btns hidden, and then calls set3rdPayButtonShow. That method reveals only the buttons
 * whose keys appear in the pay show list from HcplaySettings.
 */
package com.fenrevo.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrevo.open.HcplaySettings;
import com.fenrevo.open.OrderInfo;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.pay.HcplayPay;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 弹出页面
 */
public class PaySelectDialog extends BaseDialog {
    private final static String TAG = "PaySelectDialog";
    private Builder builder;
    /**
     * Maps pay-model keys, as they appear in the pay show list, to their buttons; only "googlepay"
     * is registered.
     */
    private Map<String, Button> map_btns = new HashMap<>();

    public static class Builder {
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private View.OnClickListener mDlgCloseClick;
        private Bundle mmBundle;

        /**
         * Its extras describe the order; they are read only when the pay button is clicked.
         */
        private Intent intent;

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

        public Builder setIntent(Intent i){
            intent = i;
            return this;
        }
        /**
         * 根据Builder创建对应配置的Fragment
         */
        private PaySelectDialog create(Context context) {
            PaySelectDialog dialog = new PaySelectDialog();

            dialog.setArguments(mmBundle);
            dialog.setBuilder(this);
            return dialog;
        }

        /**
         * build 一个PaySelectDialog并显示
         * @param context 目前并没有用处，传null即可
         */
        public PaySelectDialog show(Context context, FragmentManager fgm) {
            if (fgm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }

            PaySelectDialog dialog = create(context);
            MCLog.d(TAG, "show PlatformLoginDialog.");
            FragmentTransaction localFragmentTransaction = fgm.beginTransaction();
            localFragmentTransaction.add(dialog, TAG);
            localFragmentTransaction.show(dialog);
            localFragmentTransaction.commitAllowingStateLoss();

            return dialog;
        }
    }


    // 创建dialog界面
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // 找到控件
        View localView = paramLayoutInflater.inflate(MCHInflaterUtils.getIdByName(mContent, "layout", "dialog_hcplay_pay_select"), paramViewGroup, false);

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
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    dismissAllowingStateLoss();
                    if (builder.mmDialogKeyListener != null) {
                        return builder.mmDialogKeyListener.onKey(dialog, keyCode, event);
                    } else {
                        return true;
                    }
                }

                return false;
            }
        });

        // The intent is captured once, when the view is created, so setIntent has to be called
        // before show.
        final Intent i = builder.intent;
        Button google_btn = (Button) localView.findViewById(MCHInflaterUtils.getIdByName(mContent, "id", "btn_google_pay"));
        map_btns.put("googlepay", google_btn);
        // Hidden by default so the button appears only if the show list names "googlepay".
        google_btn.setVisibility(View.GONE);
        google_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog and the host activity's dialogs are cleared first. The order's price
                // is then looked up for its product id and the googlepay type before the order is
                // posted.
                dismissAllowingStateLoss();
                TransparencyActivity.instance.clearDlg();
                OrderInfo orderInfo = new OrderInfo(i.getExtras());
                int payType = HcplayPay.Instance().payModel2Type("googlepay");
                orderInfo.setPrice(HcplayPay.Instance().getPriceForProduct(orderInfo.getProductId(), payType));
                // A false result is reported to the player as a toast with the localized NO_GMS
                // text, and to the payment flow as failure code -1 with the same message.
                if(!HcplayPay.Instance().choosePayPlaceOrderPost(TransparencyActivity.instance, payType, orderInfo)){
                    String message = MCHInflaterUtils.getStringByLanguageTag(mContent, "NO_GMS");
                    ToastUtil.show(TransparencyActivity.instance, message);
                    HcplayPay.Instance().payFailure(OrderInfo.PayCallback.PAY_STAT_SHOW_PAY_NO_TYPE, message);
                }
            }
        });

        set3rdPayButtonShow(localView);
        return localView;
    }

    /**
     * 设置充值按钮的显示与隐藏
     */
    public void set3rdPayButtonShow(View view){
        // Entries are compared as strings with map_btns keys; unknown keys and repeated keys
        // change nothing.
        JSONArray payShowArray = HcplaySettings.getInstance().getPayShowList(TransparencyActivity.instance);
        try {
            for (int i = 0; i < payShowArray.length(); i++) {
                String showBtnId = payShowArray.getString(i);
                if (map_btns.containsKey(showBtnId))
                    map_btns.get(showBtnId).setVisibility(View.VISIBLE);
            }
        }catch (JSONException je){
            // An exception stops the loop, so later entries stay hidden, while buttons already
            // shown stay visible.
            je.printStackTrace();
        }
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }
}
