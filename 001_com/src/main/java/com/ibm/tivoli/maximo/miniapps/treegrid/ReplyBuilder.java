/*
 * Builds reply objects whose "IO" object carries a numeric "Result" code, 0 by default or whatever
 * is passed to the constructor.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.util.StringUtil;

public class ReplyBuilder extends ChangesBuilder
{
	public static final ReplyBuilder OK_INSTANCE_READONLY = new ReplyBuilder();
	public static final ReplyBuilder OK_RELOAD_MODEL_INSTANCE_READONLY = new ReplyBuilder(1000);
	public static final ReplyBuilder OK_PROCESS_SYNC_REQUESTS_READONLY = new ReplyBuilder(1001);

	public ReplyBuilder()
	{
		super();
		IO().put("Result", 0);
	}

	public ReplyBuilder(int result)
	{
		super();
		IO().put("Result", result);
	}

	/**
	 * Error replies set Result to -10 and add HtmlMessage; JavaStackTrace is added only when t is
	 * not null, holding StringUtil.toString(t).
	 */
	public static JSONObject newErrorReply(String htmlMessage, Throwable t)
	{
		ReplyBuilder reply = new ReplyBuilder();
		reply.IO().put("Result", -10);
		reply.IO().put("HtmlMessage", htmlMessage);
		if (t != null)
		{
			reply.IO().put("JavaStackTrace", StringUtil.toString(t));
		}
		return reply;
	}

	public static JSONObject newErrorReply(String htmlMessage)
	{
		return newErrorReply(htmlMessage, null);
	}

	public JSONObject IO()
	{
		return object("IO");
	}
}
