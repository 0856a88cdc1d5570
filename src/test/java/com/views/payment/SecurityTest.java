/*
 * Checks Security.verifyPurchase with an RSA pair made in the test: the public key is passed as
 * Base64 of its X.509 encoding, and the data is signed with SHA1withRSA over its UTF-8 bytes.
 */
package com.views.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void verifiesSignatureMadeWithTheTestsOwnKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"p\",\"purchaseState\":1}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(key, data, signature));
        // Replacing '1' by '2' turns purchaseState 1 into 2, so the signature no longer matches
        // the data.
        assertFalse(Security.verifyPurchase(key, data.replace('1', '2'), signature));
        assertFalse(Security.verifyPurchase(key, data, "c2lnbmF0dXJl"));
        // A wrong or empty signature is expected to give false, not an exception.
        assertFalse(Security.verifyPurchase(key, data, ""));
    }

    @Test(expected = IOException.class)
    public void placeholderKeyIsUnreadable() throws Exception {
        Security.verifyPurchase("YOUR_PLAY_LICENSE_KEY", "{}", "c2lnbmF0dXJl");
    }
}
