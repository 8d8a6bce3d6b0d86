package com.yandex.mobile.ads.rewarded;

/**
 * Stand-in for the Yandex Mobile Ads SDK's reward (an ad service: not rebuilt).
 */
public class Reward {
}
