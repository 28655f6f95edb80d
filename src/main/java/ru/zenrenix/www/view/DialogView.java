/*
 * Base LinearLayout for custom dialog bodies. It holds the AlertDialog it is shown in, for
 * subclasses to use, and supplies layout params for their content.
 */
package ru.zenrenix.www.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DialogView extends LinearLayout {

    protected AlertDialog alertDialog;

    public DialogView(Context context) {
        super(context);
    }

    public DialogView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public DialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    /**
     * Fills the parent with weight 1, 16 dp side margins and 4 dp top and bottom margins,
     * converted to pixels; at density 2 that is 32 px and 8 px.
     */
    protected LinearLayout.LayoutParams createLayoutParams() {
        LayoutParams lparams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lparams.weight = 1.0f;
        int dp4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());
        lparams.leftMargin = lparams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
        lparams.bottomMargin = lparams.topMargin = dp4;
        return lparams;
    }

}
