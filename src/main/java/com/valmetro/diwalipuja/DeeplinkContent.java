/*
 * Reuses the main screen but swaps its first list fetch for the list of the linked content; every
 * later fetch runs unchanged.
 */
package com.valmetro.diwalipuja;

import com.valmetro.diwalipuja.model.ContentItem;

import java.util.ArrayList;

/**
 * Opened by splash for a deep link: the main screen, showing the list of the content that
 * CONTENT_ID names (the list a click on that row opens) in place of the home list.
 */
public class DeeplinkContent extends MainActivity {
    private boolean contentShown;

    @Override
    public ArrayList<ContentItem> fetchItems(String url) {
        // The first fetch is the home list that onCreate asks for; the content's list goes first.
        if (!contentShown) {
            contentShown = true;
            // Example: CONTENT_ID 7 gives contentListUrl followed by 0/7.
            url = getString(R.string.contentListUrl) + "0/" + getIntent().getStringExtra("CONTENT_ID");
            pushUrl(url);
        }
        return super.fetchItems(url);
    }
}
