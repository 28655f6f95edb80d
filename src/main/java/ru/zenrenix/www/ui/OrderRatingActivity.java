/*
 * Shows a screen where the user rates an order passed in the launching intent and leaves a text
 * comment. show() puts the order under the "order" extra. onCreate reads it back and finishes at
 * once if it is absent. Otherwise initControl fills the order info view and wires the submit
 * button, which reads the rating bar and comment, passes them with the order id to
 * Orders.setRatingForLastOrder, and closes the screen.
 */
package ru.zenrenix.www.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import ru.zenrenix.www.Order;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.R;
import ru.zenrenix.www.view.OrderInfoView;

public class OrderRatingActivity extends CommonAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_rating);

        // Each check guards the call after it. Without the "order" key there is nothing to rate,
        // so the screen finishes.
        boolean isOrder = (getIntent() != null) && (getIntent().getExtras() != null) && getIntent().getExtras().containsKey("order");

        if (isOrder) {
            Order order = (Order) getIntent().getExtras().get("order");
            initControl(order);
        } else {
            finish();
        }
    }

    public void initControl(final Order order) {

        OrderInfoView orderInfoView = findViewById(R.id.order_info);
        orderInfoView.setOrder(this, order);
        orderInfoView.setTypeInfo(1, false);

        View btnSetRat = findViewById(R.id.btn_set_rating);
        btnSetRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingBar ratingBar = findViewById(R.id.rating_bar);
                // The cast drops the fraction, so a half-star rating of 3.5 is stored as 3.
                byte rating = (byte) ratingBar.getRating();
                String comment = ((EditText) findViewById(R.id.et_comment)).getText().toString();

                Orders.setRatingForLastOrder(order.id, rating, comment);

                finish();
            }
        });
    }

    public static boolean show(Context context, Order order) {
        try {
            Intent i = new Intent(context, OrderRatingActivity.class);
            i.putExtra("order", order);
            context.startActivity(i);
            // Returns false instead of throwing when the activity cannot be resolved, so the
            // caller can react.
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
