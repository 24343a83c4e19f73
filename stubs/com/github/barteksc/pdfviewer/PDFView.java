/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer): the view that shows a PDF.
 * This stand-in has no PDF renderer, so a loaded document shows nothing.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PDFView extends RelativeLayout {

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator();
    }

    public class Configurator {
        public void load() {
        }
    }
}
