// Stand-in for the Cxense SDK, written for this project from its callers. It is not the vendor's
// code. No Cxense service is behind it: page views are written to the log, and user segments
// cannot be loaded.
package com.cxense.cxensesdk;

public enum ConsentOption {
    /** Nothing may be sent without the options below. */
    CONSENT_REQUIRED,
    PV_ALLOWED,
    RECS_ALLOWED,
    SEGMENT_ALLOWED
}
