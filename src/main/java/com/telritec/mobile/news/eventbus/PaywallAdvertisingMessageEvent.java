/*
 * Wraps one paywall advertising result so it can be posted as an event. The result is set in the
 * constructor and afterwards only read, through getResult.
 */
package com.telritec.mobile.news.eventbus;

import com.telritec.mobile.news.factory.interfaces.IPaywallAdFactory;

/**
 * MessageEvent carrying the paywall advertising result
 */
public class PaywallAdvertisingMessageEvent {

    private IPaywallAdFactory.PaywallAdResult mResult;

    public PaywallAdvertisingMessageEvent(IPaywallAdFactory.PaywallAdResult result) {
        this.mResult = result;
    }

    public IPaywallAdFactory.PaywallAdResult getResult() { return this.mResult; }

}
