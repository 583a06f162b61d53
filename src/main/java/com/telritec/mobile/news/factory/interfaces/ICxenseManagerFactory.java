/*
 * Declares setup, per-newspaper and per-section analysis loading, and saving and reading of
 * segment lists. getCXenseSegments is overloaded, and its Activity form returns nothing.
 */
package com.telritec.mobile.news.factory.interfaces;

import android.app.Activity;
import android.content.Context;

import com.telritec.mobile.news.entity.dpi.DPISection;

import java.util.List;

public interface ICxenseManagerFactory {

    void initializeSdk(Context context);

    void saveCXenseSegments(final List<String> segments);

    void loadCXenseAnalyse(Activity activity, String currentNewspaper, DPISection section);

    void getCXenseSegments(Activity activity);

    List<String> getCXenseSegments();
}
