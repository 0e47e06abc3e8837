// Stand-in for the MaterialSearchBar library (com.mancj.materialsearchbar): a small
// replacement that is a single-line search field, built in code, with no suggestions list.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class MaterialSearchBar extends FrameLayout {

    public interface OnSearchActionListener {

        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private final EditText mSearchEdit;
    private OnSearchActionListener mListener;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSearchEdit = new EditText(context);
        mSearchEdit.setSingleLine(true);
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The search key confirms; so does Enter, once, on the key going down.
        mSearchEdit.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (mListener != null && (actionId == EditorInfo.IME_ACTION_SEARCH || enter && event.getAction() == KeyEvent.ACTION_DOWN)) {
                mListener.onSearchConfirmed(getText());
            }
            return actionId == EditorInfo.IME_ACTION_SEARCH || enter;
        });
        mSearchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (mListener != null) {
                mListener.onSearchStateChanged(hasFocus);
            }
        });
        addView(mSearchEdit);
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
}
