/*
 * Immutable holder of a line chart's axes and lines, built in one constructor call, with nested
 * types for each line and each of its points.
 */
package psdi.webclient.beans.kpi;

import java.util.Date;

/**
 * What a line chart draws: the x axis (days from startDate, dateCount days, a tick every
 * startTick days), the y axis (yAxisStart to yAxisEnd by yIncrement) and the lines.
 */
public class LineChartData
{
	private final int startTick;
	private final Date startDate;
	private final long dateCount;
	private final double yIncrement;
	private final double yAxisStart;
	private final double yAxisEnd;
	private final LineChartItem[] items;

	/**
	 * The date and the arrays are kept by reference, not copied, so a caller that changes them
	 * after construction changes the chart.
	 */
	public LineChartData(int startTick, Date startDate, long dateCount, double yIncrement, double yAxisStart,
			double yAxisEnd, LineChartItem[] items)
	{
		this.startTick = startTick;
		this.startDate = startDate;
		this.dateCount = dateCount;
		this.yIncrement = yIncrement;
		this.yAxisStart = yAxisStart;
		this.yAxisEnd = yAxisEnd;
		this.items = items;
	}

	/** One line: its label, colour and points. */
	public static class LineChartItem
	{
		private final String label;
		private final String color;
		private final Point[] points;

		public LineChartItem(String label, String color, Point[] points)
		{
			this.label = label;
			this.color = color;
			this.points = points;
		}

		/** A point of a line and the label shown for it. */
		public static class Point
		{
			/**
			 * x is the point's position on the x axis and y its value; label is the text shown at
			 * the point.
			 */
			private final double x;
			private final double y;
			private final String label;

			public Point(double x, double y, String label)
			{
				this.x = x;
				this.y = y;
				this.label = label;
			}

		}
	}
}
