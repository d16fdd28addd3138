/*
 * Streams a Gantt model as TreeGrid JSON into an HTTP response. It waits on the model future and
 * writes through a Gson JsonWriter wrapped in a TGGsonStreamWriter. ILogModelToTreeGridBuilder
 * produces the content with the bean and the serialization helper given at construction.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.google.gson.stream.JsonWriter;
import com.ibm.tivoli.maximo.miniapps.control.Serializer;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGGsonStreamWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import java.io.PrintWriter;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ILogGanttModelToTreeGridSerializer implements Serializer<Future<MXGanttModel>> {
	private TreeGridUtil.ITGSerializationHelper helper;
	
	private BaseTreeGridMiniAppBean bean = null;
	
	public ILogGanttModelToTreeGridSerializer(BaseTreeGridMiniAppBean bean, TreeGridUtil.ITGSerializationHelper helper) {
		this.helper = helper;
		this.bean = bean;
	}
	
	public void  serialize(Future<MXGanttModel> in, HttpServletRequest request, HttpServletResponse resp) throws Exception {
		
		resp.setContentType("text/json");
		PrintWriter pw = resp.getWriter();
		JsonWriter writer = new JsonWriter(pw);
        // Lenient mode lets Gson write values that strict JSON forbids, such as NaN. Null values
        // are omitted, and the output is indented with three spaces.
        writer.setLenient(true);
        writer.setSerializeNulls(false);
        writer.setIndent("   ");

        TGJsonWriter jsonWriter  = new TGGsonStreamWriter(writer);
		
		ILogModelToTreeGridBuilder builder = new ILogModelToTreeGridBuilder(bean, helper);
		// Non-flat rows are asked for here, unlike the auto-refresh path, which asks for flat
		// rows.
		builder.setFlatRows(false);
        // in.get() blocks until the model is ready, and any failure it raises reaches the caller.
        builder.modelToJson(in.get(), jsonWriter);
		
        // Both the Gson writer and the response's PrintWriter are flushed but not closed.
        writer.flush();
        pw.flush();
	}	
}
