/*
 * Puts a numeric badge on a menu icon that is a LayerDrawable with an ic_badge layer.
 * setBadgeCount reuses the BadgeDrawable already in that layer, or makes one scaled by screen
 * density, then sets its count and requests a redraw. BadgeDrawable paints a red disc with the
 * number in the top right corner of its bounds.
 */
package com.fennera.acasa.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.fennera.acasa.R;

public class Utils {

    /**
     * Draws count into the ic_badge layer of a cart icon; a count of 0 draws nothing.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        // Reusing the existing badge keeps one drawable per icon across repeated updates instead
        // of stacking new ones.
        BadgeDrawable badge = reuse instanceof BadgeDrawable ? (BadgeDrawable) reuse
                : new BadgeDrawable(context.getResources().getDisplayMetrics().density);
        badge.count = count;
        // mutate gives this icon its own state, so swapping the layer does not change other icons
        // loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
        badge.invalidateSelf();
    }

    /**
     * A red disc with the count in white, in the top right corner of its bounds.
     */
    public static class BadgeDrawable extends Drawable {
        public int count;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        BadgeDrawable(float density) {
            this.density = density;
        }

        @Override
        public void draw(Canvas canvas) {
            if (count == 0) {
                return;
            }
            Rect bounds = getBounds();
            // Sizes scale with density: at density 2 the radius is 16 px, and the centre sits 16
            // px left of the right edge and 16 px below the top.
            float radius = 8 * density;
            float cx = bounds.right - radius;
            float cy = bounds.top + radius;
            paint.setColor(Color.RED);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(11 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline is dropped 4 dp below the centre so the 11 dp digits sit roughly in the
            // middle of the disc.
            canvas.drawText(String.valueOf(count), cx, cy + 4 * density, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }
}
