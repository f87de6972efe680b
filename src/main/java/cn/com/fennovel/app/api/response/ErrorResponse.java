/*
 * Turns a failed HTTP call into an object: fromThrowable takes the Retrofit HttpException, reads
 * the raw error body text and lets Gson map its code, message and errors keys, where errors holds
 * message lists under string keys.
 */
package cn.com.fennovel.app.api.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import retrofit.HttpException;
import retrofit.Response;

public class ErrorResponse {
    @SerializedName("code")
    private Integer code;
    @SerializedName("message")
    private String message;
    @SerializedName("errors")
    private HashMap<String, List<String>> errors;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public HashMap<String, List<String>> getErrors() {
        return errors;
    }

    public static ErrorResponse fromThrowable(Throwable throwable){
        ErrorResponse error;
        // The throwable must be an HttpException, or this cast throws ClassCastException.
        HttpException httpException=(HttpException)throwable;
        Response response= httpException.response();
        Gson gson=new Gson();
        Type type=new TypeToken<ErrorResponse>(){}.getType();
        try {
            error=gson.fromJson(response.errorBody().string(),type);
        } catch (IOException e) {
            e.printStackTrace();
            // If reading the body fails, an ErrorResponse with every field null is returned
            // instead.
            error=new ErrorResponse();
        }
        return error;
    }
}
