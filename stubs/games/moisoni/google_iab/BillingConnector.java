// Stand-in for the Google Play billing wrapper (not served by any registry; billing is not rebuilt
// here): the members MainActivity calls, under the names it calls them. It always answers unpaid;
// only a test's own call to BillingConnector.setPurchasedForTest can make a product owned.
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.listener.BillingEventListener;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;

public class BillingConnector {
    private static final List<String> purchasedForTest = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> subscriptionIds = new ArrayList<>();
    private BillingEventListener listener;
    private boolean connected;

    public BillingConnector(Context context, String licenseKey, Lifecycle lifecycle) {
    }

    /** For tests only: the products that the store reports as owned from now on. */
    public static void setPurchasedForTest(List<String> products) {
        purchasedForTest.clear();
        purchasedForTest.addAll(products);
    }

    /** The subscription ids to offer. */
    public BillingConnector X0(List<String> ids) {
        subscriptionIds = new ArrayList<>(ids);
        return this;
    }

    /** Auto-acknowledge. */
    public BillingConnector Y() {
        return this;
    }

    /** Auto-consume. */
    public BillingConnector Z() {
        return this;
    }

    /** Logging. */
    public BillingConnector d0() {
        return this;
    }

    /** Connects: reports the products on sale, then the subscriptions already owned. */
    public BillingConnector b0() {
        connected = true;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.c(new ArrayList<>(subscriptionIds));
            List<PurchaseInfo> owned = new ArrayList<>();
            for (String id : subscriptionIds) {
                if (purchasedForTest.contains(id)) {
                    owned.add(new PurchaseInfo(id));
                }
            }
            listener.e(ProductType.SUBS, owned);
        });
        return this;
    }

    public void W0(BillingEventListener listener) {
        this.listener = listener;
    }

    /** Starts a purchase: the stand-in store never completes one. */
    public void Y0(Activity activity, String productId) {
        handler.post(() -> {
            if (listener != null) {
                listener.b(this, new BillingResponse(connected ? ErrorType.USER_CANCELED : ErrorType.BILLING_UNAVAILABLE));
            }
        });
    }

    /** Ends the connection. */
    public void U0() {
        connected = false;
        listener = null;
    }
}
