/*
 * Runs the host start end to end on an uploaded file to check that the configured verification
 * class sees the file's bytes before the upload goes through. Each upload writes a temporary file
 * and points the verification property at ScriptScan. It then captures standard output around
 * Start.main and returns the printed text for the test to search. The After hook clears the
 * property so no scanner stays set for later tests.
 */
package com.ibm.tivoli.maximo.doclink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;

import host.Start;
import psdi.util.MXApplicationException;

/** The upload scan hook: the scanner named by mxe.doclink.verificationclass sees each uploaded file first. */
public class UploadScanTest {

	/** Refuses files that carry a script. */
	public static class ScriptScan extends AbstractFileVerification {
		/**
		 * ISO-8859-1 maps every byte to one char, so any file content decodes without error.
		 * Lowercasing makes "<SCRIPT" match as well as "<script". Throwing the virusfound error is
		 * what makes the run print the refusal.
		 */
		@Override
		public void scanFile(String fileName, byte[] fileContents) throws MXApplicationException {
			if (new String(fileContents, StandardCharsets.ISO_8859_1).toLowerCase().contains("<script"))
				throw new MXApplicationException("doclink", "virusfound", new Object[] { fileName });
		}
	}

	@After
	public void noScanner() {
		System.clearProperty("mxe.doclink.verificationclass");
	}

	private static String upload(String content) throws Exception {
		Path file = Files.createTempFile("upload", ".json");
		Files.write(file, content.getBytes(StandardCharsets.UTF_8));
		// Set after the file is written and just before Start.main, so the run loads ScriptScan by
		// its class name.
		System.setProperty("mxe.doclink.verificationclass", ScriptScan.class.getName());
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflushing stream in UTF-8, matching the decode of the captured bytes on return.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Start.main(new String[] { "stubs/data/appt.sql", "JSONRES", "JSONRESOURCE", "psdi.webclient.system.beans.AppBean",
					"upload", file.toString() });
		} finally {
			System.setOut(stdout);
			Files.delete(file);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void aCleanFilePassesAndAFileWithAScriptIsRefused() throws Exception {
		String clean = upload("{\"name\": \"pump\"}");
		// A clean upload prints an "upload:" line; a refused one must print the virus message and
		// no such line.
		assertTrue(clean, clean.contains("  upload: "));
		String refused = upload("{\"name\": \"<script>alert(1)</script>\"}");
		assertTrue(refused, refused.contains(" holds a virus and was refused."));
		assertFalse(refused, refused.contains("  upload: "));
	}
}
