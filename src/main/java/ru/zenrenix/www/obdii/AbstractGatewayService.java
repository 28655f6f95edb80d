/*
 * Bound service whose clients get the instance through the binder, queue command jobs and set a
 * listener that a subclass can notify. A subclass supplies the loop that drains the queue and the
 * start and stop of the connection. The worker thread starts in onCreate and is interrupted in
 * onDestroy.
 */
package ru.zenrenix.www.obdii;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

//Сервис связи с адаптером OBD: очередь команд, которую отдельный поток выполняет через executeQueue()
public abstract class AbstractGatewayService extends Service {

    public class AbstractGatewayServiceBinder extends Binder {
        public AbstractGatewayService getService() {
            return AbstractGatewayService.this;
        }
    }

    private final IBinder binder = new AbstractGatewayServiceBinder();
    protected final BlockingQueue<ObdCommandJob> jobsQueue = new LinkedBlockingQueue<>();
    /**
     * Each queued job takes the next value as its id, so after a reset to 0 the first job gets id
     * 1.
     */
    protected Long queueCounter = 0L;
    protected boolean isRunning = false;
    protected ObdProgressListener updateListener;

    /**
     * A Thread can be started only once, so each service instance runs executeQueue a single time
     * and does not restart it after an interrupt.
     */
    private final Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            executeQueue();
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The interrupt wakes a thread blocked in take() on the queue, which is how a loop such as
        // the mock one ends.
        thread.interrupt();
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean queueEmpty() {
        return jobsQueue.isEmpty();
    }

    public void setUpdateListener(ObdProgressListener listener) {
        updateListener = listener;
    }

    public void queueJob(ObdCommandJob job) {
        // The id is set before offer, so the consuming thread never takes a job without one; offer
        // on this unbounded queue always succeeds.
        queueCounter++;
        job.setId(queueCounter);
        jobsQueue.offer(job);
    }

    protected abstract void executeQueue();

    public abstract void startService(String deviceAddress) throws IOException;

    public abstract void stopService();
}
