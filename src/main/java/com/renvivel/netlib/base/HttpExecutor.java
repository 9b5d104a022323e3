/*
 * Runs one HTTP request described by RequestOptions through OkHttp and returns an HttpResult
 * instead of throwing. doRequest encodes query and body parameters, picks the content type and
 * body, and sends the call on a client derived from HttpClientHolder's shared client with
 * per-request timeouts. For a 200 response, parseResponse reads at most 10 MB, parses it as JSON,
 * and parseJsonFields copies the code and message fields onto the response object. Every failure,
 * including a non-200 status, ends up as the result's error, with the status code already recorded
 * when a response arrived.
 */
package com.renvivel.netlib.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.renvivel.http.TaskWorker;
import com.renvivel.netlib.json.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Keeps no fields; the Context passed to the first constructor is not stored.
 */
public class HttpExecutor implements TaskWorker<RequestOptions, FzHttpResponseObject> {

    public HttpExecutor(@Nullable Context context) {
    }

    public HttpExecutor() {
    }

    /**
     * Anything thrown from doRequest is wrapped in an HttpResult carrying the request tag, so
     * callers get a result rather than an exception. The progress listener is not used.
     */
    @Override
    public HttpResult execute2(@NonNull RequestOptions o, TaskWorker.ProgressListener progress) {
        try {
            return doRequest(o);
        } catch (Exception e) {
            HttpResult result = new HttpResult(o.getTag());
            result.setError(e);
            return result;
        }
    }

    private HttpResult doRequest(RequestOptions o) {
        // Defaults the options so the many getter calls below do not dereference null.
        if (o.options == null) {
            o.options = new NetRequestOptions();
        }
        HttpResult result = new HttpResult(o.getTag());
        String method;
        if (o.options.getMultiParts() == null && o.options.getParams(NetRequestOptions.HeaderLocation.BODY).isEmpty() && TextUtils.isEmpty(o.options.getBodyJson()) && TextUtils.isEmpty(o.options.getBodyXml())) {
            method = "GET";
        } else {
            method = "POST";
        }

        // Query parameters are percent-encoded here, then appended by UrlBuilder, which replaces a
        // value when the same name is already in the URL.
        String url = UrlBuilder.appendParams(o.url, encodeParams(o.options.getParams()));
        // Header values are sent exactly as given, without encoding.
        Map<String, String> headerParams = o.options.getParams(NetRequestOptions.HeaderLocation.HEADER);
        Map<String, String> bodyParams = encodeParams(o.options.getParams(NetRequestOptions.HeaderLocation.BODY));
        MultipartForm multiParts = o.options.getMultiParts();
        // XML takes precedence over JSON, then multipart, then form encoding; buildBody uses the
        // same XML-over-JSON order, so type and body agree.
        String contentType;
        if (!TextUtils.isEmpty(o.options.getBodyXml())) {
            contentType = "text/xml";
        } else if (!TextUtils.isEmpty(o.options.getBodyJson())) {
            contentType = "application/json";
        } else if (multiParts != null) {
            contentType = "multipart/form-data; boundary=" + multiParts.getBoundary();
        } else {
            contentType = "application/x-www-form-urlencoded";
        }
        // For form parameters {a: "1", b: "x y"}, the body is "a=1&b=x%20y", because encodeParams
        // has already applied Uri.encode.
        byte[] body = encodeBody(buildBody(bodyParams, o.options.getBodyJson(), o.options.getBodyXml())
                , o.options.isBodyGZip());

        Response response = null;
        // canRetry returns false, so the body of this loop runs once.
        do {
            try {
                Request.Builder request;
                OkHttpClient.Builder clientBuilder;
                // newBuilder gives a separate builder, so the timeouts set below apply only to
                // this call and leave the shared client unchanged.
                clientBuilder = HttpClientHolder.getClient().newBuilder();
                request = new Request.Builder().url(url);
                applyTimeouts(clientBuilder, o);
                addHeaders(request, headerParams);
                // A multipart form is used even if a JSON or XML body was also set; with neither a
                // form nor body bytes, the request stays a GET.
                if (multiParts != null) {
                    MultipartBody.Builder mBuilder = new MultipartBody.Builder(multiParts.getBoundary());
                    multiParts.writeTo(mBuilder);
                    request.post(mBuilder.build());
                } else if (body.length > 0) {
                    request.post(RequestBody.create(
                            MediaType.parse(contentType), body
                    ));
                }
                // execute blocks the calling thread until the response headers arrive or a timeout
                // fires.
                response = clientBuilder.build().newCall(request.build()).execute();
                // The status is stored before parsing, so a failed parse still reports the code
                // the server returned.
                result.setStatusCode(response.code());

                // parseResponse returns null for any status other than 200, so a 404, for example,
                // throws the IOException below and becomes the result's error.
                FzHttpResponseObject fzResp = parseResponse(response);
                if (fzResp == null || fzResp.data == null) {
                    throw new IOException("响应数据解析错误");
                }
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    result.setResponse(fzResp);
                    break;
                }
            } catch (Exception e) {
                // shouldReportError returns true, so the first failure is recorded and ends the
                // loop.
                if (shouldReportError(e)) {
                    result.setError(e);
                    break;
                }
            } finally {
                // The body is closed here in every case, including after parseResponse has already
                // closed its stream; errors from closing are only printed.
                if (response != null) {
                    try {
                        response.body().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } while (canRetry());

        return result;
    }

    @NonNull
    private byte[] encodeBody(String toText, boolean gzip) {
        if (TextUtils.isEmpty(toText)) return new byte[0];
        byte[] data = toText.getBytes();
        if (gzip) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream go = new GZIPOutputStream(bos);
                go.write(data);
                go.close();
                data = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    private boolean canRetry() {
        return false;
    }

    private boolean shouldReportError(Exception e) {
        return true;
    }

    /**
     * Both keys and non-null values are passed through Uri.encode, while null values stay null.
     * The LinkedHashMap keeps the input's iteration order, and null or empty input gives an empty
     * map rather than null.
     */
    private Map<String, String> encodeParams(Map<String, String> params) {
        Map<String, String> result = new LinkedHashMap<>();
        if (params == null || params.isEmpty()) return result;
        for (Map.Entry<String, String> kv : params.entrySet()) {
            String name = Uri.encode(kv.getKey());
            String value = kv.getValue();
            value = value == null ? null : Uri.encode(value);
            result.put(name, value);
        }
        return result;
    }

    private void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                builder.addHeader(h.getKey(), h.getValue());
            }
        }
    }

