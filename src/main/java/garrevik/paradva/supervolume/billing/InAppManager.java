/*
 * Wraps a BillingClient for one activity. Querying, buying and acknowledging a single subscription
 * product all go through it. The constructor starts the connection. Queries made before setup
 * finishes wait in a queue and run once onBillingSetupFinished stores the result. Purchase results
 * come back to the caller's PurchasesUpdatedListener, and startPurchaseFlow also reports its own
 * failures there. Call destroy when the screen goes away.
 */
package garrevik.paradva.supervolume.billing;

import android.app.Activity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing for one screen: connects on construction, and queries wait for the connection.
 * Purchase results, failures included, reach the screen through its PurchasesUpdatedListener.
 */
public class InAppManager implements BillingClientStateListener {
    private final Activity activity;
    private final PurchasesUpdatedListener listener;
    private final BillingClient billingClient;
    /**
     * Holds the queries issued while setupResult is null, in the order they were issued.
     */
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * Null before the first setup callback and again after a disconnect; in both states new
     * queries are queued.
     */
    private BillingResult setupResult;

    public InAppManager(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Purchases are reported straight to the screen's listener, not to this class.
        billingClient = BillingClient.newBuilder(activity).setListener(listener).enablePendingPurchases().build();
        // Connecting is asynchronous; the outcome arrives in onBillingSetupFinished.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // setupResult is stored first, so each queued query runs now instead of queueing itself
        // again.
        setupResult = billingResult;
        // The queue is copied and cleared before the queries run, so running them never touches
        // the list being iterated.
        List<Runnable> waiting = new ArrayList<>(pending);
        pending.clear();
        for (Runnable runnable : waiting) runnable.run();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // After a disconnect, new queries wait in pending until onBillingSetupFinished runs again.
        setupResult = null;
    }

    /** Runs the query once connected; a failed connection answers it with the setup's result. */
    private void querySubscription(String productId, SkuDetailsResponseListener responseListener) {
        // Queued or run at once, this either queries the one product as a subscription or answers
        // straight away.
        Runnable query = () -> {
            if (!billingClient.isReady()) {
                // If setup failed, the caller gets the setup's result and a null list, so its null
                // check covers this case.
                responseListener.onSkuDetailsResponse(setupResult, null);
                return;
            }
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Collections.singletonList(productId))
                    .setType(BillingClient.SkuType.SUBS)
                    .build();
            billingClient.querySkuDetailsAsync(params, responseListener);
        };
        // A failed setup still sets setupResult, so queries after it run immediately and take the
        // failure branch above.
        if (setupResult == null) pending.add(query);
        else query.run();
    }

    /** Fills the %1$s slot of the view's current text with the subscription's price. */
    public void setPrice(String productId, TextView textView) {
        querySubscription(productId, (billingResult, details) -> {
            // On any failure the text is left as it was.
            if (details == null || details.isEmpty()) return;
            String price = details.get(0).getPrice();
            // The view's current text is the format pattern. For example, "Then %1$s a week"
            // becomes "Then 4.99 a week" when the price string is "4.99". The view is changed on
            // the UI thread.
            activity.runOnUiThread(() -> textView.setText(String.format(textView.getText().toString(), price)));
        });
    }

    public void startPurchaseFlow(String productId) {
        querySubscription(productId, (billingResult, details) -> activity.runOnUiThread(() -> {
            // A non-OK result or a missing product is passed to the purchase listener with null
            // purchases, so the screen handles every failure in one place.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                    || details == null || details.isEmpty()) {
                listener.onPurchasesUpdated(billingResult, null);
                return;
            }
            SkuDetails skuDetails = details.get(0);
            // The outcome of the flow arrives at the listener given to the builder, not here.
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        }));
    }

    public void acknowledgement(BillingResult billingResult, List<Purchase> purchases) {
        // Expects a non-null list of purchases.
        for (Purchase purchase : purchases) {
            // Null entries, purchases not yet in the PURCHASED state and purchases already
            // acknowledged are skipped, so calling this again for the same purchases sends nothing
            // new.
            if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                    || purchase.isAcknowledged()) continue;
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // The result of acknowledging is ignored.
            billingClient.acknowledgePurchase(params, result -> { });
        }
    }

    public void destroy() {
        // After this the client is disconnected and this manager should not be used again.
        billingClient.endConnection();
    }
}
