package com.nsoftware.ipworks3ds.sdk;

/**
 * A device security warning found at initialize, named by its id.
 */
public class Warning {
    private final String id;

    public Warning(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
