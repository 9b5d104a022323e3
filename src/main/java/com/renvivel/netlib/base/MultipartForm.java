/*
 * Holds an ordered, serializable list of named form parts, each holding text, a byte array or a
 * file. Each name appears at most once: putting an existing name replaces that part at its
 * position, and putting null text removes it. writeTo adds the parts to an OkHttp multipart
 * builder, and HttpExecutor builds that builder with getBoundary, so the boundary has to be set
 * before the form is sent.
 */
package com.renvivel.netlib.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartForm implements Serializable {
    /**
     * The put overloads fill exactly one of value, content or file, and writeTo checks them in the
     * order file, content, value.
     */
    private static class Part implements Serializable{
        private static final long serialVersionUID = -4650049538168025353L;
        String name;
        String value;
        String fileName;
        String contentType;
        File file;
        byte[] content;
    }

    /**
     * Each form gets its own random boundary unless setBoundary replaces it.
     */
    private String boundary = UUID.randomUUID().toString();
    private List<Part> parts = new ArrayList<>();

    public String getBoundary() {
        return boundary;
    }

    public MultipartForm setBoundary(@NonNull String boundary) {
        this.boundary = boundary;
        return this;
    }

    /**
     * Returns the internal list itself, so changes made through it alter what writeTo sends.
     */
    public List<Part> getParts() { return parts; }

    public MultipartForm put(@NonNull String key, @Nullable String value) {
        Part part = value == null ? (null) : new Part();
        // A null value removes the part
        if (part != null) {
            part.value = value;
            part.contentType = "text/plain";
        }
        put(key, part);
        return this;
    }

    public MultipartForm put(@NonNull String key, @NonNull String fileName, @NonNull String contentType
            , @NonNull byte[] content) {
        Part part = new Part();
        // The array is stored without copying, so later changes by the caller show up in the
        // request.
        part.content = content;
        part.fileName = fileName;
        part.contentType = contentType;
        put(key, part);
        return this;
    }

    public MultipartForm put(@NonNull String key, @NonNull String fileName, @NonNull String contentType
            , @NonNull byte[] bytes, int offset, int byteCount) {
        Part part = new Part();
        // Copies the range into a new array: with 10 bytes, offset 2 and byteCount 3, the part
        // holds elements 2 to 4. Arrays.copyOfRange throws when offset is negative or beyond the
        // array, and pads with zeros when the range runs past the end.
        part.content = Arrays.copyOfRange(bytes, offset, offset + byteCount);
        part.fileName = fileName;
        part.contentType = contentType;
        put(key, part);
        return this;
    }

    public MultipartForm put(@NonNull String key, @NonNull String fileName, @NonNull String contentType
            , @NonNull File file) {
        Part part = new Part();
        part.fileName = fileName;
        part.contentType = contentType;
        part.file = file;
        put(key, part);
        return this;
    }

    /**
     * Does a linear search for the first part with the same name. With parts [a, b], putting b
     * again replaces index 1, and putting null for a leaves [b]. A null with no match does
     * nothing.
     */
    private void put(@NonNull String key, @Nullable Part value) {
        int i = 0;
        int putIndex = -1;
        for (Part kv : parts) {
             if (kv.name.equals(key)) {
                 putIndex = i;
                 break;
             }
             i++;
        }
        if (value == null) {
            if (putIndex != -1) {
                parts.remove(putIndex);
            }
            return;
        }
        value.name = key;
        if (putIndex != -1) {
            parts.set(putIndex, value);
        } else {
            parts.add(value);
        }
    }

    /**
     * Marks the body as form-data. File and byte parts carry their file name, while text parts are
     * added with no file name.
     */
    public void writeTo(MultipartBody.Builder builder) {
        builder.setType(MultipartBody.FORM);
        for (Part value : parts) {
            if (value.file != null) {
                builder.addFormDataPart(value.name, value.fileName
                        , RequestBody.create(MediaType.parse(value.contentType), value.file)
                );
            } else if (value.content != null) {
                builder.addFormDataPart(value.name, value.fileName
                        , RequestBody.create(MediaType.parse(value.contentType), value.content)
                );
            } else {
                builder.addPart(MultipartBody.Part.createFormData(value.name, null
                        , RequestBody.create(MediaType.parse(value.contentType), value.value)
                ));
            }
        }
    }
}
