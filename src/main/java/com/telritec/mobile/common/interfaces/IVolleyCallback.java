/*
 * Single-method callback that hands a VolleyResult to its implementer through onFinished.
 */
package com.telritec.mobile.common.interfaces;

import com.telritec.mobile.common.entity.VolleyResult;

public interface IVolleyCallback {

    void onFinished(VolleyResult volleyResult);
}
