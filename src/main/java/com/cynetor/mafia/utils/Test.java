/*
 * Command-line program that MD5-hashes the TEXT constant and prints the digest as lowercase hex
 * twice, once with each of two equivalent encodings. It then chains md5Custom six times and prints
 * the final hex string.
 */
package com.cynetor.mafia.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Test {

    public static final String TEXT = "t7gNEgQx";

    public static void main(String[] args) throws NoSuchAlgorithmException {

        MessageDigest md;

        md = MessageDigest.getInstance("MD5");

        String text = TEXT;

        md.update(text.getBytes());

        byte[] digest = md.digest();

        StringBuffer strDigest1 = new StringBuffer();
        for (byte b: digest) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so each
            // byte becomes two digits: byte 0x0a gives 10 + 256 = 266, hex "10a", kept as "0a".
            strDigest1.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        System.out.println("Текст в шестнадцатеричном виде : "+strDigest1.toString());

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            String hex = Integer.toHexString(0xff & digest[i]);
            // toHexString gives a single digit for values below 16, so a '0' is prepended, and the
            // result matches strDigest1.
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        System.out.println("Текст в шестнадцатеричном виде : "+hexString.toString());


        String last = text;
        // Each of the five rounds hashes the previous hex string with a fixed suffix appended; one
        // final round below hashes without the suffix.
        for (int i = 1; i <= 5; i++) {
            last = md5Custom(last + "azxsw");
        }

        last = md5Custom(last);
        System.out.println("Текст в шестнадцатеричном виде после прогона : " + last);
    }

    public static String md5Custom(String st) {
        MessageDigest messageDigest = null;
        byte[] digest;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.update(st.getBytes());
        digest = messageDigest.digest();

        StringBuffer hexString = new StringBuffer();
        for (byte aMessageDigest : digest) {
            hexString.append(Integer.toString((aMessageDigest & 0xff) + 0x100, 16)
                    .substring(1));
        }
        return hexString.toString();
    }

}
