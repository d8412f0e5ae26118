/*
 * Packs a user object id and token into one Base64 string for the Authorization header, and splits
 * such a string back into its two parts around "=:=".
 */
package com.cynetor.mafia.api;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

/**
 * AuthUtils
 * Util class for authorization header encoding
 */
public class AuthUtils {

    public static String encodeAuthHeader(String userObjectId, String token) {
        final String authDelimiter = "=:=";

        String credentials = userObjectId + authDelimiter + token;

        // NO_WRAP keeps the encoded value on one line with no line breaks, which a header value
        // requires.
        return new String(Base64.encode(credentials.getBytes(), Base64.NO_WRAP)).trim();
    }

    public static Map<String, String> decodeAuthHeader(String token) {

        final String authDelimiter = "=:=";
        Map<String, String> resultMap = new HashMap<>();

        String result = new String(Base64.decode(token, Base64.DEFAULT));
        // If there are not exactly two parts, null is returned. This happens when either value
        // contains "=:=", or when the token is empty, since split drops trailing empty strings.
        String[] resultArray = result.split(authDelimiter);

        if (resultArray.length != 2)
            return null;

        resultMap.put("userObjectId", resultArray[0]);
        resultMap.put("token", resultArray[1]);

        return resultMap;
    }
}
