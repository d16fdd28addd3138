/*
 * A ChangesBuilder with no extra behaviour; both constructors simply pass through to it.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import java.util.Map;

public class DataBuilder extends ChangesBuilder {
	private static final long serialVersionUID = 1L;
	
	public DataBuilder()
	{
		super();
	}

	public DataBuilder(Map m)
	{
		super(m);
	}
}
