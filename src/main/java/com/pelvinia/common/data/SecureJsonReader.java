/*
 * Parses a JSON stream into plain Java values: maps, lists, strings, booleans, Integers and
 * Doubles. parseStream reads a fixed-length header first. If the header matches the marker, the
 * rest of the stream is AES-decrypted and then zlib-inflated before parsing; otherwise the header
 * bytes are replayed in front of the stream and it is read as plain UTF-8 JSON. readValue
 * dispatches on the next token and recurses through readList and readObject. Any read or parse
 * failure ends in null from parseStream, which parseMap turns into an empty map.
 */
package com.pelvinia.common.data;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public final class SecureJsonReader {

    /**
     * Marker compared against the first bytes of the stream to choose the encrypted path; the
     * buffer read in parseStream takes its length.
     */
    private static byte[] header = new byte[]{'A', 'C', 'B', 'J', 'A', 1, 0};

    /**
     * Lengths are compared first, so arrays of different sizes never match.
     */
    private static boolean arrayEquals(byte[] bytes1, byte[] bytes2) {
        if (bytes1.length != bytes2.length)
            return false;
        for (int i = 0; i < bytes2.length; i++) {
            if (bytes1[i] != bytes2[i])
                return false;
        }
        return true;
    }

    @Nullable
    private static InputStream decrypt(InputStream src) {
        if (src == null)
            return null;

        // the key is assembled from four reordered chunks of the key text
        StringBuilder secretKey = new StringBuilder();
        String privateKeyText = "REPLACE_WITH_KEY";
        // Each 8-character half of the key text has its two 4-character chunks swapped, so chunks
        // 0,1,2,3 come out as 1,0,3,2. The key text must therefore hold at least 16 characters,
        // and 16 ASCII characters give a 128-bit AES key.
        secretKey.append(privateKeyText.subSequence(4, 8))
                .append(privateKeyText.subSequence(0, 4))
                .append(privateKeyText.subSequence(12, 16))
                .append(privateKeyText.subSequence(8, 12));

        try {
            Cipher aesCipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            aesCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.toString().getBytes("UTF-8"), "AES"));
            // No bytes are decrypted here; decryption happens as the returned stream is read.
            return new CipherInputStream(src, aesCipher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private static InputStream inflate(InputStream src) {
        if (src == null)
            return null;

        // Inflation runs on the already-decrypted bytes, so the payload must have been compressed
        // before it was encrypted.
        return new InflaterInputStream(src, new Inflater());
    }

    /**
     * Parse encrypted JSON data or un-encrypted JSON data.
     */
    @Nullable
    private static Object parseStream(InputStream input) {
        byte[] buffer = new byte[header.length];
        try {
            input.read(buffer);
        } catch (IOException e) {
            return null;
        }

        InputStream jsonInput = null;
        if (arrayEquals(buffer, header)) {
            InputStream decrypted = decrypt(input);
            jsonInput = inflate(decrypted);
        } else {
            // The header bytes were already consumed from input, so SequenceInputStream replays
            // them before the rest of the stream and plain JSON is parsed from its first byte.
            InputStream jsonTypeStream = new ByteArrayInputStream(buffer);
            jsonInput = new SequenceInputStream(jsonTypeStream, input);
        }

        JsonReader reader = null;
        try {
            // Only the reader is closed in finally, and closing it also closes the wrapped streams
            // down to input.
            reader = new JsonReader(new InputStreamReader(jsonInput, "UTF-8"));
            Object result = readValue(reader);
            return result;
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (JsonParseException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public SecureJsonReader() {
    }

    /**
     * Never returns null: a top-level value that is not an object, or a failed parse, yields a new
     * empty LinkedHashMap.
     */
    public static Map<String, Object> parseMap(InputStream input) {
        Object result = parseStream(input);
        if (result != null && (result instanceof Map)) {
            return (Map) result;
        }

        return new LinkedHashMap<String, Object>();
    }

    /**
     * JSON nulls and unparseable numbers are dropped, so the list can be shorter than the array.
     */
    private static List readList(JsonReader reader) throws IOException, JsonParseException {
        List list = new ArrayList();

        reader.beginArray();
        while (reader.hasNext()) {
            Object o = readValue(reader);
            if (o != null) {
                list.add(o);
            }
        }
        reader.endArray();
        return list;
    }

    /**
     * Keys whose value comes back null are left out. LinkedHashMap keeps the document's key order,
     * and a repeated key keeps its last value.
     */
    private static Map readObject(JsonReader reader) throws IOException, JsonParseException {
        Map map = new LinkedHashMap();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            Object o = readValue(reader);
            if (o != null) {
                map.put(name, o);
            }
        }
        reader.endObject();

        return map;
    }

    private static Object readValue(JsonReader reader) throws IOException, JsonParseException {
        JsonToken peek = reader.peek();
        switch (peek) {
        case BEGIN_ARRAY:
            return readList(reader);
        case BEGIN_OBJECT:
            return readObject(reader);
        // A number becomes an Integer when it fits, otherwise a Double: "12" gives 12, while
        // "3000000000" and "1.5" give Doubles. Text that neither parser accepts yields null.
        case NUMBER: {
            String s = reader.nextString();
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                ; // Ignore
            }
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                ; // Ignore
            }
        }
            return null;
        case STRING:
            return reader.nextString();
        case BOOLEAN:
            return reader.nextBoolean();
        case NULL:
            reader.nextNull();
            return null;
        default:
            // Reached only for tokens that cannot start a value, such as a name or an end token.
            throw new JsonParseException("Invalid jsonToke : " + peek);
        }
    }

    private static class JsonParseException extends Exception {
        JsonParseException(String msgfmt) {
            super(msgfmt);
        }
    }
}
