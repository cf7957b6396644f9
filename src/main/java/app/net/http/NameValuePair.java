/*
 * Holds one multipart body part for BaseRequest: a name with a text value, or a file or stream
 * sent with a file name and content type.
 */
package app.net.http;

import java.io.File;
import java.io.InputStream;

public class NameValuePair {
    private String name = "";
    private String value = "";
    private String fileName = "";
    private File file;
    private String contentType = "";
    private InputStream stream = null;

    public NameValuePair(String name, String value){
        this.name = name;
        this.value = value;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getStream() {
        return stream;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public String getValue() {
        return value;
    }

    /**
     * When true, BaseRequest sends the part as a file, using the stream before the file; otherwise
     * it sends the part as a form field.
     */
    public boolean isFileOrStream(){
        return stream != null || file != null;
    }
}
