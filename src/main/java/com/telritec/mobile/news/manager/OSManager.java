/*
 * Groups Huawei-specific platform helpers behind one shared instance: analytics event sending
 * through HiAnalytics, store-name substitution in user-facing wording, and the analytics event and
 * parameter names. It also implements the newspaper-list callback of IReplicaManager.
 */
package com.telritec.mobile.news.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.interfaces.manager.IReplicaManager;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class OSManager implements IReplicaManager {

    private static OSManager sInstance = new OSManager();

    public static OSManager getInstance() {
        return sInstance;
    }

    /**
     * Each map entry is set as a user-profile property before the event is logged, so the event is
     * recorded after the profile is updated; a null map throws on keySet.
     */
    public void sendAnalyticsEvent(Context context, Map<String, String> map, String eventName, Bundle bundle) {
        HiAnalyticsInstance instance = HiAnalytics.getInstance(context);
        for(String key : map.keySet()) {
            instance.setUserProfile(key, map.get(key));
        }
        instance.onEvent(eventName, bundle);
    }

    /**
     * replaceAll treats "%s" as a regular expression and replaces every occurrence with the
     * localized store name. Example: "Buy on %s" has its placeholder replaced by the store_huawei
     * string.
     */
    public String setStoreWording(Context context, String wording) {
        return wording.replaceAll("%s", context.getString(R.string.store_huawei));
    }

    /**
     * Reads the edition id saved in preferences and checks the map for it, but only when the map
     * is non-empty.
     */
    @Override
    public void onGetNewspapers(Activity activity, Map<String, List<REPNewspaper>> mapNewpapers, Bundle splashAnalytics) {
        if(MapUtils.isNotEmpty(mapNewpapers)) {
            String editionId = PreferencesManager.getPrefSSOEditionId(activity);
            if(mapNewpapers.containsKey(editionId)) {
                CollectionUtils.isNotEmpty(mapNewpapers.get(editionId));
            }

        }
    }

    /**
     * Event-name getters; each returns a fixed string and depends on no state.
     */
    public String getEventCheckout() {
        return "$StartCheckout";
    }

    public String getEventPurchase() {
        return "$CreateOrder";
    }

    public String getEventSearchResult() {
        return "$ViewSearchResult";
    }

    public String getEventSelectContent() {
        return "$ViewContent";
    }

    public String getEventViewItem() {
        return "$ViewProduct";
    }

    /**
     * Parameter-name getters, fixed strings like the event names above.
     */
    public String getParamContent() {
        return "$Content";
    }

    public String getParamProductId() {
        return "$ProductId";
    }

    public enum PaymentType {
        SUBSCRIPTION, PASS
    }
}
