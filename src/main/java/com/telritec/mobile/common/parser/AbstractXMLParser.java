/*
 * Adapts SAX events into two simpler callbacks, startElement and endElement, which subclasses
 * implement to fill the model returned by getResult. With comparePath set, elements are identified
 * by their slash-separated path from the root, such as "/feed/item/title"; otherwise they are
 * identified by local name alone. Text arriving between tags goes into one shared buffer that each
 * start tag clears. Attributes go into one shared map that each start tag also clears. Any parsing
 * failure is logged and rethrown as a RuntimeException.
 */
package com.telritec.mobile.common.parser;

import android.util.Log;

import com.telritec.mobile.common.interfaces.IParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractXMLParser<T> extends DefaultHandler implements IParser<T> {
    private static final String TAG = AbstractXMLParser.class.getSimpleName();
    private boolean comparePath;
    /**
     * Holds the "/"-joined local names of the open elements, e.g. "/a/b" while inside b within a;
     * it is used only with comparePath.
     */
    private StringBuilder tagPath = new StringBuilder();
    /**
     * Created on the first start tag; characters() relies on a start tag having come before it.
     */
    private StringBuilder content;
    /**
     * Reused for every element, so a subclass must copy any entries it wants to keep after its
     * startElement returns.
     */
    private Map<String, String> tagAttributes;
    protected T model;

    public AbstractXMLParser(T model, boolean comparePath) {
        this.model = model;
        this.comparePath = comparePath;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (comparePath) {
            // content holds every character since the most recently started element. For an
            // element with children, this includes the text of its last child as well as the text
            // after that child.
            endElement(tagPath.toString(), content.toString());
            // Removes "/" plus the local name: for "/a/b" (length 4) ending b, it deletes from
            // 4-1-1=2 to 4, leaving "/a", which restores the parent's path.
            tagPath.delete(tagPath.length() - localName.length() - 1, tagPath.length());
        } else {
            endElement(localName, content.toString());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (content == null) {
            content = new StringBuilder();
        } else {
            content.delete(0, content.length());
        }
        if (comparePath) {
            tagPath.append("/").append(localName);
        }
        if (tagAttributes != null) {
            tagAttributes.clear();
        } else {
            tagAttributes = new HashMap<>();
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            tagAttributes.put(attributes.getLocalName(i), attributes.getValue(i));
        }
        if (comparePath) {
            startElement(tagPath.toString(), tagAttributes);
        } else {
            startElement(localName, tagAttributes);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        content.append(ch, start, length);
    }

    @Override
    public void parse(InputStream stream, boolean formatted) {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp;
        try {
            // The handlers read local names, which only a namespace aware parser fills in
            spf.setNamespaceAware(true);
            // External entities are never resolved
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            sp = spf.newSAXParser();
            // This handler receives the events, so the overridden start, end and characters
            // methods above all run during this call.
            sp.parse(stream, this);
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
            // Any failure, including malformed XML, reaches the caller as an unchecked exception,
            // and the model may be partly filled.
            throw new RuntimeException("XML parsing failed", e);
        }
    }

    @Override
    public void parse(JSONObject jo) {

    }

    @Override
    public T getResult() {
        return model;
    }

    // ****************************************************************************************
    //          ABSTRACT
    // ****************************************************************************************
    protected abstract void startElement(String path, Map<String, String> tagAttributes);
    protected abstract void endElement(String path, String characters);

}
