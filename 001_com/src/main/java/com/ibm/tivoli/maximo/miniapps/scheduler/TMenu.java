/*
 * Ordered list of menu items. newItem creates the item, appends it and returns it so the caller
 * can set more fields. newSepartor appends an item whose name and value are both "-".
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import java.util.ArrayList;
import java.util.List;

public class TMenu {
	public List<TMenuItem> Items;

	public TMenu() {
		Items = new ArrayList<TMenuItem>();
	}

	public TMenuItem newItem(String title, String actionName) {
		TMenuItem item = new TMenuItem(title, actionName);
		Items.add(item);
		return item;
	}

	public void newSepartor() {
		Items.add(new TMenuItem("-", "-"));
	}
}
