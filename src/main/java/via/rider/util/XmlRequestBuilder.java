/*
 * Builds an XML document as a string through Android's XmlSerializer writing into an in-memory
 * StringWriter. The constructor starts the document; each element is opened and closed in the one
 * namespace given at construction; toString flushes the serializer and returns the text written so
 * far.
 */
package via.rider.util;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import android.util.Xml;

/** Writes an XML request element by element; tags are closed in the reverse order of opening. */
public class XmlRequestBuilder {
    private final StringWriter writer = new StringWriter();
    private final XmlSerializer serializer = Xml.newSerializer();

    /** The namespace the elements are written in ("" for none). */
    private final String namespace;

    public XmlRequestBuilder(String namespace) throws IOException {
        this.namespace = namespace;
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", null);
    }

    public void openTag(String name) throws IOException {
        serializer.startTag(namespace, name);
    }

    public void closeTag(String name) throws IOException {
        serializer.endTag(namespace, name);
    }

    public void addElement(String name, String value) throws IOException {
        openTag(name);
        // A null value writes an element with no text.
        if (value != null) {
            serializer.text(value);
        }
        closeTag(name);
    }

    public void addElement(String name, int value) throws IOException {
        addElement(name, String.valueOf(value));
    }

    /** The document written so far. */
    @Override
    public String toString() {
        try {
            // Flushing pushes buffered output into the writer; without it the returned string may
            // be incomplete.
            serializer.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return writer.toString();
    }
}
