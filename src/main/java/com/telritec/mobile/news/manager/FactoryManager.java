package com.telritec.mobile.news.manager;

import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.factory.builder.CxenseManagerFactory;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.factory.builder.PaywallAdFactory;
import com.telritec.mobile.news.factory.builder.StoreFactory;
import com.telritec.mobile.news.factory.impl.accessmanager.DefaultAccessManagerImpl;
import com.telritec.mobile.news.factory.impl.analytics.DefaultAnalyticsFactoryImpl;
import com.telritec.mobile.news.factory.impl.cxense.CxenseDefaultManagerImpl;
import com.telritec.mobile.news.factory.impl.lookandfeel.DefaultLookAndFeelImpl;
import com.telritec.mobile.news.factory.impl.navigation.DefaultNavigationFactoryImpl;
import com.telritec.mobile.news.factory.impl.paywallad.DefaultPaywallAdFactoryImpl;
import com.telritec.mobile.news.factory.impl.store.DefaultStoreFactoryImpl;
import com.telritec.mobile.news.factory.interfaces.IAccengageManagerFactory;
import com.telritec.mobile.news.factory.interfaces.IAccessManagerFactory;
import com.telritec.mobile.news.factory.interfaces.IAnalyticsFactory;
import com.telritec.mobile.news.factory.interfaces.ICxenseManagerFactory;
import com.telritec.mobile.news.factory.interfaces.IDataProviderFactory;
import com.telritec.mobile.news.factory.interfaces.ILookAndFeelFactory;
import com.telritec.mobile.news.factory.interfaces.INavigationFactory;
import com.telritec.mobile.news.factory.interfaces.IPaywallAdFactory;
import com.telritec.mobile.news.factory.interfaces.IStoreFactory;

/**
 * Factory manager class
 */
public class FactoryManager {

    /**
     * Default factory for navigation between pages
     */
    private static INavigationFactory sINavigationFactory;

    /**
     * Default factory for customize application
     */
    private static ILookAndFeelFactory sILookAndFeelFactory;

    /**
     * Default factory to access to the magazines and articles
     */
    private static IDataProviderFactory sIDataProviderFactory;

    /**
     * Default factory for access manager
     */
    private static IAccessManagerFactory sIAccessManagerFactory;

    /**
     * Default factory for store
     */
    private static IStoreFactory sIAbstractStoreFactory;

    /**
     * Default factory for analytic
     */
    private static IAnalyticsFactory sIAnalyticsFactory;

    /**
     * Default factory for PaywallAd
     */
    private static IPaywallAdFactory sIPaywallAdFactory;

    /**
     * Default factory for Accengage
     */
    private static IAccengageManagerFactory sIAccengageFactory;

    /**
     * Default factory for cxense
     */
    private static ICxenseManagerFactory sICxenseManagerFactory;

    /**
     * Initialize default factories
     */
    public static void init() {
        // Instantiate default factory for navigation
        setNavigationFactory(DefaultNavigationFactoryImpl.class);

        // Instantiate default factory for customize application
        setLookAndFeelFactory(DefaultLookAndFeelImpl.class);

        // Instantiate default factory for access manager
        setAccessManagerFactory(DefaultAccessManagerImpl.class);

        // Instantiate default factory for store
        setAbstractStoreFactory(DefaultStoreFactoryImpl.class);

        // Instantiate default factory for PaywallAd
        setPaywallAdFactory(DefaultPaywallAdFactoryImpl.class);
    }

    /**
     * Initialize cxense and analytics factories
     */
    public static void initFortConsent() {
        // Instantiate default factory for cxense
        setCxenseManagerFactory(CxenseDefaultManagerImpl.class);

        // Instantiate default factory for analytic
        setAnalyticsFactory(DefaultAnalyticsFactoryImpl.class);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Factories setters
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Set custom factory for navigation
     *
     * @param implClass implementation class
     */
    public static void setNavigationFactory(final Class implClass) {
        // Each setter first creates the factory from the fully qualified class name, then caches
        // the instance it now returns. Create must run first so the field points to the new
        // factory. Calling a setter again replaces the previous factory, and a null implClass
        // throws NullPointerException.
        NavigationFactory.create(implClass.getName());
        sINavigationFactory = NavigationFactory.getInstance();
    }

    /**
     * Set custom factory for customize application
     *
     * @param implClass implementation class
     */
    public static void setLookAndFeelFactory(final Class implClass) {
        // init sets the default look-and-feel here; a later call with a custom class replaces it.
        LookAndFeelFactory.create(implClass.getName());
        sILookAndFeelFactory = LookAndFeelFactory.getInstance();
    }

    /**
     * Set custom factory for access manager
     *
     * @param implClass implementation class
     */
    public static void setAccessManagerFactory(final Class implClass) {
        // init sets the default access manager here; a custom class can replace it afterwards.
        AccessManagerFactory.create(implClass.getName());
        sIAccessManagerFactory = AccessManagerFactory.getInstance();
    }

    /**
     * Set custom factory for store
     *
     * @param implClass implementation class
     */
    public static void setAbstractStoreFactory(final Class implClass) {
        // The field holds the IStoreFactory built by StoreFactory; init sets the default store.
        StoreFactory.create(implClass.getName());
        sIAbstractStoreFactory = StoreFactory.getInstance();
    }

    /**
     * Set custom factory for analytics
     *
     * @param implClass implementation class
     */
    public static void setAnalyticsFactory(final Class implClass) {
        // Only initFortConsent sets the default here, not init, so the analytics factory exists
        // only after that call or an explicit call.
        AnalyticsFactory.create(implClass.getName());
        sIAnalyticsFactory = AnalyticsFactory.getInstance();
    }

    /**
     * Set custom factory for PaywallAd
     *
     * @param implClass implementation class
     */
    public static void setPaywallAdFactory(final Class implClass) {
        // init sets the default PaywallAd factory here.
        PaywallAdFactory.create(implClass.getName());
        sIPaywallAdFactory = PaywallAdFactory.getInstance();
    }

    /**
     * Set custom factory for Accengage
     *
     * @param implClass implementation class
     */
    public static void setAccengageManagerFactory(final Class implClass) {
        // Neither init nor initFortConsent calls this, so the Accengage factory exists only when
        // set explicitly.
        AccengageManagerFactory.create(implClass.getName());
        sIAccengageFactory = AccengageManagerFactory.getInstance();
    }

    /**
     * Set custom factory for cxense
     *
     * @param implClass implementation class
     */
    public static void setCxenseManagerFactory(final Class implClass) {
        // Set by initFortConsent together with analytics, not by init.
        CxenseManagerFactory.create(implClass.getName());
        sICxenseManagerFactory = CxenseManagerFactory.getInstance();
    }

}
