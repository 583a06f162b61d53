/*
 * Paired show and hide calls for a paywall and a register wall taking a bloc type.
 */
package com.telritec.mobile.news.interfaces.fragment;

import com.telritec.mobile.news.fragment.RegisterWallFragment;

public interface IArticleDetailFragment {
    void displayPaywall();

    void hidePaywall();

    void displayRegisterWall(RegisterWallFragment.BlocType blocType);

    void hideRegisterWall();
}
