/*
 * Carries values from the opener to the dialog's beans in a map held by the dialog. get returns
 * null for a key that was never put, and put replaces any earlier value under the same key.
 */
package psdi.webclient.controls;

import java.util.HashMap;
import java.util.Map;

import psdi.webclient.system.controller.ControlInstance;

/**
 * A dialog on a page. It holds values by key for the beans it creates (e.g. the control that
 * opened it hands on an accessor of itself).
 */
public class Dialog extends ControlInstance
{
	private static final long serialVersionUID = 1L;

	private final Map<String, Object> values = new HashMap<String, Object>();

	public Object get(String key)
	{
		return values.get(key);
	}

	public void put(String key, Object value)
	{
		values.put(key, value);
	}
}
