/*
 * Produces a blurred, smaller copy of a bitmap with the RenderScript blur intrinsic. The source is
 * first shrunk to a fifth of each side, so 1080x1920 becomes 216x384. That small bitmap is blurred
 * into a second bitmap, which is returned without scaling back up.
 */
package com.teltenix.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {

    /**
     * 模糊图片
     *
     * @param context context
     * @param srcBitmap need blur bitmap
     * @param blurRadius blur radius
     * @return Blurred bitmap
     */
    public static Bitmap blurBitmap(Context context, Bitmap srcBitmap, float blurRadius) {

        //Scale down to 20% before blurring
        Bitmap smallBmp = Bitmap.createScaledBitmap(srcBitmap, Math.round(srcBitmap.getWidth() * 0.2F),
                Math.round(srcBitmap.getHeight() * 0.2F), false);

        Bitmap blurMap = Bitmap.createBitmap(smallBmp);

        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, smallBmp);
        Allocation allOut = Allocation.createFromBitmap(rs, blurMap);

        // ScriptIntrinsicBlur accepts radii only in the range (0, 25], so a value outside it
        // throws here.
        blurScript.setRadius(blurRadius);
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        allOut.copyTo(blurMap);

        // The RenderScript objects are released once the pixels are copied into blurMap.
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        rs.destroy();

        return blurMap;
    }

}
