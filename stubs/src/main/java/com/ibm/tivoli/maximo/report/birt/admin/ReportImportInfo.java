// Stand-in for the platform's report import descriptor (the platform is not in the repository).
package com.ibm.tivoli.maximo.report.birt.admin;

import java.util.HashMap;
import java.util.Map;

/** What a report (library) import carries: file, name, attributes, design XML and resources. */
public class ReportImportInfo {

	private String fileName;
	private String name;
	private final Map<String, String> attributes = new HashMap<String, String>();
	private byte[] xmlReportData;
	private boolean library;
	private boolean importResourcesEnabled;
	private byte[] resources;

	public void setFileName(String fileName) { this.fileName = fileName; }
	public void setName(String name) { this.name = name; }
	public void setAttribute(String attribute, String value) { attributes.put(attribute, value); }
	public void setXmlReportData(byte[] xmlReportData) { this.xmlReportData = xmlReportData; }
	public void setLibrary(boolean library) { this.library = library; }
	public void setImportResourcesEnabled(boolean enabled) { importResourcesEnabled = enabled; }
	public byte[] getResources() { return resources; }
	public String getFileName() { return fileName; }
	public String getName() { return name; }
	public String getAttribute(String attribute) { return attributes.get(attribute); }
	public byte[] getXmlReportData() { return xmlReportData; }
	public void setResources(byte[] resources) { this.resources = resources; }
}
