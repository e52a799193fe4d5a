/*
 * Posts to the purchase-record URL without adding any parameters of its own. A successful reply
 * clears PayRecord's stored records and time, and failures are ignored.
 */
package com.fenrevo.paysdk.post;

import com.fenrevo.paysdk.bean.HcplayDomain;
import com.fenrevo.paysdk.bean.PayRecord;
import com.fenrevo.paysdk.http.BasePost;
import com.fenrevo.paysdk.http.BaseRequest;
import com.fenrevo.paysdk.utils.MCLog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class PayPurchaseRecordPost extends BasePost {
    private static String TAG = "PayPurchaseRecordPost";

    private static class PayPurchaseRecordReqest extends BaseRequest {
        protected void handleSuccess(JSONObject object) {
            MCLog.w(PayPurchaseRecordPost.TAG, "PayPurchaseRecordReqest:" + object.toString());
            // Only this path clears them, so after a failure the stored records stay until a later
            // post succeeds.
            PayRecord.getInstance().clearPayRecordAndTime();
        }

        protected void handleFailure(int retcode, String msg) {
        }

        protected boolean handleFailureMsg(int retcode, String msg) {
            return false;
        }
    }

    public PayPurchaseRecordPost() {
        this.req = new PayPurchaseRecordReqest();
        this.url = HcplayDomain.getPayPurchaseRecordUrl();
    }

    /**
     * Returns the map untouched, and checkParams likewise adds no required keys.
     */
    protected Map<String, String> fillReqParam(Map<String, String> maps) {
        return maps;
    }

    protected boolean checkParams(Map<String, String> map, ArrayList<String> list) {
        return super.checkParams(map, list);
    }
}
