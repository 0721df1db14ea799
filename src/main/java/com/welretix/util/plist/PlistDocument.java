/*
 * The parser calls this handler for each element. Array and dict elements push entries onto the
 * containers stack, and leaf elements collect their text. Each finished value is added to the
 * innermost open container, or becomes the root when no container is open.
 */
package com.welretix.util.plist;

import com.welretix.util.plist.types.PlistArray;
import com.welretix.util.plist.types.PlistDict;
import com.welretix.util.plist.types.PlistString;
import com.welretix.util.plist.types.PlistValue;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * SAX handler that builds a Plist from an XML property list. External entities such as the Apple
 * DTD named in the DOCTYPE are never fetched: they resolve to an empty document.
 */
public class PlistDocument extends DefaultHandler {
    private final Plist plist = new Plist();

    /** Open arrays and dicts, innermost last. */
    private final ArrayList<PlistValue> containers = new ArrayList<PlistValue>();

    /** Key read for the next value of the innermost dict. */
    private String pendingKey;

    /** Text of the leaf element being read, or null outside a leaf. */
    private StringBuilder text;

    public Plist getPlist() {
        return plist;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() {
        // Reset for each document, so one handler can be reused for another parse, though the
        // Plist object stays the same.
        containers.clear();
        pendingKey = null;
        text = null;
        plist.setRootElement(null);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = elementName(localName, qName);
        // The plist wrapper adds no value of its own; its child becomes the root.
        if ("plist".equals(name)) {
            return;
        }
        if ("array".equals(name)) {
            containers.add(new PlistArray());
        } else if ("dict".equals(name)) {
            containers.add(new PlistDict());
        } else {
            // Every other element, key included, starts a fresh text buffer; characters outside a
            // leaf are dropped.
            text = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = elementName(localName, qName);
        if ("plist".equals(name)) {
            return;
        }
        if ("array".equals(name) || "dict".equals(name)) {
            // A closed container is popped and added like any leaf, either to its parent or as the
            // root.
            addValue(containers.remove(containers.size() - 1));
        } else if ("key".equals(name)) {
            // The key waits in pendingKey until the next value closes; a second key arriving
            // before that replaces it.
            pendingKey = text.toString();
            text = null;
        } else {
            String value;
            // true and false are empty elements, so the element name is used as the value.
            if ("true".equals(name) || "false".equals(name)) {
                value = name;
            } else {
                value = text.toString();
            }
            text = null;
            // All leaves are stored as PlistString, so <integer>42</integer> gives the string
            // "42".
            addValue(new PlistString(value));
        }
    }

    private void addValue(PlistValue value) {
        if (containers.isEmpty()) {
            plist.setRootElement(value);
            return;
        }
        PlistValue parent = containers.get(containers.size() - 1);
        if (parent instanceof PlistArray) {
            ((PlistArray) parent).add(value);
        } else {
            ((PlistDict) parent).put(pendingKey, value);
            // Cleared after use, so a dict value without its own key is passed a null key.
            pendingKey = null;
        }
    }

    private static String elementName(String localName, String qName) {
        // qName is preferred, and localName is used only when qName is null or empty, which
        // depends on the parser's namespace setting.
        return (qName != null && qName.length() > 0) ? qName : localName;
    }
}
