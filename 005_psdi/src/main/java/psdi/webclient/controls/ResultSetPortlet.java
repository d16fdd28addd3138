/*
 * Backs a start-center portlet that shows the rows of a saved query as a paged list or a chart,
 * with per-column filters, sorting, colour rules and links into the query's application. Nearly
 * every data call is delegated to the RSConfigSetRemote held by the data bean, and several derived
 * values (columns, conditions, table metadata) are memoised in the session's start-center cache
 * under the portlet cache id plus a suffix. Filter state lives both in the htQbes field and in the
 * cache under the "_qbe" suffix, and the paging start row in the "start" property and the "_start"
 * cache entry, so the methods that change them write both places. getResultSet must run before
 * gotoportletapp, or no order by clause is added, and generateGraphData before getFilterWhere or
 * showrsdata, or there are no graph rows to search. UI events arrive as public methods that read
 * the current event's value string.
 */
package psdi.webclient.controls;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import psdi.app.rsconfig.RSConfigSetRemote;
import psdi.app.rsconfig.ResultSetColsSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetData;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.beans.startcntr.PortletBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class ResultSetPortlet extends PortletDataInstance {
	// This class represents a control that will hold the logic for a
	// Maximo ResultSet Portlet
	private Hashtable<String, String>	htQbes			= null;
	/**
	 * Rows of the last non-null generateGraphData result; getFilterWhere searches them for a chart
	 * key and returns an empty string while this is still null.
	 */
	private ArrayList	graphData		= null;
	/**
	 * Set to true by changeview and read through hasViewChanged; nothing in this class sets it
	 * back to false.
	 */
	private boolean		viewChanged		= false;
	/**
	 * Raised by togglefilter after it discards a filter whose query reported an error message.
	 */
	private boolean		errorCondition	= false;
	/**
	 * Sort clause built by the last getResultSet call, such as "STATUS DESC"; gotoportletapp
	 * appends it as an order by clause, so it is null until a page has been fetched.
	 */
	private String		portletOrderBy	= null;
	/**
	 * Colour rules loaded by compareValues on its first call and reused for every later cell; they
	 * are not reloaded for the life of this instance.
	 */
	private HashSet		expressionConditions	= null;
	MXLogger				myLogger		= MXLoggerFactory.getLogger("maximo.application.STARTCNTR");

	/**
	 * Fetches one page of rows: page size comes from the rowstodisplay property, start row and
	 * sort come from the cache-backed properties, and the cached filter table is passed as the
	 * query-by-example map. A non-numeric rowstodisplay or start value makes parseInt throw
	 * NumberFormatException.
	 */
	public MboSetData getResultSet() throws MXException, RemoteException {
		String sortAttribute = "";
		String sortType = "";
		int start = 0, rowcount = Integer.parseInt(getProperty("rowstodisplay"));
		String portletCacheId = getPortletCacheId();
		start = Integer.parseInt(checkOrStoreCachedProperty(portletCacheId, "start"));
		sortAttribute = checkOrStoreCachedProperty(portletCacheId, "sortattribute");
		sortType = checkOrStoreCachedProperty(portletCacheId, "sorttype");
		// Joins attribute and direction with a space, so STATUS with DESC gives "STATUS DESC";
		// with no attribute the clause stays empty and the direction is ignored.
		if (!sortAttribute.equals(""))
			sortAttribute = sortAttribute + " " + sortType;
		portletOrderBy = sortAttribute;
		htQbes = (Hashtable) getWebClientSession().getStartCenterCache(portletCacheId + "_qbe");
		// Reopens the filter row whenever a cached filter is active, unless the user has toggled
		// the panel.
		if ((htQbes != null) && (htQbes.isEmpty() == false) && (isFilterToggled() == false))
			getStateManager().setFilterOpen(true);
		RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
		MboSetData resultSet = rs.getResultSetData(start, rowcount, sortAttribute, htQbes);
		// step back a page at a time when the start row lies past the last record
		if ((start > 0) && (start >= getNoOfRecords())) {
			while ((start > 0) && (start >= getNoOfRecords()))
				start = start - rowcount;
			// Covers a start that is not a multiple of the page size: 30 with 20 per page and 5
			// records goes to 10, then -10, which is clamped to 0.
			if (start < 0)
				start = 0;
			// Writes the corrected start to both the property and the cache so the next call reads
			// it.
			setProperty("start", Integer.toString(start));
			getWebClientSession().setStartCenterCache(portletCacheId + "_start", start);
			setChangedFlag();
		}
		return resultSet;
	}

	/**
	 * Finds the table behind the query by looking up the first configured column's attribute for
	 * the query app in RESULTSETCOLS, reading its maintable, and caching that table's metadata.
	 * Returns null, and caches nothing, when there is no first column, no matching RESULTSETCOLS
	 * row or a blank maintable, so those cases are looked up again on every call.
	 */
	public MboSetInfo getResultMboSetInfo() throws MXException, RemoteException {
		String portletCacheId = getPortletCacheId() + "_rsmbosetinfo";
		MboSetInfo mbosetinfo = null;
		if (getWebClientSession().hasStartCenterCache(portletCacheId))
			mbosetinfo = (MboSetInfo) getWebClientSession().getStartCenterCache(portletCacheId);
		else {
			RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
			MboRemote firstColumn = rs.getMbo(0);
			if (firstColumn == null)
				return null;
			String rscolapp = getDataBean().getMboSet().getOwner().getString("queryapp");
			String attribname = firstColumn.getString("querycolumn");
			// App and attribute are bound through SqlFormat placeholders rather than concatenated
			// into the where clause.
			SqlFormat sqf = new SqlFormat(getWebClientSession().getUserInfo(), "app=:1 and attribute=:2");
			ResultSetColsSetRemote rscols = (ResultSetColsSetRemote) MXServer.getMXServer().getMboSet("RESULTSETCOLS", getWebClientSession().getUserInfo());
			sqf.setObject(1, "RESULTSETCOLS", "APP", rscolapp);
			sqf.setObject(2, "RESULTSETCOLS", "attribute", attribname);
			rscols.setWhere(sqf.format());
			rscols.setFlag(39L, true);
			String name = "";
			if (rscols.getMbo(0) == null) {
				// The temporary set is cleaned up on both return paths that follow its creation.
				rscols.cleanup();
				return null;
			}
			name = rscols.getMbo(0).getString("maintable");
			rscols.cleanup();
			if (name.equals(""))
				return null;
			mbosetinfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(name);
			getWebClientSession().setStartCenterCache(portletCacheId, mbosetinfo);
		}
		return mbosetinfo;
	}

	public MboSetInfo getConfigMboSetInfo() throws MXException, RemoteException {
		return getDataBean().getMboSet().getMboSetInfo();
	}

	/**
	 * Returns the raw chart rows; a null result leaves the previous graphData in place, so
	 * getFilterWhere keeps searching the last non-null data.
	 */
	public ArrayList generateGraphData() throws MXException, RemoteException {
		RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
		ArrayList data = rs.getDataForGraph();
		if (data != null)
			graphData = data;
		return data;
	}

	public int getNoOfRecords() throws MXException, RemoteException {
		RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
		return rs.getNoOfRecords();
	}

	public String getKeyColumn() throws MXException, RemoteException {
		RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
		return rs.getKeyColumn();
	}

	public String getAppName() throws MXException, RemoteException {
		RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
		if (rs == null)
			return null;
		return rs.getQueryAppName();
	}

	/**
	 * Column list is fetched once and then served from the cache under the "_rsattribs" suffix;
	 * unlike getConditionAttribute and getGroupByAttribute, the result is cached without checking
	 * it.
	 */
	public Vector getResultSetAttributes() throws MXException, RemoteException {
		String portletCacheId = getPortletCacheId() + "_rsattribs";
		Vector columns = null;
		if (getWebClientSession().hasStartCenterCache(portletCacheId))
			columns = (Vector) getWebClientSession().getStartCenterCache(portletCacheId);
		else {
			RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
			columns = rs.getColumns();
			getWebClientSession().setStartCenterCache(portletCacheId, columns);
		}
		return columns;
	}

	/**
	 * Maps a column position to its attribute name: each element of the column vector is a String
	 * array whose first entry is the name. Any failure, such as a non-numeric index, an index past
	 * the last column or a remote error, yields an empty string.
	 */
	public String getSortAttribute(String sortIndex) {
		try {
			int index = Integer.parseInt(sortIndex);
			Vector attributes = getResultSetAttributes();
			String attribute[] = (String[]) (String[]) attributes.elementAt(index);
			return attribute[0];
		} catch (Exception e) {
			return "";
		}
	}

	public String getApp() throws MXException, RemoteException {
		RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
		return rs.getQueryAppName();
	}

	public boolean isSiteError() {
		return false;
	}

	/**
	 * Colour rules come from the set once and are then cached under the "_rsconditions" suffix;
	 * compareValues also keeps its own reference in expressionConditions.
	 */
	public HashSet getConditions() throws RemoteException, MXException {
		String portletCacheId = getPortletCacheId() + "_rsconditions";
		HashSet conditions = null;
		if (getWebClientSession().hasStartCenterCache(portletCacheId))
			conditions = (HashSet) getWebClientSession().getStartCenterCache(portletCacheId);
		else {
			RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
			conditions = rs.getConditions();
			getWebClientSession().setStartCenterCache(portletCacheId, conditions);
		}
		return conditions;
	}

	/**
	 * Only a non-empty attribute is cached, so an empty one is requested from the set again on
	 * each call.
	 */
	public String getConditionAttribute() throws RemoteException, MXException {
		String portletCacheId = getPortletCacheId() + "_rscondattrib";
		String conditionAttrib = null;
		if (getWebClientSession().hasStartCenterCache(portletCacheId))
			conditionAttrib = (String) getWebClientSession().getStartCenterCache(portletCacheId);
		else {
			RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
			conditionAttrib = rs.getConditionAttribute();
			if (!conditionAttrib.equals(""))
				getWebClientSession().setStartCenterCache(portletCacheId, conditionAttrib);
		}
		return conditionAttrib;
	}

	/**
	 * A null group-by result is not cached and is requested again each time.
	 */
	public String[] getGroupByAttribute() throws RemoteException, MXException {
		String portletCacheId = getPortletCacheId() + "_rsgroupattrib";
		String[] groupByAttrib = null;
		if (getWebClientSession().hasStartCenterCache(portletCacheId))
			groupByAttrib = (String[]) (String[]) getWebClientSession().getStartCenterCache(portletCacheId);
		else {
			RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
			groupByAttrib = rs.getGroupByAttribute();
			if (groupByAttrib != null)
				getWebClientSession().setStartCenterCache(portletCacheId, groupByAttrib);
		}
		return groupByAttrib;
	}

	/**
	 * Returns an inline HTML style attribute colouring a cell, or an empty string when the value
	 * is empty or no rule matches. Each rule is a table with expression, expvalue and color
	 * entries; every rule is tested in turn. The rule value first goes through
	 * getReplacementValue, so a token such as :DATE is compared as today's date.
	 */
	public String compareValues(MboValueData mvd) {
		boolean isConditionTrue = false;
		int intType = mvd.getTypeAsInt();
		String compareTo = mvd.getData();
		String style = "";
		try {
			if (compareTo.equals(""))
				return "";
			if (expressionConditions == null)
				expressionConditions = getConditions();
			Iterator expressions = expressionConditions.iterator();
			while (expressions.hasNext()) {
				Hashtable entry = (Hashtable) expressions.next();
				String expression = entry.get("expression").toString();
				String value = getReplacementValue(entry.get("expvalue").toString());
				String color = entry.get("color").toString();
				switch (intType) {
				case 0:
				case 1:
				case 2:
				case 13:
				case 14:
				case 15:
				case 17:
				case 18:
					// These types compare as text, so ordering is lexicographic: a cell value 10
					// with rule > 9 does not match, because "10".compareTo("9") is negative. An
					// operator not listed below counts as a match for these types only.
					int iResult = compareTo.compareTo(value);
					if (expression.equals(">")) //$NON-NLS-1$
					{
						if (iResult > 0) {
							isConditionTrue = true;
						}
					} else if (expression.equals("<")) //$NON-NLS-1$
					{
						if (iResult < 0) {
							isConditionTrue = true;
						}
					} else if (expression.equals("=")) //$NON-NLS-1$
					{
						if (iResult == 0) {
							isConditionTrue = true;
						}
					} else if (expression.equals(">=")) //$NON-NLS-1$
					{
						if (iResult > 0 || iResult == 0) {
							isConditionTrue = true;
						}
					} else if (expression.equals("<=")) //$NON-NLS-1$
					{
						if (iResult < 0 || iResult == 0) {
							isConditionTrue = true;
						}
					} else if (expression.equals("<>")) //$NON-NLS-1$
					{
						if (!value.equals(compareTo)) {
							isConditionTrue = true;
						}
					} else
						isConditionTrue = true;
					break;
				// Date, date-time and time types parse the rule value with the matching MXFormat
				// parser and compare as Date objects through compareDates.
				case 3:
					isConditionTrue = compareDates(expression, mvd.getDataAsDate(),
							MXFormat.stringToDate(value));
					break;
				case 4:
					isConditionTrue = compareDates(expression, mvd.getDataAsDate(),
							MXFormat.stringToDateTime(value));
					break;
				case 5:
					isConditionTrue = compareDates(expression, mvd.getDataAsDate(),
							MXFormat.stringToTime(value));
					break;
				case 6:
				case 7:
				case 8:
				case 9:
				case 10: // duration
				case 11:
				case 19:
					// Numeric types compare as doubles; type 10, marked as duration, goes through
					// durationToDouble on both sides, the others through stringToDouble. An
					// unknown operator matches nothing here.
					double d1 = (intType == 10) ? MXFormat.durationToDouble(compareTo)
							: MXFormat.stringToDouble(compareTo);
					double d2 = (intType == 10) ? MXFormat.durationToDouble(value)
							: MXFormat.stringToDouble(value);
					if (expression.equals(">")) //$NON-NLS-1$
					{
						if (d1 > d2) {
							isConditionTrue = true;
						}
					} else if (expression.equals("<")) //$NON-NLS-1$
					{
						if (d1 < d2) {
							isConditionTrue = true;
						}
					} else if (expression.equals("=")) //$NON-NLS-1$
					{
						if (d1 == d2) {
							isConditionTrue = true;
						}
					} else if (expression.equals(">=")) //$NON-NLS-1$
					{
						if (d1 >= d2) {
							isConditionTrue = true;
						}
					} else if (expression.equals("<=")) //$NON-NLS-1$
					{
						if (d1 <= d2) {
							isConditionTrue = true;
						}
					} else if (expression.equals("<>")) //$NON-NLS-1$
					{
						if (d1 != d2) {
							isConditionTrue = true;
						}
					}
					break;

				case 12:
					// compare yes/no values in their stored form
					String data = MXFormat.convertToStoreYNValue(compareTo, this.getWebClientSession()
							.getUserInfo().getLocale());
					String customer = MXFormat.convertToStoreYNValue(value, this.getWebClientSession()
							.getUserInfo().getLocale());
					// Only = and <> are handled for this type, compared without regard to case;
					// any other operator never matches.
					if (expression.equals("=")) //$NON-NLS-1$
					{
						if (data.equalsIgnoreCase(customer)) {
							isConditionTrue = true;
						}
					} else if (expression.equals("<>")) //$NON-NLS-1$
					{
						if (!data.equalsIgnoreCase(customer)) {
							isConditionTrue = true;
						}
					}
				}
				// The style is overwritten, not appended, so when two rules match the later one's
				// colour wins; the flag is reset before the next rule is tested.
				if (isConditionTrue) {
					style = "style=\"color:" + color + "\""; //$NON-NLS-1$ //$NON-NLS-2$
				}
				isConditionTrue = false;
			}
		}
		catch (RemoteException e) {
			// A failure stops testing further rules and returns whatever style the earlier rules
			// produced.
			if (myLogger.isDebugEnabled())
				myLogger.debug("Remote in ResultSetPortlet"); //$NON-NLS-1$
			e.printStackTrace();
		}
		catch (NumberFormatException e) {
			if (myLogger.isDebugEnabled())
				myLogger.debug("NumberFormatException in ResultSetPortlet"); //$NON-NLS-1$
			e.printStackTrace();
		}
		catch (MXException e) {
			if (myLogger.isDebugEnabled())
				myLogger.debug("MXException in ResultSetPortlet"); //$NON-NLS-1$
			e.printStackTrace();
		}
		return style;
	}

	/**
	 * Maps the textual operator onto Date comparisons; an unknown operator gives false. A null
	 * date makes these calls throw NullPointerException, which compareValues does not catch.
	 */
	private boolean compareDates(String expression, Date date1, Date date2) {
		boolean isConditionTrue = false;
		if (expression.equals(">")) //$NON-NLS-1$
		{
			isConditionTrue = date1.after(date2);
		} else if (expression.equals("<")) //$NON-NLS-1$
		{
			isConditionTrue = date1.before(date2);
		} else if (expression.equals("=")) //$NON-NLS-1$
		{
			isConditionTrue = date1.compareTo(date2) == 0;
		} else if (expression.equals(">=")) //$NON-NLS-1$
		{
			isConditionTrue = date1.compareTo(date2) >= 0;
		} else if (expression.equals("<=")) //$NON-NLS-1$
		{
			isConditionTrue = date1.compareTo(date2) <= 0;
		} else if (expression.equals("<>")) //$NON-NLS-1$
		{
			isConditionTrue = date1.compareTo(date2) != 0;
		}
		return isConditionTrue;
	}

	public Properties getGraphDetails() throws RemoteException, MXException {
		RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
		return rs.getGraphDetails();
	}

	/**
	 * Builds the where clause for drilling into a chart segment: it finds the first graph row
	 * holding rsKey and appends its value to the graph's completewhere. Example: completewhere A
	 * and row value B give " where A and B"; with no matching row the bare completewhere is
	 * returned without a where keyword, and with no graph data or no details the result is an
	 * empty string.
	 */
	public String getFilterWhere(String rsKey) throws RemoteException, MXException {
		String filter = "";
		if (graphData == null)
			return "";
		Properties props = getGraphDetails();
		if (props == null)
			return "";
		String completeWhere = props.getProperty("completewhere");
		for (int i = 0; i < graphData.size(); i++) {
			Hashtable ht = (Hashtable) graphData.get(i);
			if (ht.containsKey(rsKey)) {
				filter = ht.get(rsKey).toString();
				break;
			}
		}
		if (filter != "")
			completeWhere = " where " + completeWhere + " and " + filter;
		return completeWhere;
	}

	public void setUpDefaults() throws RemoteException, MXException {
		RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
		rs.setUpDefaults();
	}

	/**
	 * Parses one filter edit of the form attribute~^expression, split at the first ~^:
	 * "STATUS~^APPR" sets STATUS to APPR, and a blank expression such as "STATUS~^ " removes
	 * STATUS. Input without the separator is ignored. Each accepted edit stores the whole table in
	 * the cache and sends paging back to the first row, in both property and cache, so the
	 * filtered list opens on its first page.
	 */
	public void setQbes(String qbeKeyValuePair) {
		try {
			if ((qbeKeyValuePair == null) || (qbeKeyValuePair.equals(""))
					|| (qbeKeyValuePair.indexOf("~^") == -1))
				return;
			String attributeName = qbeKeyValuePair.substring(0, qbeKeyValuePair.indexOf("~^"));
			String qbeExpression = qbeKeyValuePair.substring(qbeKeyValuePair.indexOf("~^") + 2,
					qbeKeyValuePair.length());
			if (htQbes == null)
				htQbes = new Hashtable<>();
			if (qbeExpression.trim().equals("")) {
				if (htQbes.containsKey(attributeName))
					htQbes.remove(attributeName);
			} else
				htQbes.put(attributeName, qbeExpression);
			getWebClientSession().setStartCenterCache(getPortletCacheId() + "_qbe", htQbes);
			setProperty("start", "0");
			getWebClientSession().setStartCenterCache(getPortletCacheId() + "_start", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getQbeSetting(String attribName) {
		// Returns an empty string, never null, when there is no filter table or the attribute has
		// no filter.
		if (htQbes == null)
			return "";
		if (htQbes.containsKey(attribName))
			return htQbes.get(attribName).toString();
		return "";
	}

	/**
	 * Drops the filter everywhere it is kept (the field, the cached "_qbe" table and the filtered
	 * flag) and resets paging to the first row in both property and cache.
	 */
	public int clearfilter() {
		htQbes = null;
		setProperty("start", "0");
		getWebClientSession().setStartCenterCache(getPortletCacheId() + "_start", "0");
		getWebClientSession().clearStartCenterCache(getPortletCacheId() + "_qbe");
		setFiltered(false);
		setChangedFlag();
		return 1;
	}

	public boolean isFilterSet() {
		if ((htQbes == null) || (htQbes.isEmpty()))
			return false;
		return true;
	}

	public boolean queryExists() throws RemoteException, MXException {
		RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
		return rs.queryExists();
	}

	public String[] getLabels() {
		return super.getLabels(
				"startcntr", new String[] { //$NON-NLS-1$
						"rscharttypelbl", "rsviewbylbl", "rsvaluelbl", "rspercentlbl", "rslistviewlbl", "sortlbl", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
						"rsgraphviewlbl", "rssetuplbl", "previouspagelbl", "scrolltolbl", "nextpagelbl", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						"rsnorows", "scrolloflbl", "rsnoquery", "portleterror" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				});
	}

	/**
	 * The event value chooses the view: LIST removes the per-layout precedegraph session
	 * attribute, and any other value sets it to "true".
	 */
	public void changeview() {
		String view = getWebClientSession().getCurrentEvent().getValueString();
		setViewChanged(true);
		setChangedFlag();
		if (view.equals("LIST")) {
			getWebClientSession().getHttpSession().removeAttribute(
					"precedegraph" + getProperty("layoutid"));
		} else
			getWebClientSession().getHttpSession().setAttribute("precedegraph" + getProperty("layoutid"), "true");
	}

	public int rsdisplay() {
		// Records, under the rssettingfor key of the current app, which setting the event value
		// names.
		getWebClientSession().getCurrentApp().put("rssettingfor",
				getWebClientSession().getCurrentEvent().getValueString());
		return 2;
	}

	/**
	 * Applies the decoded filter edit, then sets the filtered flag from whether any filter
	 * remains, so removing the last attribute clears it.
	 */
	public void setqbeandfilter() {
		String value = getWebClientSession().getCurrentEvent().getValueString();
		setQbes(WebClientRuntime.decodeSafevalue(value));
		setChangedFlag();
		if (htQbes != null && htQbes.isEmpty() == false)
			setFiltered(true);
		else
			setFiltered(false);
	}

	/**
	 * Same parsing as setqbeandfilter, but leaves the filtered flag and the change flag untouched.
	 */
	public int setvalue() {
		String value = getWebClientSession().getCurrentEvent().getValueString();
		setQbes(WebClientRuntime.decodeSafevalue(value));
		return 1;
	}

	public boolean hasViewChanged() {
		return viewChanged;
	}

	public void setViewChanged(boolean flag) {
		viewChanged = flag;
	}

	/**
	 * The event value is app-uniqueid, split at the last hyphen so an app name containing hyphens
	 * stays whole: "A-B-123" gives app "A-B" and id "123". A value with no hyphen makes substring
	 * throw StringIndexOutOfBoundsException.
	 */
	public void openrecord() {
		WebClientEvent event = getWebClientSession().getCurrentEvent();
		String value = event.getValueString();
		String app = value.substring(0, value.lastIndexOf("-"));
		String uniqueid = value.substring(value.lastIndexOf("-") + 1, value.length());
		super.openrecord(app, uniqueid);
	}

	/**
	 * Opens the query's own application on the same rows: when filtered or sorted it passes the
	 * current result where clause plus the order clause captured by getResultSet, otherwise the
	 * set's original where clause. The clause goes into the HTTP session as appstartupwhere before
	 * the changeapp event is queued; when isNull reports no app name nothing happens.
	 */
	public void gotoportletapp() {
		WebClientSession wcs = getWebClientSession();
		try {
			String appname = getAppName();
			if (!WebClientRuntime.isNull(appname)) {
				RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
				String sortAttribute = checkOrStoreCachedProperty(getPortletCacheId(), "sortattribute");
				if ((isFiltered()) || (!sortAttribute.equals(""))) {
					String orderBy = "";
					if ((portletOrderBy != null) && (!portletOrderBy.equals("")))
						orderBy = " order by " + portletOrderBy;
					wcs.getRequest().getSession().setAttribute("appstartupwhere",
							rs.getResultSetWhere() + orderBy);
				} else {
					wcs.getRequest().getSession().setAttribute("appstartupwhere",
							rs.getOriginalResultSetWhere());
				}
				WebClientEvent newevent = new WebClientEvent("changeapp", wcs.getCurrentAppId(),
						appname.toLowerCase(), null, wcs);
				wcs.queueEvent(newevent);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the filter row open except under one skin, and forces it open and filtered when a
	 * non-empty filter remains in the cache. The local htQbes here shadows the field, so the field
	 * stays unset until getResultSet reloads it from the cache.
	 */
	public void initialize() {
		super.initialize();
		setGraphPreference();
		getStateManager().setFilterOpen(!getWebClientSession().getSkinName().equals("tivoli13"));
		Hashtable htQbes = (Hashtable) getWebClientSession().getStartCenterCache(
				getPortletCacheId() + "_qbe");
		if ((htQbes != null) && (htQbes.isEmpty() == false)) {
			getStateManager().setFilterOpen(true);
			getStateManager().setFiltered(true);
		}
		((PortletBean) getDataBean()).setFireSCEvent(false);
	}

	/**
	 * Applies the showchart property only when the session holds no precedegraph entry for this
	 * layout, so a graph choice already in the session is kept.
	 */
	private void setGraphPreference() {
		String layoutId = getProperty("layoutid");
		if (getWebClientSession().getHttpSession().getAttribute(
				"precedegraph" + layoutId) == null)
			if (getProperty("showchart").equals("true"))
				getWebClientSession().getHttpSession().setAttribute("precedegraph" + layoutId, "true");
	}

	/**
	 * Returns null when the set reports no query error; otherwise it calls resetErrorRunningQuery
	 * and then returns the set's error message.
	 */
	public String errorInPortlet() throws RemoteException, MXException {
		RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
		boolean error = rs.isErrorRunningQuery();
		String errorMsg = null;
		if (error) {
			rs.resetErrorRunningQuery();
			errorMsg = rs.getErrorMsg();
		}
		return errorMsg;
	}

	public String getGraphError() throws RemoteException, MXException {
		RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
		return rs.getGraphErrorMsg();
	}

	/**
	 * Drills from a clicked chart segment into its application: the event value is the graph key
	 * passed to getFilterWhere, and the resulting clause is stored as appstartupwhere before
	 * changeapp is queued. A loadonmainpage request parameter is recorded in the HTTP session as
	 * "true". Any exception is printed, not rethrown.
	 */
	public void showrsdata() {
		try {
			WebClientSession wcs = getWebClientSession();
			String key = (String) wcs.getCurrentEvent().getValueString();
			String where = getFilterWhere(key);
			Properties props = getGraphDetails();
			if (props == null) {
				if (myLogger.isDebugEnabled())
					myLogger.debug("Error in Result Set Portlet: Graph Details not available.");
				return;
			}
			String app = props.getProperty("app");
			wcs.setAttribute("appstartupwhere", where);
			WebClientEvent newevent = new WebClientEvent("changeapp", wcs.getCurrentAppId(),
					app.toLowerCase(), wcs);
			wcs.queueEvent(newevent);
			if (wcs.getRequest().getParameter("loadonmainpage") != null) {
				wcs.getHttpSession().setAttribute("loadonmainpage", "true");
			}
		} catch (Exception e) {
			if (myLogger.isDebugEnabled())
				myLogger.debug("Error Processing ResultSet Filter");
			e.printStackTrace();
		}
	}

	/**
	 * If the set holds an error message, the filter that caused it is discarded as in clearfilter,
	 * except that the filtered flag is left alone, and errorCondition is raised. The open state is
	 * then flipped and marked as user-toggled, which getResultSet checks before reopening the
	 * panel.
	 */
	public void togglefilter() {
		try {
			RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
			if (rs.getErrorMsg() != null) {
				htQbes = null;
				setProperty("start", "0");
				getWebClientSession().setStartCenterCache(getPortletCacheId() + "_start", "0");
				getWebClientSession().clearStartCenterCache(getPortletCacheId() + "_qbe");
				rs.resetErrorRunningQuery();
				rs.clearErrorMsg();
				setChangedFlag();
				setErrorCondition(true);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		getStateManager().setFilterOpen(!getStateManager().isFilterOpen());
		setFilterToggled(true);
		setChangedFlag();
	}

	/**
	 * Returns the open state as the string "true" or "false".
	 */
	public String isFilterOpen() {
		return Boolean.toString(getStateManager().isFilterOpen());
	}

	public void setFilterToggled(boolean flag) {
		getStateManager().setFilterToggled(flag);
	}

	public void setErrorCondition(boolean flag) {
		errorCondition = flag;
	}

	public boolean getErrorCondition() {
		return errorCondition;
	}

	/**
	 * Expands a colon-prefixed token in a rule value, matching names without regard to case, some
	 * also in &NAME& form: :USER gives the session user name and :DATE today's date as text.
	 * Unknown tokens and values without a leading colon come back unchanged, colon included.
	 */
	private String getReplacementValue(String value) throws MXException {
		if ((value != null) && (value.startsWith(":"))) {
			String variableName = value.substring(1);
			if (variableName.equalsIgnoreCase("YES"))
				return MXFormat.getStoreYesValue();
			if (variableName.equalsIgnoreCase("NO"))
				return MXFormat.getStoreNoValue();
			if ((variableName.equalsIgnoreCase("DATE")) || (variableName.equalsIgnoreCase("&DATE&"))) {
				return MXFormat.dateToString(new Date());
			}
			if ((variableName.equalsIgnoreCase("DATETIME")) || (variableName.equalsIgnoreCase("&DATETIME&"))) {
				return MXFormat.dateTimeToString(new Date());
			}
			if (variableName.equalsIgnoreCase("TIME"))
				return MXFormat.timeToString(new Date());
			if ((variableName.equalsIgnoreCase("&HOSTNAME&")) || (variableName.equalsIgnoreCase("HOSTNAME"))) {
				// The host name is read from the mxe.hostname server property; a remote failure is
				// rethrown as MXSystemException.
				try {
					return MXServer.getMXServer().getProperty("mxe.hostname");
				} catch (RemoteException e) {
					throw new MXSystemException("system", "remote", e);
				}
			}
			if ((variableName.equalsIgnoreCase("USER")) || (variableName.equalsIgnoreCase("&USERNAME&"))) {
				return getWebClientSession().getUserInfo().getUserName();
			}
			if ((variableName.equalsIgnoreCase("PERSONID")) || (variableName.equalsIgnoreCase("&PERSONID&"))) {
				return getWebClientSession().getUserInfo().getPersonId();
			}
			return value;
		}
		return value;
	}

	/**
	 * Cached under the "_rsnpcolumns" suffix after the first fetch, like the other column lookups.
	 */
	public ArrayList getNonPersistentColumns() throws MXException, RemoteException {
		String portletCacheId = getPortletCacheId() + "_rsnpcolumns";
		ArrayList columns = null;
		if (getWebClientSession().hasStartCenterCache(portletCacheId))
			columns = (ArrayList) getWebClientSession().getStartCenterCache(portletCacheId);
		else {
			RSConfigSetRemote rscsr = (RSConfigSetRemote) getDataBean().getMboSet();
			columns = rscsr.getNonPersistentAttributes();
			getWebClientSession().setStartCenterCache(portletCacheId, columns);
		}
		return columns;
	}

	/**
	 * Returns the string "true" only when the intobjectname property is non-empty, otherwise
	 * "false".
	 */
	public Object canDownloadcsv() {
		String objname = getProperty("intobjectname");
		return ((objname != null && objname.length() > 0) + "");
	}

	public MboSetRemote getQueryMboSet(String orderby) throws MXException, RemoteException {
		RSConfigSetRemote rs = (RSConfigSetRemote) getDataBean().getMboSet();
		return rs.getResultSetMboSet(orderby);
	}

}
