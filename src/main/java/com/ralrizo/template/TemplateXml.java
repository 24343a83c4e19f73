/*
 * Maps a template to XML with its body and name, and reads it back. writeXml adds a BodyTemplate
 * element holding the body as CDATA, then a TemplateName element. readXml joins the character data
 * under the first BodyTemplate into bodyText and sets the name from TemplateName. The constructor
 * hands the root tag name to XmlNode.
 */
package com.ralrizo.template;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class TemplateXml extends XmlNode {

    TemplateXml(String rootTage) {
        super(rootTage);
    }

    private String bodyText;

    @Override
    protected void writeXml(Document doc, Element root) {
        appendBody(doc, root);
        appendTextElement(doc, root, "TemplateName", getName());
    }

    // The body is written as a CDATA section and left out when empty.
    private void appendBody(Document doc, Element root) {
        if (!StringUtils.isNullOrEmpty(getBodyText())) {
            Element bodyTemplate = doc.createElement("BodyTemplate");
            root.appendChild(bodyTemplate);
            bodyTemplate.appendChild(doc.createCDATASection(getBodyText()));
        }
    }

    @Override
    protected void readXml(Element rootTagEl) {
        // getElementsByTagName searches all descendants, and only the first match is read.
        NodeList bodyTemplate = rootTagEl.getElementsByTagName("BodyTemplate");
        if (bodyTemplate.getLength() > 0) {
            NodeList children = bodyTemplate.item(0).getChildNodes();
            StringBuilder body = null;
            for (int i = 0; i < children.getLength(); i++) {
                Node n = children.item(i);
                if (n instanceof CharacterData) {
                    CharacterData data = (CharacterData) n;
                    // Every character-data node is appended, so a body split across several nodes
                    // is joined back together.
                    if (body == null) {
                        body = new StringBuilder();
                    }
                    body.append(data.getData());
                }
            }
            // A BodyTemplate with no text or CDATA children leaves bodyText as it was.
            if (body != null) {
                bodyText = body.toString();
            }
        }
        setName(getChildText(rootTagEl, "TemplateName"));
    }

    public String getBodyText() {
        return bodyText;
    }
}
