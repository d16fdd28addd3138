/*
 * Loads, for one location, a list of "compatible objects" and a per-hazard grid of compatibility
 * checks against them. Build it with the location constructor: initData needs the userInfo that
 * only that constructor sets. initData opens a DBShortcut connection and empties
 * compatibleObjectMap. It then runs findCompatibilityCheck and closes the connection even if the
 * work throws. findCompatibilityCheck fills compatibleObjectMap first, and then uses that map's
 * keys to build the pivot query that fills compatibleCheckMap. Both maps are read through the
 * getters afterwards.
 */
package cpc.app.util;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.DBShortcut;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class Safetylexicon {
	MXLogger mxLog;
	MXServer mxServer;
	UserInfo userInfo;
	
	/**
	 * Stays "" when the no-argument constructor is used; both SQL statements filter on it.
	 */
	private String mLocation = "";
	/**
	 * Key is the generated obj_type_id (such as H1 or S2), and the value is {compatible object,
	 * type letter H or S, the same key}; insertion order follows the first query's ORDER BY.
	 */
	private Map<String, String[]> compatibleObjectMap;
	/**
	 * Hazard id mapped to one check object per entry of compatibleObjectMap, in that map's order;
	 * doCleanTempData does not empty this map, so a later initData replaces entries only for
	 * hazard ids it finds again.
	 */
	private Map<String, List<SafetyCompatibleCheckObj>> compatibleCheckMap;

	public Safetylexicon() throws RemoteException, MXException {
		mxServer = null;
		userInfo = null;

		mxLog = MXLoggerFactory.getLogger("maximo.application.Plusgloc");

		this.compatibleObjectMap = new LinkedHashMap<String, String[]>();
		this.compatibleCheckMap = new LinkedHashMap<String, List<SafetyCompatibleCheckObj>>();

		mxLog.error("### ExpRouteTmp Class init => OK!");
	}

	public Safetylexicon(String location) throws RemoteException, MXException {
		
		this.mLocation = location;
		mxServer = MXServer.getMXServer();
		userInfo = mxServer.getSystemUserInfo();
		userInfo.setLangCode("ZHT");

		mxLog = MXLoggerFactory.getLogger("maximo.application.Plusgloc");

		mxLog.info("### Safetylexicon location =>" + location);
		
		this.compatibleObjectMap = new LinkedHashMap<String, String[]>();
		this.compatibleCheckMap = new LinkedHashMap<String, List<SafetyCompatibleCheckObj>>();
	}

	public void initData() throws RemoteException, MXException {

		ConnectionKey conKey = userInfo.getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
		
		try {
			mxLog.info("### initData => OK!");
			doCleanTempData();
			
			findCompatibilityCheck(dbs, this.mLocation);
			
		} catch (Exception e) {
			throw e;
		} finally {
			dbs.close();
		}
	}
	
	private void findCompatibilityCheck(DBShortcut dbs, String loc) throws RemoteException, MXException {
		try {
			String objTypeId = null;
			StringBuffer headerSQL = new StringBuffer();
			// ROW_NUMBER counts separately in each UNION branch, so hazards A and B become H1 and
			// H2 while material X becomes S1; the H or S prefix keeps the keys of the two branches
			// distinct.
			headerSQL.append("SELECT hazardid as compatible_object, 'H' as compatible_object_type, CONCAT('H', ROW_NUMBER() OVER(ORDER BY hazardid)) as obj_type_id ");
			headerSQL.append(" FROM Safetylexicon ");
			headerSQL.append(" where location = '" + escapeSql(loc) + "' ");
			
			headerSQL.append(" UNION ");  // 注意union两边的字段要一一对应
			headerSQL.append("SELECT structural_material as compatible_object, 'S' as compatible_object_type, CONCAT('S', ROW_NUMBER() OVER(ORDER BY structural_material)) as obj_type_id ");
			headerSQL.append(" FROM zz_loc_structural_material ");
			headerSQL.append(" where location = '" + escapeSql(loc) + "' ");
			
			headerSQL.append("ORDER BY compatible_object_type, compatible_object ");

			ResultSet rs = dbs.executeQuery(headerSQL.toString());
			while (rs.next()) {
				objTypeId = rs.getString(3);
				String[] tmpArr = new String[3];
				tmpArr[0] = rs.getString(1);
				tmpArr[1] = rs.getString(2);
				tmpArr[2] = objTypeId;
				// Rows arrive ordered by type and then object, so all H keys enter the
				// LinkedHashMap before the S keys.
				compatibleObjectMap.put(objTypeId, tmpArr);
			}
			rs.close();
			dbs.commit();
			
			// When the location has no hazards and no materials, the pivot query is skipped and
			// compatibleCheckMap keeps its current contents.
			if(!this.compatibleObjectMap.isEmpty() ) {
				headerSQL.delete(0, headerSQL.length());
				headerSQL.setLength(0);
				
				headerSQL.append("SELECT ");
				for (String[] tmpArr : this.compatibleObjectMap.values()){
					// Each key adds two columns. For key H2 with object B, column 'H2' is the
					// check_remark_no of a row for B with compatibility_check=1, and column
					// 'H2_id' is that row's zz_ha_compatibility_checkid. Either column is 0 when
					// no such row exists.
					headerSQL.append(" MAX(CASE WHEN compatible_object='" + escapeSql(tmpArr[0]) + "' AND compatibility_check=1 ");
					headerSQL.append(" THEN check_remark_no ELSE 0 END) AS '" + tmpArr[2] + "', ");
					headerSQL.append(" MAX(CASE WHEN compatible_object='" + escapeSql(tmpArr[0]) + "' THEN zz_ha_compatibility_checkid ELSE 0 END) AS '" + tmpArr[2] + "_id', ");
				}
				// Ends the select list, so the comma left after the loop's last column is valid
				// SQL.
				headerSQL.append(" s1.hazardid ");
				headerSQL.append("FROM Safetylexicon AS s1 ");
				// With a LEFT JOIN, a hazard that has no check rows still returns one row, and
				// every pivot column in it is 0.
				headerSQL.append("LEFT JOIN zz_ha_compatibility_check AS c ");
				headerSQL.append("ON s1.location=c.location ");
				headerSQL.append("AND s1.hazardid=c.hazardid ");
				headerSQL.append(" where s1.location = '" + escapeSql(loc) + "' ");
				headerSQL.append(" GROUP BY s1.hazardid ");
				// 最后，按 hazardid 升序排列
				headerSQL.append(" ORDER BY s1.hazardid ");
				
				rs = dbs.executeQuery(headerSQL.toString());
				while (rs.next()) {
					String hazardId = rs.getString("hazardid");
					
					List<SafetyCompatibleCheckObj> list = new ArrayList<SafetyCompatibleCheckObj>();
					for(String objTyId : this.compatibleObjectMap.keySet()) {
						String[] compObjArray = this.compatibleObjectMap.get(objTyId);
						// Reads the pivot columns by key name, so the column aliases built above
						// and the keys of compatibleObjectMap must match exactly.
						SafetyCompatibleCheckObj obj = new SafetyCompatibleCheckObj(
								rs.getInt(objTyId + "_id"),
								loc,
								hazardId, 
								compObjArray[0], 
								compObjArray[1],
								compObjArray[2],
								rs.getInt(objTyId));
						list.add(obj);
					}

					this.compatibleCheckMap.put(hazardId, list);
				}
				rs.close();
				dbs.commit();
			}
		
		} catch (Exception ex) {
			// Errors are printed and passed on to the caller of initData.
			ex.printStackTrace();
			// RemoteException and other checked exceptions reach the caller wrapped in
			// RuntimeException, while MXException keeps its own type.
			if (ex instanceof MXException) throw (MXException) ex;
			throw new RuntimeException(ex);
		}
	}

	// Doubles single quotes so a value cannot break out of its SQL literal.
	private static String escapeSql(String value) {
		// A null value stays null, so the concatenated SQL holds the text null inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	private void doCleanTempData() throws RemoteException, MXException {
		// Only the object map is emptied; see compatibleCheckMap for how the check map behaves on
		// reload.
		this.compatibleObjectMap.clear();
	}

	/**
	 * @return the compatibleObjectMap
	 */
	public Map<String, String[]> getCompatibleObjectMap() {
		// Returns the live map, not a copy.
		return compatibleObjectMap;
	}

	/**
	 * @param compatibleObjectMap
	 *            the compatibleObjectMap to set
	 */
	public void setCompatibleObjectMap(Map<String, String[]> compatibleObjectMap) {
		// initData later clears and refills whatever map is set here.
		this.compatibleObjectMap = compatibleObjectMap;
	}

	/**
	 * @return the compatibleCheckMap
	 */
	public Map<String, List<SafetyCompatibleCheckObj>> getCompatibleCheckMap() {
		return compatibleCheckMap;
	}

	/**
	 * @param compatibleCheckMap
	 *            the compatibleCheckMap to set
	 */
	public void setCompatibleCheckMap(Map<String, List<SafetyCompatibleCheckObj>> compatibleCheckMap) {
		// initData puts its rows into the map set here.
		this.compatibleCheckMap = compatibleCheckMap;
	}
}
