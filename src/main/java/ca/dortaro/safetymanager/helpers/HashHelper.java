package ca.dortaro.safetymanager.helpers;

import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;

/**
 * Hashes used to name stored files and folders.
 */
public abstract class HashHelper {

    /**
     * Lowercase hex SHA-256 of the text's UTF-8 bytes: 64 characters, safe in a file name.
     */
    public static String Hash(String text) {
        return encodeHexString(Hashing.sha256().hashString(text, StandardCharsets.UTF_8).asBytes());
    }

    public static String encodeHexString(byte[] bytes) {
        return BaseEncoding.base16().lowerCase().encode(bytes);
    }
}
