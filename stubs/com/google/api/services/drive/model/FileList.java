// Stand-in for the Drive FileList model: one page of files.
package com.google.api.services.drive.model;

import java.util.List;

public class FileList {
    private final List<File> items;
    private final String nextPageToken;

    FileList(List<File> items, String nextPageToken) {
        this.items = items;
        this.nextPageToken = nextPageToken;
    }

    public List<File> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
