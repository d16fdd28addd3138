/*
 * Value object naming an extra CSS or JavaScript file for a mini-app page. The CSS and plain
 * JavaScript factories set requireImmediate, while the AMD factory and the two-argument
 * constructor leave it false.
 */
package com.ibm.tivoli.maximo.miniapps.control;

public class WebResource {

	public static WebResource newCSSResource(String url)
	{
		return new WebResource("css", url, true );
	}

	public static WebResource newJavaScriptResource(String url)
	{
		return new WebResource("js", url, true );
	}

	public static WebResource newAMDJavaScript(String name, String url)
	{
		return new WebResource(name, url, false );
	}

	public WebResource(String name, String location)
	{
		this(name,location,false);
	}

	public WebResource(String name, String location , boolean requireImmediate)
	{
		this.name = name;
		this.location = location;
		this.requireImmediate = requireImmediate;
	}
	public String name;
	public String location;
	public boolean requireImmediate = false;


}
