/*
 * Writes raw bytes to one file through a buffered stream. The constructor creates missing parent
 * folders and opens the file, truncating any existing content. If opening fails, the trace is
 * printed and outputStream stays null, so write and close quietly do nothing. close flushes,
 * closes and clears the stream, so calling it again is harmless.
 */
package com.lanvenex.tvagent.voice.debug;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class DebugFileWriter {

    private String filePath;
    private OutputStream outputStream;

    public DebugFileWriter(String filePath) {
        this.filePath = filePath;
        try {
            File file = new File(filePath);
            File flowFolder = file.getParentFile();
            // Creates the whole missing folder chain first, since FileOutputStream cannot create
            // directories.
            if (!flowFolder.exists()) {
                flowFolder.mkdirs();
            }
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (outputStream != null) {
            try {
                // A flush failure is only printed; the stream is still closed below.
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            IOUtils.closeQuietly(outputStream);
            // Cleared so that later write or close calls fall through as no-ops.
            outputStream = null;
        }
    }

    public void write(byte[] buffer, int len) {
        // Null buffers and non-positive lengths are skipped; len must not exceed buffer.length,
        // because the resulting IndexOutOfBoundsException is not caught here.
        if (outputStream != null && buffer != null && len > 0) {
            try {
                outputStream.write(buffer, 0, len);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
