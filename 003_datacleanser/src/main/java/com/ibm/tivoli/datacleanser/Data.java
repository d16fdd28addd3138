/*
 * Maps variant spellings, compared without regard to case, to one name for a set of type
 * identifiers. setVariant stores each variant upper-cased as a key, and getName looks a variant up
 * and falls back to the input itself.
 */
package com.ibm.tivoli.datacleanser;

import java.util.HashMap;

public class Data 
{
  final static String COPYRIGHT = CopyRight.COPYRIGHT;

  private HashMap map = new HashMap();
  private String[] types;

  public String[] getTypes() 
  {
    return types;
  }

  public void setTypes( String[] types) 
  {
    this.types = types;
  }

  public void setVariant( String name, String variant)
  {
    if (variant == null || name == null)
    {
    }
    else
    {
      String variantUp = variant.toUpperCase();
      map.put( variantUp, name);
    }
  }

  public String getName( String variant)
  {
    if (variant == null)
    {
      return null;
    }
    String variantUp = variant.toUpperCase();
    String name = (String)map.get( variantUp.trim() );
    if (name == null)
    {
      // An unknown variant comes back exactly as given, neither upper-cased nor trimmed.
      return variant;
    }
    return name;

  }

}
