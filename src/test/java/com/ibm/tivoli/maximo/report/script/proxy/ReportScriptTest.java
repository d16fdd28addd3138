/*
 * Checks the report-script libraries. Each Symetric cipher encrypts and decrypts a string under a
 * key, and MXBirtProxy puts an IMX interface over a plain object, calling the matching methods and
 * answering defaults for missing ones. Doc and Line are the plain objects behind the proxies.
 */
package com.ibm.tivoli.maximo.report.script.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.ibm.tivoli.maximo.report.script.proxy.internal.MXBirtProxy;
import com.ibm.tivoli.maximo.report.script.proxy.internal.MethodSignature;
import com.ibm.tivoli.maximo.report.script.security.MXBirtCipherException;
import com.ibm.tivoli.maximo.report.script.security.Symetric;

/** The report-script libraries: DES/DESede string encryption and the IMX* proxy. */
public class ReportScriptTest {

	@Test
	public void desAndDesedeRoundTripAndRefuseAWrongKey() throws Exception {
		String text = "select * from workorder where wonum = '1001' -- ünïcode";
		// Every algorithm gets the same 24-character key. setKey is called on the enum constant,
		// so the key stays until the next setKey.
		for (Symetric alg : Symetric.values()) {
			alg.setKey("0123456789abcdefghijklmn");
			String secret = alg.encrypt(text);
			assertNotEquals(text, secret);
			assertEquals(text, alg.decrypt(secret));
			alg.setKey("nmlkjihgfedcba9876543210");
			try {
				// A wrong key may either throw MXBirtCipherException or give different text, and
				// both outcomes pass.
				assertNotEquals(text, alg.decrypt(secret));
			} catch (MXBirtCipherException e) {
				// a wrong key mostly breaks the padding
			}
		}
		try {
			// setKey refuses a key too short for DESEDE with MXBirtCipherException.
			Symetric.DESEDE.setKey("short");
			fail();
		} catch (MXBirtCipherException e) {
		}
	}

	public static class Doc {
		public Line line(int i) {
			return new Line("line " + i);
		}
	}

	public static class Line {
		private final String text;

		Line(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	@Test
	public void proxyDelegatesWrapsImxResultsAndDefaultsMissingMethods() {
		IMXTestDoc doc = MXBirtProxy.newProxy(IMXTestDoc.class, new Doc());
		// line returns a Line, which the proxy wraps as IMXTestLine because the interface method
		// declares that type. MethodSignature gives int as the parameter type to look up on Doc.
		assertEquals("line 3", doc.line(3).getText());
		IMXTestLine none = MXBirtProxy.newProxy(IMXTestLine.class, new Object());
		// Object has no getText, so the proxy answers null.
		assertNull(none.getText());
	}

	@Test
	public void aMissingMethodGivesZeroForANumberFalseForATruthAndNullForAnObject() {
		IMXTestCount none = MXBirtProxy.newProxy(IMXTestCount.class, new Object());
		// The defaults follow the return type: 0 for int, false for boolean, null for Object.
		assertEquals(0, none.count());
		assertEquals(false, none.isEmpty());
		assertNull(none.first());
	}
}

interface IMXTestLine {
	String getText();
}

interface IMXTestCount {
	int count();

	boolean isEmpty();

	Object first();
}

interface IMXTestDoc {
	@MethodSignature({ int.class })
	IMXTestLine line(int i);
}
