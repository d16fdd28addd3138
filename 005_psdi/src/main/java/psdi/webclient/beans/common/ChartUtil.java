/*
 * Holds stateless chart helpers behind one shared instance: KPI line colours read from a system
 * property, locale number formatting, and axis bounds and steps that snap to a multiple of the
 * value's power of ten.
 */
package psdi.webclient.beans.common;

import java.text.NumberFormat;
import java.util.Locale;

import psdi.webclient.system.session.WebClientSession;

/**
 * Number helpers of the charts: the colours of the lines and the "round" bounds and steps of an
 * axis (1, 2, 3 ... times a power of ten).
 */
public class ChartUtil
{
	private static final ChartUtil INSTANCE = new ChartUtil();

	/** Line colours of the KPI trend chart, unless the property mxe.webclient.kpitrendchartcolors lists others. */
	private static final String DEFAULT_COLORS = "#3366CC,#DC3912,#FF9900,#109618,#990099,#0099C6,#DD4477,#66AA00";

	public static ChartUtil getChartUtil()
	{
		return INSTANCE;
	}

	public String[] getKPITrendChartColors(WebClientSession clientSession)
	{
		// The property is split on commas with the blanks around them dropped, so "red , blue"
		// gives two entries.
		return System.getProperty("mxe.webclient.kpitrendchartcolors", DEFAULT_COLORS).split("\\s*,\\s*");
	}

	public String formatNumber(double value, Locale locale)
	{
		// A null locale falls back to the JVM default.
		return NumberFormat.getNumberInstance(locale == null ? Locale.getDefault() : locale).format(value);
	}

	/** The smallest round number not below value: 87 gives 90, 0.42 gives 0.5, -13 gives -10. */
	public double roundUp(double value)
	{
		double unit = unit(value);
		// Zero, NaN and infinite values give a unit of 0 and so a result of 0; 1234 has unit 1000,
		// 1.234 rounds up to 2, giving 2000.
		return unit == 0 ? 0 : Math.ceil(value / unit) * unit;
	}

	/** The largest round number not above value: 13 gives 10, -13 gives -20. */
	public double roundDown(double value)
	{
		double unit = unit(value);
		return unit == 0 ? 0 : Math.floor(value / unit) * unit;
	}

	/** A round step that divides start..end into about count ticks. */
	public double tic(double start, double end, int count)
	{
		// A zero count divides to infinity or NaN, which unit turns into a step of 0; start 0, end
		// 100 and count 4 give 25 and so a step of 30.
		return roundUp(Math.abs(end - start) / count);
	}

	private static double unit(double value)
	{
		// The power of ten at or below the magnitude: 0.42 gives 0.1, 350 gives 100.
		return value == 0 || Double.isNaN(value) || Double.isInfinite(value) ? 0
				: Math.pow(10, Math.floor(Math.log10(Math.abs(value))));
	}
}
