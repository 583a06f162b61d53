/*
 * Answers edition and newspaper lookups over the map from ReplicaManager.getNewspapers(), which
 * groups newspapers by edition id. The lookup, count and getEditions methods fetch that map on
 * every call, while getDates, getEditionNames, findEditionName and findEditionId work on a map the
 * caller passes in. Edition ids and names are read from the first newspaper of each non-empty
 * list. findEditionName and findEditionId resolve through the sorted list built by
 * getEditionTypes. getMostRecentNewspaper joins the edition id stored by PreferencesManager with
 * getNewspapersForEditionId.
 */
package com.telritec.mobile.news.helper.replica;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.telritec.mobile.news.entity.NewspaperIdLabel;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.replica.ReplicaManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class ReplicaEditionsHelper {
    /**
     * Get a list of newspapers from a given edition Id
     * @param editionId the edition for which the newspapers must belong to.
     * @return list of newspapers
     */
    @NonNull
    @WorkerThread
    public static List<REPNewspaper> getNewspapersForEditionId(final String editionId) {
        // The list is returned as the map holds it, not copied; only an edition id missing from
        // the map yields a fresh empty list.
        final Map<String, List<REPNewspaper>> newspapers = ReplicaManager.getNewspapers();
        if (newspapers.containsKey(editionId)) {
            return newspapers.get(editionId);
        }
        else {
            return new ArrayList<>();
        }
    }

    /**
     * Get the newspaper or supplement from its ID
     * @param newspaperOrSupplementId the newspaper or supplement's id
     * @return the newspaper or supplement
     */
    @Nullable
    @WorkerThread
    public static REPNewspaper getNewspapersOrSupplementForId(final String newspaperOrSupplementId) {
        final Map<String, List<REPNewspaper>> newspapers = ReplicaManager.getNewspapers();
        // Editions are visited in the map's key iteration order and newspapers in list order, so
        // if an id occurs twice the first one reached wins.
        for (final String editionId : newspapers.keySet()) {
            for (final REPNewspaper newspaper : newspapers.get(editionId)) {
                if (newspaper.getId().equals(newspaperOrSupplementId)) {
                    return newspaper;
                }
                else {
                    // Only one level of supplements is searched, and a newspaper's own id is
                    // tested before its supplements; for id "S1" held as a supplement of newspaper
                    // "N1", N1 fails the first test and S1 is returned from this inner loop.
                    if (newspaper.getSupplements().size() > 0) {
                        for (REPNewspaper supplement : newspaper.getSupplements()) {
                            if (supplement.getId().equals(newspaperOrSupplementId)) {
                                return supplement;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get the newspaper of a given edition published at the given date
     * @return the newspaper or null if none matches
     */
    @Nullable
    @WorkerThread
    public static REPNewspaper getNewspaper(final String editionId, final Date date) {
        final Map<String, List<REPNewspaper>> newspapers = ReplicaManager.getNewspapers();
        if (newspapers.containsKey(editionId)) {
            for (REPNewspaper newspaperOrSupp : newspapers.get(editionId)) {
                // Date.equals compares exact millisecond values, so a date with a different time
                // of day than the stored one does not match; the first newspaper in list order
                // with an equal date is returned.
                if (newspaperOrSupp.getDate().equals(date)) {
                    return newspaperOrSupp;
                }
            }
        }
        return null;
    }

    @WorkerThread
    public static int getCountEditions() {
        final Map<String, List<REPNewspaper>> newspapers = ReplicaManager.getNewspapers();
        // MapUtils.isNotEmpty is false for a null map as well as an empty one, so both give 0;
        // editions whose list is empty are still counted.
        if (MapUtils.isNotEmpty(newspapers)) {
            return newspapers.size();
        }
        else {
            return 0;
        }
    }

    @NonNull
    @WorkerThread
    public static List<NewspaperIdLabel> getEditions() {
        final Map<String, List<REPNewspaper>> newspapers = ReplicaManager.getNewspapers();
        final List<NewspaperIdLabel> editions = new ArrayList<>();
        for (Map.Entry<String, List<REPNewspaper>> stringListEntry : newspapers.entrySet()) {
            // Editions with an empty list or a null first entry are left out, and the id and name
            // come from that first newspaper rather than from the map key.
            if (stringListEntry.getValue().size() >= 1) {
                final REPNewspaper newspaper = stringListEntry.getValue().get(0);
                if (newspaper != null) {
                    final NewspaperIdLabel edition = new NewspaperIdLabel(newspaper.getEditionId(), newspaper.getEditionName());
                    editions.add(edition);
                }
            }
        }

        // Sorting by NewspaperIdLabel's natural ordering makes the result independent of the map's
        // iteration order.
        Collections.sort(editions);
        return editions;
    }

    /**
     * Get a list of dates for a given newspapers map and an editionId
     * @return list of date
     */
    @NonNull
    @WorkerThread
    public static List<Date> getDates(final Map<String, List<REPNewspaper>> newspapers, final String editionId) {
        final List<Date> dates = new ArrayList<>();
        // An unknown edition yields an empty list; dates keep the list order and null newspapers
        // are skipped.
        if (newspapers.containsKey(editionId)) {
            final List<REPNewspaper> list = newspapers.get(editionId);
            for (REPNewspaper newspaper : list) {
                if (newspaper != null) {
                    dates.add(newspaper.getDate());
                }
            }
        }
        return dates;
    }

    @NonNull
    @WorkerThread
    public static List<String> getEditionNames(final Map<String, List<REPNewspaper>> newspapers) {
        final List<String> editionNames = new ArrayList<>();
        for (Map.Entry<String, List<REPNewspaper>> stringListEntry : newspapers.entrySet()) {
            if (stringListEntry.getValue().size() >= 1) {
                final REPNewspaper newspaper = stringListEntry.getValue().get(0);
                if (newspaper != null) {
                    editionNames.add(newspaper.getEditionName());
                }
            }
        }
        // String ordering is case-sensitive, and two editions sharing a name produce duplicate
        // entries.
        Collections.sort(editionNames);
        return editionNames;
    }

    /**
     * Same selection as getEditions(), but builds NewspaperIdLabel objects for the name and id lookups
     * below.
     */
    @NonNull
    @WorkerThread
    private static List<NewspaperIdLabel> getEditionTypes(final Map<String, List<REPNewspaper>> newspapers) {
        final List<NewspaperIdLabel> editionTypes = new ArrayList<>();
        for (Map.Entry<String, List<REPNewspaper>> stringListEntry : newspapers.entrySet()) {
            if (stringListEntry.getValue().size() >= 1) {
                final REPNewspaper newspaper = stringListEntry.getValue().get(0);
                if (newspaper != null) {
                    final NewspaperIdLabel editionType = new NewspaperIdLabel(newspaper.getEditionId(), newspaper.getEditionName());
                    editionTypes.add(editionType);
                }
            }
        }
        Collections.sort(editionTypes);
        return editionTypes;
    }

    /**
     * Retrieve edition name by id
     * @return edition name or null if editionId is not found
     */
    public static String findEditionName(final Map<String, List<REPNewspaper>> newspapers, final String editionId) {
        // The list is rebuilt and sorted on each call, a full pass over the map; ids are compared
        // against each edition's first newspaper rather than the map key.
        final List<NewspaperIdLabel> editionIds = getEditionTypes(newspapers);
        for (NewspaperIdLabel editionType : editionIds) {
            if (editionType.getId().equals(editionId)) {
                return editionType.getLabel();
            }
        }
        return null;
    }

    @Nullable
    @WorkerThread
    public static String findEditionId(final Map<String, List<REPNewspaper>> newspapers, final String editionName) {
        final List<NewspaperIdLabel> editionIds = getEditionTypes(newspapers);
        for (NewspaperIdLabel editionType : editionIds) {
            // When several editions share the name, the one that sorts first is returned.
            if (editionType != null && editionType.getLabel().equals(editionName)) {
                return editionType.getId();
            }
        }
        return null;
    }

    @Nullable
    @WorkerThread
    public static REPNewspaper getMostRecentNewspaper(final Context context) {
        REPNewspaper newspaper = null;
        // The edition id comes from the stored preference, and the first element is taken as the
        // most recent, so this relies on the list being ordered newest first; a null or empty list
        // gives null.
        final List<REPNewspaper> newspapers = ReplicaEditionsHelper.getNewspapersForEditionId(PreferencesManager.getPrefSSOEditionId(context));
        if (CollectionUtils.isNotEmpty(newspapers)) {
            newspaper = newspapers.get(0);
        }
        return newspaper;
    }
}
