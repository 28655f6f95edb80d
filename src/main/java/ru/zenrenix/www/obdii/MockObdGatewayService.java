/*
 * Runs each queued command against one fixed reply text and discards whatever it writes. It marks
 * the job finished or failed and then passes it to the listener.
 */
package ru.zenrenix.www.obdii;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import ru.zenrenix.www.utils.Logger;

//Сервис OBD без адаптера (Bluetooth недоступен): команды выполняются над пустым ответом адаптера
public class MockObdGatewayService extends AbstractGatewayService {

    @Override
    public void startService(String deviceAddress) {
        isRunning = true;
        queueCounter = 0L;
    }

    @Override
    protected void executeQueue() {
        while (!Thread.currentThread().isInterrupted()) {
            ObdCommandJob job;
            try {
                job = jobsQueue.take();
            } catch (InterruptedException e) {
                // The interrupt flag is restored before returning, so the thread keeps its
                // interrupted status.
                Thread.currentThread().interrupt();
                return;
            }
            try {
                job.setState(ObdCommandJob.ObdCommandJobState.RUNNING);
                // Every command reads the same reply, so the outcome does not depend on which
                // command was queued.
                job.getCommand().run(new ByteArrayInputStream("41 00 00 00>".getBytes()), new ByteArrayOutputStream());
                job.setState(ObdCommandJob.ObdCommandJobState.FINISHED);
            } catch (Exception e) {
                job.setState(ObdCommandJob.ObdCommandJobState.EXECUTION_ERROR);
                Logger.error(e);
            }
            // The listener receives the job on this worker thread, not on the UI thread.
            if (updateListener != null) updateListener.stateUpdate(job);
        }
    }

    @Override
    public void stopService() {
        // Jobs still pending are dropped here and never reach the listener.
        jobsQueue.clear();
        isRunning = false;
        stopSelf();
    }
}
