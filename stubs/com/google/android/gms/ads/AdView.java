/* Stand-in for the Google Mobile Ads SDK, which no registry here serves; see README. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner that fetches nothing: a loaded banner is a grey band with the word "Anzeige". */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        TextView band = new TextView(getContext());
        band.setGravity(Gravity.CENTER);
        band.setBackgroundColor(Color.LTGRAY);
        band.setTextColor(Color.BLACK);
        band.setText("Anzeige");
        removeAllViews();
        addView(band, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
