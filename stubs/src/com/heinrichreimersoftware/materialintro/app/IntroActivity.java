// Stand-in for the material-intro library (com.heinrichreimersoftware.materialintro):
// a small intro screen, built in code, that shows its slides one at a time above a bottom
// bar with a back button, a call-to-action button and a next button.
package com.heinrichreimersoftware.materialintro.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {

    private final List<SimpleSlide> mSlides = new ArrayList<>();
    /**
     * Not saved with the instance state, unlike material-intro, so a recreated activity starts
     * again at the first slide.
     */
    private int mPosition;

    private boolean mButtonNextVisible = true;
    private boolean mButtonBackVisible = true;
    private boolean mButtonCtaVisible = true;
    private int mButtonBackFunction;

    private LinearLayout mRoot;
    private FrameLayout mSlideContainer;
    private Button mButtonBack;
    private Button mButtonCta;
    private Button mButtonNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        // Slides change only through the bar buttons: unlike material-intro's view pager, there is
        // no swiping and no page animation.
        mSlideContainer = new FrameLayout(this);
        mRoot.addView(mSlideContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        mButtonBack = barButton("BACK", v -> {
            mPosition = Math.max(0, mButtonBackFunction == 1 ? mSlides.size() - 1 : mPosition - 1);
            updateSlide();
        });
        mButtonCta = new Button(this);
        mButtonCta.setOnClickListener(v -> {
            View.OnClickListener listener = mSlides.get(mPosition).getButtonCtaClickListener();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        mButtonNext = barButton("NEXT", v -> {
            if (mPosition < mSlides.size() - 1) {
                mPosition++;
                updateSlide();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        });
        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.addView(mButtonBack);
        bottomBar.addView(mButtonCta, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(mButtonNext);
        mRoot.addView(bottomBar);
        setContentView(mRoot);
    }

    /** Subclasses set the buttons and add the slides in onCreate; the first slide shows after it. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateSlide();
    }

    // Cosmetic settings: ignored.
    public void setButtonCtaTintMode(int tintMode) {
    }

    public void setPageScrollDuration(long duration) {
    }

    public void setPageScrollInterpolator(int interpolatorRes) {
    }

    public void setButtonNextVisible(boolean visible) {
        mButtonNextVisible = visible;
    }

    public void setButtonBackVisible(boolean visible) {
        mButtonBackVisible = visible;
    }

    /** 0: the back button goes to the previous slide; 1: it skips to the last slide. */
    public void setButtonBackFunction(int function) {
        mButtonBackFunction = function;
    }

    public void setButtonCtaVisible(boolean visible) {
        mButtonCtaVisible = visible;
    }

    public void addSlide(SimpleSlide slide) {
        mSlides.add(slide);
    }

    private void updateSlide() {
        SimpleSlide slide = mSlides.get(mPosition);
        mRoot.setBackgroundColor(slide.getBackground() == 0 ? 0 : ContextCompat.getColor(this, slide.getBackground()));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        if (slide.getLayout() != 0) {
            // A slide with its own layout: the layout's mi_title and mi_description get the slide's
            // texts (the ids are the app's, as this stand-in has no resources of its own).
            View layout = getLayoutInflater().inflate(slide.getLayout(), content);
            setText(layout.findViewById(getResources().getIdentifier("mi_title", "id", getPackageName())), slide.getTitle());
            setText(layout.findViewById(getResources().getIdentifier("mi_description", "id", getPackageName())), slide.getDescription());
        } else {
            addText(content, slide.getTitle(), 24).setTypeface(Typeface.DEFAULT_BOLD);
            addText(content, slide.getDescription(), 16);
        }
        mSlideContainer.removeAllViews();
        mSlideContainer.addView(content);

        mButtonBack.setVisibility(mButtonBackVisible && (mButtonBackFunction == 1 || mPosition > 0) ? View.VISIBLE : View.GONE);
        mButtonNext.setVisibility(mButtonNextVisible ? View.VISIBLE : View.GONE);
        mButtonCta.setText(slide.getButtonCtaLabel());
        mButtonCta.setVisibility(mButtonCtaVisible && !TextUtils.isEmpty(slide.getButtonCtaLabel()) ? View.VISIBLE : View.INVISIBLE);
    }

    private static void setText(TextView view, CharSequence text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    private TextView addText(LinearLayout parent, CharSequence text, int sizeSp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        parent.addView(view);
        return view;
    }

    private Button barButton(String text, View.OnClickListener listener) {
        Button button = new Button(this, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(listener);
        return button;
    }
}
