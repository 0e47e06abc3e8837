// Stand-in for the MaterialSearchBar library (com.mancj.materialsearchbar): a small
// replacement that is a single-line search field, built in code, with no suggestions list.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialSearchBar extends FrameLayout {

    public interface OnSearchActionListener {

        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private EditText mSearchEdit;
    private OnSearchActionListener mListener;

    public MaterialSearchBar(Context context) {
        super(context);
        init(context);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mSearchEdit = new EditText(context);
        mSearchEdit.setSingleLine(true);
        mSearchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEdit.setGravity(Gravity.CENTER_VERTICAL);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    confirmSearch();
                    return true;
                }
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Confirm once, on the key going down; swallow the key going up.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        confirmSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mListener != null) {
                    mListener.onSearchStateChanged(hasFocus);
                }
            }
        });
        addView(mSearchEdit, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
    }

    private void confirmSearch() {
        if (mListener != null) {
            mListener.onSearchConfirmed(getText());
        }
    }

    public void setHint(CharSequence hint) {
        mSearchEdit.setHint(hint);
    }

    public void setPlaceHolder(CharSequence placeholder) {
        mSearchEdit.setHint(placeholder);
    }

    /** There is no suggestions list in this stand-in, so there is nothing to hide. */
    public void hideSuggestionsList() {
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        mListener = listener;
    }

    public String getText() {
        return mSearchEdit.getText().toString();
    }

    public void setText(String text) {
        mSearchEdit.setText(text);
    }
}
