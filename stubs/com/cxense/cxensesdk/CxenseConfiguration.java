// Stand-in for the Cxense SDK, written for this project from its callers. It is not the vendor's
// code. No Cxense service is behind it: page views are written to the log, and user segments
// cannot be loaded.
package com.cxense.cxensesdk;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class CxenseConfiguration {

    private CredentialsProvider mCredentialsProvider;
    private final Set<ConsentOption> mConsentOptions = EnumSet.noneOf(ConsentOption.class);

    public synchronized void setCredentialsProvider(CredentialsProvider credentialsProvider) {
        mCredentialsProvider = credentialsProvider;
    }

    public synchronized void setConsentOptions(ConsentOption... options) {
        mConsentOptions.clear();
        mConsentOptions.addAll(Arrays.asList(options));
    }

    /** Whether what the option covers may be sent. */
    public synchronized boolean isAllowed(ConsentOption option) {
        return !mConsentOptions.contains(ConsentOption.CONSENT_REQUIRED) || mConsentOptions.contains(option);
    }
}
