package com.fenmetra.honestidad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image from a URL off the main thread and shows it rounded in an ImageView.
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    ImageView imageView;

    Context context;

    public BitmapLoadTask(ImageView imageView, Context context) {
        this.imageView = imageView;

        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        Bitmap bitmap = null;
        // Only args[0] is used. Any failure, including a bad URL or I/O error, gives a null
        // bitmap. The stream is closed in every case.
        try (InputStream in = new URL(args[0]).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        catch (Exception e) {
            // e.getMessage() can be null, which Log.e does not take.
            Log.e("Error", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A null result leaves the view's current image unchanged.
        if(result != null) {
            RoundedBitmapDrawable dr =
                    RoundedBitmapDrawableFactory.create(context.getResources(), result);
            dr.setCircular(true);
            imageView.setImageDrawable(dr);
        }
    }
}
