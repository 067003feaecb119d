/*
 * Stand-in for the old AdMob SDK's Ad (com.google.ads), with no network: an ad.
 */
package com.google.ads;

public interface Ad {
}
