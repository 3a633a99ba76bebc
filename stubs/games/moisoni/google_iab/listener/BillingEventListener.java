// Stand-in for the Google Play billing wrapper (not served by any registry; billing is not rebuilt
// here): the members MainActivity calls, under the names it calls them. It always answers unpaid;
// only a test's own call to BillingConnector.setPurchasedForTest can make a product owned.
package games.moisoni.google_iab.listener;

import java.util.List;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;

public interface BillingEventListener {
    /** A product was purchased now. */
    void a(PurchaseInfo purchase);

    /** Billing failed or the user cancelled. */
    void b(BillingConnector connector, BillingResponse response);

    /** The products on sale were fetched. */
    void c(List products);

    /** A purchase was acknowledged. */
    void d(PurchaseInfo purchase);

    /** The products already owned, of one type, were fetched. */
    void e(ProductType productType, List purchases);

    /** Products were consumed. */
    void f(List productDetails);
}
