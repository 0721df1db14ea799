/*
 * Maps string keys to property-list values in insertion order; a put with an existing key replaces
 * its value but keeps the key's first position.
 */
package com.welretix.util.plist.types;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlistDict extends PlistValue {
    private final Map<String, PlistValue> entries = new LinkedHashMap<String, PlistValue>();

    public void put(String key, PlistValue value) {
        entries.put(key, value);
    }

    /**
     * Entries in document order.
     */
    public Map<String, PlistValue> getEntries() {
        return entries;
    }
}
