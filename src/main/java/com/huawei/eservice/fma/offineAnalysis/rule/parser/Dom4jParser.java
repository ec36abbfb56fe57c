package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class Dom4jParser {
    /**
     * XML head
     */
    protected static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * Create a reader that does not resolve external entities or DTDs
     *
     * @return SAXReader
     * @throws SAXException if a feature is not supported
     */
    private static SAXReader createReader() throws SAXException {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader;
    }

    /**
     * Get Document
     *
     * @param xmlFile the file to be parsed
     * @return parsed document
     */
    public static Document getDocument(File xmlFile) {
        try {
            SAXReader reader = createReader();
            return reader.read(xmlFile);
        } catch (Throwable e) {
            throw new XmlParseException("Parse xml fail:" + xmlFile.getAbsolutePath(), e);
        }

    }

    /**
     * Get Document
     *
     * @param in the inputStream to be parsed
     * @return parsed document
     */
    public static Document getDocument(InputStream in) {
        try {
            return createReader().read(in);
        } catch (Throwable e) {
            throw new XmlParseException("Parse xml fail");
        } finally {
            // The stream is closed whether parsing succeeds or fails. Callers must not use it
            // again after this call.
            IOUtils.close(in);
        }

    }

    /**
     * Get Document
     *
     * @param reader the reader to be parsed
     * @return parsed document
     */
    public static Document getDocument(Reader reader) {
        try {
            return createReader().read(reader);
        } catch (Throwable e) {
            throw new XmlParseException("Parse xml fail", e);
        } finally {
            // The reader is closed in every case, as with the InputStream overload.
            IOUtils.close(reader);
        }

    }

    /**
     * Get ElementList with nameNode name
     *
     * @param el Element
     * @param nodeName nodeName
     * @return element List
     */
    public static List<Element> getElementList(Element el, String nodeName) {
        // Only direct children with this name are returned, not deeper descendants.
        return el.elements(nodeName);
    }

    /**
     * Get ElementList
     *
     * @param el Element
     * @return element List
     */
    public static List<Element> getElementList(Element el) {
        return el.elements();
    }
}
