/*
 * Base class for resolving tooltip template tags. TextReplacement calls resolve for each tag, and
 * the resolver answers either by dispatching to a registered function (a "name:argument" tag or a
 * bare function name) or by reading a property of the wrapped data through the subclass's
 * getProperty. Each instance holds the data, model and user info that functions read back through
 * the getters. It also holds its own function table, seeded with title, label, has and license, to
 * which subclasses add entries. Values given to setData act only as a fallback when a property
 * resolves to empty text.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.TextReplacement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;

/**
 * This class is used with the text replacement util,
 * it provides the replacement logic to be used when replacing text from the TextReplacement
 * util.
 *
 * It does not necessarily contain a 'record' but it generally does.
 */
public abstract class GanttTextResolver<T> implements TextReplacement.TextResolver {
	/**
	 * Keyed by the text before the colon in a tag; a later addFunction with the same key replaces
	 * the earlier entry.
	 */
	protected Map<String, TextFunction> functions = new HashMap<String, GanttTextResolver.TextFunction>();
	protected T data;
	protected IMXGanttModel model;
	protected UserInfo userInfo;
	/**
	 * Consulted only in the plain-property path, and only when the data yields empty text.
	 */
	Map<String, Object> userData = new HashMap<String, Object>();

	/**
	 * Basic constructor
	 *
	 * @param act
	 * @param model
	 * @param info
	 */
	public GanttTextResolver(T act, IMXGanttModel model, UserInfo info) {
		data = act;
		this.model = model;
		userInfo = info;
		addFunction(TitleFunction.FUNCTION_NAME, TitleFunction.INSTANCE);
		addFunction(LabelFunction.FUNCTION_NAME, LabelFunction.INSTANCE);
		addFunction(HasFunction.FUNCTION_NAME, HasFunction.INSTANCE);
		addFunction(LicenseFunction.FUNCTION_NAME, LicenseFunction.INSTANCE);
	}

	/**
	 * Set a custom property
	 * @param key
	 * @param value
	 */
	public void setData(String key, Object value) {
		userData.put(key, value);
	}

	/**
	 * Add a function
	 *
	 * @param id
	 * @param func
	 */
	public void addFunction(String id, TextFunction func) {
		functions.put(id, func);
	}

	/**
	 * Add group of functions
	 * @param funcs
	 */
	public void addFunctions(Map<String, TextFunction> funcs) {
		functions.putAll(funcs);
	}

	/**
	 * Get all the functions
	 * @return
	 */
	public Map<String, TextFunction> getFunctions() {
		return functions;
	}

	/**
	 * Get a specific function
	 * @param id
	 * @return
	 */
	public <F extends TextFunction> F getFunction(String id) {
		// Unchecked cast: asking for the wrong subtype fails at the caller's assignment, not here.
		return (F) functions.get(id);
	}

	/**
	 * This will take a field in a function and resolve the value
	 *
	 */
	public String resolve(String in) {
		if (in == null) {
			return "";
		}

		// Only the first colon splits the tag, so "label:a:b" calls the label function with the
		// argument "a:b".
		int pos = in.indexOf(":");
		if (pos != -1) {
			try {
				String fname = in.substring(0, pos);
				String fvalue = in.substring(pos + 1);
				TextFunction func = functions.get(fname);
				if (func != null) {
					return func.apply(fname, fvalue, this);
				} else {
					Log.warn("Missing Function: {}", new Object[] {fname});
					// An unknown or failing function leaves the tag text unchanged, so the
					// template shows it raw.
					return in;
				}
			} catch (Throwable t) {
				Log.warn("Failed to evaulate function: {}", new Object[] {in, t});
				return in;
			}
		} else {
			TextFunction func = functions.get(in);
			if (func != null) {
				// A bare function name is passed as both the function name and its argument.
				return func.apply(in, in, this);
			}

			IMXGanttPropertyInfo info = null;

			// If this is an activity we should resolve the label
			info = model != null && model.getGanttConfigInfo() != null ? model.getGanttConfigInfo().getActivityPropertyInfo(in) : null;
			if (info != null) {
				return FormatUtil.formatObject(getProperty(data, in), info.getDataType(), userInfo, formatDateAsUTC());
			} else {
				String val = FormatUtil.formatObject(getProperty(data, in), userInfo, formatDateAsUTC());
				// Example: for a tag "foo" with no property but setData("foo", 5), the result is
				// "5".
				if (val == null || val.isEmpty()) {
					Object v = userData.get(in);
					if (v != null) {
						val = FormatUtil.formatObject(v, userInfo, formatDateAsUTC());
					}
				}
				return val;
			}
		}
	}

	/**
	 * Return true if we should treat a date as UTC
	 * @return
	 */
	protected boolean formatDateAsUTC() {
		return false;
	}

	/**
	 * Fetch the property for a specific value
	 *
	 * @param data
	 * @param in
	 * @return
	 */
	public abstract Object getProperty(T data, String in);

	/**
	 * Get the column info for a 'tag'
	 *
	 * @param in
	 * @return
	 */
	public abstract IMXGanttPropertyInfo getColumnInfo(String in);

	/**
	 * Get all the properties this supports
	 *
	 * @param data
	 * @return
	 */
	public abstract Collection<String> getPropertyNames(T data);

	/**
	 * Get the data behind this resolver
	 *
	 * @return
	 */
	public T getData() {
		return data;
	}

	/**
	 * Get the model
	 *
	 * @return
	 */
	public IMXGanttModel getModel() {
		return model;
	}

	/**
	 * Get the user info
	 *
	 * @return
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Function to be used with a GanttTextResolver
	 */
	public static interface TextFunction {
		/**
		 * Apply the function to a data element
		 *
		 * @param fName
		 * @param fValue
		 * @param textResolver
		 * @return
		 */
		public String apply(String fName, String fValue, GanttTextResolver<?> textResolver);
	}
}
