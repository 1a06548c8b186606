package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.graphics.Bitmap;

/**
 * The travel place's pictures, shared between the place detail screen and its full-size viewer.
 */
public class BitMapUtil {

    /**
     * The field is static, so the bitmaps stay in memory after the screens close, until the field
     * is replaced or set to null.
     */
    public static Bitmap[] trvBitmap;
}
