package com.telsanor.shelln.coren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

public class Tools {

    /**
     * Retrieve the assets bitmap
     *
     * @param context   Context
     * @param mediaPath Media of file path. eg:data/item1/icon.jpg
     * @return android.graphics.Bitmap
     */
    public static Bitmap getAssetsBitmap(Context context, String mediaPath) {
        // Missing input yields null rather than an exception, matching a failed open or decode.
        if ((null == context) || (null == mediaPath)) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream fis = null;
        try {
            fis = context.getResources().getAssets().open(mediaPath);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (Throwable e) {
            // ignore
        } finally {
            // Closes the stream on every path, including decode failures swallowed above.
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Retrieve the assets drawable
     *
     * @param context   Context
     * @param mediaPath Media of file path. eg:data/item1/icon.jpg
     * @return android.graphics.drawable.Drawable
     */
    public static Drawable getDrawableByAssets(Context context, String mediaPath) {
        Bitmap bitmap = getAssetsBitmap(context, mediaPath);
        BitmapDrawable bitmapDrawable = null;
        // Requires a non-null mediaPath, unlike getAssetsBitmap; a null path throws here. The
        // match needs ".9." after the first character, so "a/btn.9.png" counts but ".9.png" does
        // not.
        if (mediaPath.indexOf(".9.") > 0) {
            //only 9 Patch
            byte[] chunk = bitmap == null ? null : bitmap.getNinePatchChunk();
            //NinePatch.isNinePatchChunk verifies that it is a 9-patch
            if (NinePatch.isNinePatchChunk(chunk)) {
                // The chunk goes straight to the drawable, so the stretch areas come from the
                // decoded image and the padding Rect stays empty.
                return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), mediaPath);
            } else {
                // Falls back to a plain drawable when the asset is missing or the decoded bitmap
                // carries no valid 9-patch chunk.
                bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } else {
            bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return bitmapDrawable;
    }

    /**
     * Retrieve bytes info to drawable
     *
     * @param context Context
     * @param bytes   media served bytes info
     * @return android.graphics.drawable.Drawable
     */
    public static Drawable getDrawableByData(Context context, byte[] bytes) {
        // Decodes the whole array; a null array throws before decoding, and undecodable bytes give
        // a drawable with no bitmap.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

}
