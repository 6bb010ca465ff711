/*
 * Declares the POST, PUT and GET request calls and an image loading call that a model offers; each
 * request call takes an int passId, a tag and a ModelHandler.
 */
package com.ixletec.client;

import android.widget.ImageView;

import java.util.Map;

public interface IBaseModel {

    void loadPostURL(int passId, String url, Map<String, Object> params, String tag, ModelHandler handler);

    void loadPutURL(int passId, String url, Map<String, Object> params, String tag, ModelHandler handler);

    void loadGetURL(int passId, String url, String tag, ModelHandler handler);

    void loadImageUrl(String imageUrl, ImageView image);
}
