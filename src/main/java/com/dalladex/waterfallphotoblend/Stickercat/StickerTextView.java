package com.dalladex.waterfallphotoblend.Stickercat;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Text sticker: a TextView inside a StickerView box. It keeps the state the text tools read back
 * (base typeface, bold, shadow, size in sp, alignment value, underline).
 */
public class StickerTextView extends StickerView {

    private static final float MIN_TEXT_SIZE = 8f;
    private final TextView textView;
    private Typeface typeface;
    private boolean bold, underline;
    private int shadowColor, shadowWidth, allignment;
    private float textSize;

    public StickerTextView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        setMainView(textView);
        setTextSize(24f);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setFontFace(Typeface typeface, int style) {
        this.typeface = typeface;
        bold = (style & Typeface.BOLD) != 0;
        textView.setTypeface(typeface, style);
    }

    public Typeface getFontType() {
        return typeface;
    }

    public Typeface getTypefaceFonts() {
        return typeface;
    }

    public boolean isBold() {
        return bold;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setShadowColor(int color, int width) {
        shadowColor = color;
        shadowWidth = width;
        textView.setShadowLayer(width, 0, 0, color);
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowWidth() {
        return shadowWidth;
    }

    public void setTextSize(float size) {
        if (size <= 0) {
            return;
        }
        textSize = Math.max(MIN_TEXT_SIZE, size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setAllignmentIntValue(int value) {
        allignment = value;
    }

    public int getAllignmentIntValue() {
        return allignment;
    }

    public void setText_Allignment(int gravity) {
        textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void setUnderline(ImageButton button) {
        underline = true;
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void removeUnderline() {
        underline = false;
        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public int getUnderlineFind() {
        return underline ? 0 : 1;
    }
}
