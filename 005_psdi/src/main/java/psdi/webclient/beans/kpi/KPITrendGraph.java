/*
 * Builds line-chart data for a KPI trend graph, one line per KPI that has history in the requested
 * window. makeChartData drives the work: for each KPI it fetches history through a KPIHISTORY set,
 * widens a shared Y-axis range, fixes the X-axis start and day count from the first KPI with data,
 * and calls makeLineData to turn that history into points. X values are days elapsed since the
 * shared start date, so all lines share one axis. Colors come from a table loaded once per
 * instance.
 */
package psdi.webclient.beans.kpi;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import psdi.app.kpi.KPIHistorySetRemote;
import psdi.app.kpi.KPIUtil;
import psdi.mbo.MboData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetData;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChartUtil;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class KPITrendGraph
{

	/**
	 * Entries are cast to MboRemote when read.
	 */
	private List kpis;
	/**
	 * Unique ID of the KPI whose missing history cancels a comparison chart.
	 */
	private long mainKPI;
	/**
	 * Running maximum across KPIs and across calls to makeChartData; it starts at 0.0 and is never
	 * reset.
	 */
	private double highestValue;
	private Date latestDate;
	private String range;
	private Date from;
	private Date to;
	private Locale userLocale;
	private WebClientSession clientSession;
	private int kpiSize;
	private String colorTable[];

	public KPITrendGraph(List kpis, Date from, Date to, String range, long mainKPI, WebClientSession clientsession)
	{
		kpiSize = 0;
		this.kpis = kpis;
		this.from = from;
		this.to = to;
		this.range = range;
		this.mainKPI = mainKPI;
		clientSession = clientsession;
		userLocale = clientsession.getUserInfo().getLocale();
		if(kpis != null)
			kpiSize = kpis.size();
		colorTable = ChartUtil.getChartUtil().getKPITrendChartColors(clientsession);
	}

	/**
	 * Returns null if any exception is thrown while reading the KPI or its history.
	 */
	public 

	LineChartData.LineChartItem makeLineData(MboRemote kpi, MboSetData setData, int index, Date startDate)
	{
		try
		{
			// Get description
			String shortDesc = WebClientRuntime.shortenString(kpi.getString("description"), 25);
	        if(BidiUtils.isBidiEnabled())
			{
				shortDesc = BidiUtils.enforceBidiDirection(shortDesc, BidiUtils.getMboTextDirection(kpi.getName(), "description", true));
			}
			
	        List<LineChartData.LineChartItem.Point> v = new ArrayList<LineChartData.LineChartItem.Point>();
			int kpiHistoryMboCount = setData.getMboDataCount();
	
			for(int i = 0; i < kpiHistoryMboCount; i++)
			{
				MboData mboData = setData.getMboData(i);
				double val = mboData.getMboValueData("kpivalue").getDataAsDouble();
				String kpiValue = ChartUtil.getChartUtil().formatNumber(val, userLocale);
				Date recordDate = mboData.getMboValueData("recordedon").getDataAsDate();
				String recordedDate = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, userLocale).format(recordDate);
				String pointLabel = recordedDate + "," + kpiValue;
				// Fractional days since startDate, so a record 36 hours after the start gets x =
				// 1.5.
				double date = (double)(recordDate.getTime() - startDate.getTime()) / 86400000D;
				v.add(new LineChartData.LineChartItem.Point(date,val,pointLabel));
			}

			return new LineChartData.LineChartItem(shortDesc, getColor(index),v.toArray(new LineChartData.LineChartItem.Point [v.size()]));
		}
		catch(RemoteException remoteexception)
		{
			remoteexception.printStackTrace();
		}
		catch(MXException mxexception)
		{
			mxexception.printStackTrace();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Mutates cal: the first entry is its current time, then ticks - 1 more entries follow, each
	 * advanced by amount units of field. With ticks 3, field MONTH and amount 1 you get start, +1
	 * month and +2 months. With ticks of 0 or less, only the start is returned.
	 */
	public Vector getDates(int field, int ticks, GregorianCalendar cal, int amount)
	{
		Vector vecLabels = new Vector();
       
		if(vecLabels.isEmpty()){
			vecLabels.addElement(cal.getTime());  
		}	
		for(int i = 1; i < ticks; i++){
			cal.add(field, amount); 
			vecLabels.addElement(cal.getTime());    
		}
		return vecLabels;
	}

	
	
	/**
	 * Maps the range keyword to an X-axis tick step in days; a null or unknown range gives 1.
	 */
	public int getXIncrement() 
	{
		if(this.range == null) return 1;

		if((this.range.equals("3MONTHS")) || (this.range.equals("6MONTHS")) || (this.range.equals("YEAR")) || (this.range.equals("MONTHS")))
	    	return 30;
		else if ((this.range.equals("5YEARS")) || (this.range.equals("YEARS")))
			return 365;
		else if ((this.range.equals("MONTH")) || (this.range.equals("WEEKS")))
			return 7;
		else if (this.range.equals("2YEARS"))
	    	return 180;
		else
			return 1;

	}	
	
	/**
	 * Returns null when the list is null or empty, no KPI has history, the main KPI lacks history
	 * in a comparison, or an exception occurs.
	 */
	public LineChartData makeChartData()
	{
		if(kpis != null && !kpis.isEmpty())
		{
            Date startDate = null;
            long dateCount = 0L;
			int startTick = 0;
			double yIncrement = 0.0D;
			double yAxisStart = 0.0D;
			double yAxisEnd = 0.0D;

			try
			{
				List<LineChartData.LineChartItem> lineData = new ArrayList<LineChartData.LineChartItem>();
				for(int i = 0; i < kpiSize; i++)
				{
					MboRemote kpi = (MboRemote)kpis.get(i);
					KPIHistorySetRemote histSet = (KPIHistorySetRemote)clientSession.getMXSession().getMboSet("KPIHISTORY");
					MboSetData setData = histSet.getKPIHistory(kpi.getUniqueIDValue(), range, from, to);
					// KPIs without history are skipped unless the main-KPI check below applies.
					if(setData != null && setData.getMboDataCount() != 0)
					{
						Date endDate = null;
						double val = histSet.highestKPIValue();
						double valueLow = histSet.lowestKPIValue();
						if(val > this.highestValue)
							this.highestValue = val;
						long remainder = 0L;
						double newYAxisEnd = ChartUtil.getChartUtil().roundUp(this.highestValue);
						// The i == 0 test lets the first KPI overwrite the 0.0 initial axis
						// values.
						if(newYAxisEnd > yAxisEnd || i == 0)
							yAxisEnd = newYAxisEnd;
						double newYAxisStart = ChartUtil.getChartUtil().roundDown(valueLow);
						if(newYAxisStart < yAxisStart || i == 0)
							yAxisStart = newYAxisStart;
						// A flat range would make the tick step zero, so the axis drops to 0 and
						// one step spans the whole axis.
						if(yAxisStart == yAxisEnd)
						{
							yAxisStart = 0.0D;
							yIncrement = yAxisEnd;
						} else
						{
							yIncrement = ChartUtil.getChartUtil().tic(yAxisStart, yAxisEnd, 10);
						}
						// Only the first KPI with data fixes the start date, day count and tick
						// step, so later lines are placed on its time axis.
						if(startDate == null)
						{
							latestDate = KPIUtil.makeDateFromDBDate(histSet.getLatestDate());
							if(from == null || to == null)
							{
								startDate = KPIUtil.calendarEndDate(range, latestDate, null);
								endDate = latestDate;
							} else
							{
								startDate = KPIUtil.makeDateFromDBDate(from);
								endDate = KPIUtil.makeDateFromDBDate(to);
							}  
							// Whole days are counted, and any leftover full hour adds a day: 10
							// days 5 hours gives 11, while a leftover under one hour does not
							// count.
							dateCount = (endDate.getTime() - startDate.getTime()) / 86400000L;
                            remainder = ((endDate.getTime() - startDate.getTime()) / 3600000L) % 24;
                            if(remainder > 0)
							{
								dateCount++;
							}
							startTick = getXIncrement();
						}

						lineData.add(makeLineData(kpi, setData, i ,startDate));
					} else
					if(mainKPI == kpi.getUniqueIDValue() && kpis.size() > 1)
					{
						String[] errorMsg = {
							kpi.getString("kpiname")
						};
						if(BidiUtils.isBidiEnabled())
							errorMsg[0] = BidiUtils.buildAndPush(kpi.getName(),"kpiname", errorMsg[0],kpi.getUserInfo().getLangCode());
							
						clientSession.showMessageBox(clientSession.getCurrentEvent(), "kpi", "nocomparision", errorMsg);
						return null;
					}
				}

				if(lineData.isEmpty())
				{
					return null;
				} else
				{
					LineChartData.LineChartItem ldata[] = lineData.toArray(new LineChartData.LineChartItem[lineData.size()]);
					LineChartData lineChartData = new LineChartData(startTick, startDate, dateCount, yIncrement, yAxisStart, yAxisEnd, ldata);
					return lineChartData;
				}
			}
			catch(RemoteException remoteexception)
			{
				remoteexception.printStackTrace();
			}
			catch(MXException mxexception)
			{
				mxexception.printStackTrace();
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}
		return null;
	}
	
    

	/**
	 * The index wraps modulo colorTable.length - 1, so with 6 colors, index 7 picks colorTable[2].
	 */
	public String getColor(int index)
	{
		int max = colorTable.length - 1;
		return colorTable[index % max];
	}
	
  		
}
