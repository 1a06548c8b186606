package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.List;

/**
 * Fetches a URL's body as text (http or https; https checked with the platform's trusted
 * certificates) and reads JSON text into objects with Gson.
 */
public class JsonParserUtil {

    /**
     * The body of the URL, or null when the request fails.
     */
    public static String getJsonString(String url) {
        // A malformed URL is an IOException too, so a bad address also yields null rather than an
        // exception.
        try {
            return readString(url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The list the JSON array holds, typed by listType; null for null text.
     */
    public static <T> List<T> getListofGson(String json, Type listType) {
        return new Gson().fromJson(json, listType);
    }

    /**
     * The caller casts the result to the class that type names. JSON that doesn't fit that shape
     * throws JsonSyntaxException.
     */
    public static Object getDataofGson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Unlike getJsonString, a failed request throws to the caller instead of returning null.
     */
    public static String getJsonStringByTrustCert(Context context, String url) throws IOException {
        return readString(url);
    }

    /**
     * The open-item flags ("site,_item,_value" rows) or any other text reply.
     */
    public static String getItemShowHidenStringByTrustCert(Context context, String url) throws IOException {
        return readString(url);
    }

    /**
     * The open stream of a travel image; the caller closes it.
     */
    public static InputStream getTravelTaipeiImageByTrustCert(Context context, String url) throws IOException {
        return new URL(url).openStream();
    }

    /**
     * The whole body is held in memory, then decoded as UTF-8 whatever charset the server names.
     */
    private static String readString(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each read fills at most 4096 bytes, so a 10,000-byte body needs at least three
            // reads.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding once at the end keeps a multi-byte character that was split across two
            // reads intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
