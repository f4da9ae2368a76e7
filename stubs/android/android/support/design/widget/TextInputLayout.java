// Stand-in for the support library's android.support.design.widget.TextInputLayout: a vertical
// LinearLayout around its EditText (the EditText shows its own hint).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Unlike the library, no floating label.
 */
public class TextInputLayout extends LinearLayout {
    public TextInputLayout(Context context) { this(context, null); }
    public TextInputLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public TextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }
}
