/*
 * Turns the user-visible hint into an onFragmentVisibleToUser callback. If the hint arrives while
 * the fragment is not added or is detached, the call is deferred to the next onResume.
 */
package com.telritec.mobile.news.fragment;

public abstract class AbstractVisibleFragment extends AbstractBaseFragment {

    /**
     * Set when a visibility notice could not be delivered; onResume consumes it once.
     * setForceCallVisibleUserMethod also sets it directly.
     */
    private boolean mForceCallVisibleUserMethod = false;

    @Override
    public void onResume() {
        super.onResume();

        if (mForceCallVisibleUserMethod) {
            mForceCallVisibleUserMethod = false;
            tryIsVisibleToUser();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            tryIsVisibleToUser();
        }
    }

    private void tryIsVisibleToUser() {
        if (!isAdded() || isDetached()) {
            mForceCallVisibleUserMethod = true;
        } else {
            onFragmentVisibleToUser();
        }
    }

    public abstract void onFragmentVisibleToUser();

    public void setForceCallVisibleUserMethod(boolean forceCallVisibleUserMethod) {
        this.mForceCallVisibleUserMethod = forceCallVisibleUserMethod;
    }
}
