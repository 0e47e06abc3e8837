// Stand-in for the material-intro library (com.heinrichreimersoftware.materialintro):
// a small intro screen, built in code, that shows its slides one at a time above a bottom
// bar with a back button, a call-to-action button and a next button.
package com.heinrichreimersoftware.materialintro.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {

    // Values of setButtonBackFunction(int).
    private static final int BACK_FUNCTION_BACK = 0;
    private static final int BACK_FUNCTION_SKIP = 1;

    private static final String STATE_POSITION = "intro_stand_in_position";

    private final List<SimpleSlide> mSlides = new ArrayList<>();
    private final List<View> mSlideViews = new ArrayList<>();
    private int mPosition;

    private boolean mButtonNextVisible = true;
    private boolean mButtonBackVisible = true;
    private boolean mButtonCtaVisible = true;
    private int mButtonBackFunction = BACK_FUNCTION_BACK;

    // Cosmetic settings: stored only.
    private int mButtonCtaTintMode;
    private long mPageScrollDuration;
    private int mPageScrollInterpolator;

    private LinearLayout mRoot;
    private FrameLayout mSlideContainer;
    private Button mButtonBack;
    private Button mButtonCta;
    private Button mButtonNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt(STATE_POSITION, 0);
        }
        buildContentView();
        updateSlide();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateSlide();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPosition);
    }

    public void setButtonCtaTintMode(int tintMode) {
        mButtonCtaTintMode = tintMode;
    }

    public void setPageScrollDuration(long duration) {
        mPageScrollDuration = duration;
    }

    public void setPageScrollInterpolator(int interpolatorRes) {
        mPageScrollInterpolator = interpolatorRes;
    }

    public void setButtonNextVisible(boolean visible) {
        mButtonNextVisible = visible;
        updateSlide();
    }

    public void setButtonBackVisible(boolean visible) {
        mButtonBackVisible = visible;
        updateSlide();
    }

    /** 0: the back button goes to the previous slide; 1: it skips to the last slide. */
    public void setButtonBackFunction(int function) {
        mButtonBackFunction = function;
        updateSlide();
    }

    public void setButtonCtaVisible(boolean visible) {
        mButtonCtaVisible = visible;
        updateSlide();
    }

    public void addSlide(SimpleSlide slide) {
        mSlides.add(slide);
        mSlideViews.add(null);
        updateSlide();
    }

    public void nextSlide() {
        if (mPosition < mSlides.size() - 1) {
            mPosition++;
            updateSlide();
        }
    }

    public void previousSlide() {
        if (mPosition > 0) {
            mPosition--;
            updateSlide();
        }
    }

    public int getCurrentSlidePosition() {
        return mPosition;
    }

    private void buildContentView() {
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);

        mSlideContainer = new FrameLayout(this);
        mRoot.addView(mSlideContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        int barPadding = dp(8);
        bottomBar.setPadding(barPadding, barPadding, barPadding, barPadding);

        mButtonBack = new Button(this, null, android.R.attr.borderlessButtonStyle);
        mButtonBack.setText("BACK");
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonBackFunction == BACK_FUNCTION_SKIP) {
                    if (!mSlides.isEmpty()) {
                        mPosition = mSlides.size() - 1;
                        updateSlide();
                    }
                } else {
                    previousSlide();
                }
            }
        });
        bottomBar.addView(mButtonBack, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mButtonCta = new Button(this);
        mButtonCta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleSlide slide = currentSlide();
                if (slide != null && slide.getButtonCtaClickListener() != null) {
                    slide.getButtonCtaClickListener().onClick(v);
                }
            }
        });
        LinearLayout.LayoutParams ctaParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        ctaParams.leftMargin = barPadding;
        ctaParams.rightMargin = barPadding;
        bottomBar.addView(mButtonCta, ctaParams);

        mButtonNext = new Button(this, null, android.R.attr.borderlessButtonStyle);
        mButtonNext.setText("NEXT");
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPosition < mSlides.size() - 1) {
                    nextSlide();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        bottomBar.addView(mButtonNext, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mRoot.addView(bottomBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(mRoot);
    }

    private SimpleSlide currentSlide() {
        if (mPosition >= 0 && mPosition < mSlides.size()) {
            return mSlides.get(mPosition);
        }
        return null;
    }

    /** Shows the current slide and sets the buttons for it; does nothing before onCreate. */
    @SuppressWarnings("deprecation") // Window.setStatusBarColor, deprecated only in API 35
    private void updateSlide() {
        if (mRoot == null) {
            return;
        }
        if (mPosition >= mSlides.size()) {
            mPosition = Math.max(0, mSlides.size() - 1);
        }
        if (mPosition < 0) {
            mPosition = 0;
        }

        SimpleSlide slide = currentSlide();
        mSlideContainer.removeAllViews();
        int textColor = 0;
        if (slide != null) {
            View slideView = mSlideViews.get(mPosition);
            if (slideView == null) {
                slideView = buildSlideView(slide);
                mSlideViews.set(mPosition, slideView);
            }
            mSlideContainer.addView(slideView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (slide.getBackground() != 0) {
                int background = ContextCompat.getColor(this, slide.getBackground());
                mRoot.setBackgroundColor(background);
                textColor = textColorOn(background);
            } else {
                mRoot.setBackground(null);
            }
            if (slide.getBackgroundDark() != 0
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(
                        ContextCompat.getColor(this, slide.getBackgroundDark()));
            }
        } else {
            mRoot.setBackground(null);
        }
        if (textColor != 0) {
            mButtonBack.setTextColor(textColor);
            mButtonNext.setTextColor(textColor);
        }

        boolean backVisible = mButtonBackVisible
                && !(mButtonBackFunction != BACK_FUNCTION_SKIP && mPosition == 0);
        mButtonBack.setVisibility(backVisible ? View.VISIBLE : View.GONE);

        mButtonNext.setVisibility(mButtonNextVisible ? View.VISIBLE : View.GONE);

        CharSequence ctaLabel = slide == null ? null : slide.getButtonCtaLabel();
        if (mButtonCtaVisible && !TextUtils.isEmpty(ctaLabel)) {
            mButtonCta.setText(ctaLabel);
            mButtonCta.setVisibility(View.VISIBLE);
        } else {
            mButtonCta.setText(null);
            mButtonCta.setVisibility(View.INVISIBLE);
        }
    }

    private View buildSlideView(SimpleSlide slide) {
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(24);
        content.setPadding(padding, padding, padding, padding);

        int textColor = 0;
        if (slide.getBackground() != 0) {
            textColor = textColorOn(ContextCompat.getColor(this, slide.getBackground()));
        }

        if (!TextUtils.isEmpty(slide.getTitle())) {
            TextView title = new TextView(this);
            title.setText(slide.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            if (textColor != 0) {
                title.setTextColor(textColor);
            }
            content.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (!TextUtils.isEmpty(slide.getDescription())) {
            TextView description = new TextView(this);
            description.setText(slide.getDescription());
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            description.setGravity(Gravity.CENTER_HORIZONTAL);
            if (textColor != 0) {
                description.setTextColor(textColor);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(16);
            content.addView(description, params);
        }

        if (slide.getLayout() != 0) {
            View layout = getLayoutInflater().inflate(slide.getLayout(), content, false);
            content.addView(layout);
        }

        scroll.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    /** White text on dark backgrounds, near-black text on light ones. */
    private static int textColorOn(int background) {
        return ColorUtils.calculateLuminance(background) < 0.5d
                ? Color.WHITE
                : Color.argb(0xDE, 0, 0, 0);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
