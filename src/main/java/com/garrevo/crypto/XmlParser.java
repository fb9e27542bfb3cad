/*
 * Parses an XML string into a flat list of XmlNode records. A record is made for each element that
 * has attributes or any text child, even whitespace only. Records are added in post-order,
 * children before their parent, and the root element itself is never recorded. XmlNode keeps
 * attributes as parallel name/value lists that are looked up ignoring case.
 */
package com.garrevo.crypto;

import com.selrivex.devkit.util.NumberUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlParser {
    public static class XmlNode{
        private List<String> attributeNames;
        private List<String> attributeValues;
        private String tagName;
        private String text;

        public XmlNode(){
            attributeNames = new ArrayList<String>();
            attributeValues = new ArrayList<String>();
        }
        public void addAttribute(String name, String value) {
            attributeNames.add(name);
            attributeValues.add(value);
        }
        /**
         * Returns the first attribute whose name matches ignoring case, or "" when it is absent;
         * getIntAttribute passes that "" on to NumberUtils.toInt.
         */
        public String getAttribute(String name) {
            for (int i = 0; i < attributeNames.size(); i++) {
                if (attributeNames.get(i).equalsIgnoreCase(name)) {
                    return attributeValues.get(i);
                }
            }
            return "";
        }
        public int getIntAttribute(String name){
            return NumberUtils.toInt(getAttribute(name));
        }
        public String getTagName() {
            return tagName;
        }
        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
        public void setText(String text) {
            this.text = text;
        }
        public String getText(){
            // Null unless a non-blank text child was found.
            return this.text;
        }
    }


    /**
     * Discards its message, so every log call in this class does nothing.
     */
    public static void log(String msg)
	{
	}

    public static List<XmlNode> parse(String xml) {
		log("Start Parse...");
		InputStream in = null;
        List<XmlNode> result = new ArrayList<XmlNode>();
		try {
			in = new ByteArrayInputStream(xml.getBytes());
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// Asks the parser to reject any DOCTYPE; a parser without this feature throws
				// ParserConfigurationException, which is ignored, and parsing continues with
				// default settings.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the parser does not support refusing DOCTYPE declarations
			}
			Document document = factory.newDocumentBuilder().parse(in);
	        Element root = document.getDocumentElement();
	        log("Root Node Name:"+root.getNodeName());
			NodeList rootChilds = root.getChildNodes();
			log(root.getNodeName()+"'s Length:"+((rootChilds==null)?0:rootChilds.getLength()));

			for(int i = 0; i < rootChilds.getLength(); i++)
			{
			    Node currentChild = rootChilds.item(i);
			    if(currentChild instanceof Element){
                    parseElement((Element)currentChild,result);
			    }
			}


		} catch (Exception e) {
			// A parse failure is printed and the list collected so far is returned, so malformed
			// XML yields an empty list instead of an exception.
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		log("Parse Finished!");
		return result;
	}

	public static void parseElement(Element element, List<XmlNode> result){

        log("Start Parse Child:"+element.getNodeName());

        XmlNode currentNode = null;

        // Attributes create the node, which takes its tag name from this element.
        if(element.hasAttributes()){
			log(element.getNodeName()+" hasAttributes");
			NamedNodeMap nnm = element.getAttributes();
            currentNode = new XmlNode();
            currentNode.setTagName(element.getNodeName());
			for(int index=0; index < nnm.getLength(); index++){
				Node node = nnm.item(index);
                currentNode.addAttribute(node.getNodeName(), node.getNodeValue());
			}

		}

        if(element.hasChildNodes()){
        	NodeList list = element.getChildNodes();
	    	for(int i = 0; i < list.getLength(); i++)
			{
				Node cItem = list.item(i);
				if(cItem instanceof Element)
				{
                    Element child = (Element)cItem;
                    // The recursion adds child records to result before this element's own record.
                    parseElement(child,result);
	    		}else if(cItem instanceof Text)
	    		{
	    			// A text child also creates the node even when it is only whitespace. The text
	    			// is kept only when non-blank, and a later non-blank child overwrites an
	    			// earlier one: <a>x<b/>y</a> keeps "y".
	    			if(currentNode == null){
	    				currentNode = new XmlNode();
	    			}
	    			currentNode.setTagName(cItem.getParentNode().getNodeName());
					if(cItem.getNodeValue() != null && cItem.getNodeValue().trim().length() > 0){
						currentNode.setText(cItem.getNodeValue());
					}

		    	}
			}
        }
		// An element with neither attributes nor text children, such as an empty <a/>, is not
		// recorded.
		if(currentNode != null){
			result.add(currentNode);
		}

        log("Child:"+element.getNodeName()+" Finished!");
	}

}
