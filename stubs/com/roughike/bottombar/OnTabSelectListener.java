// Stand-in for the BottomBar library (com.roughike:bottom-bar), written for this project from its
// callers. It is not the vendor's code.
package com.roughike.bottombar;

import androidx.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
