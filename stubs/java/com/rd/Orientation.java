package com.rd;

/**
 * Stand-in for PageIndicatorView 0.1.2's com.rd.Orientation (not served by any reachable repository).
 * Not the library: only what this app calls. The app lays its indicators out horizontally.
 */
public enum Orientation {
    HORIZONTAL
}
