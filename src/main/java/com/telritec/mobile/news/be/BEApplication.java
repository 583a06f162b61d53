package com.telritec.mobile.news.be;

import com.telritec.mobile.news.be.factoryimpl.BEAnalyticsFactoryImpl;
import com.telritec.mobile.news.be.factoryimpl.BELookAndFeelImpl;
import com.telritec.mobile.news.be.factoryimpl.BEStoreFactoryImpl;
import com.telritec.mobile.news.factory.impl.accessmanager.RegisterWallAccessManagerImpl;
import com.telritec.mobile.news.manager.FactoryManager;

/**
 * The Class BEApplication.
 */
public class BEApplication extends AbstractBEApplication {

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// METHODS
	////////////////////////////////////////////////////////////////////////////////////////////////////

	// Override from AbstractBaseApplication

	/**
	 * Runs after AppManager.loadManagers, so these replace the defaults bound by FactoryManager.init
	 * and FactoryManager.initFortConsent. The other factories keep their defaults.
	 */
	@Override
	protected void bindFactories() {
		FactoryManager.setLookAndFeelFactory(BELookAndFeelImpl.class);
		FactoryManager.setAnalyticsFactory(BEAnalyticsFactoryImpl.class);
		FactoryManager.setAbstractStoreFactory(BEStoreFactoryImpl.class);
		// paid articles behind the paywall, free ones behind the register wall past the anonymous quota
		FactoryManager.setAccessManagerFactory(RegisterWallAccessManagerImpl.class);
	}

}
