// Stand-in for at.markushi.ui.CircleButton (android-ui): a round button filled with the colour the layout
// gives in android:tint. A background (setBackgroundResource) shows as a ring around the disc.
package at.markushi.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ColorStateList tint = getImageTintList();
        paint.setColor(tint != null ? tint.getDefaultColor() : Color.BLACK);
        // Skips super.onDraw, so the icon never shows; the library draws it over the disc.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) * 0.4f, paint);
    }
}
