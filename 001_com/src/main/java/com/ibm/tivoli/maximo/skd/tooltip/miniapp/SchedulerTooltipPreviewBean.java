/*
 * Backs a tooltip preview mini-app. getTemplate answers the get_template event with the current
 * app record's template string wrapped in JSON. getOptions supplies an empty options map.
 * filterCss fills mustache placeholders in the control's stylesheet with the control's id selector
 * and the image base URL.
 */
package com.ibm.tivoli.maximo.skd.tooltip.miniapp;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.CssFilterable;
import com.ibm.tivoli.maximo.miniapps.control.HasOptions;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.util.FunctionMapResolver;
import com.ibm.tivoli.maximo.util.TextReplacement;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SchedulerTooltipPreviewBean extends DataBean implements CssFilterable, HasOptions {

	public static final String SCHEDULER_MSG_GROUP = "scheduler";

	@MXEvent("get_template")
	public JSONObject getTemplate() throws MXException, RemoteException, InterruptedException, ExecutionException {
		JSONObject result = new JSONObject();
		result.put("template", app.getAppBean().getMbo().getString("template"));
		return result;
	}

	@Override
	public Map<String, ?> getOptions() {
		Map<String, Object> options = new HashMap<String, Object>();
		return options;
	}

	@Override
	public String filterCss(String css, MiniAppControl miniAppControl) {
		Map<String, Object> data = new HashMap<String, Object>();
		// The id gets a '#' prefix so a template can use it directly as a CSS id selector.
		data.put("id", "#" + miniAppControl.getId());
		// Every occurrence of '..' is removed from the session image URL before it is appended to
		// the request context URL.
		data.put("images", clientSession.getMaximoRequestContextURL() + clientSession.getImageURL().replace("..", ""));
		FunctionMapResolver resolver = new FunctionMapResolver(data);
		TextReplacement replacements = TextReplacement.newMustacheTextReplacement(resolver);
		String cssfull = replacements.doReplacements(css);
		return cssfull;
	}

}
