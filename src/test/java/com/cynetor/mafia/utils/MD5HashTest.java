package com.cynetor.mafia.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class MD5HashTest {
    @Test
    public void saltedHashIsFiveRoundsOfMd5WithTheSalt() {
        // md5("a") starts with byte 0x0c: the hex text keeps its leading zero.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5Hash.md5("a"));
        // What the server compares for the password "secret" (five rounds of md5(x + "azxsw")).
        assertEquals("b2c902f9f21c79f8003e2876f31ca70f", MD5Hash.md5Salt("secret"));
    }
}
