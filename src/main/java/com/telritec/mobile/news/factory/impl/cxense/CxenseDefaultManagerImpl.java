/*
 * A no-op Cxense manager: every method does nothing, and getCXenseSegments returns null rather
 * than a list, so analytics calls made through the shared interface are silently dropped.
 */
package com.telritec.mobile.news.factory.impl.cxense;

import android.app.Activity;
import android.content.Context;

import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.interfaces.ICxenseManagerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CxenseDefaultManagerImpl implements ICxenseManagerFactory{

	/**
	 * Tag of log.
	 */
	public static final String TAG = CxenseDefaultManagerImpl.class.getSimpleName();
	
	private List<String> segments = Collections.synchronizedList(new ArrayList<String>());
	
	@Override
	public void initializeSdk(Context context) {
		//Make nothing
	}

	@Override
	public void saveCXenseSegments(List<String> cxenseSegments) {
		//Make nothing
	}

	/**
	 * Callers of the interface must cope with null here, because this variant returns null where
	 * the live manager returns a list.
	 */
	@Override
	public List<String> getCXenseSegments() {
		//Make nothing
		return null;
	}

	@Override
	public void loadCXenseAnalyse(Activity activity, String type, DPISection section) {
		//Make nothing
	}

	@Override
	public void getCXenseSegments(final Activity activity) {
		//Make nothing
	}
	
	
}
