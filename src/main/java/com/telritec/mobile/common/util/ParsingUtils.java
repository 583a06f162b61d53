package com.telritec.mobile.common.util;

import com.telritec.mobile.common.exception.ParseException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParsingUtils {

    /**
     * Parse an XML stream with a SAX handler. Like AbstractXMLParser.parse, failures reach the
     * caller. The stream is closed at the end.
     *
     * @param stream  XML input.
     * @param handler SAX handler receiving the document.
     * @throws ParseException when the stream cannot be read or is not valid XML.
     */
    public static void parse(InputStream stream, DefaultHandler handler) throws ParseException {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Handlers read local names, which only a namespace aware parser fills in
            spf.setNamespaceAware(true);
            // External entities are never resolved
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.newSAXParser().parse(stream, handler);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new ParseException(e);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                // Nothing left to read.
            }
        }
    }
}
