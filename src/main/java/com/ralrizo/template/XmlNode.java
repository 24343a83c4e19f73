package com.ralrizo.template;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base of an object written to and read from one XML element, named by rootTag.
 */
public abstract class XmlNode {

    final String rootTag;
    private String name;

    XmlNode(String rootTag) {
        this.rootTag = rootTag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected abstract void writeXml(Document doc, Element root);

    protected abstract void readXml(Element rootTagEl);

    protected void appendTextElement(Document doc, Element parent, String tag, String text) {
        Element element = doc.createElement(tag);
        element.setTextContent(text);
        parent.appendChild(element);
    }

    /**
     * The text of the first descendant element with this tag, or null when there is none.
     */
    protected String getChildText(Element parent, String tag) {
        NodeList elements = parent.getElementsByTagName(tag);
        return elements.getLength() > 0 ? elements.item(0).getTextContent() : null;
    }
}
