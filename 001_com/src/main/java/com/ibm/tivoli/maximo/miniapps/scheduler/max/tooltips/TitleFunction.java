/*
 * Template function that returns the label of the table column named by its argument; any error
 * while reading the label falls back to returning the argument itself.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max.tooltips;

import com.ibm.tivoli.maximo.skd.max.model.TableConfig;
import com.ibm.tivoli.maximo.util.Function1Resolver;
import com.ibm.tivoli.maximo.util.MapResolver;

public class TitleFunction extends Function1Resolver {


	private TableConfig tableConfig;
	
	public TitleFunction(TableConfig config){
		this.tableConfig = config;
	}
	
	public String resolve(MapResolver resolver, String functionName, String arg1) {
		try{
			return tableConfig.getColumn(arg1).getLabel();
		}
		catch(Throwable t){
			return arg1;
		}
	}
	


}
