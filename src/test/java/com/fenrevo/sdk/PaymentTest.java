/*
 * Tests in-app purchases against the PlayStore billing class and the platform server, from product
 * details through failed, paid and incomplete purchases. startShop logs a player in and loads the
 * product list, then waits for the details callback, so each purchase starts with a session and
 * known products. The game's PayCallback writes its results into pay as strings such as "failure
 * -7" or "success gem_100 <sdk order id> 499", and raw state reports into payInfo. The checkout
 * set on PlayStore decides whether a purchase is paid, and PAYS pays. server.requests shows what
 * reached the server, and PlayStore.getOwned shows purchases not yet consumed.
 */
package com.fenrevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import android.content.Context;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplaySettings;
import com.fenrevo.open.OrderInfo;
import com.fenrevo.paysdk.activity.TransparencyActivity;
import com.fenrevo.paysdk.dialog.PaySelectDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PaymentTest extends SdkTestBase {
    /**
     * The googlepay price 499 for gem_100 matches the store's 4.99 and is the third value of the
     * success callback.
     */
    private static final String PRODUCTS = "[{\"productId\":\"gem_100\",\"prices\":{\"googlepay\":499}},"
            + "{\"productId\":\"gem_500\",\"prices\":{\"googlepay\":1999}}]";
    private final List<String> pay = new ArrayList<>();
    private final List<String> payInfo = new ArrayList<>();

    /** The payment sheet of a user who pays: only tests put this in. */
    private static final PlayStore.Checkout PAYS = (product, sdkOrderId) -> {
        try {
            return new Purchase(new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", product.getProductId()).put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", 0).put("obfuscatedAccountId", sdkOrderId).toString(), "");
        } catch (Exception e) {
            // JSONObject.put declares a checked JSONException, which the lambda cannot throw, so
            // it is wrapped.
            throw new IllegalStateException(e);
        }
    };

    private void startShop() {
        // Store prices are in micros: 4990000 is 4.99 USD, the price the product details must
        // carry.
        PlayStore.sell("gem_100", 4990000, "USD");
        PlayStore.sell("gem_500", 19990000, "USD");
        server.addAccount("player01", "secret01");
        initAgreed();
        HcplayApiFactory sdk = HcplayApiFactory.getInstance();
        sdk.setPayCallback(new OrderInfo.PayCallback() {
            @Override
            public void paySucess(String first, String second, int third) {
                pay.add("success " + first + " " + second + " " + third);
            }

            @Override
            public void payFailure(int code, String msg) {
                pay.add("failure " + code);
            }

            @Override
            public void payInfo(String s) {
                payInfo.add(s);
            }

            @Override
            public void productDeitals(String details) {
                pay.add("details " + details);
            }
        });
        HcplayApiFactory.getInstance().startLogin(game);
        TransparencyActivity ta = openTransparency();
        click(ta.loginAllDialog, "btn_mc_user_login");
        type(ta.userLoginDialog, "edt_mc_platform_login_account", "player01");
        type(ta.userLoginDialog, "edt_mc_platform_login_password", "secret01");
        click(ta.userLoginDialog, "btn_mc_login");
        waitFor(() -> !logins.isEmpty());
        sdk.initProductList(game, PRODUCTS);
        // The first callback is the product details, so tests can clear pay afterwards and read
        // each purchase result from index 0.
        waitFor(() -> !pay.isEmpty());
    }

    private void buy(String gameOrderId) {
        buy("gem_100", gameOrderId);
    }

    /**
     * Places an order and starts the SDK activity; the game order id is sent in the server's order
     * generation request.
     */
    private void buy(String productId, String gameOrderId) {
        OrderInfo order = new OrderInfo();
        order.setProductId(productId);
        order.setProductName("100 gems");
        order.setGameOrderId(gameOrderId);
        order.setCallbackInfo("server-1");
        HcplayApiFactory.getInstance().showPay(game, order);
        openTransparency();
    }

    @Test
    public void productListReachesTheGameWithStorePrices() throws Exception {
        startShop();
        // Strips the "details " prefix that the callback adds before parsing. String.format uses
        // the default locale for the expected "4.99".
        JSONObject item = new JSONArray(pay.get(0).substring("details ".length())).getJSONObject(0);
        assertEquals("gem_100", item.getString("productId"));
        assertEquals("USD", item.getString("currencyCode"));
        assertEquals(String.format("%.2f", 4.99), item.getString("price"));
    }

    @Test
    public void anUnpaidPurchaseFailsAndAPaidOneIsCheckedConsumedAndReported() {
        startShop();
        pay.clear();
        buy("game-order-1");
        waitFor(() -> !pay.isEmpty());
        // The default checkout does not pay, so the game gets -7, though the order was already
        // generated on the server.
        assertEquals("failure -7", pay.get(0));
        assertEquals("game-order-1", server.requests("Paycheck/generate").get(0).optString("game_orderId"));

        PlayStore.setCheckout(PAYS);
        buy("game-order-2");
        waitFor(() -> pay.size() == 2);
        // With a paying checkout the purchase is verified on the server, consumed so nothing stays
        // owned, and reported with product, SDK order id and price.
        JSONObject purchase = server.requests("Paycheck/google_pay").get(0);
        String sdkOrderId = purchase.optString("order_id");
        assertEquals("game-order-2", server.order(sdkOrderId).gameOrderId);
        assertNotNull(server.order(sdkOrderId).purchaseToken);
        assertTrue(PlayStore.getOwned().isEmpty());
        assertEquals("success gem_100 " + sdkOrderId + " 499", pay.get(1));
        // One purchase sends several state reports through payInfo.
        assertTrue(payInfo.size() > 3);
    }

    @Test
    public void aPurchaseThatWasNotCompletedIsCompletedFirst() throws Exception {
        startShop();
        pay.clear();
        // the connection drops while the purchase is reported
        PlayStore.setCheckout((product, sdkOrderId) -> {
            server.stop();
            return PAYS.pay(product, sdkOrderId);
        });
        buy("game-order-1");
        waitFor(() -> !pay.isEmpty());
        assertEquals("failure -2", pay.get(0));
        assertEquals(1, PlayStore.getOwned().size());
        server.start();
        PlayStore.setCheckout(PAYS);

        // Only one order was generated in all, so this success is the earlier owned purchase being
        // completed on this attempt.
        buy("game-order-2");
        waitFor(() -> pay.size() == 2);
        assertTrue(pay.get(1).startsWith("success gem_100"));
        assertEquals(1, server.requests("Paycheck/generate").size());
        assertTrue(PlayStore.getOwned().isEmpty());

        // and at product init, after the game was closed with two purchases not completed
        PlayStore.setCheckout((product, sdkOrderId) -> {
            server.stop();
            return PAYS.pay(product, sdkOrderId);
        });
        // Two purchases are left owned, one per product. The server is restarted between them so
        // the second order can be generated before its report fails.
        buy("game-order-3");
        waitFor(() -> pay.size() == 3);
        server.start();
        buy("gem_500", "game-order-4");
        waitFor(() -> pay.size() == 4);
        server.start();
        // After a restart, the product init in startShop completes both owned purchases, and the
        // three callbacks are the details plus two successes.
        newProcess();
        pay.clear();
        startShop();
        waitFor(() -> pay.size() == 3);
        assertTrue(pay.toString(), pay.stream().anyMatch(p -> p.startsWith("success gem_100 "))
                && pay.stream().anyMatch(p -> p.startsWith("success gem_500 ")));
        assertTrue(PlayStore.getOwned().isEmpty());
    }

    /** A game whose settings offer other pay channels. */
    private void payShowList(JSONArray channels) throws Exception {
        // Calls the private read method by reflection and puts the channel list into the JSON
        // object it returns.
        Method read = HcplaySettings.class.getDeclaredMethod("read", Context.class);
        read.setAccessible(true);
        ((JSONObject) read.invoke(HcplaySettings.getInstance(), game)).put("payShowList", channels);
    }

    @Test
    public void thePayChannelsOfTheSettingsDecideHowPaymentOpens() throws Exception {
        startShop();
        pay.clear();
        // An empty channel list makes payment fail at once with -1.
        payShowList(new JSONArray());
        buy("game-order-1");
        waitFor(() -> !pay.isEmpty());
        assertEquals("failure -1", pay.get(0));

        // Two channels open the channel picker. The store button then runs the usual purchase,
        // which fails with -7 under the default checkout.
        payShowList(new JSONArray().put("googlepay").put("card"));
        buy("game-order-2");
        TransparencyActivity ta = TransparencyActivity.instance;
        assertTrue(shown(ta) instanceof PaySelectDialog);
        click(shown(ta), "btn_google_pay");
        waitFor(() -> pay.size() == 2);
        assertEquals("failure -7", pay.get(1));
        assertEquals("game-order-2", server.requests("Paycheck/generate").get(0).optString("game_orderId"));
    }

    @Test
    public void payingWithoutTheBillingServiceFails() {
        // With billing unavailable, payment fails with -8 before any order is generated.
        PlayStore.setAvailable(false);
        startShopWithoutDetails();
        buy("game-order-1");
        waitFor(() -> !pay.isEmpty());
        assertEquals("failure -8", pay.get(0));
        assertTrue(server.requests("Paycheck/generate").isEmpty());
    }

    @Test
    public void aProductTheStoreDoesNotSellFails() {
        // The first wait consumes the details callback. gem_500 is not sold here, so buying it
        // fails with -9 and no order is generated.
        startShopWithoutDetails();
        waitFor(() -> !pay.isEmpty());
        pay.clear();
        buy("gem_500", "game-order-1");
        waitFor(() -> !pay.isEmpty());
        assertEquals("failure -9", pay.get(0));
        assertTrue(server.requests("Paycheck/generate").isEmpty());
    }

    /**
     * Lighter setup with no logged-in player. Only gem_100 is sold, and the callbacks record only
     * the outcome, plus the code on failure.
     */
    private void startShopWithoutDetails() {
        PlayStore.sell("gem_100", 4990000, "USD");
        initAgreed();
        HcplayApiFactory.getInstance().setPayCallback(new OrderInfo.PayCallback() {
            public void paySucess(String a, String b, int c) {
                pay.add("success");
            }

            public void payFailure(int code, String msg) {
                pay.add("failure " + code);
            }

            public void payInfo(String s) {
            }

            public void productDeitals(String d) {
                pay.add("details");
            }
        });
        HcplayApiFactory.getInstance().initProductList(game, PRODUCTS);
        idle();
    }

    @Test
    public void purchaseRecordsReachTheGameAndTheServerThenAreCleared() throws Exception {
        // Set before startShop so the purchase made below pays.
        PlayStore.setCheckout(PAYS);
        startShop();
        buy("game-order-1");
        waitFor(() -> pay.size() == 2);
        assertTrue(new JSONObject(payInfo.get(0)).has("state"));
        // the records are sent a minute after the first one
        long end = System.currentTimeMillis() + 75000;
        while (server.purchaseRecords().isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        // Once sent, the saved record list is emptied to "[]", and the server holds one record per
        // payInfo string.
        waitFor(() -> game.getSharedPreferences("hcplay_payRecordList", 0).getString("hcplay_payRecordList", "").equals("[]"));
        assertEquals(payInfo.size(), server.purchaseRecords().size());
    }
}
