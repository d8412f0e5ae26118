/*
 * Produces lowercase hexadecimal MD5 digests of strings. The salted variant feeds each digest back
 * in with a fixed salt for five rounds.
 */
package com.cynetor.mafia.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Hash {

    public static String md5(final String s) {
        final String MD5 = "MD5";
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(MD5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // that encoding.
        digest.update(s.getBytes());
        byte[] messageDigest = digest.digest();

        // Create Hex String
        StringBuffer hexString = new StringBuffer();
        for (byte aMessageDigest : messageDigest) {
            // Masking with 0xFF maps the signed byte to 0 to 255. For example, byte -1 becomes ff
            // and byte 10 becomes a, padded to 0a, so the result is always 32 characters.
            String h = Integer.toString(aMessageDigest & 0xFF, 16);
            while (h.length() < 2) h = "0" + h;
            hexString.append(h);
        }
        return hexString.toString();
    }

    public static String md5Salt(final String s) {

        final String SALT = "azxsw";
        String sHash;
        sHash = s;

        // Each round hashes the previous 32-character hex result with the salt appended, starting
        // from the input, so the output is the fifth digest.
        for (int i = 1; i <= 5; i++) {
            sHash = md5(sHash + SALT);
        }

        return sHash;
    }
}
