package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API key (not part of this build).
 */
public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
