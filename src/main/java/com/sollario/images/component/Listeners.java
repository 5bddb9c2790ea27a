/*
 * Groups two callback interfaces: one for helpers that load images into views, optionally tinted,
 * and build image URLs, and one that reports each URL's load finishing or failing.
 */
package com.sollario.images.component;

import android.widget.ImageView;

public class Listeners {

    public interface IImageHelper {
        void loadImage(ImageView imageView, String url);

        void loadImage(ImageView imageView, String url, int colourTint);

        void loadBitmap(String url, ImageView imageView, int colourTint);

        String getImageURL(String... params);

        String getAssetLocation();
    }

    public interface Listener_ImageLoader {
        void complete(String url);

        void failed(String url);
    }
}
