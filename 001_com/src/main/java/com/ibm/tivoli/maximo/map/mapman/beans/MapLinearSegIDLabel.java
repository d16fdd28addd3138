/*
 * Configures the inherited linear attribute tree bean with the fixed key "IDLABEL".
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

public class MapLinearSegIDLabel extends MapLinearAttributeTreeBean
{

	
	public MapLinearSegIDLabel()
	{
		
		
		super("IDLABEL");
        
    }
	

	
    
    
    

}
