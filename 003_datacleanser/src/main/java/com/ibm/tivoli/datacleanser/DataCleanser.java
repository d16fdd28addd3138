package com.ibm.tivoli.datacleanser;

import com.ibm.logging.icl.Level;
import com.ibm.logging.icl.Logger;
import com.ibm.logging.icl.LoggerFactory;
import com.ibm.logging.icl.TraceType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class provides a singleton for processing data cleansing requests.<br>
 * <br>
 * This class can be called in the following way to obtain a data cleanser
 * if it has been initialized:
 * <code>DataCleanser cleanser =
 *          DataCleanser.getInstance();<br>
 * String data = cleanser.getData( "taskname", "CORRECTSPELLING"); </code><br>
 * <br>
 * To initialize it first use
 * <code>DataCleanser.getInstance().init(); </code><br>
 * <br>
 * To initialize specifying an XML file use
 * <code>DataCleanser.getInstance().setup( filename); </code><br>
 */

public class DataCleanser 
{
  final static String COPYRIGHT = CopyRight.COPYRIGHT;

  /**
   * allTypes keeps load order and may hold repeats. The map gives one Data per type, and the last
   * one loaded wins.
   */
  private ArrayList allTypes = new ArrayList();
  private HashMap map = new HashMap();
  private String versionXML;
  /**
   * Cleared only after a successful setup, so init loads the rules once. After a failure it stays
   * true, so a later init retries.
   */
  private boolean loadMappingRules = true;

  private static final DataCleanser instance = new DataCleanser();
  private static final String VERSION = "0.0.17";
  private static final String filenameXML = "/xml/VariantRules.xml";

  // Get an instance of the Logger that we may use
  private static final Logger logger_ = LoggerFactory.getLogger( 
      DataCleanser.class.getPackage().getName() );

  public static final DataCleanser getInstance()
  {
    return instance;
  }

  /**
   * Private constructor for the singleton.
   */
    private DataCleanser()
     {
    }

    /**
     *  Initializes the DataCleanser setup 
     *  @exception Exception
     */
    public synchronized void init() throws Exception
    {
      try
      {
        if (loadMappingRules)
        {
          logger_.trace( TraceType.NOTE, Level.FINE,
            this.getClass(), "DataCleanser",
            " Data cleanser Setup");

          // Loaded as a classpath resource, not a file system path.
          setup( DataCleanser.filenameXML );

          loadMappingRules = false;
        }
      }
      catch (Exception e)
      {
        logger_.trace( TraceType.NOTE, Level.ERROR,
              this.getClass(), "DataCleanser",
              " Data Cleanser Setup ERROR : " + e.getMessage() );
        // Logged, then rethrown so the caller still sees the failure.
        throw e;
      }
    }

    public String getVersion()
    {
      return VERSION;
    }

    public String getXMLVersion()
    {
      return versionXML;
    }

    /**
     * Get the filename containing the DataCleanser configuration
     */
    public String getXMLFileName()
    {
      return DataCleanser.filenameXML;
    }

    /**
     *  Sets up the DataCleanser 
     *  @exception Exception
     */
    public void setup( String filename) throws Exception 
    {
      DataCleanserParser dc = new DataCleanserParser();
      ArrayList dataList = dc.getDataFromFile( filename );
      versionXML = dc.getXMLVersion();
      Data data;
      for (int i=0;i<dataList.size();i++)
      {
        data = (Data)dataList.get(i);
        String[] types = data.getTypes();
        for (int j=0;j<types.length;j++)
        {
          // Spaces left by the parser's comma split are removed here, e.g. "A, B" gives "A" and
          // "B".
          String type = types[j].trim();
          logger_.trace( TraceType.NOTE, Level.FINE,
              this.getClass(), "Setup",
              " Adding Type '" + type + "' to Map");
          allTypes.add( type );
          map.put( type, data );
        }
      }
    }

    /**
     * Returns all type identifiers that have been loaded.
     *
     * @return array of the loaded type identifiers
     */
    public String[] getTypes()
    {
      // A copy, so callers cannot change the loaded list.
      String[] t = new String[allTypes.size()];
      for (int i=0;i<allTypes.size();i++)
      {
        t[i] = (String)allTypes.get(i);
      }
      return t;
    }

    /**
     * Returns the cleansed up data.
     *
     * @String type is the type identifier for which the data relates to
     * @String variant is the incoming data which needs to be cleansed up
     *
     * @return String version of the data that has been cleansed
     */
    public String getData(String type, String variant)
    {
      // The type must match exactly, with no trimming or case folding. An unknown type returns the
      // variant unchanged.
      Data data = (Data)map.get( type );
      if (data != null)
      {
        String retValue = data.getName( variant );
        logger_.trace( TraceType.NOTE, Level.FINE,
            this.getClass(), "getData",
            " Passing '" + variant + "' to DataCleanser and Returning '" +
            retValue + "'");
        return retValue;
      }
      else
      {
        return variant;
      }
    }

}
