package com.telradex.testbank;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses HTML with the platform's Html and hands every tag that Html does not know, such as
 * <equation id="3"/>, to a TagHandler together with its attributes, when it opens and when it
 * closes.
 */
public class EquationTagHandler {
    private static final String TAG = "EquationTagHandler";

    /**
     * An unknown tag put first, so that Html reports it before any other and the parser can be
     * reached from there.
     */
    private static final String FIRST_TAG = "equation_tag_handler";

    public interface TagHandler {
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    public static Spanned buildSpannedText(String html, TagHandler handler) {
        return Html.fromHtml("<" + FIRST_TAG + "/>" + html, null, new Parser(handler));
    }

    /**
     * The attribute's value, or null when the tag has no such attribute.
     */
    public static String getValue(Attributes attributes, String name) {
        if (attributes == null) return null;

        for (int i = 0; i < attributes.getLength(); i++) {
            if (name.equals(attributes.getLocalName(i))) return attributes.getValue(i);
        }
        return null;
    }

    /**
     * Stands between the parser and Html's own content handler, keeping the attributes of the
     * element being opened so that Html's report of an unknown tag can carry them.
     */
    private static class Parser implements Html.TagHandler, ContentHandler {
        private final TagHandler handler;
        private ContentHandler wrapped;
        private Attributes attributes;

        Parser(TagHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (wrapped == null) {
                wrapped = xmlReader.getContentHandler();
                xmlReader.setContentHandler(this);
                return;
            }
            if (tag.equalsIgnoreCase(FIRST_TAG)) return;

            handler.handleTag(opening, tag, output, opening ? attributes : null);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            attributes = atts;
            wrapped.startElement(uri, localName, qName, atts);
            attributes = null;
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            wrapped.endElement(uri, localName, qName);
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            wrapped.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            wrapped.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            wrapped.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            wrapped.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            wrapped.endPrefixMapping(prefix);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            wrapped.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            wrapped.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            wrapped.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            wrapped.skippedEntity(name);
        }
    }
}
