/*
 * Encrypts and decrypts strings with ciphers built from a password assembled character by
 * character, and MIME-encodes the ciphertext by default. The ciphers are made on first use, so any
 * password change after that needs a new initialize call.
 */
package unnamed;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.mail.internet.MimeUtility;

public final class PasswordCipher
{
	private Cipher					encryptor		= null;
	private Cipher					decryptor		= null;
	private boolean					encodeMime		= true;
	private char[]					password		= new char[0];
	private boolean					initialized		= false;

	/** Creates the ciphers from the current password */
	public final void initialize()
	{
		encryptor = CryptoUtils.createCipher(password, Cipher.ENCRYPT_MODE);
		decryptor = CryptoUtils.createCipher(password, Cipher.DECRYPT_MODE);
		initialized = true;
	}
	/**
	 * Adds a character to the front of the password and overwrites the old
	 * password buffer.
	 * 
	 * @param ch
	 */
	public final void addPasswordChar(char ch)
	{
		char[] temp = new char[password.length + 1];
		temp[0] = ch;
		for (int i = 1; i < temp.length; i++)
		{
			temp[i] = password[i - 1];
		}
		Arrays.fill(password, '*');
		password = temp;
	}
	/**
	 * Each char is prepended, so the array is stored reversed: adding {'a','b','c'} stores "cba".
	 */
	public final void addPassword(char[] pw)
	{
		for(int i = 0; i<pw.length; i++) addPasswordChar(pw[i]);
	}
	/**
	 * Encrypts a string.
	 */
	public final String encrypt(String str)
	{
		if(!initialized) initialize();
		// Null or empty input comes back as given; any failure is logged and returns null.
		if(str==null || str.length()==0) return str;
		String ret = null;
		try
		{
			if (encodeMime)
			{
				String encrypted = CryptoUtils.encrypt2(encryptor, str);
				ret = MimeUtility.encodeText(encrypted);
			}
			else
			{
				ret = CryptoUtils.encrypt2(encryptor, str);
			}
		}
		catch (Exception ex)
		{
			Logger.logError(ex);
			ret = null;
		}
		return ret;
	}
	/**
	 * Decrypts a string.
	 */
	public final String decrypt(String str)
	{
		if(!initialized) initialize();
		if(str==null || str.length()==0) return str;
		String ret = null;
		try
		{
			if (encodeMime)
			{
				// Decoding undoes the MIME step of encrypt, so both sides must use the same
				// encodeMime setting.
				String decoded = MimeUtility.decodeText(str);
				ret = CryptoUtils.decrypt2(decryptor, decoded);
			}
			else
			{
				ret = CryptoUtils.decrypt2(decryptor, str);
			}
		}
		catch (Exception ex)
		{
			Logger.logError(ex);
			ret = null;
		}
		return ret;
	}
}
