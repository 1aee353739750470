// Stands in for ChatKit's ImageLoader (com.github.stfalcon:chatkit).
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

/**
 * Loads avatars and images into message views. The app passes none: its holders show text and
 * voice only.
 */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
