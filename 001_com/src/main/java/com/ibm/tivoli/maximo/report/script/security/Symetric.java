/*
 * Implements Algorithm as an enum whose DES and DESede constants each hold a derived secret key
 * and a Cipher created on first use. setKey turns text into UTF-8 bytes and builds a key through
 * the constant's own key spec and SecretKeyFactory. encrypt and decrypt install a built-in key
 * when none is set, create the Cipher if needed, run it, and convert between bytes and MIME base
 * 64. Enum constants are single instances, so a key set by one caller applies to every user of
 * that constant in the JVM.
 */
package com.ibm.tivoli.maximo.report.script.security;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

public enum Symetric implements Algorithm
{
	/**
	 * DESKeySpec reads only the first 8 key bytes and throws InvalidKeyException if there are
	 * fewer, so a 10-character ASCII key uses just its first 8 characters.
	 */
	DES("DES")
	{
		@Override protected void setKey(final byte[] rawKey) throws NoSuchAlgorithmException,
				InvalidKeySpecException, InvalidKeyException
		{
			final DESKeySpec desKeySpec = new DESKeySpec(rawKey);
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(cipherName);
			key = keyFactory.generateSecret(desKeySpec);
		}
	},
	/**
	 * DESedeKeySpec reads the first 24 key bytes and needs at least that many, so the same
	 * 10-character key fails here with an InvalidKeyException, which setKey wraps.
	 */
	DESEDE("DESede")
	{
		@Override protected void setKey(final byte[] rawKey) throws NoSuchAlgorithmException,
				InvalidKeySpecException, InvalidKeyException
		{
			final DESedeKeySpec desedeKeySpec = new DESedeKeySpec(rawKey);
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(cipherName);
			key = keyFactory.generateSecret(desedeKeySpec);
		}
	};
	// key used when none has been set
	private final String default_key = "REPLACE_WITH_24_CHAR_KEY";

	protected final Logger logger = Logger
			.getLogger("com.ibm.tivoli.maximo.report.birt.tool.security.Symetric");

	/**
	 * Serves as the algorithm name for SecretKeyFactory, as the Cipher transformation, and as the
	 * result of toString. No mode or padding is named, so the provider's defaults apply.
	 */
	protected final String cipherName;

	/**
	 * Created on the first encrypt or decrypt and shared by both directions; the synchronized
	 * byte-array methods keep one init and doFinal pair from interleaving with another.
	 */
	protected Cipher cipher;

	/**
	 * Null until setKey runs or the first encrypt or decrypt installs the built-in key. A key
	 * replaced later takes effect on the next call, because the cipher is initialised again every
	 * time.
	 */
	protected SecretKey key;

	Symetric(final String cipherName)
	{
		this.cipherName = cipherName;
	}

	@Override
	public String toString()
	{
		return cipherName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.tivoli.maximo.report.script.security.Algorithm#setKey(java.lang.String)
	 */
	@Override
	public void setKey(final String rawKey) throws MXBirtCipherException
	{
		try
		{
			// Characters outside ASCII become several UTF-8 bytes, and those bytes count toward
			// the key spec's minimum length.
			setKey(rawKey.getBytes("UTF8"));
		}
		catch (final InvalidKeyException e)
		{
			// Every catch here prints the stack trace to standard error before wrapping, so the
			// failure is logged even if the caller ignores the exception.
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final NoSuchAlgorithmException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final InvalidKeySpecException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final UnsupportedEncodingException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
	}

	/**
	 * Default key derivation for a constant that does not override it: the raw bytes go straight
	 * into a SecretKeySpec, and no length check is made here.
	 */
	protected void setKey(final byte[] rawKey) throws NoSuchAlgorithmException,
			InvalidKeySpecException, InvalidKeyException
	{
		final SecretKeySpec keySpec = new SecretKeySpec(rawKey, cipherName);
		final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(cipherName);
		key = keyFactory.generateSecret(keySpec);
	}

	/* (non-Javadoc)
	 * @see com.ibm.tivoli.maximo.report.script.security.Algorithm#encrypt(java.lang.String)
	 */
	@Override
	public String encrypt(final String source) throws MXBirtCipherException
	{
		try
		{
			// The key must be present before the private encrypt calls cipher.init. setKey(String)
			// throws MXBirtCipherException itself, so none of the catches below rewrap it.
			if (key == null)
			{
				setKey(default_key);
			}
			if (cipher == null)
			{
				cipher = Cipher.getInstance(cipherName);
			}
			// The MIME encoder breaks its output into lines of 76 characters separated by CRLF, so
			// long cipher text contains line breaks.
			final Base64.Encoder encoder = Base64.getMimeEncoder();
			return encoder.encodeToString(encrypt(source.getBytes("UTF8")));
		}
		catch (final NoSuchAlgorithmException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final InvalidKeyException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final IllegalBlockSizeException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final BadPaddingException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final NoSuchPaddingException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final UnsupportedEncodingException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
	}

	private synchronized byte[] encrypt(final byte[] source) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException
	{
		// Initialising on every call resets the cipher and picks up the current key; the lock is
		// the enum constant, because cipher is shared.
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(source);
	}

	/* (non-Javadoc)
	 * @see com.ibm.tivoli.maximo.report.script.security.Algorithm#decrypt(java.lang.String)
	 */
	@Override
	public String decrypt(final String secret) throws MXBirtCipherException
	{
		try
		{
			if (key == null)
			{
				setKey(default_key);
			}
			if (cipher == null)
			{
				cipher = Cipher.getInstance(cipherName);
			}
			// The MIME decoder ignores line separators and other characters outside the base 64
			// alphabet, so output from encrypt decodes unchanged. Malformed input raises an
			// IllegalArgumentException, which none of the catches below handle.
			final Base64.Decoder decoder = Base64.getMimeDecoder();
			final byte[] value = decrypt(decoder.decode(secret));
			// new String with a charset name declares UnsupportedEncodingException, which the
			// IOException catch below handles.
			return new String(value, "UTF8");
		}
		catch (final InvalidKeyException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final IllegalBlockSizeException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final BadPaddingException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final IOException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final NoSuchAlgorithmException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
		catch (final NoSuchPaddingException e)
		{
			e.printStackTrace();

			throw new MXBirtCipherException(e);
		}
	}

	private synchronized byte[] decrypt(final byte[] secret) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException
	{
		// Follows the same locking rule as the encrypting method, with init in DECRYPT_MODE and
		// doFinal held under the constant's monitor.
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(secret);
	}
}
