/*
 * Registers a candidate from the login screen in four steps: agreement, driver step, car step,
 * then a final Next. The final Next sends the worksheet to the server's candidate store and closes
 * the screen. The test then checks the sent JSON, the app's candidate flag, and the waiting text
 * shown back on the login screen.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrenix.www.Storage.Candidate.Candidate;
import ru.zenrenix.www.ui.AuthorizationAct;
import ru.zenrenix.www.ui.CandidateInfoAct;
import ru.zenrenix.www.ui.ConditionOfAdmissionAct;

/** Job 15: a candidate driver registers from the login screen through the TM HTTP API. */
@RunWith(RobolectricTestRunner.class)
public class CandidateTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Casts the found view to EditText. A wrong or missing id fails the test with an exception
     * rather than an assertion.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void candidateFillsWorksheetAndWaitsForDecision() throws Exception {
        host.startServer();
        // Starts from MainAct; with no login the flow reaches the login screen.
        host.launch(ru.zenrenix.www.ui.MainAct.class);
        host.run(1500);
        AuthorizationAct auth = host.last(AuthorizationAct.class);
        auth.findViewById(R.id.btnNewDriver).performClick();
        host.run(1500);

        ConditionOfAdmissionAct conditions = host.last(ConditionOfAdmissionAct.class);
        host.runUntil(() -> conditions.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10000);
        assertEquals(View.GONE, conditions.findViewById(R.id.progressBar).getVisibility());
        conditions.findViewById(R.id.checkAgreement).performClick();
        conditions.findViewById(R.id.btnNext).performClick();
        host.run(500);

        CandidateInfoAct info = host.last(CandidateInfoAct.class);
        info.findViewById(R.id.cardViewDriver).performClick();
        host.run(300);
        type(info.getWindow().getDecorView(), R.id.editFullname, "Сидоров Сидор");
        type(info.getWindow().getDecorView(), R.id.editPhone, "9990001122");
        type(info.getWindow().getDecorView(), R.id.editAddress, "ул. Ленина, 5");
        info.findViewById(R.id.btnNext).performClick();
        host.run(300);
        // After the driver step, the title shows the car step.
        assertEquals(info.getString(R.string.car), ((TextView) info.findViewById(R.id.textTop)).getText().toString());
        type(info.getWindow().getDecorView(), R.id.editCarMark, "Lada");
        type(info.getWindow().getDecorView(), R.id.editCarModel, "Vesta");
        type(info.getWindow().getDecorView(), R.id.editGosnumber, "А001АА77");
        info.findViewById(R.id.btnNext).performClick();
        host.run(300);
        // With all three steps done, Next stays enabled for the final send.
        assertTrue("worksheet complete", info.findViewById(R.id.btnNext).isEnabled());
        info.findViewById(R.id.btnNext).performClick();
        // Sending is asynchronous; the screen finishing marks it done.
        host.runUntil(info::isFinishing, 10000);

        assertEquals(1, host.http.candidates.size());
        JsonObject sent = host.http.candidates.values().iterator().next();
        assertEquals("Сидоров Сидор", sent.get("name").getAsString());
        // The typed 9990001122 is sent with +7 in front.
        assertEquals("+79990001122", sent.get("phone").getAsString());
        // City and color were not typed in this test, yet the sent worksheet carries them.
        assertEquals("Москва", sent.get("city").getAsString());
        assertEquals("Серый", sent.get("color").getAsString());
        assertTrue("candidate created", Candidate.INSTANCE.isCandidateCreated());
        assertTrue(info.isFinishing());
        // The waiting text on the login screen is visible once the candidate is created.
        assertEquals(View.VISIBLE, auth.findViewById(ru.taxi.id2722.R.id.textWaiting).getVisibility());
    }
}
