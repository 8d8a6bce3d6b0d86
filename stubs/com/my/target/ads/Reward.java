package com.my.target.ads;

/**
 * Stand-in for the MyTarget SDK's reward (an ad service: not rebuilt).
 */
public class Reward {
}
