/*
 * Reads a cloud response XML document with SAX and fills a ResponseVO. Text inside "e" elements
 * becomes errors and text inside "m" elements becomes messages, while each "s" element's name and
 * value attributes are stored as a column of one shared row. Build it with a stream or a string,
 * then call parseDocument once, which drives the startElement, characters and endElement callbacks
 * in document order.
 */
package com.elvania.common.service;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CloudRespSAXParser extends DefaultHandler{

	ResponseVO res;
	/**
	 * Set when an "e" or "m" start tag is seen and cleared at the next end tag of any element.
	 */
	boolean inErrorElement = false;	
	boolean inMessageElement = false;		
	/**
	 * Text buffer for the current element, recreated at every start tag.
	 */
	StringBuilder msg = null;
	
	InputStream is;
	/**
	 * A string response is encoded to UTF-8 bytes in the constructor, so the decoding must switch
	 * to match.
	 */
	String encoding = "ISO-8859-1";
	
	public CloudRespSAXParser(InputStream is, ResponseVO res){
		this.res = res;
		this.is = is;
	}
	
	public CloudRespSAXParser(String response, ResponseVO res){
		this.res = res;
		this.is = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));
		this.encoding = "UTF-8";
	}
	
	public void parseDocument() throws ParserConfigurationException, SAXException, IOException {

      //get a factory
	  SAXParserFactory spf = SAXParserFactory.newInstance();
	  //get a new instance of parser
	  SAXParser sp = spf.newSAXParser();

	  //parse the file and also register this class for call backs
	  InputSource source = new InputSource(is);
	  // The byte stream is decoded as ISO-8859-1 (UTF-8 for a String response) whatever encoding the document declares.
	  source.setEncoding(encoding);
	  sp.parse(source, this);
   }    
	
	// External entities are never loaded; each resolves to empty content
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
		return new InputSource(new StringReader(""));
	}

	//Event Handlers
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		
		// Resetting here means that only the text after the last nested start tag is kept for an
		// "e" or "m" element.
		msg = new StringBuilder();
		if (qName.equalsIgnoreCase("e")) {
			inErrorElement = true;
		}
		if (qName.equalsIgnoreCase("m")) {
			inMessageElement = true;
		}	
		if (qName.equalsIgnoreCase("s")) {
			RowVO rowVO = null;
			// All settings share row 0: for example, two "s" elements named a and b become two
			// columns of one row, and the row is created on the first.
			if (res.getTable().getRowCount() <= 0)  {
				rowVO = new RowVO();
				res.getTable().addRow(rowVO);
			} else{
				rowVO = res.getTable().getRow(0);
			}
			
			rowVO.addColVal(AppUtil.trim(attributes.getValue("name")), AppUtil.trim(attributes.getValue("value")));
		}
	}

	/**
	 * Any closing tag ends a pending error or message, and text is matched to the element by these
	 * flags rather than by qName.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (inErrorElement) {
			res.addError(AppUtil.trim(msg.toString()));
			inErrorElement = false;
		}
		if (inMessageElement) {
			res.addMessage(AppUtil.trim(msg.toString()));
			inMessageElement = false;
		}	
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		msg.append(new String(ch, start, length));
	}
}
