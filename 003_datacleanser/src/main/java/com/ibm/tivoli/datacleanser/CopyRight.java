package com.ibm.tivoli.datacleanser;

/**
 * This class holds the COPYRIGHT string definition for all classes
 * that should have this value in them. <br>
 * This class could not be instantiated.
 */
public final class CopyRight 
{
  /**
   * The platform line separator is used, so the text's line breaks match the operating system the
   * JVM runs on.
   */
  private final static String LINE_SEP = System.getProperty( "line.separator" );
      
  public final static String COPYRIGHT =
        LINE_SEP + LINE_SEP + "Licensed Materials - Property of Acme" + LINE_SEP
      + "5698-A86" + LINE_SEP
      + "(C)Copyright Acme Corporation 2008-2009." + LINE_SEP
      + "All Rights Reserved." + LINE_SEP
      + "US Government Users Restricted Rights - Use, duplication " + LINE_SEP
      + "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."
      + LINE_SEP + LINE_SEP;

  /**
   * Private constructor prevents the class from being instantiated
   */
  private CopyRight() 
  {
    // Throwing, not just being private, also stops creation through reflection.
    throw new UnsupportedOperationException( 
        "CopyRight should not be instantiated" );
  }

}
