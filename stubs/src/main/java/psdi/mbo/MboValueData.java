// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.util.Date;

import psdi.util.MXException;
import psdi.util.MXFormat;

/** A field's value as the client sees it, with its read-only and required state. */
public class MboValueData {

	private final String name;
	private final Object value;
	private final boolean readOnly;
	private final boolean required;
	private Integer sqlType;

	public MboValueData(String name, Object value, boolean readOnly, boolean required) {
		this.name = name;
		this.value = value;
		this.readOnly = readOnly;
		this.required = required;
	}

	MboValueData withType(Integer sqlType) {
		this.sqlType = sqlType;
		return this;
	}

	/** 6, 7, 19: small, plain and big integers; 8, 9: decimals and floats; 3, 4: dates, date-times; 0 text. */
	static int typeCode(Integer sqlType) {
		if (sqlType == null)
			return 0;
		switch (sqlType) {
		case java.sql.Types.SMALLINT:
		case java.sql.Types.TINYINT:
			return 6;
		case java.sql.Types.INTEGER:
			return 7;
		case java.sql.Types.BIGINT:
			return 19;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			return 8;
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL:
			return 9;
		case java.sql.Types.DATE:
			return 3;
		case java.sql.Types.TIMESTAMP:
			return 4;
		default:
			return 0;
		}
	}

	public int getTypeAsInt() {
		return typeCode(sqlType);
	}

	public int getDataAsInt() throws MXException {
		return (int) getDataAsLong();
	}

	public long getDataAsLong() throws MXException {
		return value instanceof Number ? ((Number) value).longValue() : (long) getDataAsDouble();
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return MXFormat.toDisplay(value);
	}

	public boolean isNull() {
		return value == null || value.toString().isEmpty();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean getDataAsBoolean() {
		return MXFormat.stringToBoolean(getData());
	}

	public double getDataAsDouble() throws MXException {
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		return isNull() ? 0 : MXFormat.stringToDouble(getData());
	}

	public Date getDataAsDate() throws MXException {
		if (value instanceof Date)
			return new Date(((Date) value).getTime());
		return isNull() ? null : MXFormat.stringToDateTime(getData());
	}
}
