/*
 * Fetches a picture over a URL stream on a background pool thread, decodes it, and posts the
 * bitmap back to the view's thread. loadImage and loadAppIcon both go through load, and differ
 * only in the corner radius they pass. A radius above zero sends the decoded bitmap through round
 * before it is shown.
 */
package com.kwad.sdk.core.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.crash.utils.StreamUtils;
import com.kwad.sdk.utils.ExecutorUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture from a URL off the UI thread and sets it on the view. An empty URL or a failed
 * load leaves the view's current picture.
 */
public class KSImageLoader {

    public static void loadImage(ImageView view, String url, AdTemplate template) {
        load(view, url, 0);
    }

    /**
     * Like loadImage, with the icon's corners rounded by cornerRadius dp.
     */
    public static void loadAppIcon(ImageView view, String url, AdTemplate template, int cornerRadius) {
        load(view, url, cornerRadius);
    }

    private static void load(final ImageView view, final String url, final int cornerRadius) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ExecutorUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = new URL(url).openStream();
                    // decodeStream returns null for bytes it cannot decode; returning here means
                    // nothing is posted to the view.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return;
                    }
                    // cornerRadius is in dp and is turned into pixels with the screen density. For
                    // example, 8 dp on a density 2.0 screen gives round a 16 px radius, and zero
                    // or less skips rounding.
                    final Bitmap shown = cornerRadius > 0
                            ? round(bitmap, cornerRadius * view.getResources().getDisplayMetrics().density)
                            : bitmap;
                    // setImageBitmap must run on the thread that owns the view, so the bitmap is
                    // posted rather than set from the pool thread.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(shown);
                        }
                    });
                } catch (Exception e) {
                    Log.w("KSImageLoader", "load failed: " + url, e);
                } finally {
                    // Runs after success, failure and the early null return alike, so the stream
                    // is always closed; closeQuietly ignores the null left when openStream throws.
                    StreamUtils.closeQuietly(in);
                }
            }
        });
    }

    /**
     * radius is in pixels. The output is the source's size, and the corners outside the rounded
     * rectangle are not drawn onto it.
     */
    private static Bitmap round(Bitmap source, float radius) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return out;
    }
}
