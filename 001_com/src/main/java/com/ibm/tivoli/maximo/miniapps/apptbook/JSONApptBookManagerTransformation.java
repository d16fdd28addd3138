package com.ibm.tivoli.maximo.miniapps.apptbook;

import com.ibm.tivoli.maximo.appt.model.ApptBook;
import com.ibm.tivoli.maximo.appt.model.ApptBucket;
import com.ibm.tivoli.maximo.appt.model.ApptWindow;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGIBMJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.util.FunctionMapResolver;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;

/**
 * Class for transforming the model into the JSON structure
 */
public class JSONApptBookManagerTransformation {
	/**
	 * Column names
	 */
	private static final String COL_TEXT = "TEXT";
	private static final String COL_START = "START";
	private static final String COL_END = "END";
	
	/**
	 * References to the resource keys for the cell text format strings in the appl properties file
	 */
	public static final String APPT_CELL_TEXT = "appt_cell_text";
	public static final String APPT_ASSIGN_CELL_TEXT = "appt_assign_cell_text";

	/**
	 * The target writer
	 */
	private TGJsonWriter writer;


	private FunctionMapResolver resolver;

	/**
	 * Constructor. Creates a new transformation page using the specified function resolver to 
	 * resolve properties and localized message o the writer. 
	 *
	 * @param writer
	 * @param resolver
	 */
	public JSONApptBookManagerTransformation(TGJsonWriter writer, FunctionMapResolver resolver) {
		this.writer = writer;
		this.resolver = resolver;
	}

	/**
	 * Transforms the model containing data about the window into the api compatible JSON object
	 * written out to the configured writer.
	 * 
	 * @param book the appointment book
	 * @param start time period start date time
	 * @param end  time period end date time
	 * @throws IOException
	 */
	public void transform(ApptBook book, Date start, Date end) throws IOException {
		// Only TGIBMJsonWriter omits the outer object wrapper. This test and the one closing the
		// object must keep the same condition, or the JSON is left unbalanced.
		if (!(writer instanceof TGIBMJsonWriter)) writer.beginObject();

		writer.name("Body");
		writer.beginArray();
			writer.beginObject();
				writer.name("id").value("root");
				writer.name(COL_TEXT).value("root");
				writer.name("Items");
				writer.beginArray();
				// Each window becomes one child row under the single root row. A book with no
				// windows yields an empty Items array.
				for (ApptWindow win : book) {
					processWindow(book, win, start, end);
				}
				writer.endArray();
			writer.endObject();
		writer.endArray();
		
		if (!(writer instanceof TGIBMJsonWriter)) writer.endObject();
	}

	/**
	 * Handles the transformation of all the information for the window
	 * 
	 * @param win
	 * @throws IOException
	 */
	private void processWindow(ApptBook book, ApptWindow win, Date start, Date end) throws IOException {
		writer.beginObject();
			writer.name("id").value(win.getId());
			writer.name(COL_TEXT).value(win.getName());
			writer.name("Items");
			writer.beginArray();
				for (ApptBucket bucket : win) {
					processApptBucket(book, win, bucket, start, end);
				}
			writer.endArray();
		writer.endObject();
	}

	
	/**
	 * Handles processing of individual appt buckets 
	 * @param book
	 * @param win
	 * @param bucket
	 * @param start
	 * @param end
	 * @throws IOException
	 */
	private void processApptBucket(ApptBook book, ApptWindow win, ApptBucket bucket, Date start, Date end) throws IOException {
		// Buckets outside the range are dropped entirely, so a window row can end up with an empty
		// Items array.
		if (bucket.inDateRange(start, end, true)) {
			writer.beginObject();
			// This zero test must match the one in createText, so a FullyBookedData row always
			// shows "---".
			if (bucket.getAppointmentsAvailable() == 0)  
				writer.name("Def").value("FullyBookedData");
			else
				writer.name("Def").value("Data");

			writer.name("id").value(bucket.getId());
			writer.name("_appt_avail").value(bucket.getAppointmentsAvailable());
			writer.name("_appt_made").value(bucket.getAppointmentsMade());
			writer.name("_appt_default_total").value(bucket.getDefaultAppointmentsAvailable());
			writer.name(COL_TEXT).value(createText(bucket));

			// As our treegrid just represents dates, set the start and the end times
			// to the same time so there is effectively no duration for the item
			writer.name(COL_START).value(TreeGridUtil.toTreeGridUTCDate(bucket.getStart()));
			writer.name(COL_END).value(TreeGridUtil.toTreeGridUTCDate(bucket.getStart()));
					
			writer.endObject();
		}
	}
	
	/**
	 * Creates the string to be displayed in the cell for the specified {@link ApptBucket}
	 */
	String createText(ApptBucket bucket) {
		// A fully booked bucket skips the resolver and MessageFormat entirely.
		if (bucket.getAppointmentsAvailable() == 0) return "---";
		// The pattern is resolved on every call. Placeholder {0} is the available count and {1} is
		// the default total. With a pattern like "{0}/{1}", 3 of 10 gives "3/10". Integers are
		// formatted in the default locale, so 1000 may render as "1,000".
		MessageFormat mf = new MessageFormat(resolver.resolve(APPT_CELL_TEXT));
		
		Object args[] = { 
			Integer.valueOf(bucket.getAppointmentsAvailable()), 
			Integer.valueOf(bucket.getDefaultAppointmentsAvailable()) 
		};
		return mf.format(args);
	}
}
