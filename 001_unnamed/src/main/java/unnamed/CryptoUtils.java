package unnamed;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/** Password-based encryption for PasswordCipher. */
public final class CryptoUtils {
	private static final String ALGORITHM = "PBEWithMD5AndDES";
	private static final byte[] SALT = { (byte) 0x3a, (byte) 0x91, (byte) 0x5c, (byte) 0x07, (byte) 0xe2, (byte) 0x48, (byte) 0xb6, (byte) 0x1d };
	private static final int ITERATIONS = 19;
	private static final String CHARSET = "ISO-8859-1";

	/** Creates a cipher for the password in the given mode, or null (logged) when the JDK has none. */
	public static Cipher createCipher(char[] password, int mode) {
		try {
			SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password));
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(mode, key, new PBEParameterSpec(SALT, ITERATIONS));
			return cipher;
		}
		catch (Exception ex) {
			Logger.logError(ex);
			return null;
		}
	}

	/** Encrypts the text; the result holds one char per encrypted byte. */
	public static String encrypt2(Cipher cipher, String plain) throws Exception {
		return new String(cipher.doFinal(plain.getBytes("UTF-8")), CHARSET);
	}

	/** The inverse of encrypt2. */
	public static String decrypt2(Cipher cipher, String encrypted) throws Exception {
		return new String(cipher.doFinal(encrypted.getBytes(CHARSET)), "UTF-8");
	}

	public static String getModeName() {
		try {
			return Cipher.getInstance(ALGORITHM).getAlgorithm();
		}
		catch (Exception ex) {
			return "unavailable";
		}
	}
}
