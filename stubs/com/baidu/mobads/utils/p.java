/* Stand-in for the Baidu ad SDK's icon-resource base class (minified name p; the SDK is not served by any
 * registry): createBitmap returns the given bitmap, or else decodes the base64 PNG text. */
package com.baidu.mobads.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public abstract class p {

    public Bitmap createBitmap(Bitmap bitmap, String data) {
        if (bitmap != null) {
            return bitmap;
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