    /**
     * Both timeouts are in seconds, and any value of zero or less falls back to 5 s: a connect
     * timeout of 0 gives 5 s, and 12 gives 12 s.
     */
    private void applyTimeouts(OkHttpClient.Builder clientBuilder, RequestOptions o) {
        if (o.getConnectTimeout() > 0) {
            clientBuilder.connectTimeout(o.getConnectTimeout(), TimeUnit.SECONDS);
        } else {
            clientBuilder.connectTimeout(5L, TimeUnit.SECONDS);
        }
        if (o.getReadTimeout() > 0) {
            clientBuilder.readTimeout(o.getReadTimeout(), TimeUnit.SECONDS);
        } else {
            clientBuilder.readTimeout(5L, TimeUnit.SECONDS);
        }
    }

    /**
     * Form pairs are joined as "name=value" with '&', and a null or empty value becomes "name=".
     * Appending stops once the builder's capacity, not its length, passes 1,000,000, so any later
     * pairs are dropped.
     */
    private static String buildBody(Map<String, String> params, String bodyJson, String bodyXml) {
        if (!TextUtils.isEmpty(bodyXml)) return bodyXml;
        if (!TextUtils.isEmpty(bodyJson)) return bodyJson;

        StringBuilder body = new StringBuilder();
        boolean isFirst = true;
        if (params != null) {
            for (Map.Entry<String, String> kv : params.entrySet()) {
                String name = kv.getKey();
                String value = kv.getValue();

                if (!isFirst) {
                    body.append('&');
                }
                body.append(name).append('=').append(TextUtils.isEmpty(value) ? "" : value);
                isFirst = false;
                if (body.capacity() > 1000000) break;
            }
        }
        return body.toString();
    }

    /**
     * Only a 200 body is read: it is copied in 2048-byte chunks, decoded as UTF-8 and parsed into
     * a JSON element, and any error is rethrown after the stream is closed.
     */
    private FzHttpResponseObject parseResponse(Response response) throws Exception {
        if (response.code() == HttpURLConnection.HTTP_OK) {
            InputStream is = response.body().byteStream();
            try {
                byte[] bytes = new byte[2048];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int numRead = 0;
                int totalRead = 0;
                // Bodies of 10 MB or more are rejected
                int limitSize = 10 * 1024 * 1024;
                while ((numRead = is.read(bytes)) != -1) {
                    baos.write(bytes, 0, numRead);
                    totalRead += numRead;
                    // The limit is 10485760 bytes, and a body of exactly that size is rejected as
                    // well.
                    if (totalRead >= limitSize) {
                        throw new IOException("Response内容过长");
                    }
                }
                String data = new String(baos.toByteArray(), Charset.forName("UTF-8"));
                FzHttpResponseObject fzHttpResponseObject = new FzHttpResponseObject();
                fzHttpResponseObject.data = JsonParser.toJsonElement(data);
                parseJsonFields(fzHttpResponseObject);
                return fzHttpResponseObject;
            } catch (Exception e) {
                throw e;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only a top-level JSON object is read. Any field of the wrong type throws, and the exception
     * is swallowed, which skips the fields after it: with "code": "abc", none of err_code, msg or
     * err_msg are copied.
     */
    private void parseJsonFields(FzHttpResponseObject fzHttpResponseObject) {
        if (fzHttpResponseObject.data != null && fzHttpResponseObject.data.isJsonObject()) {
            JsonObject jObj = fzHttpResponseObject.data.getAsJsonObject();
            try {
                if (jObj.has("code")) {
                    fzHttpResponseObject.setCode(jObj.get("code").getAsInt());
                }

                if (jObj.has("err_code")) {
                    fzHttpResponseObject.setErrorCode(jObj.get("err_code").getAsInt());
                }

                String[] propertyNames = { "msg", "err_msg" };
                if (jObj.has("msg")) {
                    fzHttpResponseObject.setMsg(jObj.get("msg").getAsString());
                }

                if (jObj.has("err_msg")) {
                    fzHttpResponseObject.setErrorMsg(jObj.get("err_msg").getAsString());
                }
            } catch (Exception e) {
            }
        }
    }

}
