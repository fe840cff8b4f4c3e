/*
 * Subclasses override the DefaultHandler callbacks and call parse. The stream is closed on every
 * path, and errors are logged rather than thrown, so a caller sees no failure and must judge from
 * what its callbacks received whether the document was read in full.
 */
package xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import logging.AppLog;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler base: parse feeds a document to the subclass's callbacks, with namespaces on so that
 * localName is set. A null stream or a broken document is logged; callbacks made before a fault
 * stand.
 */
public abstract class XmlParser extends DefaultHandler {

    public void parse(InputStream in) {
        // A null stream returns before the try, so there is nothing to close.
        if (in == null) {
            AppLog.error("no document to parse");
            return;
        }
        try {
            // A new factory and parser are made on each call, so one handler can parse several
            // documents in turn; the subclass's own fields carry over between them.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(in, this);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            AppLog.error(e.toString());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                AppLog.error(e.toString());
            }
        }
    }
}
