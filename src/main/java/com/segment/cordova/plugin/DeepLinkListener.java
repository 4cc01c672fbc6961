/*
 * Implemented by SegmentAppboyKitPlugin to send its stored deep link to the page.
 */
package com.segment.cordova.plugin;

public interface DeepLinkListener {
  void shouldOpenDeepLink();
}
