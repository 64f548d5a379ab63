/*
 * Picasso load target that puts the loaded bitmap into the crop view it was given; load failures
 * and the placeholder step are ignored.
 */
package fr.dramenia.sportassistant.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.edmodo.cropper.CropImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso keeps only a weak reference to a Target, so the caller must hold this object until
 * loading ends.
 */
public class CropperTarget implements Target{
    private CropImageView mCropImageView = null;

    public CropperTarget(CropImageView imageview)
    {
        mCropImageView = imageview;
    }
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        mCropImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

}
