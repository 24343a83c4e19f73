/*
 * Text view that reads a font asset path from its XML attributes and, when one is set, loads that
 * typeface from the app's assets and applies it at construction.
 */
package com.ralrizo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

  public CustomTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyCustomTypeface(attrs);
  }


  private void applyCustomTypeface(AttributeSet attrs) {
    // With no attributes, or no path set, the default typeface stays.
    if (attrs != null) {
      TypedArray arr =
      getContext().obtainStyledAttributes(attrs, com.holland.R.styleable.MyTextView);
      // Attribute 0 holds the font asset path
      String typefaceAssetPath = arr.getString(0);
      if (typefaceAssetPath != null) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), typefaceAssetPath);
        setTypeface(typeface);
      }
      // Recycled after reading so the typed array can be reused.
      arr.recycle();
    }
  }
}
