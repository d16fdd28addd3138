/*
 * Menu entry with a display name, an action value, a map of extra values and three flags. The
 * instance initializer gives each item an empty Values map, so callers can put entries into it
 * straight away.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import java.util.HashMap;
import java.util.Map;

public class TMenuItem {
	public String Name;
	public String Value;

	public TMenuItem() {
	}

	public TMenuItem(String label, String value) {
		this.Name = label;
		this.Value = value;
	}

	public Map<String, Object> Values;
	public boolean Multi;
	public boolean ClearSelection;
	public String longOpMessage;

	{
		Values = new HashMap<String, Object>();
		Multi = false;
		ClearSelection = false;
		longOpMessage = null;
	}
}
