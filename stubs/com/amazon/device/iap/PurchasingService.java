// Stand-in for the Amazon in-app purchasing SDK (see the README). It plays the Appstore on this
// machine: products come from the catalogue file amazon.sdktester.json on the class path (or the
// file that the system property amazon.sdktester.json names), the user is a fixed test user, and
// receipts stay owned until they are fulfilled. Every answer reaches the registered listener on the
// main looper. A purchase answers as the user leaving the payment unpaid (FAILED) unless test code
// sets purchaseStatus; null there means the purchase screen never answers.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.internal.model.ProductBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {
    public static final String CATALOGUE = "amazon.sdktester.json";

    /** How the next purchases answer; only test code changes it. */
    public static volatile PurchaseResponse.RequestStatus purchaseStatus = PurchaseResponse.RequestStatus.FAILED;

    private static PurchasingListener listener;
    private static final Map<String, Receipt> owned = new LinkedHashMap<>();
    private static final UserData user = new UserDataBuilder()
            .setUserId("amzn1.account.standin").setMarketplace("US").setCountryCode("US").build();

    private PurchasingService() {}

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void enablePendingPurchases() {}

    public static RequestId getUserData() {
        RequestId id = new RequestId();
        answer(() -> listener.onUserDataResponse(
                new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL, user)));
        return id;
    }

    public static RequestId getProductData(Set<String> skus) {
        RequestId id = new RequestId();
        Map<String, Product> found = new HashMap<>();
        Set<String> unavailable = new HashSet<>();
        ProductDataResponse.RequestStatus status = ProductDataResponse.RequestStatus.SUCCESSFUL;
        try {
            JSONObject catalogue = readCatalogue();
            for (String sku : skus) {
                Product product = product(catalogue, sku);
                if (product != null) found.put(sku, product);
                else unavailable.add(sku);
            }
        } catch (Exception e) {
            status = ProductDataResponse.RequestStatus.FAILED;
        }
        ProductDataResponse response = new ProductDataResponse(id, status, found, unavailable);
        answer(() -> listener.onProductDataResponse(response));
        return id;
    }

    public static RequestId purchase(String sku) {
        RequestId id = new RequestId();
        PurchaseResponse.RequestStatus status = purchaseStatus;
        if (status == null) return id;
        Receipt receipt = null;
        try {
            Product product = product(readCatalogue(), sku);
            if (product == null) {
                status = PurchaseResponse.RequestStatus.INVALID_SKU;
            } else if (status == PurchaseResponse.RequestStatus.SUCCESSFUL) {
                receipt = new Receipt(UUID.randomUUID().toString(), sku, product.getProductType(), new Date(), null);
                synchronized (owned) {
                    owned.put(receipt.getReceiptId(), receipt);
                }
            }
        } catch (Exception e) {
            status = PurchaseResponse.RequestStatus.FAILED;
        }
        PurchaseResponse response = new PurchaseResponse(id, status, receipt, user);
        answer(() -> listener.onPurchaseResponse(response));
        return id;
    }

    /**
     * The reset flag is ignored here and every owned receipt comes back each time, with hasMore
     * false. The Amazon SDK itself returns only the updates since the last call when reset is
     * false, and the whole history when it is true.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId id = new RequestId();
        ArrayList<Receipt> receipts;
        synchronized (owned) {
            receipts = new ArrayList<>(owned.values());
        }
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(
                id, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, user, receipts, false);
        answer(() -> listener.onPurchaseUpdatesResponse(response));
        return id;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        if (result == FulfillmentResult.FULFILLED) {
            synchronized (owned) {
                Receipt receipt = owned.get(receiptId);
                if (receipt != null && receipt.getProductType() == ProductType.CONSUMABLE) owned.remove(receiptId);
            }
        }
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) runnable.run();
        });
    }

    private static JSONObject readCatalogue() throws Exception {
        String path = System.getProperty(CATALOGUE);
        try (InputStream in = path != null ? new FileInputStream(path)
                : PurchasingService.class.getResourceAsStream("/" + CATALOGUE)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static Product product(JSONObject catalogue, String sku) {
        JSONObject item = catalogue.optJSONObject(sku);
        if (item == null) return null;
        return new ProductBuilder()
                .setSku(sku)
                .setProductType(ProductType.valueOf(item.optString("itemType", "CONSUMABLE")))
                .setPrice(item.optString("price"))
                .setTitle(item.optString("title"))
                .setDescription(item.optString("description"))
                .setSmallIconUrl(item.optString("smallIconUrl"))
                .setCoinsRewardAmount(item.optInt("coinsRewardAmount"))
                .build();
    }

}
