package com.lorbevo.music;

import java.util.ArrayList;

/**
 * What TrackRetriever reports to the search screen, on the main thread: a request starting (true
 * for a new search, false for a next page), the items it found for the query, and a failure.
 */
interface SearchResultsListener {
    void onSearchStarted(boolean succeed);
    void onResults(ArrayList items, String query);
    void onError();
}
