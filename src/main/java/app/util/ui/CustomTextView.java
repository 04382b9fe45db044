/*
 * A text view that reads one custom attribute as a number, maps it to a font file in the app's
 * assets and applies that typeface while it is constructed. The two shorter constructors chain
 * into the three-argument one, so every creation path runs the attribute lookup, and loadFont can
 * be called later to switch fonts.
 */
package app.util.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.ResourceIds;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 below is the first entry of ResourceIds.customTextViewAttrs.
        TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.customTextViewAttrs, defStyleAttr, 0);

        // TRY OBTAIN ATTR
        String fonts = attributes.getString(0);

        if (fonts != null) {
            String fontName = null;
            // The attribute must hold a decimal integer, or NumberFormatException is thrown;
            // numbers other than 1 to 4 leave fontName null and the default typeface stays.
            int value = Integer.parseInt(fonts);
            switch (value) {
                case 1:
                    //IF regular
                    fontName = "averta_regular.otf";
                    break;
                case 2:
                    //IF bold
                    fontName = "averta_bold.otf";
                    break;
                case 3:
                    //IF black
                    fontName = "averta_black.otf";
                    break;
                case 4:
                    //IF semibold
                    fontName = "averta_semibold.otf";
                    break;
            }
            // SET TYPEFACE
            loadFont(context, fontName);
        }

        // CLEAR MEMORY
        attributes.recycle();

    }

    public final void loadFont(Context context, String fontName) {
        if (fontName != null) {
            AssetManager assets = context.getAssets();
            Typeface typeface = Typeface.createFromAsset(assets, fontName);
            setTypeface(typeface);
        }
    }
}
