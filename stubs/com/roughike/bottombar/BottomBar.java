// Stand-in for the BottomBar library (com.roughike:bottom-bar), written for this project from its
// callers. It is not the vendor's code.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.XmlRes;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs read from an XML resource: a root element holding &lt;tab&gt; elements with the
 * attributes id, icon and title (no namespace), e.g. &lt;tab id="@+id/tabEmail"
 * icon="@drawable/ic_email" title="@string/share_email"/&gt;. The first tab starts selected; a tap
 * on another tab selects it, a tap on the selected tab reselects it.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private BottomBarTab mSelectedTab;
    private int mActiveTabColor = 0xFF000000;
    private int mInActiveTabColor = 0x99000000;
    private OnTabSelectListener mOnTabSelectListener;
    private OnTabReselectListener mOnTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(@XmlRes int xmlRes) {
        removeAllViews();
        mTabs.clear();
        mSelectedTab = null;
        try (XmlResourceParser parser = getResources().getXml(xmlRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // In this stub each tab takes only its id, icon and title. The BottomBar library's
                // tab XML also accepts per-tab attributes such as activeColor, inActiveColor,
                // barColorWhenSelected and badgeBackgroundColor, and this stub ignores them.
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    int id = parser.getAttributeResourceValue(null, "id", View.NO_ID);
                    int icon = parser.getAttributeResourceValue(null, "icon", 0);
                    int titleResId = parser.getAttributeResourceValue(null, "title", 0);
                    CharSequence title = titleResId != 0 ? getResources().getText(titleResId) : parser.getAttributeValue(null, "title");
                    addTab(new BottomBarTab(getContext(), id, icon, title));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the tabs of resource " + xmlRes, e);
        }
        if (!mTabs.isEmpty()) {
            mSelectedTab = mTabs.get(0);
        }
        updateColors();
    }

    private void addTab(final BottomBarTab tab) {
        mTabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tab.setOnClickListener(v -> onTabClicked(tab));
    }

    private void onTabClicked(BottomBarTab tab) {
        if (tab == mSelectedTab) {
            if (mOnTabReselectListener != null) {
                mOnTabReselectListener.onTabReSelected(tab.getId());
            }
            return;
        }
        mSelectedTab = tab;
        updateColors();
        if (mOnTabSelectListener != null) {
            mOnTabSelectListener.onTabSelected(tab.getId());
        }
    }

    public BottomBarTab getTabWithId(int id) {
        for (BottomBarTab tab : mTabs) {
            if (tab.getId() == id) {
                return tab;
            }
        }
        return null;
    }

    public void setActiveTabColor(int color) {
        mActiveTabColor = color;
        updateColors();
    }

    public void setInActiveTabColor(int color) {
        mInActiveTabColor = color;
        updateColors();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener, boolean shouldFireInitially) {
        mOnTabSelectListener = listener;
        if (shouldFireInitially && listener != null && mSelectedTab != null) {
            listener.onTabSelected(mSelectedTab.getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        mOnTabReselectListener = listener;
    }

    private void updateColors() {
        for (BottomBarTab tab : mTabs) {
            tab.setColor(tab == mSelectedTab ? mActiveTabColor : mInActiveTabColor);
        }
    }
}
