/*
 * Shared state links the steps: startLoad replaces bitmap and empties frame. On the next draw,
 * touch or crop, updateFrame rebuilds imageRect and the first frame from the image matrix.
 * startCrop maps the frame back through the inverted matrix into bitmap pixels, so it needs a
 * loaded bitmap and a laid-out view, or it calls onError at once.
 */
package com.isseiaoki.simplecropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for SimpleCropView 1.1.4's CropImageView (com.isseiaoki:simplecropview), which no
 * reachable repository serves. Not the library: only the members this app calls, written from its
 * callers. It loads an image from a Uri, shows it with a square crop frame (the library's default
 * crop mode) that the user moves by dragging inside it and resizes by dragging a corner, then crops
 * the bitmap under the frame, scales it down to the output max size and saves it to a Uri. Loading,
 * cropping and saving run on their own thread; the callbacks are called on the main thread.
 */
public class CropImageView extends ImageView {

    private static final int MAX_LOAD_SIZE = 2048;
    private static final int TOUCH_NONE = 0, TOUCH_MOVE = 1, TOUCH_RESIZE = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final RectF imageRect = new RectF();
    private final float handleRadius;

    private Bitmap bitmap;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;
    private int outputMaxWidth, outputMaxHeight;
    // The library animates the frame when the crop mode changes; this stand-in has only the square
    // mode, so these settings are kept but have nothing to animate.
    private boolean animationEnabled = true;
    private int animationDuration = 100;
    private Interpolator interpolator;

    private int touchMode = TOUCH_NONE;
    private float lastX, lastY, anchorX, anchorY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 14 * density;
        overlayPaint.setColor(0xAA1C1C1C);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setAnimationDuration(int durationMillis) {
        animationDuration = durationMillis;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        final ContentResolver resolver = getContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    InputStream in = resolver.openInputStream(sourceUri);
                    BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    options.inJustDecodeBounds = false;
                    while (Math.max(options.outWidth, options.outHeight) / Math.max(1, options.inSampleSize) > MAX_LOAD_SIZE) {
                        options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
                    }
                    in = resolver.openInputStream(sourceUri);
                    loaded = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                } catch (Exception e) {
                    loaded = null;
                }
                final Bitmap result = loaded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onError();
                            return;
                        }
                        bitmap = result;
                        frame.setEmpty();
                        setImageBitmap(result);
                        callback.onSuccess();
                    }
                });
            }
        }).start();
    }

    /** Crops what the frame covers, then saves it to saveUri with the compress format and quality. */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        if (bitmap == null || !updateFrame()) {
            cropCallback.onError();
            return;
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF area = new RectF(frame);
        inverse.mapRect(area);
        final Bitmap source = bitmap;
        final int x = Math.max(0, Math.round(area.left));
        final int y = Math.max(0, Math.round(area.top));
        final int width = Math.min(source.getWidth() - x, Math.round(area.width()));
        final int height = Math.min(source.getHeight() - y, Math.round(area.height()));
        final ContentResolver resolver = getContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap cropped;
                try {
                    Bitmap part = Bitmap.createBitmap(source, x, y, width, height);
                    if (outputMaxWidth > 0 && outputMaxHeight > 0
                            && (width > outputMaxWidth || height > outputMaxHeight)) {
                        float scale = Math.min(outputMaxWidth / (float) width, outputMaxHeight / (float) height);
                        part = Bitmap.createScaledBitmap(part, Math.max(1, Math.round(width * scale)),
                                Math.max(1, Math.round(height * scale)), true);
                    }
                    cropped = part;
                } catch (Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cropCallback.onError();
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cropCallback.onSuccess(cropped);
                    }
                });
                boolean saved;
                try {
                    OutputStream out = "file".equals(saveUri.getScheme())
                            ? new FileOutputStream(saveUri.getPath()) : resolver.openOutputStream(saveUri);
                    saved = cropped.compress(compressFormat, compressQuality, out);
                    out.close();
                } catch (Exception e) {
                    saved = false;
                }
                final boolean success = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Maps the bitmap onto the view and, the first time, puts the largest square frame in the
     * middle of the image. False while nothing can be shown yet.
     */
    private boolean updateFrame() {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(imageRect);
        if (frame.isEmpty()) {
            float side = Math.min(imageRect.width(), imageRect.height());
            frame.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
                    imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
        }
        return !frame.isEmpty();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame.setEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!updateFrame()) {
            return;
        }
        // The library also draws handles and guide lines over the frame; this stub draws only the
        // dimmed overlay and the frame outline, so the touch area around each corner is not shown.
        canvas.drawRect(0, 0, getWidth(), frame.top, overlayPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), overlayPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, overlayPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, overlayPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!updateFrame()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_NONE;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                        {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= handleRadius) {
                        // The opposite corner stays where it is while this one is dragged.
                        anchorX = corners[3 - i][0];
                        anchorY = corners[3 - i][1];
                        touchMode = TOUCH_RESIZE;
                    }
                }
                if (touchMode == TOUCH_NONE && frame.contains(x, y)) {
                    touchMode = TOUCH_MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MOVE) {
                    float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (touchMode == TOUCH_RESIZE) {
                    float dirX = x >= anchorX ? 1 : -1, dirY = y >= anchorY ? 1 : -1;
                    float maxSide = Math.min(dirX > 0 ? imageRect.right - anchorX : anchorX - imageRect.left,
                            dirY > 0 ? imageRect.bottom - anchorY : anchorY - imageRect.top);
                    float side = Math.min(maxSide, Math.max(2 * handleRadius,
                            Math.max(Math.abs(x - anchorX), Math.abs(y - anchorY))));
                    frame.set(Math.min(anchorX, anchorX + dirX * side), Math.min(anchorY, anchorY + dirY * side),
                            Math.max(anchorX, anchorX + dirX * side), Math.max(anchorY, anchorY + dirY * side));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
