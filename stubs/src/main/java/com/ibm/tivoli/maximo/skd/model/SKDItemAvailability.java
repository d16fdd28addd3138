// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import psdi.server.MXServer;
import psdi.util.MXException;

/** The items (WPMATERIAL rows) and tools (WPTOOL rows) of a work order against their inventory balances (INVBALANCES.CURBAL). */
public class SKDItemAvailability implements ISKDItemAvailability {

	private final List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
	private final List<SKDItemAvailabilityInfo> items, tools;

	public SKDItemAvailability(List<Map<String, Object>> materials, List<Map<String, Object>> toolRows) throws SQLException, MXException {
		all.addAll(materials);
		all.addAll(toolRows);
		try (Connection c = MXServer.getMXServer().getDBConnection()) {
			items = infos(c, materials, "ITEM", "ITEMQTY");
			tools = infos(c, toolRows, "TOOL", "TOOLQTY");
		}
	}

	private static List<SKDItemAvailabilityInfo> infos(Connection c, List<Map<String, Object>> rows, String type, String qtyColumn) {
		List<SKDItemAvailabilityInfo> infos = new ArrayList<SKDItemAvailabilityInfo>();
		for (Map<String, Object> row : rows) {
			Object qty = row.get(qtyColumn);
			double requested = qty == null ? 1 : ((Number) qty).doubleValue();
			Object desc = row.get("DESCRIPTION");
			infos.add(new SKDItemAvailabilityInfo((String) row.get("ITEMNUM"), type, desc == null ? null : desc.toString(), requested,
					balance(c, (String) row.get("ITEMNUM"))));
		}
		return infos;
	}

	private static Double balance(Connection c, String itemnum) {
		try (PreparedStatement ps = c.prepareStatement("SELECT SUM(CURBAL) FROM INVBALANCES WHERE ITEMNUM = ?")) {
			ps.setString(1, itemnum);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next() && rs.getObject(1) != null)
					return rs.getDouble(1);
			}
		} catch (SQLException e) {
			// no inventory table in the data: the balance is unknown
		}
		return null;
	}

	public List<Map<String, Object>> getItemAvailabilities() { return all; }

	public List<SKDItemAvailabilityInfo> getItemAvailabilityInfo() { return items; }

	public List<SKDItemAvailabilityInfo> getToolAvailabilityInfo() { return tools; }
}
