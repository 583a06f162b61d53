/*
 * Runs RenderScript's Gaussian blur intrinsic over a bitmap and returns the result as a separate
 * output bitmap.
 */
package com.telritec.mobile.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBuilderUtils {

    public static Bitmap blur(Context context, Bitmap image, float radius) {
        Bitmap inB = Bitmap.createScaledBitmap(image, Math.round(image.getWidth()), Math.round(image.getHeight()), false);
        Bitmap outB = Bitmap.createBitmap(inB);
        RenderScript rs = RenderScript.create(context);
        // U8_4 means four 8-bit channels per pixel, which matches ARGB_8888 bitmaps.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inB);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outB);
        // The intrinsic accepts radii greater than 0 and up to 25; any other value throws.
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // Copies the script's result back into outB. This must happen before the allocations are
        // destroyed below.
        tmpOut.copyTo(outB);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        // Releases native RenderScript resources. A new RenderScript context is created for each
        // call.
        rs.destroy();
        return outB;
    }
}
