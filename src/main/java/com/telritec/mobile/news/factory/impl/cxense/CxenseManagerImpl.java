/*
 * Connects the app to the Cxense SDK singleton. initializeSdk sets credentials and consent,
 * loadCXenseAnalyse pushes page-view events, and the Activity overload of getCXenseSegments
 * fetches the user's segment ids asynchronously. Fetched ids are stored in the synchronized
 * segments list through saveCXenseSegments, and the no-argument getCXenseSegments reads that list
 * back.
 */
package com.telritec.mobile.news.factory.impl.cxense;

import android.app.Activity;
import android.content.Context;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.interfaces.ICxenseManagerFactory;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.UserManager;
import com.cxense.cxensesdk.ConsentOption;
import com.cxense.cxensesdk.CredentialsProvider;
import com.cxense.cxensesdk.CxenseConfiguration;
import com.cxense.cxensesdk.CxenseSdk;
import com.cxense.cxensesdk.LoadCallback;
import com.cxense.cxensesdk.model.PageViewEvent;
import com.cxense.cxensesdk.model.UserIdentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CxenseManagerImpl implements ICxenseManagerFactory{


	/**
	 * Tag of log.
	 */
	public static final String TAG = CxenseManagerImpl.class.getSimpleName();
	private final List<String> segments = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void initializeSdk(final Context context) {

		CxenseConfiguration configuration = CxenseSdk.getInstance().getConfiguration();
		// The provider reads the username and API key from the configurator, using the captured
		// context, each time the SDK asks for them rather than once at setup.
		configuration.setCredentialsProvider(new CredentialsProvider()
		{
			@Override
			public String getUsername() {
				return AppConfigurator.getAnalyticsCxenseUsername(context);
			}

			@Override
			public String getApiKey() {
				return AppConfigurator.getAnalyticsCxenseApiKey(context);
			}
		});

		configuration.setConsentOptions(ConsentOption.CONSENT_REQUIRED);

	}

	/**
	 * Save segments received from CXense.
	 * @param cxenseSegments
	 */
	@Override
	public void saveCXenseSegments(List<String> cxenseSegments) {
		synchronized (segments) 
		{
			segments.clear();
			// If the argument is null, addAll throws after the clear, which leaves segments empty.
			segments.addAll(cxenseSegments);
		}
	}

	/**
	 * Return the current CXense segments loaded from CXense.
	 * @return a List of the current segments. Return an empty list if the segments were not already loaded.
	 */
	@Override
	public List<String> getCXenseSegments() 
	{
		synchronized (segments) 
		{
			// Returns the shared list itself, so a later save changes what earlier callers hold.
			// The list is empty until the first successful fetch.
			return segments;
		}
	}

	/**
	 * Send a page view event to CXense.
	 */
	@Override
	public void loadCXenseAnalyse(Activity activity, final String type, DPISection section) 
	{
		PageViewEvent.Builder builder = new PageViewEvent.Builder(AppConfigurator.getAnalyticsCxenseSiteId(activity));
		if (section == null) {
			builder.setLocation(type);
		}
		if (section != null) {
			builder.setContentId(section.getId());
			builder.setEventId(section.getId());
		}

		if(SSOManager.isAuthenticated(activity))
		{
			String hash = UserManager.getEmailHash(activity);
			// Only hashes of at least 64 characters are sent, cut to their first 64. An
			// authenticated user with a shorter or missing hash gets no registered parameter at
			// all, while a signed-out user gets FALSE.
			if(hash != null && !hash.isEmpty() && hash.length() >= 64)
			{
				builder.addExternalUserId("rbf", hash.substring(0, 64));
				builder.addCustomParameter("registered", "TRUE");
			}
		}
		else
		{
			builder.addCustomParameter("registered", "FALSE");
		}

		PageViewEvent event = builder.build();
		if (section != null)	{
			// Active time is tracked only for section views, keyed by the section id that was set
			// as the event id.
			CxenseSdk.getInstance().trackActiveTime(event.getEventId());
		}
		CxenseSdk.getInstance().pushEvents(event);
	}
	
	@Override
	public void getCXenseSegments(Activity activity)
	{
		if(SSOManager.isAuthenticated(activity))
		{
			UserIdentity userIdentity = new UserIdentity(UserManager.getEmailHash(activity), "rbf");
			
			CxenseSdk.getInstance().getUserSegmentIds(Collections.singletonList(userIdentity), Collections.singletonList(AppConfigurator.getAnalyticsCxenseGroupSiteId(activity)), new LoadCallback<List<String>>() {

				@Override
				public void onSuccess(List<String> result) 
				{
					// A successful fetch replaces the stored segments, and an error leaves the
					// previous ones in place.
					saveCXenseSegments(result);
				}
				@Override
				public void onError(Throwable throwable) 
				{
				}
			});
		}
	}


}
