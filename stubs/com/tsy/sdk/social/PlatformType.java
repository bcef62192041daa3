/*
 * Stand-in for com.tsy.sdk.social's PlatformType: the sign-in platform asked; the app asks WeChat.
 */
package com.tsy.sdk.social;

public enum PlatformType {
    WEIXIN
}
