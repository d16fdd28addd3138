// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The asset and location of a work order over its window: the window is the work period, the
 * scheduled work orders on the asset or location (WORKORDER.SCHEDSTART/SCHEDFINISH) are its
 * maintenance, and the rest of the window is operational.
 */
public class SKDAvailability implements ISKDAvailability {

	private final List<Map<String, Object>> availabilities;
	private SKDAvailabilityInfo asset, location;

	public SKDAvailability(List<Map<String, Object>> availabilities, Date start, Date end) throws SQLException, MXException {
		this.availabilities = availabilities;
		try (Connection c = MXServer.getMXServer().getDBConnection()) {
			for (Map<String, Object> a : availabilities) {
				boolean isAsset = "ASSET".equals(a.get("OBJECTNAME"));
				String key = (String) a.get(isAsset ? "ASSETNUM" : "LOCATION");
				SKDAvailabilityInfo info = new SKDAvailabilityInfo(key,
						description(c, isAsset ? "SELECT DESCRIPTION FROM ASSET WHERE ASSETNUM = ?" : "SELECT DESCRIPTION FROM LOCATIONS WHERE LOCATION = ?", key));
				info.getWorkPeriodSet().add(new Date[] { start, end });
				Date free = start;
				try (PreparedStatement ps = c.prepareStatement("SELECT SCHEDSTART, SCHEDFINISH FROM WORKORDER WHERE "
						+ (isAsset ? "ASSETNUM" : "LOCATION") + " = ? AND SCHEDSTART < ? AND SCHEDFINISH > ? ORDER BY SCHEDSTART")) {
					ps.setString(1, key);
					ps.setTimestamp(2, new Timestamp(end.getTime()));
					ps.setTimestamp(3, new Timestamp(start.getTime()));
					try (ResultSet rs = ps.executeQuery()) {
						while (rs.next()) {
							Date s = rs.getTimestamp(1), f = rs.getTimestamp(2);
							info.getMaintenanceSet().add(new Date[] { s, f });
							if (s.after(free))
								info.getOperationalSet().add(new Date[] { free, s });
							if (f.after(free))
								free = f;
						}
					}
				}
				if (free.before(end))
					info.getOperationalSet().add(new Date[] { free, end });
				if (isAsset)
					asset = info;
				else
					location = info;
			}
		}
	}

	private static String description(Connection c, String sql, String key) {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setString(1, key);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			return null;
		}
	}

	public List<Map<String, Object>> getAvailabilities() { return availabilities; }

	public SKDAvailabilityInfo getAssetAvailabilityInfo() { return asset; }

	public SKDAvailabilityInfo getLocationAvailabilityInfo() { return location; }
}
