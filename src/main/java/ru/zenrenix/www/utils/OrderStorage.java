/*
 * Persists each order as a private app file named by its order id plus an extension that marks it
 * as simple or border, and reads those files back. saveOrderBox writes the order's fields one
 * after another to an object stream, and loadOrderBox reads them back in the same order, so the
 * field sequence is the file format. The shared singleton also keeps two in-memory id lists.
 * Message ids are recorded on each save and dropped on removal. Border order ids are handed out by
 * taking the highest known border id plus one, seeded from the files on first use.
 */
package ru.zenrenix.www.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.misc.OrderBox;
import ru.zenrenix.www.misc.PaymentInfo;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;

public class OrderStorage {

    /**
     * File name is the order id followed by one of these extensions, e.g. simple order 42 is
     * stored as "42.ts" and border order 42 as "42.tb", so both kinds can share an id without
     * clashing.
     */
    private static final String ORDER_TYPE_SIMPLE = ".ts";
    private static final String ORDER_TYPE_BORDER = ".tb";

    /**
     * Lives only in memory, created lazily by addNewMsgId; loading files back does not fill it,
     * and repeated saves with one id add duplicate entries.
     */
    private ArrayList<Integer> mMsgIds;
    /**
     * Stays null until the first border id is generated; genNextBorderId uses null as the signal
     * to seed the maximum from the stored files instead of from this list.
     */
    private ArrayList<Integer> mBorderIds;
    private static OrderStorage instance;

