package com.androidnetworking.common;

/**
 * Stand-in for Fast Android Networking's com.androidnetworking.common.Priority. Not the library:
 * only the priority this app uses, mapped to the priority of the thread that runs the request.
 */
public enum Priority {
    /**
     * Only LOW here. The library's enum also has MEDIUM, HIGH and IMMEDIATE.
     */
    LOW(Thread.MIN_PRIORITY);

    final int threadPriority;

    Priority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
