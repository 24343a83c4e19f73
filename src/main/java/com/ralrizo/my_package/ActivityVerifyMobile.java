/*
 * Shows a full-screen window with no title bar over a tinted background drawable; touching outside
 * it does not close it.
 */
package com.ralrizo.my_package;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.holland.R;

public class ActivityVerifyMobile extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_verify_mobile);
        this.setFinishOnTouchOutside(false);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.transparent));
        // setAlpha takes 0–255 and scales the color's own alpha, so 230 keeps about 90% of it.
        cd.setAlpha(230);
        getWindow().setBackgroundDrawable(cd);

    }

}
