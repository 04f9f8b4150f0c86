/*
 * Parses a company XML payload with SAX into the public company bean. The constructor runs
 * initParser at once, which creates a fresh bean and then streams the string through an anonymous
 * handler. The handler keeps one text buffer, cleared at each start tag and grown by characters,
 * and on each matching end tag copies it into the bean field chosen by the tag name. Callers read
 * company after construction; failures are only printed, so the bean may be null or only partly
 * filled.
 */
package com.brasano.michelintyre.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @see <p>Parser class to parse service result</p>
 */
public class QRXMLParser {

    //***********************************************************************************************
    //*************************************ATTRIBUTES                  *******************************
    //***********************************************************************************************
    //Company data found in the XML

    public CompanyQRDataBean company;

    //***********************************************************************************************
    //*************************************METHODS       	              ******************************
    //***********************************************************************************************

    /**
     * @param XML document to parse
     */
    public QRXMLParser(String XML) {

        // Parsing happens inside the constructor, so company is already set, or left as the
        // failure left it, when the constructor returns.
        initParser(XML);
    }


    public void initParser(String xml) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            DefaultHandler handler = new DefaultHandler() {

                String buffer;

                // External entities are never resolved
                public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
                    // An external DTD or entity reference is read as empty text instead of being
                    // loaded from its system id.
                    return new InputSource(new StringReader(""));
                }

                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    // The parser may hand an element's text over in several chunks; they add up from here.
                    buffer = "";
                }

                public void endElement(String uri, String localName, String qName) throws SAXException {

                    // Matching uses qName because the default factory is not namespace-aware; it
                    // ignores case, so CompanyName also matches, but a prefixed name such as
                    // a:profile does not. Because each start tag clears the buffer, an element
                    // with child elements ends holding only the text after its last child.
                    if (qName.equalsIgnoreCase("profile")) {
                        company.setProfile(buffer);

                        Log.e("profile" , buffer);

                    } else if (qName.equalsIgnoreCase("companyname")) {
                        company.setName(buffer);

                        Log.e("companyname" , buffer );

                    } else if (qName.equalsIgnoreCase("companyaddress")) {
                        company.setAddress(buffer);

                        Log.e("companyaddress" , buffer );

                    } else if (qName.equalsIgnoreCase("companyphone")) {
                        company.setPhone(buffer);

                        Log.e("companyphone" , buffer );

                    } else if (qName.equalsIgnoreCase("companyfax")) {
                        company.setFax(buffer);

                        Log.e("companyfax" , buffer );

                    } else if (qName.equalsIgnoreCase("companycode")) {
                        company.setCode(buffer);

                        Log.e("companycode" , buffer );

                    } else if (qName.equalsIgnoreCase("companyconfidentialcode")) {
                        // The confidential code is stored like the other fields but, unlike them,
                        // is not logged.
                        company.setConfidentialCode(buffer);

                    }
                }

                public void characters(char ch[], int start, int length) throws SAXException {
                    // Chunks are appended, so text split across calls, such as "Ac" then "me",
                    // arrives whole as "Acme".
                    buffer += new String(ch, start, length);
                }
            };

            // Must be created before parse runs, since the handler writes into this field; a
            // failure earlier, while building the parser, leaves company null.
            company = new CompanyQRDataBean();
            InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
            saxParser.parse(inputStream, handler);

        } catch (Exception e) {
            // After any failure the stack trace is printed and parsing stops, so fields set before
            // the error stay in the bean and the rest keep their defaults.
            e.printStackTrace();
        }
    }
}
