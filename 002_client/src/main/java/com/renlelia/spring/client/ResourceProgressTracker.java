/*
 * Receives upload progress percentages; the converter ends each transfer with 101.
 */
package com.renlelia.spring.client;

public interface ResourceProgressTracker {
    void trackProgress(int percentage);
}
