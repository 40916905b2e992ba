// Stand-in for the Drive About model.
package com.google.api.services.drive.model;

public class About {
    private final long largestChangeId;

    About(long largestChangeId) {
        this.largestChangeId = largestChangeId;
    }

    public Long getLargestChangeId() {
        return largestChangeId;
    }
}
