// Stand-in for the Outbrain SDK, written for this project from its callers. It is not the
// vendor's code. No recommendation service is behind it: every fetch answers with no
// recommendations.
package com.outbrain.OBSDK.Viewability;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Text view of a recommendation whose time on screen the SDK would measure. */
public class OBTextView extends TextView {

    public OBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
