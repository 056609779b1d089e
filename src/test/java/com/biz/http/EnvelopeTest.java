/*
 * Parses JSON text with Gson into the ResponseJson and ResponseListJson envelopes and asserts how
 * each reads its string code: isOk holds only for exactly "0", and isTokenLose only for "0003",
 * "0004" and "0005".
 */
package com.biz.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {
    private final Gson gson = new Gson();

    /**
     * The JSON is built by concatenation, so code must not contain a quote or backslash; data is
     * always "x" and plays no part in the checks.
     */
    private ResponseJson<String> json(String code) {
        return gson.fromJson("{\"code\":\"" + code + "\",\"data\":\"x\"}", new TypeToken<ResponseJson<String>>() {
        }.getType());
    }

    private ResponseListJson<String> list(String json) {
        return gson.fromJson(json, new TypeToken<ResponseListJson<String>>() {
        }.getType());
    }

    @Test
    public void onlyTheExactSuccessCodeIsOk() {
        assertTrue(json("0").isOk());
        assertFalse(json("00").isOk());
        assertFalse(json(" 0").isOk());
        assertFalse(json("0003").isOk());
        assertTrue(list("{\"code\":\"0\"}").isOk());
        assertFalse(list("{\"code\":\"1\"}").isOk());
    }

    @Test
    public void theThreeTokenCodesMeanTheTokenIsLost() {
        for (String code : Arrays.asList("0003", "0004", "0005")) {
            assertTrue(code, json(code).isTokenLose());
            assertTrue(code, list("{\"code\":\"" + code + "\"}").isTokenLose());
        }
        // "0006" lies just past the token range, and "3" asserts that the leading zeros are
        // compared as text, not as a number.
        for (String code : Arrays.asList("0", "0006", "3", "")) {
            assertFalse(code, json(code).isTokenLose());
            assertFalse(code, list("{\"code\":\"" + code + "\"}").isTokenLose());
        }
    }
}
