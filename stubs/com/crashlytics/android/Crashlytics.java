/*
 * Stand-in for Crashlytics crash reporting, which no package registry here serves: the kit that
 * Fabric.with takes. It reports nothing.
 */
package com.crashlytics.android;

/**
 * No methods, unlike Crashlytics.
 */
public class Crashlytics {
}
