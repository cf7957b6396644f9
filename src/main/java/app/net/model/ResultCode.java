/*
 * Holds an integer result code and an optional message; only the code has a getter here.
 */
package app.net.model;

import androidx.annotation.Nullable;

public class ResultCode {
    private final int code;
    @Nullable
    private final String message;

    public ResultCode(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
