package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtil {

    /**
     * Downloads and decodes the picture at the URL; null when it can't be fetched or decoded.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            InputStream in = new URL(src).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally, so the connection is released even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            // A malformed URL also lands here, since MalformedURLException is an IOException.
            e.printStackTrace();
            return null;
        }
    }
}
