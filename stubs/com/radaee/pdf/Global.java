// Stand-in for the Radaee PDF reader SDK, written for this project from its callers. It is not
// the vendor's code. It renders nothing: it only checks the files it is asked to open.
package com.radaee.pdf;

import android.app.Activity;
import android.util.Log;

public class Global {

    /** Sets up the library with the app's licence; there is no renderer to licence here. */
    public static void Init(Activity activity, int licenseType, String company, String email, String key) {
        Log.d("Radaee", "no PDF renderer in this build (licence for " + company + ")");
    }
}
