/*
 * Shows an attribute's short name as a one-line bold label on a rounded, colored badge. Every
 * constructor runs init, which creates the ShapeDrawable background, so setAttribute can recolor
 * it right away. The attribute supplies the text, the text color and the badge fill.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.zenrenix.www.Storage.Attributes.Attribute;

public class AttributeView extends TextView {

    private static final int ANGEL = 10;
    private ShapeDrawable shape;

    public AttributeView(final Context context) {
        super(context);
        init();
    }

    public AttributeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AttributeView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AttributeView(final Context ctx, final Attribute attribute) {
        this(ctx);

        setAttribute(attribute);
    }

    public void setAttribute(final Attribute attribute) {
        setText(attribute.shortName);
        setTextColor(attribute.getTextColor());
        setShapeColor(attribute.getBackgroundColor());
    }

    private void setShapeColor(int color) {
        shape.getPaint().setColor(color);
    }

    private void init() {
        // Fixed params for a horizontal LinearLayout row: wrap content, centered vertically, with
        // a 2 px gap to the next badge.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = 2;

        // The eight values are an x and a y radius for each of the four corners, all 10 px.
        float [] outerR = new float [] { ANGEL, ANGEL, ANGEL, ANGEL, ANGEL, ANGEL, ANGEL, ANGEL };

        shape = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        // This drawable padding becomes the view's padding when the drawable is set as the
        // background, giving 5 px at the sides and 3 px at top and bottom around the text.
        shape.setPadding(5, 3, 5, 3);
        setBackgroundDrawable(shape);


        setLayoutParams(lp);
        setLines(1);
        setGravity(Gravity.CENTER);
        setTypeface(null, Typeface.BOLD);
    }

}
