// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the platform puts into URLs (AES with the key given, cut or padded to 16
 * bytes) and decrypts them; the text is URL-safe Base64.
 */
public class JCEncryptUtil {

	private final SecretKeySpec key;
	private final Charset charset;

	public JCEncryptUtil(byte[] key, String charset) {
		this.key = new SecretKeySpec(Arrays.copyOf(key, 16), "AES");
		this.charset = Charset.forName(charset);
	}

	/** The text of an encrypted value; a value not encrypted with this key is an IllegalArgumentException. */
	public String URLSafeDecrypt(String text) {
		return new String(crypt(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(text)), charset);
	}

	private byte[] crypt(int mode, byte[] bytes) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, key);
			return cipher.doFinal(bytes);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
