// Stand-in for the Drive ParentReference model.
package com.google.api.services.drive.model;

public class ParentReference {
    private String id;

    public ParentReference setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }
}
