// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.iface.mic;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** The XML of an object structure's message. */
public class StructureData {

	private final byte[] data;

	public StructureData(byte[] data) {
		this.data = data.clone();
	}

	public byte[] getDataAsBytes() {
		return data.clone();
	}

	/** Reads the XML into its structure; an error when it is not well-formed. */
	public void breakData() throws MXException {
		try {
			// The parsed document is thrown away, so this stub only checks that the bytes are
			// well-formed XML; the platform keeps the parsed structure for the message's later
			// reads.
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
		} catch (Exception e) {
			throw new MXApplicationException("iface", "invalidxml", new Object[] { e.getMessage() }, e);
		}
	}
}
