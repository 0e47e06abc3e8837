// Stand-in for the material-intro library (com.heinrichreimersoftware.materialintro):
// a slide with a title, a description, an optional layout and an optional call-to-action
// button, shown by the stand-in IntroActivity.
package com.heinrichreimersoftware.materialintro.slide;

import android.view.View;

public class SimpleSlide {

    private final CharSequence mTitle;
    private final CharSequence mDescription;
    private final CharSequence mButtonCtaLabel;
    private final View.OnClickListener mButtonCtaClickListener;
    private final int mBackground;
    private final int mBackgroundDark;
    private final int mLayout;

    private SimpleSlide(Builder builder) {
        mTitle = builder.mTitle;
        mDescription = builder.mDescription;
        mButtonCtaLabel = builder.mButtonCtaLabel;
        mButtonCtaClickListener = builder.mButtonCtaClickListener;
        mBackground = builder.mBackground;
        mBackgroundDark = builder.mBackgroundDark;
        mLayout = builder.mLayout;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public CharSequence getDescription() {
        return mDescription;
    }

    public CharSequence getButtonCtaLabel() {
        return mButtonCtaLabel;
    }

    public View.OnClickListener getButtonCtaClickListener() {
        return mButtonCtaClickListener;
    }

    /** Colour resource of the background, or 0. */
    public int getBackground() {
        return mBackground;
    }

    /** Colour resource of the dark background (status bar), or 0. */
    public int getBackgroundDark() {
        return mBackgroundDark;
    }

    /** Layout resource shown below the description, or 0. */
    public int getLayout() {
        return mLayout;
    }

    public static class Builder {

        private CharSequence mTitle;
        private CharSequence mDescription;
        private CharSequence mButtonCtaLabel;
        private View.OnClickListener mButtonCtaClickListener;
        private int mBackground;
        private int mBackgroundDark;
        private int mLayout;

        public Builder() {
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder description(CharSequence description) {
            mDescription = description;
            return this;
        }

        public Builder buttonCtaLabel(CharSequence buttonCtaLabel) {
            mButtonCtaLabel = buttonCtaLabel;
            return this;
        }

        public Builder buttonCtaClickListener(View.OnClickListener listener) {
            mButtonCtaClickListener = listener;
            return this;
        }

        public Builder background(int colorRes) {
            mBackground = colorRes;
            return this;
        }

        public Builder backgroundDark(int colorRes) {
            mBackgroundDark = colorRes;
            return this;
        }

        public Builder layout(int layoutRes) {
            mLayout = layoutRes;
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
