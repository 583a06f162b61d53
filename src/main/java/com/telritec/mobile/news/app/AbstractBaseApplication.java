/*
 * Runs the app's startup sequence from onApplicationCreate as a fixed series of steps. It enables
 * vector drawables from resources, tries to update the security provider and initializes remote
 * config. It then loads the configuration and sets up Didomi consent with the list from
 * getDidomiImplementations. Next it loads managers and libraries, then factories, including the
 * subclass hook bindFactories, and custom factories. It then initializes the register wall when
 * one exists and finally runs upgrades and resets. Before any of this, attachBaseContext installs
 * MultiDex.
 */
package com.telritec.mobile.news.app;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.ad4screen.sdk.A4SApplication;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.helper.ui.FirebaseRemoteConfigHelper;
import com.telritec.mobile.news.manager.RegisterWallManager;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.didomi.IDidomi;
import com.telritec.mobile.news.manager.didomi.sdk.AccengageDidomiImpl;
import com.telritec.mobile.news.manager.didomi.sdk.CxenseDidomiImpl;
import com.telritec.mobile.news.manager.didomi.sdk.FacebookDidomiImpl;
import com.telritec.mobile.news.manager.didomi.sdk.GoogleDidomiImpl;
import com.telritec.mobile.news.manager.didomi.sdk.TwitterDidomiImpl;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.util.ArrayList;

/**
 * The Class AbstractBaseApplication.
 */
public abstract class AbstractBaseApplication extends A4SApplication {

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    // Override from A4SApplication

    /*
     * (non-Javadoc)
     *
     * @see com.ad4screen.sdk.A4SApplication#onApplicationCreate()
     */
    @Override
    public void onApplicationCreate() {
        // The parent's creation logic runs first, so the SDK base class is set up before any of
        // the app's own initialization.
        super.onApplicationCreate();

        // enable svg support
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Install new SSL security
        try {
            // Both Play services exceptions are caught and ignored, so startup goes on when the
            // provider cannot be installed or updated.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesNotAvailableException e) {
        } catch (GooglePlayServicesRepairableException e) {
        }

        // Initialize firebase remote config
        FirebaseRemoteConfigHelper.initFirebaseRemoteConfig();

        // Load AppConfigurator
        AppManager.loadConfiguration(this);

        // Bind Didomi factories
        DidomiManager.getInstance().setFactories(this, getDidomiImplementations());
        // setFactories must come before initialize so that initialization sees the consent
        // implementations passed in.
        DidomiManager.getInstance().initialize(this);

        // Load managers and libs
        AppManager.loadManagers(this);
        // Libraries load only after the managers, and factories are bound only after both.
        AppManager.loadLibraries(this);

        // Load factories
        bindFactories();

        // Load Custom Factories
        AppManager.loadCustomFactories(this);

        // Init register wall config
        if(AccessManagerFactory.getInstance().hasRegisterWall()) {
            // Runs only when the access factory reports a register wall.
            RegisterWallManager.getInstance().initConfig(this);
        }

        // Upgrading and reset if needed
        AppManager.doUpgrades(this);
        // Upgrades run before resets, and both run last, after every manager and factory is
        // loaded.
        AppManager.doResets(this);
    }

    /**
     * Runs before onApplicationCreate, so MultiDex is installed before any startup code uses
     * classes from secondary dex files.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached before MultiDex.install is called on this application.
        super.attachBaseContext(base);
        // Android Multidex
        MultiDex.install(this);
    }

    /**
     * Bind factories for Application library
     */
    protected abstract void bindFactories();

    // Other methods
    protected ArrayList<IDidomi> getDidomiImplementations() {
        // Builds a new mutable list on each call, with five implementations in a fixed order,
        // starting with the Facebook one. Subclasses can call super and append their own entries.
        IDidomi socialImpl = new FacebookDidomiImpl(this);
        ArrayList<IDidomi> impls = new ArrayList<>();

        impls.add(socialImpl);
        impls.add(new AccengageDidomiImpl());
        impls.add(new CxenseDidomiImpl());
        impls.add(new GoogleDidomiImpl());
        impls.add(new TwitterDidomiImpl());

        return impls;
    }

}
