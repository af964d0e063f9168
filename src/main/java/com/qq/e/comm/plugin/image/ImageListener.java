package com.qq.e.comm.plugin.image;

import android.widget.ImageView;

/**
 * Told by BitmapLoadTask how a load ended.
 */
public interface ImageListener {

    void onSuccess(String url, ImageView imageView, ImageRequest request);

    void onFailure(String url, int code, Exception e);
}
