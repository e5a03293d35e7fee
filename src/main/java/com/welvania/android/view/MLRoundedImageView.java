/*
 * Replaces ImageView's drawing entirely. Each onDraw renders the drawable into an off-screen
 * bitmap the size of the view, wraps that bitmap in a shader on the shared anti-aliased paint, and
 * paints a circle with it. Only the centred circle of the picture shows. The superclass's drawing,
 * including its scale type, is never used, since onDraw does not call it.
 */
package com.welvania.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cropped to the largest circle that fits the view.
 */
public class MLRoundedImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MLRoundedImageView(Context context) {
        super(context);
    }

    public MLRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // Without a drawable, or before layout gives the view a size, there is nothing to draw; a
        // bitmap of width or height zero cannot be created.
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        // The picture is first scaled to the whole view, then only the centre circle is painted.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Bitmap drawables are rescaled to exactly width by height, so their aspect ratio is not
        // kept; other drawables draw themselves into the same bounds.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap source = ((BitmapDrawable) drawable).getBitmap();
            bitmapCanvas.drawBitmap(Bitmap.createScaledBitmap(source, width, height, true), 0, 0, null);
        } else {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(bitmapCanvas);
        }
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is half the shorter side: a 200 by 120 view gets a circle of radius 60
        // centred at (100, 60).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
    }
}
