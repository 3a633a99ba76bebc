// Stand-in for the Google Play billing wrapper (not served by any registry; billing is not rebuilt
// here): the members MainActivity calls, under the names it calls them. It always answers unpaid;
// only a test's own call to BillingConnector.setPurchasedForTest can make a product owned.
package games.moisoni.google_iab.enums;

public enum ErrorType { BILLING_UNAVAILABLE, USER_CANCELED, ITEM_UNAVAILABLE }
