package com.renlelia.spring.client;

import java.io.File;

import org.springframework.core.io.FileSystemResource;

/**
 * A file to upload, with the tracker that TrackedResourceHttpMessageConverter reports its progress to.
 */
public class TrackedResource extends FileSystemResource {
    private final ResourceProgressTracker tracker;

    public TrackedResource(final File file, final ResourceProgressTracker tracker) {
        super(file);
        this.tracker = tracker;
    }

    public ResourceProgressTracker getTracker() {
        return tracker;
    }
}
