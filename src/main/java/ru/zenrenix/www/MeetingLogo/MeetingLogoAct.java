/*
 * Full-screen activity showing a logo image above large centered text; a tap on the layout closes
 * it. The text comes from the "text" extra set by show. The logo is read from
 * Orders.getCurrentLogo at start and again each time meetingLogoSubject emits, and
 * Orders.requestMeetingLogo(false) is called after subscribing. onDestroy disposes the
 * subscription.
 */
package ru.zenrenix.www.MeetingLogo;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.misc.ImageObj;
import ru.zenrenix.www.ui.CommonAct;
import ru.zenrenix.www.utils.Logger;

/**
 * Табличка для встречи клиента: логотип (заказа, клиента или группы экипажа) и текст встречи
 */
public class MeetingLogoAct extends CommonAct {
    private ImageView logoView;
    private Disposable logoDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        logoView = new ImageView(this);
        logoView.setAdjustViewBounds(true);
        // A height of 0 with weight 1 gives the image all the height left after the text.
        layout.addView(logoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        textView.setText(getIntent().getStringExtra("text"));
        layout.addView(textView);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(layout);

        // Shows any logo already stored before subscribing, or hides the image when there is none.
        updateLogo();
        // observeOn moves handling to the main thread because updateLogo touches views. The
        // emitted value is ignored, since the logo is always re-read from Orders. An error is
        // logged and ends the subscription.
        logoDisposable = Network.getInstance().meetingLogoSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> updateLogo(), Logger::error);
        // The subscription is made before this request, so any emission that follows the request
        // reaches updateLogo.
        Orders.requestMeetingLogo(false);
    }

    private void updateLogo() {
        ImageObj logo = Orders.getCurrentLogo();
        if (logo != null)
            logoView.setImageBitmap(BitmapFactory.decodeByteArray(logo.getData(), 0, logo.getData().length));
        // GONE removes the image from the layout, so the text is centered alone.
        logoView.setVisibility(logo != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (logoDisposable != null)
            logoDisposable.dispose();
        super.onDestroy();
    }

    public static void show(Context context, int id, int type, String text) {
        Intent intent = new Intent(context, MeetingLogoAct.class);
        intent.putExtra("text", text);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
