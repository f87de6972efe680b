/*
 * Base for typed API replies: Gson fills its fields from the JSON keys code, errors, msg, success
 * and data, and each subclass only fixes the type T of the data payload.
 */
package cn.com.fennovel.app.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class AbstractResponse<T> {

    @SerializedName("code")
    private Integer code;

    @SerializedName("errors")
    private List<String> errors;

    /**
     * Read from the JSON key "msg", whereas ErrorResponse reads its text from "message".
     */
    @SerializedName("msg")
    private String message;

    @SerializedName("success")
    private boolean success;

    @SerializedName("data")
    protected T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return this.data;
    }


    public String getMessage() {
        return this.message;
    }

    public List<String> getErrorMessage() {
        return this.errors;
    }

    public Integer getCode() {
        return this.code;
    }

    public AbstractResponse(T data) {
        this.data = data;
    }

    /**
     * Leaves out data, so printing a reply shows only its status fields.
     */
    @Override
    public String toString() {
        return "AbstractResponse{" +
                "errors=" + errors +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", success=" + success +
                '}';
    }
}
