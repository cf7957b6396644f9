/*
 * Holds an HTTP error code and message, and renders them, plus any detail entries, as a readable
 * string.
 */
package com.pelvinia.common.data;

import java.util.Map;

public class HttpError {
    private int code;

    private String message;

    private Map<String,Object> details;

    public HttpError(int code, String message){
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Example: code 404 and message "Not Found" give "ErrorCode:[404] ErrorMessage:[Not
        // Found]", followed by one "Key:[k]--->[v]" line per detail entry.
        StringBuilder sb = new StringBuilder(String.format("ErrorCode:[%s] ErrorMessage:[%s]",code,message));
        if(details != null && !details.isEmpty()){
            for(Map.Entry<String,Object> entry : details.entrySet()){
                sb.append("\n").append("Key:[").append(entry.getKey()).append("]--->[")
                        .append(entry.getValue()).append("]");
            }
        }
        return sb.toString();
    }
}
