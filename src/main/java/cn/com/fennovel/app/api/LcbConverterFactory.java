/*
 * Wraps Gson converters so that each request and response body is logged with L.d and then
 * converted by Gson unchanged. A body that has been read for logging is rebuilt before it is
 * passed on.
 */
package cn.com.fennovel.app.api;

import cn.com.fennovel.app.utils.L;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okio.Buffer;
import retrofit.Converter;
import retrofit.GsonConverterFactory;

/**
 * 调试用的 Gson 转换：交给 GsonConverterFactory 处理，并用 L.d 打出请求和返回的内容。
 */
public class LcbConverterFactory extends Converter.Factory {

    /**
     * One Gson factory supplies the inner converter for every type this factory is asked about.
     */
    private final GsonConverterFactory gsonFactory = GsonConverterFactory.create();

    public static LcbConverterFactory create() {
        return new LcbConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
        final Converter<ResponseBody, ?> converter = gsonFactory.fromResponseBody(type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                // string() consumes the body, and a ResponseBody can be read only once. So Gson
                // gets a new body built from the same text and content type.
                String body = value.string();
                L.d("response: " + body);
                return converter.convert(ResponseBody.create(value.contentType(), body));
            }
        };
    }

    @Override
    public Converter<?, RequestBody> toRequestBody(Type type, Annotation[] annotations) {
        // The cast is needed because the Gson factory returns Converter<?, RequestBody>; Object is
        // accepted because Retrofit passes values of the requested type.
        @SuppressWarnings("unchecked")
        final Converter<Object, RequestBody> converter =
                (Converter<Object, RequestBody>) gsonFactory.toRequestBody(type, annotations);
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) throws IOException {
                RequestBody requestBody = converter.convert(value);
                Buffer buffer = new Buffer();
                // The serialized body is written into an okio Buffer to get its bytes for the log.
                // A new RequestBody with the same bytes and content type is sent, so the request
                // matches what was logged.
                requestBody.writeTo(buffer);
                byte[] bytes = buffer.readByteArray();
                L.d("request: " + new String(bytes, "UTF-8"));
                return RequestBody.create(requestBody.contentType(), bytes);
            }
        };
    }
}
