/*
 * Reads an XML resource from the classpath with SAX and builds a list of Data objects. Each type
 * element starts a new Data whose comma-split value attribute becomes its types. Each name element
 * sets the current name, and the text of each variant element is mapped to that name. The value of
 * a version element is kept for getXMLVersion, which is set only once getDataFromFile has parsed.
 */
package com.ibm.tivoli.datacleanser;

import com.ibm.logging.icl.Level;
import com.ibm.logging.icl.Logger;
import com.ibm.logging.icl.LoggerFactory;
import com.ibm.logging.icl.TraceType;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the XML 'VariantRules.xml' file
 */
public class DataCleanserParser extends DefaultHandler 
{
  final static String COPYRIGHT = CopyRight.COPYRIGHT;

  private String tmp, name, type;
  private ArrayList dataList = new ArrayList();
  private Data data;
  private String versionXML;

  /**
   *  Get the logger_ that we will use for tracing
   *  any problems we see.
   */
  private static final Logger logger_ = LoggerFactory.getLogger( 
      DataCleanserParser.class.getPackage().getName() );
  
  public ArrayList getDataFromFile( String filename) throws Exception
  {
    SAXParserFactory spFactory = SAXParserFactory.newInstance();
    // Do not resolve external entities
    spFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
    spFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
    SAXParser saxParser = spFactory.newSAXParser();
    XMLReader xmlReader = saxParser.getXMLReader();
    xmlReader.setContentHandler( this );
    // The filename is resolved on the classpath relative to this class, so a leading slash, as in
    // "/xml/VariantRules.xml", starts at the classpath root.
    InputStream is = getClass().getResourceAsStream( filename);
    InputSource input = new InputSource( is);
    xmlReader.parse( input );
    logger_.trace( TraceType.NOTE, Level.FINE,
        this.getClass(), "getDataFromFile",
        " Sucessfully processed XML");
    return dataList;
  }

  public String getXMLVersion()
  {
    return versionXML;
  }

  public void startElement( String namespaceURI, String localName,
      String qName, Attributes attrs)
  {
    // The buffer is cleared at every start tag, so the text that characters collects belongs only
    // to the most recently opened element.
    tmp = "";
    if (qName.equals( "type" ))
    {
      data = new Data();
      type = attrs.getValue( "value" );
      // A value of "a, b" yields "a" and " b"; the spaces are left here and trimmed later in
      // DataCleanser.setup.
      String[] types = type.split( "," );
      data.setTypes( types );
    }
    else if (qName.equals( "name" ))
    {
      name = attrs.getValue( "value" );
    }
    else if (qName.equals( "version" ))
    {
      versionXML = attrs.getValue( "value" );
    }
  }

  public void characters( char[] ch, int start, int length)
  {
    // The parser may deliver an element's text in several chunks
    tmp = tmp + new String( ch, start, length);
  }

  public void endElement( String namespaceURI, String localName, String qName)
  {
    if (qName.equals( "variant" ))
    {
      // Uses the name from the latest name element, so each variant is tied to whichever name came
      // before it in document order.
      data.setVariant( name, tmp );
    }
    else if (qName.equals( "type" ))
    {
      // The Data is added only at its end tag, after all of its variants have been recorded.
      dataList.add( data );
    }
  }
  
}
