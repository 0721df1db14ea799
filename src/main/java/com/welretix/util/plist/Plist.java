package com.welretix.util.plist;

import com.welretix.util.plist.types.PlistValue;

/**
 * A parsed property list: the single value inside the plist element.
 */
public class Plist {
    private PlistValue rootElement;

    /**
     * Package-private, so only the parser sets the root; it stays null until a value is read.
     */
    void setRootElement(PlistValue rootElement) {
        this.rootElement = rootElement;
    }

    public PlistValue getRootElement() {
        return rootElement;
    }
}
