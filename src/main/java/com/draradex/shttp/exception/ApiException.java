package com.draradex.shttp.exception;

import com.draradex.shttp.log.ExceptionLogger;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * The one error type the callbacks receive. For an error answered by the server, {@link #getCode()}
 * is the envelope's code and the messages are its msg (for code 406, the authorisation URL). For a
 * failure before or outside the envelope (network, HTTP status, unreadable answer) the code is the
 * HTTP status or one of the codes below, the display message a short text for the user and the
 * detail message the cause. Neither message is ever null.
 */
public class ApiException extends Exception {

    /** The answer could not be read as an envelope of the expected type. */
    private static final int PARSE_ERROR = 1001;
    /** No connection to the server. */
    private static final int NETWORK_ERROR = 1002;
    /** The server did not answer in time. */
    private static final int TIMEOUT_ERROR = 1003;
    /** Any other failure. */
    private static final int UNKNOWN = 1000;

    private final int code;
    private final String displayMessage;
    private final String detailMessage;

    /**
     * An error answered by the server with this code and msg.
     */
    public ApiException(int code, String msg) {
        this(code, msg == null ? "" : msg, msg == null ? "" : msg, null);
    }

    private ApiException(int code, String displayMessage, String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        this.code = code;
        this.displayMessage = displayMessage;
        this.detailMessage = detailMessage;
    }

    /**
     * Wraps any failure of a request; an ApiException is returned as it is.
     */
    public static ApiException handle(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        ExceptionLogger.log(e);
        String detail = e.getClass().getSimpleName() + ": " + e.getMessage();
        if (e instanceof JsonParseException) {
            return new ApiException(PARSE_ERROR, "数据解析错误", detail, e);
        }
        if (e instanceof SocketTimeoutException) {
            return new ApiException(TIMEOUT_ERROR, "网络连接超时，请稍后再试", detail, e);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ApiException(NETWORK_ERROR, "网络连接失败，请检查网络", detail, e);
        }
        if (e instanceof InterruptedIOException || e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, "网络异常，请稍后再试", detail, e);
        }
        return new ApiException(UNKNOWN, "未知错误", detail, e);
    }

    /**
     * An HTTP answer other than 2xx.
     */
    public static ApiException httpError(int status, String reason) {
        return new ApiException(status, "网络错误（" + status + "）", "HTTP " + status + " " + reason, null);
    }

    /**
     * An envelope of the wrong shape.
     */
    public static ApiException parseError(String detail) {
        return new ApiException(PARSE_ERROR, "数据解析错误", detail, null);
    }

    public int getCode() {
        return code;
    }

    /**
     * The text to show the user.
     */
    public String getDisplayMessage() {
        return displayMessage;
    }

    /**
     * The server's msg, or the cause of a failure outside the envelope.
     */
    public String getDetailMessage() {
        return detailMessage;
    }
}
