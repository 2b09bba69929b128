/*
 * Supplies images for Html-parsed text in a TextView by returning an empty placeholder drawable at
 * once and filling it later through Glide. Each getDrawable call notifies the optional listener,
 * creates a PlaceholderDrawable and posts the Glide load onto the view's message queue. The
 * placeholder is also the Glide target, so when a bitmap, placeholder or error drawable arrives it
 * wraps it, sizes its bounds and resets the view's text so the layout is redone. The TextView is
 * held through a WeakReference.
 */
package com.valmetro.diwalipuja.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class HtmlImageGetter implements Html.ImageGetter {

    public interface ImageRequestListener {
        void onImageRequested(String url);
    }

    private ImageRequestListener listener;
    /**
     * Multiplier applied to intrinsic image sizes; it stays 1 unless the constructor is asked to
     * use the display density.
     */
    private float density = 1;
    private boolean forceFit;
    private WeakReference<TextView> viewRef;

    public HtmlImageGetter(TextView view) {
        this(view, false, false, null);
    }

    public HtmlImageGetter(TextView view, boolean forceFit, boolean useDensity, ImageRequestListener listener) {
        this.viewRef = new WeakReference<>(view);
        this.forceFit = forceFit;
        this.listener = listener;
        if (useDensity) this.density = viewRef.get().getResources().getDisplayMetrics().density;
    }

    private void loadImage(String url, PlaceholderDrawable drawable) {
        com.bumptech.glide.Glide.with(viewRef.get().getContext()).asBitmap().load(url).into(drawable);
    }

    @Override
    public Drawable getDrawable(final String url) {

        if (listener != null) listener.onImageRequested(url);
        final PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable();
        // Posting defers the Glide call until after getDrawable has already handed the placeholder
        // back to the HTML parser.
        viewRef.get().post(() -> {
            loadImage(url, placeholderDrawable);
        });

        return placeholderDrawable;
    }

    @SuppressWarnings("deprecation")
    private class PlaceholderDrawable extends BitmapDrawable implements com.bumptech.glide.request.target.Target<Bitmap> {

        protected Drawable drawable;

        PlaceholderDrawable() {
            // Starts with a 1x1 bitmap; draw is overridden, so only the wrapped drawable is ever
            // painted and nothing shows until one is applied.
            super(viewRef.get().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }

        private void applyDrawable(Drawable drawable) {
            this.drawable = drawable;
            // Sizes are scaled by density, then capped to the view's measured width with the
            // aspect ratio kept: a 400x300 image at density 2 becomes 800x600, and in a 720-pixel
            // view the height becomes 600*720/800 = 540, giving 720x540; forceFit stretches
            // smaller images to full width the same way.
            int newWidth = (int) (drawable.getIntrinsicWidth() * density);
            int newHeight = (int) (drawable.getIntrinsicHeight() * density);
            int maxWidth = viewRef.get().getMeasuredWidth();

            if (newWidth > maxWidth || forceFit) {
                newHeight = newHeight * maxWidth / newWidth;
                drawable.setBounds(0, 0, maxWidth, newHeight);
                setBounds(0, 0, maxWidth, newHeight);
            } else {
                drawable.setBounds(0, 0, newWidth, newHeight);
                setBounds(0, 0, newWidth, newHeight);
            }

            // Setting the same text again makes the TextView lay out its image spans against the
            // new bounds.
            viewRef.get().setText(viewRef.get().getText());
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) drawable.draw(canvas);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void removeCallback(com.bumptech.glide.request.target.SizeReadyCallback cb) {

        }

        @Override
        public void setRequest(com.bumptech.glide.request.Request request) {

        }

        @Override
        @SuppressWarnings("deprecation")
        public void onLoadStarted(Drawable drawable) {
            // Glide's placeholder, error and cleared drawables take the same sizing path as a
            // loaded bitmap; null means none was given.
            if (drawable != null) applyDrawable(drawable);
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onLoadFailed(Drawable drawable) {
            if (drawable != null) applyDrawable(drawable);
        }

        @Override
        public com.bumptech.glide.request.Request getRequest() {
            return null;
        }

        @Override
        public void onLoadCleared(Drawable drawable) {
            if (drawable != null) applyDrawable(drawable);
        }

        /**
         * Reporting SIZE_ORIGINAL makes Glide decode at full size, leaving the scaling to
         * applyDrawable.
         */
        @Override
        public void getSize(com.bumptech.glide.request.target.SizeReadyCallback cb) {
            // Request the original image size
            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        }

        @Override
        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            // The weakly held view may be gone by the time the bitmap arrives, so the wrapper is
            // built only while the reference is still set.
            if (viewRef.get() != null) applyDrawable(new BitmapDrawable(viewRef.get().getResources(), bitmap));
        }

        @Override
        public void onDestroy() {

        }
    }
}
