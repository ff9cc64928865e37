/*
 * Keeps uploaded objects in memory, keyed by bucket and key, and serves them back to GET and HEAD
 * requests.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StubApiServer.Request;
import stubs.StubApiServer.Response;

/**
 * STAND-IN for the S3 bucket that log files are uploaded to (path-style requests). PUT stores the
 * object under its key if the request is signed with the access key that api/v4/keys hands out
 * and its Content-MD5 matches; GET reads an object back, or lists a bucket's keys one per line.
 */
public class StubS3 {
    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/]+)/");

    private final StubStore store;
    private final Map<String, byte[]> objects = new TreeMap<>();

    StubS3(StubStore store) {
        this.store = store;
    }

    /**
     * The stored objects, keyed "bucket/key".
     */
    public synchronized Map<String, byte[]> objects() {
        return new TreeMap<>(objects);
    }

    synchronized Response handle(Request r) {
        String path = r.path;
        if (!path.equals(store.amazonBucket) && !path.startsWith(store.amazonBucket + "/")) {
            return s3Error(404, "NoSuchBucket", "The specified bucket does not exist.");
        }
        if (r.method.equals("GET") && !path.contains("/")) {
            StringBuilder keys = new StringBuilder();
            // A GET on the bucket answers with the keys as plain text, one per line, unlike S3,
            // which returns an XML listing.
            objects.keySet().stream().filter(key -> key.startsWith(path + "/"))
                    .forEach(key -> keys.append(key.substring(path.length() + 1)).append('\n'));
            return Response.raw(200, "text/plain; charset=utf-8", keys.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (r.method.equals("GET") || r.method.equals("HEAD")) {
            byte[] object = objects.get(path);
            if (object == null) return s3Error(404, "NoSuchKey", "The specified key does not exist.");
            return Response.raw(200, "application/octet-stream", object).header("ETag", "\"" + md5Hex(object) + "\"");
        }
        if (!r.method.equals("PUT") || !path.contains("/")) {
            return s3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }

        // Only the access key named in the Credential part is compared and the signature is not
        // checked, unlike S3, which rejects a request whose signature does not match.
        Matcher credential = CREDENTIAL.matcher(String.valueOf(r.header("Authorization")));
        if (!credential.find() || !credential.group(1).equals(store.amazonAccessKey)) {
            return s3Error(403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
        }
        byte[] content = "STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(r.header("x-amz-content-sha256")) ? decodeChunks(r.body) : r.body;
        String contentMd5 = r.header("Content-MD5");
        if (contentMd5 != null && !contentMd5.equals(Base64.getEncoder().encodeToString(md5(content)))) {
            return s3Error(400, "BadDigest", "The Content-MD5 you specified did not match what we received.");
        }
        objects.put(path, content);
        return Response.raw(200, null, new byte[0]).header("ETag", "\"" + md5Hex(content) + "\"");
    }

    /**
     * The aws-chunked body of a signed streaming upload: chunks of "size-in-hex;chunk-signature=..."
     * CRLF, the data, CRLF, ending with a chunk of size 0.
     */
    private static byte[] decodeChunks(byte[] body) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        int position = 0;
        while (position < body.length) {
            int lineEnd = position;
            while (lineEnd < body.length - 1 && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) lineEnd++;
            String header = new String(body, position, lineEnd - position, StandardCharsets.US_ASCII);
            // Chunk signatures are ignored here, unlike S3, which verifies each chunk's signature.
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) break;
            content.write(body, lineEnd + 2, size);
            position = lineEnd + 2 + size + 2;
        }
        return content.toByteArray();
    }

    private static Response s3Error(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>"
                + message + "</Message></Error>";
        return Response.raw(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : md5(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
