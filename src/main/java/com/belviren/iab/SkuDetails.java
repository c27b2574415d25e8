package com.belviren.iab;

/**
 * A product's listing in the store, as its details JSON.
 */
public class SkuDetails {
    private final String mJson;

    /**
     * Keeps the JSON as given; nothing is parsed here.
     */
    public SkuDetails(String json) {
        mJson = json;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
