package com.teltenix.image;

import java.io.File;

public interface ImageLoadCallback {
    void onSuccess(String url, File file);

    void onFailure();
}
