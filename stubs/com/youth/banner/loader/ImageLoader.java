/*
 * Stand-in for com.youth.banner 1.x ImageLoader: the app's code that puts one banner image into
 * the ImageView of its page.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
