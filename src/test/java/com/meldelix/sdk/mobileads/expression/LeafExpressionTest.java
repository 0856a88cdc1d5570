/*
 * Tests LeafExpression, which checks the context value under a key against an operand using an
 * operator. eval builds the expression on key "k" with the value in a single-entry map, and json
 * wraps a value in an object under "value", which the tests show is unwrapped on either side.
 * Numeric operators parse both sides as numbers. "=", "<>", CONTAIN, LIKE, LIKE_ANY and IN compare
 * text without regard to case, quotes or surrounding spaces. List operators split comma strings,
 * lists and JSON arrays. Every invalid input tested gives false.
 */
package com.meldelix.sdk.mobileads.expression;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeafExpressionTest {

    private static boolean eval(String op, Object operand, Object value) {
        return new LeafExpression(op, "k", operand).evaluate(Collections.singletonMap("k", value));
    }

    private static JSONObject json(Object value) throws Exception {
        return new JSONObject().put("value", value);
    }

    @Test
    public void numericOperatorsCompareContextToOperand() throws Exception {
        assertTrue(eval("==", 5, 5.0));
        // The quoted operand "42" is unquoted and parsed, so it matches the integer 42.
        assertTrue(eval("==", "\"42\"", 42));
        assertFalse(eval("==", 5, 6));
        assertTrue(eval(">=", 5, 5));
        assertFalse(eval(">=", 5, 4));
        assertTrue(eval("<=", 5, 5));
        assertFalse(eval("<=", 5, 6));
        // The context value is on the left: 4 > 3 is true, with the operand 3 unwrapped from json.
        assertTrue(eval(">", json(3), "4"));
        assertFalse(eval(">", 5, 5));
        // 9 < 10 is true once the value "9" is unwrapped from json and parsed.
        assertTrue(eval("<", 10, json("9")));
        assertFalse(eval("<", 5, 5));
    }

    @Test
    public void stringOperatorsIgnoreCaseAndQuotes() throws Exception {
        // The quotes are stripped from the operand and the spaces from the value, and case is
        // ignored.
        assertTrue(eval("=", "\"Gold\"", " gold "));
        // "=" compares text, and "5" is not "5.0".
        assertFalse(eval("=", 5, 5.0));
        assertTrue(eval("<>", "gold", "Silver"));
        assertFalse(eval("<>", "gold", "GOLD"));
        assertTrue(eval("CONTAIN", "old", json("Golden")));
        assertFalse(eval("CONTAIN", "x", "gold"));
        // In LIKE, * matches any run of characters and ? matches one; a dot is literal, as the
        // v1x2 case shows, and the match starts at the beginning.
        assertTrue(eval("LIKE", "v1.2*", "V1.2.3"));
        assertTrue(eval("LIKE", "lev?l", "level"));
        assertFalse(eval("LIKE", "v1.2", "v1x2"));
        assertFalse(eval("LIKE", "level*", "mylevel"));
        // The comma-separated operand is split and trimmed; "lev*" matches.
        assertTrue(eval("LIKE_ANY", "a.b, lev*", "level9"));
        assertFalse(eval("LIKE_ANY", asList("a.b", "c"), "axb"));
        // IN tests membership without regard to case, taking its items from a JSON array, a list
        // of numbers or a comma string.
        assertTrue(eval("IN", new JSONArray("[\"us\",\"CA\"]"), "ca"));
        assertTrue(eval("IN", asList(1, 2), 2));
        assertFalse(eval("IN", "us,ca", "mx"));
    }

    @Test
    public void listOperatorsCompareItems() throws Exception {
        // True if any operand item appears among the context items; "B" matches "b".
        assertTrue(eval("CONTAIN_ANY", "a,b", asList("c", "B")));
        assertFalse(eval("CONTAIN_ANY", "a,b", "c, d"));
        // The json value "b,a,c" is unwrapped and split, so both a and b are found.
        assertTrue(eval("CONTAIN_ALL", new JSONArray("[\"a\",\"b\"]"), json("b,a,c")));
        assertFalse(eval("CONTAIN_ALL", "a,b", asList("a", "c")));
        // An empty context list never matches.
        assertFalse(eval("CONTAIN_ANY", "a", new JSONArray()));
    }

    @Test
    public void invalidExpressionsAndValuesGiveFalse() {
        assertFalse(eval(null, 1, 1));
        assertFalse(eval(" ", 1, 1));
        assertFalse(eval("==", null, 1));
        // The operand "abc" cannot be parsed as a number, so the comparison is false.
        assertFalse(eval(">", "abc", 5));
        assertFalse(eval("=", "\"\"", ""));
        // BETWEEN and AT_LEAST_OF_VERSION give false for these inputs.
        assertFalse(eval("BETWEEN", "a", "a"));
        assertFalse(eval("AT_LEAST_OF_VERSION", "1", "2"));
        assertFalse(eval(">", 1, "abc"));
        // A blank or empty value fails numeric parsing.
        assertFalse(eval(">", 1, " \"\" "));
        assertFalse(eval("<>", "a", null));
        // A blank key, a key starting with "-" and a null context map all give false.
        assertFalse(new LeafExpression("==", " ", 1).evaluate(Collections.singletonMap(" ", 1)));
        assertFalse(new LeafExpression("==", "-x", 1).evaluate(Collections.singletonMap("-x", 1)));
        assertFalse(new LeafExpression("==", "k", 1).evaluate(null));
    }
}
