/*
 * Checks the user data response handlers against hand-written responses through a Recorder. On
 * success they give boolean, integer and user-record payloads. On failure each one reports the
 * code it was constructed with. Each handler takes the UserData instance, the recorder and that
 * code.
 */
package com.meldelix.api;

import static com.meldelix.api.Recorder.res;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

    private final UserData userData = new UserData();
    private final Recorder rec = new Recorder();

    @Test
    public void booleanResponseGivesBoolean() throws Exception {
        new UserData$UserDataBooleanResponseHandler(userData, rec, 5).onSuccess(200, res("{'calls':[{'data':true}]}"));
        assertEquals(Boolean.TRUE, rec.result);
    }

    @Test
    public void integerResponseGivesIntegerOrMinusOneForNull() throws Exception {
        UserData$UserDataIntegerResponseHandler h = new UserData$UserDataIntegerResponseHandler(userData, rec, 5);
        h.onSuccess(200, res("{'calls':[{'data':12}]}"));
        // A JSON null comes back as -1, not as null or 0.
        assertEquals(12, rec.result);
        h.onSuccess(200, res("{'calls':[{'data':null}]}"));
        assertEquals(-1, rec.result);
    }

    @Test
    public void userResponseGivesUserDataInfoOrNull() throws Exception {
        UserData$UserDataResponseHandler h = new UserData$UserDataResponseHandler(userData, rec, 5);
        // The record sits under an id key inside data. 'Version' is read with a capital V, and a
        // missing gender gives an empty string rather than null.
        h.onSuccess(200, res("{'calls':[{'data':{'u1':{'zid':'42','first_name':'Ann','last_name':'Lee',"
                + "'level':'3','city':'Oslo','Version':'2','email':'ann@x.org'}}}]}"));
        UserData$UserDataInfo info = (UserData$UserDataInfo) rec.result;
        assertEquals("42", info.getZid());
        assertEquals("Ann", info.getFirstName());
        assertEquals("Lee", info.getLastName());
        assertEquals("3", info.getLevel());
        assertEquals("Oslo", info.getCity());
        assertEquals("2", info.getVersion());
        assertEquals("ann@x.org", info.getEmail());
        assertEquals("", info.getGender());

        // rec.result was non-null just before this, and only onRequestComplete writes it. So an
        // empty data object is delivered as a success with a null result.
        h.onSuccess(200, res("{'calls':[{'data':{}}]}"));
        assertNull(rec.result);

        // An array holding null also counts as a completed request with a null result.
        h.onSuccess(200, res("{'calls':[{'data':[null]}]}"));
        assertTrue(rec.done);
        assertNull(rec.result);
    }

    @Test
    public void failuresUseHandlersCode() throws Exception {
        // Unlike the account handlers, this one replaces even a 600 with its own code 5, while
        // keeping the message.
        new UserData$UserDataResponseHandler(userData, rec, 5).onError(600, "offline", null);
        assertEquals(5, rec.code);
        assertEquals("offline", rec.msg);

        new UserData$UserDataIntegerResponseHandler(userData, rec, 6)
                .onSuccess(200, res("{'calls':[{'error':{'message':'boom'}}]}"));
        assertEquals(6, rec.code);
        assertEquals("DAPI UserData request failed - content null or result is failure", rec.msg);

        // A string where a boolean is expected fails with the generic message.
        new UserData$UserDataBooleanResponseHandler(userData, rec, 7).onSuccess(200, res("{'calls':[{'data':'maybe'}]}"));
        assertEquals(7, rec.code);
        assertEquals("UserData request failed", rec.msg);

        // An entry that is a number rather than an object fails too. done stays false, so no
        // failure path in this test reached completion.
        new UserData$UserDataResponseHandler(userData, rec, 8).onSuccess(200, res("{'calls':[{'data':{'u1':3}}]}"));
        assertEquals(8, rec.code);
        assertEquals("UserData request failed", rec.msg);
        assertFalse(rec.done);
    }
}
