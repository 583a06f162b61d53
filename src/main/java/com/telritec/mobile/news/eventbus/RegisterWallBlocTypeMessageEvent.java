/*
 * Wraps one RegisterWallFragment.BlocType so it can be posted as an event. The value is fixed in
 * the constructor and only read afterwards, through getBlocType.
 */
package com.telritec.mobile.news.eventbus;

import com.telritec.mobile.news.fragment.RegisterWallFragment;

/**
 * MessageEvent class carrying the BlocType of the RegisterWall
 */
public class RegisterWallBlocTypeMessageEvent {

    private RegisterWallFragment.BlocType mBlocType;

    public RegisterWallBlocTypeMessageEvent(RegisterWallFragment.BlocType blocType) {
        this.mBlocType = blocType;
    }

    public RegisterWallFragment.BlocType getBlocType() { return this.mBlocType; }

}