    /**
     * Double-checked locking: the field is read into a local once, and the lock is only taken
     * while no instance exists yet, so at most one OrderStorage is created.
     */
    public static OrderStorage getInstance() {
        OrderStorage localInstance = instance;
        if (localInstance == null) {
            synchronized (OrderStorage.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new OrderStorage();
                }
            }
        }
        return localInstance;
    }

    public boolean orderExists(int orderId) {
        // Checks only the simple-order extension, so a border order stored under the same id is
        // not reported here.
        return new File(Core.getApplication().getFilesDir(), orderId + ORDER_TYPE_SIMPLE).exists();
    }

    /**
     * Synchronized together with loadOrderBoxes, so file writes and border id generation do not
     * interleave between threads; the message id is recorded before writing, so it stays recorded
     * even if the write then fails and is only logged.
     */
    public synchronized void saveOrderBox(int msgId, OrderBox orderBox) {
        try {
            //установка нового idшника сообщений
            addNewMsgId(msgId);

            orderBox.setOrderMsgId(msgId);

            // An order id of -1 on a border order means it has none yet; it receives the next free
            // border id before the file name is built, while simple orders always keep the id they
            // carry.
            if(orderBox.isBorder() && orderBox.getOrderId() == -1) {
                orderBox.setOrderId(genBorderId());
            }

            String fileName = orderBox.getOrderId() + getExtensionByOrderTyp(orderBox.isBorder());

            // MODE_PRIVATE replaces any existing file of the same name, so saving an order again
            // overwrites its earlier state rather than adding a second copy.
            try (FileOutputStream fos = Core.getApplication().openFileOutput(fileName, Context.MODE_PRIVATE);
                 ObjectOutputStream out = new ObjectOutputStream(fos)) {
                // The write order here is the file format: loadOrderBox reads the same types in
                // the same sequence, so any added, removed or reordered field must change both
                // methods together, or existing files will be misread.
                out.writeInt(orderBox.getOrderId());
                out.writeFloat(orderBox.getCashSum());
                out.writeFloat(orderBox.getCashlessSum());
                out.writeFloat(orderBox.getBonusSum());
                out.writeFloat(orderBox.getBankCardSum());
                out.writeBoolean(orderBox.isBorder());
                out.writeFloat(orderBox.getSum());
                out.writeFloat(orderBox.getTotalSum());
                out.writeFloat(orderBox.getCostForDriver());
                out.writeObject(orderBox.getOrderBillExtra());
                out.writeDouble(orderBox.getOrderTripDistance());
                out.writeLong(orderBox.getOrderTripTime());
                out.writeLong(orderBox.getStartTime());
                out.writeLong(orderBox.getFinishTime());
                out.writeInt(orderBox.getTariffId());

                ArrayList<PaymentInfo> cashlessPay = orderBox.getCashlessPayment();

                // The entry count is written before the entries so the reader knows how many
                // payment records to read back.
                out.writeInt(cashlessPay.size());
                for (PaymentInfo info : cashlessPay) {
                    out.writeFloat(info.amount);
                    out.writeObject(info.phone);
                    out.writeObject(info.approval);
                    out.writeObject(info.payment);
                    out.writeObject(info.pan);
                    out.writeInt(info.cardType);
                    out.writeInt(info.date);
                }

                // Откуда
                RoutePoint s = orderBox.getSource();
                // Strings go through writeObject, which also records null, so an unnamed point
                // comes back as null rather than failing.
                out.writeObject(s.name);
                out.writeDouble(s.lat);
                out.writeDouble(s.lon);

                // Промежуточные точки
                RoutePoints stops = orderBox.getStops();
                out.writeInt(stops.size());
                for (RoutePoint stop : stops) {
                    out.writeObject(stop.name);
                    out.writeDouble(stop.lat);
                    out.writeDouble(stop.lon);
                    // Only the intermediate stops carry a time; the source and destination records
                    // have name and coordinates alone.
                    out.writeLong(stop.time);
                }

                ArrayList<Integer> stopDur = orderBox.getStopDuration();
                // Stop durations are stored as their own counted list, separate from the stops,
                // and are read back as such.
                out.writeInt(stopDur.size());
                for (int sd : stopDur) {
                    out.writeInt(sd);
                }

                // Куда
                RoutePoint d = orderBox.getDestination();
                out.writeObject(d.name);
                out.writeDouble(d.lat);
                out.writeDouble(d.lon);

                out.writeBoolean(orderBox.getOrderSuccess());
                out.writeBoolean(orderBox.getUseOnlyOperSum());
                out.writeObject(orderBox.getTaximeterLog());
                out.writeObject(orderBox.getBorderGuid());
                out.writeInt(orderBox.getOrderMsgId());
                out.flush();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns null on any read or cast failure. A file whose stored class no longer matches the
     * current class definition is deleted as well as logged, so it is not retried on the next
     * load.
     */
    private OrderBox loadOrderBox(String fileName) {
        try (FileInputStream fis = Core.getApplication().openFileInput(fileName);
             ObjectInputStream in = new ObjectInputStream(fis)) {
            OrderBox orderBox = new OrderBox();
            orderBox.setOrderId(in.readInt());
            orderBox.setCashSum(in.readFloat());
            orderBox.setCashlessSum(in.readFloat());
            orderBox.setBonusSum(in.readFloat());
            orderBox.setBankCardSum(in.readFloat());
            orderBox.setBorderAspect(in.readBoolean());
            orderBox.setSum(in.readFloat());
            orderBox.setTotalSum(in.readFloat());
            orderBox.setCostForDriver(in.readFloat());
            orderBox.setOrderBillExtra((String) in.readObject());
            orderBox.setOrderTripDistance(in.readDouble());
            orderBox.setOrderTripTime(in.readLong());
            orderBox.setStartTime(in.readLong());
            orderBox.setFinishTime(in.readLong());
            orderBox.setTariffId(in.readInt());

            int paymentsCount = in.readInt();
            // The stored count sizes the list up front; with a count of 0 the loop is skipped and
            // an empty payment list is set.
            ArrayList<PaymentInfo> payments = new ArrayList<>(paymentsCount);
            for (int i = 0; i < paymentsCount; i++) {
                PaymentInfo info = new PaymentInfo();
                info.amount = in.readFloat();
                info.phone = (String) in.readObject();
                info.approval = (String) in.readObject();
                info.payment = (String) in.readObject();
                info.pan = (String) in.readObject();
                info.cardType = in.readInt();
                info.date = in.readInt();
                payments.add(info);
            }
            orderBox.setCashlessPayment(payments);

            // Откуда
            RoutePoint s = new RoutePoint();
            s.name = (String) in.readObject();
            s.lat = in.readDouble();
            s.lon = in.readDouble();
            orderBox.setSource(s);

            // Промежуточные точки
            int count = in.readInt();
            // count is reused after the stops for the stop-duration list, each time holding the
            // value just read from the stream.
            RoutePoints stops = new RoutePoints(count);
            for (int i = 0; i < count; i++) {
                RoutePoint stop = new RoutePoint();
                stop.name = (String) in.readObject();
                stop.lat = in.readDouble();
                stop.lon = in.readDouble();
                stop.time = in.readLong();
                stops.add(stop);
            }
            orderBox.setStops(stops);

            count = in.readInt();
            ArrayList<Integer> stopDur = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                int sd = in.readInt();
                stopDur.add(sd);
            }
            orderBox.setStopDurations(stopDur);

            // Куда
            RoutePoint d = new RoutePoint();
            d.name = (String) in.readObject();
            d.lat = in.readDouble();
            d.lon = in.readDouble();
            orderBox.setDestination(d);
            orderBox.setOrderSuccess(in.readBoolean());
            orderBox.setUseOnlyOperSum(in.readBoolean());
            orderBox.setTaximeterLog((String) in.readObject());
            orderBox.setBorderGuid((String) in.readObject());
            orderBox.setOrderMsgId(in.readInt());

            return orderBox;
        } catch (InvalidClassException e) {
            removeFile(fileName);
            Logger.error(e);
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Each matching file is loaded on its own, so a file that fails yields null or an exception
     * and is skipped without dropping the others; the result is an empty list, never null, when
     * nothing loads.
     */
    public synchronized ArrayList<OrderBox> loadOrderBoxes() {
        ArrayList<OrderBox> boxes = new ArrayList<>();
        for(String s : getFilesNames()) try {
                OrderBox o = loadOrderBox(s);
                if (o != null) {
                    boxes.add(o);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        return boxes;
    }

    /**
     * The extension is chosen by the flag, so the caller must pass the same border flag the order
     * was saved with or the file is left in place.
     */
    public void removeOrder(int msgId, int orderId, boolean isBorder) {
        removeMsgId(msgId);
        removeFile(orderId + getExtensionByOrderTyp(isBorder));
    }

    private void removeFile(String fileName) {
        File file = new File(Core.getApplication().getFilesDir(), fileName);
        // The boolean result of delete is ignored, so removing an order whose file does not exist
        // does nothing.
        file.delete();
    }

    /**
     * Collects bare file names rather than full paths, because openFileInput in loadOrderBox takes
     * a name relative to the files directory.
     */
    private ArrayList<String> getFilesNames() {
        ArrayList<String> filesNames = new ArrayList<>();
        File dir = Core.getApplication().getFilesDir();
        if(dir != null) {
            File files[] = dir.listFiles();
            if(files != null) for(File f : files) {
                if(f.getPath().endsWith(ORDER_TYPE_SIMPLE) || f.getPath().endsWith(ORDER_TYPE_BORDER)) {
                    filesNames.add(f.getName());
                }
            }
        }
        return filesNames;
    }

    /**
     * Counts only files with the simple-order extension; unlike getFilesNames it does not check
     * the files directory for null.
     */
    public int getSimpleOrderCount() {
        int orderCount = 0;
        File files[] = Core.getApplication().getFilesDir().listFiles();
        if (files != null) for (File f : files) {
            if (f.getPath().endsWith(ORDER_TYPE_SIMPLE)) {
                orderCount++;
            }
        }
        return orderCount;
    }

    private int getBorderOrderCount() {
        int orderCount = 0;
        File files[] = Core.getApplication().getFilesDir().listFiles();
        if(files != null) for(File f : files) {
            if(f.getPath().endsWith(ORDER_TYPE_BORDER)) {
                orderCount++;
            }
        }
        return orderCount;
    }

    private void addNewMsgId(int msgId) {
        if(mMsgIds == null) {
            mMsgIds = new ArrayList<>();
        }
        mMsgIds.add(msgId);
    }

    private void removeMsgId(int msgId) {
        if(mMsgIds != null) {
            // Boxing into an Integer selects remove(Object) rather than remove(int index); only
            // the first matching entry is removed, so a duplicated id stays recorded once.
            mMsgIds.remove(new Integer(msgId));
        }
    }

    public boolean msgIdExists(int msgId) {
        return mMsgIds != null && mMsgIds.contains(msgId);
    }

    /**
     * genNextBorderId runs first and creates mBorderIds when it is null, so the add here always
     * has a list to work on.
     */
    private int genBorderId() {
        int orderId = genNextBorderId();
        mBorderIds.add(orderId);
        return orderId;
    }

    /**
     * Example: on the first call with border files holding ids 3 and 7, the list is created and 8
     * is returned; with no border files the result is 1. Later calls take the maximum of the
     * generated ids plus one, e.g. 9 after 8 was added.
     */
    private int genNextBorderId() {
        int i = 1;
        if(mBorderIds == null) {
            mBorderIds = new ArrayList<>();
            if(getBorderOrderCount() > 0) {
                ArrayList<OrderBox> boxes = loadOrderBoxes();
                if(boxes != null) {
                    for(OrderBox ob : boxes) {
                        // Only border orders raise the maximum, since simple and border ids are
                        // counted separately.
                        if(ob.isBorder())
                            i = Math.max(i, ob.getOrderId() + 1);
                    }
                }
            }
        } else {
            for(int id : mBorderIds) {
                i = Math.max(i, id + 1);
            }
        }
        return i;
    }

    private String getExtensionByOrderTyp(boolean isBorder) {
        return isBorder ? ORDER_TYPE_BORDER : ORDER_TYPE_SIMPLE;
    }
}
