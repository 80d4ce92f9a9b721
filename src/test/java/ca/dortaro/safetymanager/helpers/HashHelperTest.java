package ca.dortaro.safetymanager.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashHelperTest {

    @Test
    public void hashesAreLowercaseHex() throws Exception {
        // Stored file and folder names: SHA-256 of the name.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HashHelper.Hash("abc"));
        // Company message ids: hex of an MD5 digest.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashHelper.encodeHexString(md5));
    }
}
