/*
 * Hashes strings as lowercase hex SHA-1 for the Hasher contract. hash encodes the string with the
 * platform default charset, toSHA1 digests those bytes, and byteArrayToHexString turns each byte
 * into two hex digits.
 */
package com.sollario.infinitypro.component;

import com.sollario.readersdk.components.Hasher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher extends Hasher {
	
	public static String toSHA1(byte[] convertme) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        }
        catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return new String(byteArrayToHexString(md.digest(convertme)));
    }
	
	/**
	 * Converts the given byte[] to a hex string.
	 * @param b the byte[]
	 * @return the string
	 */
	public static String byteArrayToHexString(byte[] b) {
		String result = "";
		for (int i=0; i < b.length; i++) {
			// Adding 0x100 always gives three hex digits, so substring(1) keeps a zero-padded
			// pair; for example, byte 0x0A becomes 0x10A, then "10a", then "0a".
			result +=
					Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
		}
		return result;
	}

	@Override
	public String hash(String stringToHash) {
		return toSHA1(stringToHash.getBytes());
	}
}
