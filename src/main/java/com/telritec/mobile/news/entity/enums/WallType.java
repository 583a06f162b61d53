/*
 * Two wall kinds: a pay wall and a register wall.
 */
package com.telritec.mobile.news.entity.enums;

/**
 * Wall Type.
 */
public enum WallType {
    PAY_WALL,
    REGISTER_WALL
}
