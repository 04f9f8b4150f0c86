/*
 * Runs a SAX parse of the XML string inside the constructor and leaves the results in the public
 * list, which callers read after construction. The handler keeps one bean open between a poi start
 * and end tag and fills it from the trimmed text of the child elements.
 */
package com.brasano.michelintyre.utils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the points-of-interest answer of the search web service:
 * &lt;poiList&gt;&lt;poi&gt;&lt;name/&gt;&lt;address/&gt;&lt;latitude/&gt;&lt;longitude/&gt;&lt;/poi&gt;...&lt;/poiList&gt;,
 * coordinates in decimal degrees with a dot. A null or unreadable answer leaves the list empty
 * (or holding the POIs read before the fault).
 */
public class PoisParser {

    public ArrayList<PoisBean> listadoPois = new ArrayList<PoisBean>();

    public PoisParser(String xml) {
        // A null answer returns before any parsing, leaving the list empty.
        if (xml == null) {
            return;
        }
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {

                private final StringBuilder text = new StringBuilder();
                private PoisBean poi;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    // Each start tag clears the buffer, so at an end tag it holds only the text
                    // read since the last start tag.
                    text.setLength(0);
                    if (qName.equals("poi")) {
                        poi = new PoisBean();
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    // SAX may deliver one element's text in several pieces, so they are appended
                    // rather than assigned.
                    text.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    // Child elements outside a poi are ignored, and a poi missing a child keeps ""
                    // for it; <poi><name> A </name></poi> gives name A and the other fields empty.
                    if (poi == null) {
                        return;
                    }
                    String value = text.toString().trim();
                    if (qName.equals("name")) {
                        poi.name = value;
                    } else if (qName.equals("address")) {
                        poi.direccion = value;
                    } else if (qName.equals("latitude")) {
                        poi.latitud = value;
                    } else if (qName.equals("longitude")) {
                        poi.longitud = value;
                    } else if (qName.equals("poi")) {
                        listadoPois.add(poi);
                        poi = null;
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.log("POI answer not parsed: " + e);
        }
    }
}
