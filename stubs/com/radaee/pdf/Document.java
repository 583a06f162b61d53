// Stand-in for the Radaee PDF reader SDK, written for this project from its callers. It is not
// the vendor's code. It renders nothing: it only checks the files it is asked to open.
package com.radaee.pdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A PDF file. */
public class Document {

    private static final int ERROR_ACCESS_DENIED_OR_INVALID_FILE = -10;
    private static final int ERROR_INVALID_FORMAT = -3;
    private static final int SUCCESS = 0;

    private String mPath;

    /**
     * Opens the file: 0 when it is a readable PDF, -10 when it cannot be read, -3 when it does
     * not start with the PDF header.
     */
    public int Open(String path, String password) {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return ERROR_ACCESS_DENIED_OR_INVALID_FILE;
        }
        byte[] header = new byte[5];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < header.length) {
                int count = in.read(header, read, header.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            if (read < header.length || !"%PDF-".equals(new String(header, StandardCharsets.US_ASCII))) {
                return ERROR_INVALID_FORMAT;
            }
        } catch (IOException e) {
            return ERROR_ACCESS_DENIED_OR_INVALID_FILE;
        }
        mPath = path;
        return SUCCESS;
    }

    public void Close() {
        mPath = null;
    }
}
