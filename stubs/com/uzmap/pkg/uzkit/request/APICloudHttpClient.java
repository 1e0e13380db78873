package com.uzmap.pkg.uzkit.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the host engine's HTTP client, with only its image loading: the image is fetched
 * with plain JDK HTTP in the background and shown on the main thread.
 */
public class APICloudHttpClient {

    private static APICloudHttpClient sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "APICloudHttpClient");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized void createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new APICloudHttpClient();
        }
    }

    public static APICloudHttpClient instance() {
        return sInstance;
    }

    public static ImageOption builder(String url) {
        return new ImageOption(url);
    }

    /**
     * An image that cannot be fetched or decoded leaves the view as it is.
     */
    public void disPlayImage(final ImageOption option, final ImageView imageView) {
        mExecutor.execute(() -> {
            Bitmap bitmap;
            try (InputStream in = new URL(option.mUrl).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (bitmap == null) {
                return;
            }
            mMainHandler.post(() -> {
                if (option.mScaleType != null) {
                    imageView.setScaleType(option.mScaleType);
                }
                imageView.setImageBitmap(bitmap);
            });
        });
    }

    public static class ImageOption {
        private final String mUrl;
        private ImageView.ScaleType mScaleType;

        ImageOption(String url) {
            mUrl = url;
        }

        public void setScaleType(ImageView.ScaleType scaleType) {
            mScaleType = scaleType;
        }
    }
}
