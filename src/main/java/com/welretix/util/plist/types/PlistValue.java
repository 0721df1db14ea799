package com.welretix.util.plist.types;

/**
 * Base of the values of a property list.
 */
public abstract class PlistValue {
}
