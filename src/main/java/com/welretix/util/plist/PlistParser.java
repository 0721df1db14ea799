/*
 * Runs a SAX parse of a stream with the set PlistDocument as handler.
 */
package com.welretix.util.plist;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Parses an XML property list into the PlistDocument set as handler.
 */
public class PlistParser {
    private PlistDocument handler;

    public void setHandler(PlistDocument handler) {
        this.handler = handler;
    }

    public PlistDocument getHandler() {
        return handler;
    }

    public void parse(InputStream stream) throws Exception {
        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
        // A new parser is made for each call; the result is read afterwards from the handler's
        // getPlist().
        parser.parse(stream, handler);
    }
}
