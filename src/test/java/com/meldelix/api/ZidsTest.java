/*
 * Checks the user-mapping handler, which turns an object of per-user id maps into a list of Friend
 * pairs, and the error codes it reports when the mapping is malformed, carries an error or fails
 * in transport.
 */
package com.meldelix.api;

import static com.meldelix.api.Recorder.res;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.meldelix.core.util.Friend;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZidsTest {

    private final Recorder rec = new Recorder();
    private final Zids.UserMappingResponseHandler handler = new Zids.UserMappingResponseHandler(new Zids(), rec);

    @Test
    public void mappingGivesFriendPairs() throws Exception {
        // Each top-level entry becomes one Friend, in input order. Entry 'b' has no key for
        // getMeldelixId, so that stays null while its network id is still kept.
        handler.onSuccess(200, res("{'calls':[{'data':{'a':{'Meldelix':'42','fb':'f1'},'b':{'fb':'f2'}}}]}"));
        List<?> friends = (List<?>) rec.result;
        assertEquals(2, friends.size());
        Friend first = (Friend) friends.get(0);
        assertEquals("42", first.getMeldelixId());
        assertEquals("f1", first.getNetworkId());
        Friend second = (Friend) friends.get(1);
        assertNull(second.getMeldelixId());
        assertEquals("f2", second.getNetworkId());
    }

    @Test
    public void malformedOrFailedMappingGivesErrorCodes() throws Exception {
        // A single entry that is not an object fails the whole mapping with 418 and delivers
        // nothing, even though entry 'a' is valid.
        handler.onSuccess(200, res("{'calls':[{'data':{'a':{'Meldelix':'42'},'b':'x'}}]}"));
        assertEquals(418, rec.code);
        assertFalse(rec.done);

        handler.onSuccess(200, res("{'calls':[{'data':[1]}]}"));
        assertEquals(418, rec.code);

        handler.onSuccess(200, res("{'calls':[{'error':{'message':'boom'}}]}"));
        assertEquals(418, rec.code);
        // The reported message is the fixed prefix followed by the error's message.
        assertEquals("DAPI usermappings call request failed: boom", rec.msg);

        handler.onError(500, "offline", null);
        // A transport error is reported as code 1 and keeps its message, whatever status it
        // arrived with.
        assertEquals(1, rec.code);
        assertEquals("offline", rec.msg);
    }
}
