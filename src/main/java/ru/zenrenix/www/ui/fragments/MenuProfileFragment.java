/*
 * Fills the menu's profile block with the driver name, car number, crew code, car details, a
 * shareable referral code and the rating stars with their value. update() redraws everything from
 * Core.getTaximeterData(), DriverInfo and PriorityStorage. It runs on each resume and whenever the
 * rating or driver-info listener calls update(Object). Those listeners are registered in onResume
 * and cleared in onPause, so changes that arrive while paused are picked up by the next resume.
 */
package ru.zenrenix.www.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Priority.PriorityStorage;
import ru.zenrenix.www.interfaces.UpdateValueListener;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.view.MenuProfilePanel;

public class MenuProfileFragment extends CommonFragment implements UpdateValueListener {
    MenuProfilePanel menuProfilePanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment itself is passed as the click listener for the whole profile row.
        view.findViewById(R.id.ll_profile).setOnClickListener(this);
        menuProfilePanel = view.findViewById(R.id.menu_profile_panel);
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
        PriorityStorage.INSTANCE.setUpdateRatingValueListener(this);
        DriverInfo.setUpdateDriverInfoListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PriorityStorage.INSTANCE.setUpdateRatingValueListener(null);
        DriverInfo.setUpdateDriverInfoListener(null);
    }

    @Override
    public void update() {
        // Listener callbacks can arrive when no view exists, and the method then does nothing.
        if (getView() == null) {
            return;
        }

        LinearLayout ll = getView().findViewById(R.id.ll_profile);
        DriverInfo drvInfo = Core.getTaximeterData().getDrvInfo();

        setTextInTextView(ll.findViewById(R.id.title), drvInfo.getDrvName());
        setTextInTextView(ll.findViewById(ru.taxi.id2722.R.id.textCarNumber), DriverInfo.carGosnumber);

        // Without an activity, the crew and car rows are hidden instead of being filled.
        if (getActivity() != null) {
            String strCrew = getActivity().getString(R.string.crew).concat(": ").concat(DriverInfo.crewCode);
            setTextInTextView(ll.findViewById(R.id.crew), strCrew);

            SpannableStringBuilder infoForPanel = drvInfo.getInfoForPanel(getActivity());
            // The car row is hidden when the panel text from getInfoForPanel is empty.
            setViewVisibility(R.id.car, !infoForPanel.toString().isEmpty());
            setTextInTextView(ll.findViewById(R.id.car), infoForPanel.toString());
        } else {
            setViewVisibility(R.id.car, false);
            setViewVisibility(R.id.crew, false);
        }

        // Информация о реф коде
        SpannableStringBuilder strRefCodeBold = new SpannableStringBuilder(DriverInfo.refCode);
        // A bold span covers the whole referral code, so in the composed line only the code after
        // the "my code: " label is bold.
        strRefCodeBold.setSpan(
                new StyleSpan(Typeface.BOLD), 0,
                strRefCodeBold.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder strRefCode = new SpannableStringBuilder(Core.getString(R.string.s_my_code));
        // An empty referral code hides both the code row and the share icon, although the click
        // listener is still set below.
        setViewVisibility(R.id.refCode, !DriverInfo.refCode.isEmpty());
        setViewVisibility(R.id.imageViewShare, !DriverInfo.refCode.isEmpty());
        setTextInTextView(ll.findViewById(R.id.refCode), strRefCode.append(": ").append(strRefCodeBold));

        // Рефкод отправляем по кнопке "поделиться"
        ll.findViewById(R.id.imageViewShare).setOnClickListener(v -> {
            // Sharing sends the bare referral code as plain text through the system chooser.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, DriverInfo.refCode);
            startActivity(Intent.createChooser(intent, Core.getString(R.string.s_share)));
        });

        // Рейтинг
        float rating = PriorityStorage.INSTANCE.getRating();
        RatingBar ratingBar = ll.findViewById(R.id.ratingBar);
        ratingBar.setRating(PriorityStorage.INSTANCE.getRating());
        // The rating is shown with a leading space inside parentheses, next to the stars.
        String strRating = " (".concat(Utils.flt2Str(PriorityStorage.INSTANCE.getRating())).concat(")");

        setTextInTextView(ll.findViewById(R.id.ratingValue), strRating);
        // A rating of 0 or below hides both the numeric value and the stars.
        setViewVisibility(R.id.ratingValue, rating > 0);
        setViewVisibility(R.id.ratingBar, rating > 0);

        if (menuProfilePanel != null)
            menuProfilePanel.update(getActivity());

    }

    @Override
    public void update(Object value) {
        update();
    }
}
