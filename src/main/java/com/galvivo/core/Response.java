package com.galvivo.core;

/**
 * What Network.sync got: the HTTP status and body, or the error that stopped the request.
 */
public class Response {
    private final int statusCode;
    private final byte[] content;
    private final Exception error;

    Response(int statusCode, byte[] content, Exception error) {
        this.statusCode = statusCode;
        this.content = content;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null && statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getContent() {
        return content;
    }

    public Exception getError() {
        return error;
    }
}
