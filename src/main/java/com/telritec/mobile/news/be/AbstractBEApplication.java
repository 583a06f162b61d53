/*
 * Base for the BE applications that keeps the whole shared startup sequence unchanged. It only
 * adds two consent implementations, Gemius and Outbrain, to the inherited Didomi list.
 */
package com.telritec.mobile.news.be;

import com.telritec.mobile.news.app.AbstractBaseApplication;
import com.telritec.mobile.news.be.manager.didomi.sdk.GemiusDidomiImpl;
import com.telritec.mobile.news.be.manager.didomi.sdk.OutbrainDidomiImpl;
import com.telritec.mobile.news.manager.didomi.IDidomi;

import java.util.ArrayList;

/**
 * The Class AbstractBEApplication.
 */
public abstract class AbstractBEApplication extends AbstractBaseApplication {
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// METHODS
	////////////////////////////////////////////////////////////////////////////////////////////////////

	// Override from AbstractBaseApplication

	@Override
	protected ArrayList<IDidomi> getDidomiImplementations() {
		// The parent's five implementations come first, so the final list holds seven, with Gemius
		// and then Outbrain at the end.
		ArrayList<IDidomi> impls = super.getDidomiImplementations();

		IDidomi gemiusImpl = new GemiusDidomiImpl();
		impls.add(gemiusImpl);

		IDidomi outbrainImpl = new OutbrainDidomiImpl();
		impls.add(outbrainImpl);

		return impls;
	}

}
