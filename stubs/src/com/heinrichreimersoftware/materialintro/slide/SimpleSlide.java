// Stand-in for the material-intro library (com.heinrichreimersoftware.materialintro):
// a slide with a title, a description, an optional layout and an optional call-to-action
// button, shown by the stand-in IntroActivity.
package com.heinrichreimersoftware.materialintro.slide;

import android.view.View;

public class SimpleSlide {

    private final Builder mBuilder;

    private SimpleSlide(Builder builder) {
        mBuilder = builder;
    }

    public CharSequence getTitle() {
        return mBuilder.mTitle;
    }

    public CharSequence getDescription() {
        return mBuilder.mDescription;
    }

    public CharSequence getButtonCtaLabel() {
        return mBuilder.mButtonCtaLabel;
    }

    public View.OnClickListener getButtonCtaClickListener() {
        return mBuilder.mButtonCtaClickListener;
    }

    /** Colour resource of the background, or 0. */
    public int getBackground() {
        return mBuilder.mBackground;
    }

    /** Layout resource shown below the description, or 0. */
    public int getLayout() {
        return mBuilder.mLayout;
    }

    public static class Builder {

        private CharSequence mTitle;
        private CharSequence mDescription;
        private CharSequence mButtonCtaLabel;
        private View.OnClickListener mButtonCtaClickListener;
        private int mBackground;
        private int mLayout;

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

        /** The status bar colour: not used by the stand-in. */
        public Builder backgroundDark(int colorRes) {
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
