// Stand-in for the Drive ChangeList model: one page of changes.
package com.google.api.services.drive.model;

import java.util.List;

public class ChangeList {
    private final List<Change> items;
    private final long largestChangeId;
    private final String nextPageToken;

    ChangeList(List<Change> items, long largestChangeId, String nextPageToken) {
        this.items = items;
        this.largestChangeId = largestChangeId;
        this.nextPageToken = nextPageToken;
    }

    public List<Change> getItems() {
        return items;
    }

    public Long getLargestChangeId() {
        return largestChangeId;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
