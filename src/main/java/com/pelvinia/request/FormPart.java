package com.pelvinia.request;

import java.io.File;
import java.io.InputStream;

/**
 * One part of a multipart form: a field with a value, or a file given as a File or a stream.
 */
public class FormPart {
    private final String name;
    private final String value;
    private final String fileName;
    private final String contentType;
    private final File file;
    private final InputStream stream;

    public FormPart(String name, String value) {
        this(name, value, null, null, null, null);
    }

    public FormPart(String name, String fileName, String contentType, File file, InputStream stream) {
        this(name, null, fileName, contentType, file, stream);
    }

    private FormPart(String name, String value, String fileName, String contentType, File file, InputStream stream) {
        this.name = name;
        this.value = value;
        this.fileName = fileName;
        this.contentType = contentType;
        this.file = file;
        this.stream = stream;
    }

    public boolean isFile() {
        return file != null || stream != null;
    }

    public InputStream getStream() {
        return stream;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getValue() {
        return value;
    }
}
