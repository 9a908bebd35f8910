/*
 * Exercises TrackedResourceHttpMessageConverter both on its own and inside a RestTemplate. Each
 * upload test writes a temporary file and wraps it in a TrackedResource whose tracker appends to
 * the progress list. It then checks the bytes sent and the exact sequence of reports, including
 * after a write that fails. Another test pins down which types the converter accepts.
 */
package com.renlelia.spring.client;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.content;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.MediaType;
import org.springframework.mock.http.MockHttpOutputMessage;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

class TrackedResourceHttpMessageConverterTest {
    private final TrackedResourceHttpMessageConverter converter = new TrackedResourceHttpMessageConverter();
    /**
     * JUnit creates a new test instance per method, so each test starts with an empty list.
     */
    private final List<Integer> progress = new ArrayList<>();

    private TrackedResource resource(final File dir, final byte[] content) throws IOException {
        final File file = new File(dir, "upload.bin");
        Files.write(file.toPath(), content);
        // The tracker takes each report as an int, so progress::add records them in order.
        return new TrackedResource(file, progress::add);
    }

    @Test
    void uploadsTheBytesAndReportsProgress(@TempDir final File dir) throws IOException {
        final byte[] content = new byte[10000];
        // A non-zero last byte makes the body comparison catch a transfer that drops or zeroes the
        // end of the file.
        content[9999] = 7;
        final RestTemplate restTemplate = new RestTemplate();
        // Index 0 puts the converter ahead of the defaults; RestTemplate writes with the first
        // converter that accepts the body, so otherwise a default resource converter would send
        // the file untracked.
        restTemplate.getMessageConverters().add(0, converter);
        final MockRestServiceServer server = MockRestServiceServer.bindTo(restTemplate).build();
        server.expect(requestTo("/upload")).andExpect(content().bytes(content)).andRespond(withSuccess());

        restTemplate.postForObject("/upload", resource(dir, content), Void.class);

        server.verify();
        // The exact sequence fixes both which reports arrive and their order.
        assertThat(progress).containsExactly(0, 40, 81, 100, 101);
    }

    @Test
    void neverReadsAndWritesOnlyTrackedResources() {
        assertThat(converter.canRead(Resource.class, MediaType.ALL)).isFalse();
        assertThrows(IllegalArgumentException.class, () -> converter.write(new ByteArrayResource(new byte[1]),
                MediaType.APPLICATION_OCTET_STREAM, new MockHttpOutputMessage()));
    }

    @Test
    void failedTransferStillEnds(@TempDir final File dir) throws IOException {
        final MockHttpOutputMessage broken = new MockHttpOutputMessage() {
            @Override
            public OutputStream getBody() {
                return new OutputStream() {
                    @Override
                    public void write(final int b) throws IOException {
                        // Every byte write fails, and OutputStream's array writes fall back to
                        // this method, so the first write of any kind throws.
                        throw new IOException("connection lost");
                    }
                };
            }
        };
        assertThrows(IOException.class,
                () -> converter.write(resource(dir, new byte[100]), MediaType.APPLICATION_OCTET_STREAM, broken));
        // Only the first and the final report arrive; the final one is sent even though the copy
        // failed.
        assertThat(progress).containsExactly(0, 101);
    }
}
