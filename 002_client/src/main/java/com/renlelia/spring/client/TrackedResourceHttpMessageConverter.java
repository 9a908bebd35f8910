/*
 * Writes TrackedResource request bodies in 4 KB chunks and reports progress to the resource's own
 * tracker. Reading is disabled, so the converter only handles outgoing bodies. The tracker
 * receives 0 first, then the rising percentage after each chunk, then 101 once writing stops.
 */
package com.renlelia.spring.client;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.ResourceHttpMessageConverter;

public class TrackedResourceHttpMessageConverter extends ResourceHttpMessageConverter {

    /**
     * Both canRead overloads return false, so this converter is never chosen to deserialize
     * responses.
     */
    protected boolean canRead(final MediaType mediaType) {
        return false;
    }

    public boolean canRead(final Class<?> aClass, final MediaType mediaType) {
        return false;
    }

    protected boolean supports(final Class<?> aClass) {
        return TrackedResource.class.isAssignableFrom(aClass);
    }

    protected Resource readInternal(final Class<? extends Resource> aClass, final HttpInputMessage httpInputMessage) throws IOException, HttpMessageNotReadableException {
        throw new HttpMessageNotReadableException("not readable");
    }

    protected void writeInternal(final Resource resource, final HttpOutputMessage httpOutputMessage) throws IOException, HttpMessageNotWritableException {
        // The cast below relies on this check; supports already limits candidates to
        // TrackedResource and its subclasses.
        if (!(resource instanceof TrackedResource)) {
            throw new IllegalArgumentException("illegal resource type");
        }
        final TrackedResource trackedResource = (TrackedResource) resource;
        final ResourceProgressTracker callback = trackedResource.getTracker();

        // The finally block reports 101 even when opening or copying the stream throws.
        try {
            try (final InputStream inputStream = trackedResource.getInputStream()) {

                callback.trackProgress(0);
                // This must be nonzero, since each progress update divides by it.
                final long fileSize = trackedResource.contentLength();

                final byte[] buffer = new byte[4096]; // init the 4k buffer
                long transferred = 0;

                int read = 0;

                // copy the content
                while ((read = inputStream.read(buffer)) != -1) {
                    // Each chunk is written as it is read; the flush after the loop pushes out any
                    // bytes still buffered.
                    httpOutputMessage.getBody().write(buffer, 0, read);
                    transferred += read;
                    // This is the percentage of bytes written so far: for example, 2048 of 8192
                    // bytes gives 25.
                    callback.trackProgress((int) (transferred * 100 / fileSize));
                }
            }
        } finally {
            // 101 signals that the transfer has ended
            callback.trackProgress(101);
        }

        // finish the content
        httpOutputMessage.getBody().flush();
    }
}
