/*
 * Broadcasts section changes to listeners held in one shared singleton list. The caller passes
 * itself as self, so it is taken out for the broadcast and not told of its own change.
 */
package com.telritec.mobile.news.manager.menu;

import android.content.Context;

import com.telritec.mobile.common.widget.TabBar;
import com.telritec.mobile.news.entity.dpi.DPISection;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class MenuSynchronizerManager {

    private static MenuSynchronizerManager sInstance = new MenuSynchronizerManager();
    private List<IMenuSynchronizerManager> mListeners = new ArrayList<>();

    public static MenuSynchronizerManager getInstance() {
        return sInstance;
    }

    public interface IMenuSynchronizerManager {
        void onSectionChanged(Context context, TabBar mTabBar, DPISection section);
    }

    public void register(IMenuSynchronizerManager listener) {
        // The contains check keeps each listener at most once, so a repeated register call does
        // not cause double notification.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregister(IMenuSynchronizerManager listener) {
        mListeners.remove(listener);
    }

    public void onSectionChanged(Context context, @Nullable IMenuSynchronizerManager self, TabBar tabBar, DPISection section) {
        if (self != null) {
            mListeners.remove(self);
        }
        for (IMenuSynchronizerManager listener : mListeners) {
            listener.onSectionChanged(context, tabBar, section);
        }
        if (self != null) {
            // Re-adding puts self at the end of the list, and registers it even if it was not
            // registered before.
            mListeners.add(self);
        }
    }
}
