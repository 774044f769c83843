package com.rd.animation;

/**
 * Stand-in for PageIndicatorView 0.1.2's com.rd.animation.AnimationType (not served by any reachable
 * repository). Not the library: NONE (its default, the selected dot jumps to the new page) and WORM
 * (the selected dot stretches towards the next page while the pager is dragged), the one the app sets.
 */
public enum AnimationType {
    NONE,
    WORM
}
