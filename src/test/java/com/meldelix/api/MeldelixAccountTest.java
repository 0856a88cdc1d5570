/*
 * Feeds hand-written responses to the account response handlers and checks what reaches a
 * Recorder. On success the parsed token or account info is read back from rec.result. Network
 * errors, error bodies and malformed data are checked through rec.code and rec.msg instead. Each
 * handler is built with the account, the recorder and an error code, and it reports that code for
 * most of its own failures.
 */
package com.meldelix.api;

import static com.meldelix.api.Recorder.res;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldelix.api.util.AuthAccountInfo;
import com.meldelix.api.util.AuthTokenInfo;
import com.meldelix.core.dapi.DAPIResponse;
import com.meldelix.core.net.request.ResponseListener;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeldelixAccountTest {

    /**
     * JUnit creates a new test instance for each test method, so these are fresh per test but are
     * shared by every handler inside one test.
     */
    private final MeldelixAccount account = new MeldelixAccount();
    private final Recorder rec = new Recorder();

    @Test
    public void createAndLoginResponsesGiveTokenInfo() throws Exception {
        List<ResponseListener<DAPIResponse>> handlers = Arrays.asList(
                new MeldelixAccount$AccountCreateResponseHandler(account, rec, 7),
                new MeldelixAccount$AccountCreateAndLoginResponseHandler(account, rec, 7),
                new MeldelixAccount$GetOrMigrateAccountAndLoginResponseHandler(account, rec, 7));
        for (ResponseListener<DAPIResponse> h : handlers) {
            // Reset so that a handler which delivers nothing leaves null and fails at the cast or
            // getZid, instead of passing on the previous handler's result.
            rec.result = null;
            // The create and login handlers map 'valid' to isVerified and 'expires' to getExpires,
            // along with the ids and the token.
            h.onSuccess(200, res("{'calls':[{'data':{'zid':'42','gwfId':'g7','valid':true,"
                    + "'expires':3600,'token':'t1'}}]}"));
            AuthTokenInfo info = (AuthTokenInfo) rec.result;
            assertEquals("42", info.getZid());
            assertEquals("g7", info.getGwfId());
            assertTrue(info.isVerified());
            assertEquals(3600, info.getExpires());
            assertEquals("t1", info.getToken());
        }
    }

    @Test
    public void gwfHoistedResponseGivesMasterToken() throws Exception {
        // This handler reads 'username' as the gamertag and 'verified' rather than 'valid', and
        // also fills the master token and its expiry.
        new MeldelixAccount$GWFHoistedAccountCreateAndLoginResponseHandler(account, rec, 7).onSuccess(200,
                res("{'calls':[{'data':{'zid':'42','username':'bob','verified':true,'masterToken':'m1',"
                        + "'masterExpires':99,'token':'t1','expires':60}}]}"));
        AuthTokenInfo info = (AuthTokenInfo) rec.result;
        assertEquals("42", info.getZid());
        assertEquals("bob", info.getGamertag());
        assertTrue(info.isVerified());
        assertEquals("m1", info.getMasterToken());
        assertEquals(99, info.getMasterExpires());
        assertEquals("t1", info.getToken());
        assertEquals(60, info.getExpires());
    }

    @Test
    public void failuresReachListenerWithHandlersCode() throws Exception {
        // A single call holding an error object with a message and a data object, reused for every
        // failure case below.
        DAPIResponse failed = res("{'calls':[{'error':{'message':'boom','data':{'k':1}}}]}");
        List<ResponseListener<DAPIResponse>> handlers = Arrays.asList(
                new MeldelixAccount$AccountCreateResponseHandler(account, rec, 7),
                new MeldelixAccount$AccountCreateAndLoginResponseHandler(account, rec, 7),
                new MeldelixAccount$GetOrMigrateAccountAndLoginResponseHandler(account, rec, 7),
                new MeldelixAccount$GWFHoistedAccountCreateAndLoginResponseHandler(account, rec, 7),
                new MeldelixAccount$AccountInfoResponseHandler(account, rec, 7));
        for (ResponseListener<DAPIResponse> h : handlers) {
            // A 600 code is passed through with its message, while a 500 is replaced by the
            // handler's own code, here 7.
            h.onError(600, "offline", failed);
            assertEquals(600, rec.code);
            assertEquals("offline", rec.msg);
            h.onError(500, "boom", failed);
            assertEquals(7, rec.code);
            assertEquals("boom", rec.msg);
        }

        // A 200 status whose body holds an error is still a failure: the handler reports its own
        // code 8 with the error message.
        new MeldelixAccount$AccountCreateResponseHandler(account, rec, 8).onSuccess(200, failed);
        assertEquals(8, rec.code);
        assertEquals("boom", rec.msg);

        // A call that has no data element gives this handler's code with a fixed message.
        new MeldelixAccount$AccountCreateAndLoginResponseHandler(account, rec, 9)
                .onSuccess(200, res("{'calls':[{}]}"));
        assertEquals(9, rec.code);
        assertEquals("Missing data element from DAPI response", rec.msg);

        // This handler ignores its own code: it reports a fixed 405 and serialises the whole error
        // object as the message.
        new MeldelixAccount$GetOrMigrateAccountAndLoginResponseHandler(account, rec, 7).onSuccess(200, failed);
        assertEquals(405, rec.code);
        assertEquals("{\"message\":\"boom\",\"data\":{\"k\":1}}", rec.msg);

        // Here the message is the error text and the serialised data joined by '#', giving boom,
        // then #, then {"k":1}.
        new MeldelixAccount$GWFHoistedAccountCreateAndLoginResponseHandler(account, rec, 7).onSuccess(200, failed);
        assertEquals(7, rec.code);
        assertEquals("boom#{\"k\":1}", rec.msg);

        // Email values that are booleans rather than objects cannot be read. Since done is still
        // false, none of the failure paths in this test called onRequestComplete.
        new MeldelixAccount$AccountInfoResponseHandler(account, rec, 9)
                .onSuccess(200, res("{'calls':[{'data':{'emails':{'a@x.org':true}}}]}"));
        assertEquals(9, rec.code);
        assertEquals("Cant get data from response", rec.msg);
        assertFalse(rec.done);
    }

    @Test
    public void accountInfoGivesPrimaryAndOtherEmails() throws Exception {
        // One handler serves both responses, and each onSuccess overwrites rec.result.
        MeldelixAccount$AccountInfoResponseHandler h = new MeldelixAccount$AccountInfoResponseHandler(account, rec, 7);
        h.onSuccess(200, res("{'calls':[{'data':{'zid':'42','username':'bob','gwfId':'g7','verified':true,"
                + "'emails':{'a@x.org':{'primary':false},'b@x.org':{'primary':true},'c@x.org':{'primary':false}}}}]}"));
        AuthAccountInfo info = (AuthAccountInfo) rec.result;
        assertEquals("42", info.getZid());
        assertEquals("bob", info.getGamertag());
        assertEquals("g7", info.getGwfId());
        assertTrue(info.isVerified());
        // The entry whose 'primary' is true becomes the primary email. The others are expected in
        // the order they appear in the input.
        assertEquals("b@x.org", info.getPrimaryEmail());
        assertEquals(Arrays.asList("a@x.org", "c@x.org"), info.getOtherEmailAddresses());

        // without a primary entry the first address stands in and stays among the others
        h.onSuccess(200, res("{'calls':[{'data':{'zid':'42','emails':{'a@x.org':{'primary':false}}}}]}"));
        info = (AuthAccountInfo) rec.result;
        assertEquals("a@x.org", info.getPrimaryEmail());
        assertEquals(Arrays.asList("a@x.org"), info.getOtherEmailAddresses());
    }
}
