/*
 * Loads a remote image into an ImageView with Picasso in two passes. The first request may use
 * only the offline cache. Its callback then makes a second request without that limit, showing a
 * placeholder drawable while it loads.
 */
package com.lornetor.smoothies.util;

import android.content.Context;
import android.widget.ImageView;

import com.lornetor.detoxsmoothies.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import kotlin.jvm.internal.Intrinsics;

public final class ImageLoader {

  public static final ImageLoader INSTANCE = new ImageLoader();

  private ImageLoader() {
  }

  public final void loadImage(Context context, String url, ImageView image) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(image, "image");
    // A null or empty URL returns early and leaves the view's current content unchanged.
    if (url == null || url.isEmpty()) {
      return;
    }
    // Try the offline cache first; the callback then loads again with a placeholder.
    Picasso.with(context).load(url)
        .networkPolicy(NetworkPolicy.OFFLINE)
        .into(image, new PlaceholderCallback(context, url, image));
  }

  static final class PlaceholderCallback implements Callback {

    final Context context;
    final String url;
    final ImageView image;

    PlaceholderCallback(Context context, String url, ImageView image) {
      this.context = context;
      this.url = url;
      this.image = image;
    }

    @Override
    public void onSuccess() {
      // Runs after a cache hit too, so the image is requested again without the offline-only
      // policy.
      Picasso.with(context).load(url).placeholder(R.drawable.placeholder).into(image);
    }

    @Override
    public void onError() {
      // After a cache miss, the placeholder also stays if this network request fails.
      Picasso.with(context).load(url).placeholder(R.drawable.placeholder)
          .error(R.drawable.placeholder).into(image);
    }
  }
}
