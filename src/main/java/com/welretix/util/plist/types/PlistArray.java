/*
 * Holds an ordered list of property-list values; add appends, size counts them, and getItem reads
 * one by zero-based index.
 */
package com.welretix.util.plist.types;

import java.util.ArrayList;

public class PlistArray extends PlistValue {
    private final ArrayList<PlistValue> items = new ArrayList<PlistValue>();

    public void add(PlistValue value) {
        items.add(value);
    }

    public int size() {
        return items.size();
    }

    public PlistValue getItem(int index) {
        return items.get(index);
    }
}
