/*
 * Fills the driver step of the candidate worksheet without logging in, then presses Next with two
 * referral codes. An unknown code puts an error on the code field and leaves the step title on
 * "driver". A known code typed in lower case moves the title to "car". The server is started first
 * because the conditions screen is waited on until its progress bar hides.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrenix.www.ui.CandidateInfoAct;
import ru.zenrenix.www.ui.ConditionOfAdmissionAct;

/** Rule job 15 rests on: a referral code typed by the candidate is checked at TM before the worksheet goes on. */
@RunWith(RobolectricTestRunner.class)
public class CandidateReferralTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void unknownCodeStopsKnownCodePasses() throws Exception {
        host.startServer();
        ConditionOfAdmissionAct conditions = host.launch(ConditionOfAdmissionAct.class);
        host.runUntil(() -> conditions.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10000);
        conditions.findViewById(R.id.checkAgreement).performClick();
        conditions.findViewById(R.id.btnNext).performClick();
        host.run(500);
        CandidateInfoAct info = host.last(CandidateInfoAct.class);
        // Choosing the driver card opens the driver step with its fields.
        info.findViewById(R.id.cardViewDriver).performClick();
        host.run(300);
        ((EditText) info.findViewById(R.id.editFullname)).setText("Сидоров Сидор");
        ((EditText) info.findViewById(R.id.editPhone)).setText("9990001122");
        ((EditText) info.findViewById(R.id.editAddress)).setText("ул. Ленина, 5");
        EditText code = info.findViewById(R.id.editReferralCode);
        TextView top = info.findViewById(R.id.textTop);

        code.setText("PETR102");
        info.findViewById(R.id.btnNext).performClick();
        // The code is checked at the server, so the error arrives later; the wait is up to 10000.
        host.runUntil(() -> code.getError() != null, 10000);
        assertEquals(info.getString(R.string.incorrect_referral_code), String.valueOf(code.getError()));
        // The title did not move on, so the screen is still on the driver step.
        assertEquals(info.getString(R.string.driver), top.getText().toString());

        code.setText("ivan101");                                          // the code of driver 1001, typed in lower case
        info.findViewById(R.id.btnNext).performClick();
        // Passing with a lower-case code shows the check ignores case.
        host.runUntil(() -> top.getText().toString().equals(info.getString(R.string.car)), 10000);
        assertEquals(info.getString(R.string.car), top.getText().toString());
    }
}
