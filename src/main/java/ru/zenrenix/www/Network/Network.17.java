package ru.zenrenix.www.Network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.TimeoutException;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Storage.Accounts.AccountOperation;
import ru.zenrenix.www.Storage.Attributes.GlobalAttribute;
import ru.zenrenix.www.Storage.Cars.ReservationCarResult;
import ru.zenrenix.www.Storage.Cars.ReservationCarStorage;
import ru.zenrenix.www.Storage.Cars.ReservationCarType;
import ru.zenrenix.www.Storage.OrderBundle.OrderBundleType;
import ru.zenrenix.www.Storage.OrderBundle.OrderBundleTypes;
import ru.zenrenix.www.SubjectWrapper;
import ru.zenrenix.www.interfaces.NetworkResultListener;
import ru.zenrenix.www.misc.DelayCounter;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.ImageObj;
import ru.zenrenix.www.misc.OrderBox;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.MessageBox;
import ru.zenrenix.www.utils.OrderStorage;
import ru.zenrenix.www.utils.Utils;

/*
 * Parses incoming server messages into subjects, queues and caches outgoing
 * messages, and holds the background threads and handlers that keep the
 * connection alive.
 */
public class Network {
	private static boolean firstConnected = true;
	private static boolean isFirstAddress = true;

	private NetworkConnectSettings connectSettings;
	private OrderListItem currentOrder;

	private volatile LinkedList<OutMessage> outMessages;

	private final byte[] outBuffer;
	private byte[] inBuffer;

	private String charsetName;

	private final DelayCounter delayCounterPing;

	public PublishSubject<ReservationCarResult> reservedCarResultSubject;
	public PublishSubject<Integer> carToReserveTimeSubject;
	public PublishSubject<Boolean> driverOnReservedCar;

	public PublishSubject<ArrayList<AccountOperation>> accountOperationsSubject;
	public PublishSubject<Integer> accountOperationsDateSubject;
	public PublishSubject<Integer> orderBundleVersionSubject;
	public PublishSubject<OrderBundleTypes> orderBundleTypeSubject;

	public BehaviorSubject<SubjectWrapper> globalAttributeSubject;
	public BehaviorSubject<Integer> meetingLogoSubject;

	private int checkSize(int size, int offset) {
		if (size < 0 || offset < 0 || offset > inBuffer.length || size > inBuffer.length - offset) {
			throw new IndexOutOfBoundsException("Invalid size " + size + " at offset " + offset);
		}
		return size;
	}

	private void recvAccountOperations() {
		int date = Utils.ByteaToInt(inBuffer, 0);
		accountOperationsDateSubject.onNext(date);
		int i = 4;

		int count = Utils.ByteaToInt(inBuffer, i);
		i += 4;
		checkSize(count, i);

		ArrayList<AccountOperation> accountOperations = new ArrayList<>(count);
		for (int accountOperationsI = 0; accountOperationsI<count; accountOperationsI++) {
			int id = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			int accountId = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			int categoryId = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			int nameSize = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			checkSize(nameSize, i);
			String name = Utils.ByteaToString(inBuffer, i, nameSize, charsetName);
			i += nameSize;
			int noteSize = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			checkSize(noteSize, i);
			String note = Utils.ByteaToString(inBuffer, i, noteSize, charsetName);
			i += noteSize;
			float value = Utils.ByteaToFloat(inBuffer, i);
			i += 4;
			float balance = Utils.ByteaToFloat(inBuffer, i);
			i += 4;
			int date1 = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			boolean hasPartnerCard = inBuffer[i++] == 1;
			int partnerCardBalance = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			int partnerCardBalanceDate = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			accountOperations.add(new AccountOperation(id, accountId, categoryId, name, note, value, balance, date1, hasPartnerCard, partnerCardBalance, partnerCardBalanceDate));
		}
		accountOperationsSubject.onNext(accountOperations);
	}

	private void recvOrderBundleType() {
		int i = 0;
		int version = Utils.ByteaToInt(inBuffer, i);
		i+=4;
		boolean bundlesAllowed = inBuffer[i] == 1;
		i++;

		if (bundlesAllowed) {
			int bundleTypeCount = Utils.ByteaToInt(inBuffer, i);
			i += 4;
			checkSize(bundleTypeCount, i);

			OrderBundleTypes bundleTypes = new OrderBundleTypes(version, bundleTypeCount);
			for (int j = 0; j < bundleTypeCount; j++) {
				int id = Utils.ByteaToInt(inBuffer, i);
				i += 4;
				int nameSize = Utils.ByteaToInt(inBuffer, i);
				i += 4;
				checkSize(nameSize, i);
				String name = Utils.ByteaToString(inBuffer, i, nameSize, charsetName);
				i += nameSize;

				bundleTypes.add(new OrderBundleType(id, name));
			}
			orderBundleTypeSubject.onNext(bundleTypes);
		} else {
			orderBundleVersionSubject.onNext(version);
		}
	}

	private void recvReservedCarAlowed() {
		boolean can = inBuffer[0] == 1;
		boolean canSet = inBuffer[1] == 1;

		Bundle bundle = new Bundle();
		ReservationCarStorage.INSTANCE.getCanAccept();
		bundle.putBoolean("canAccept", can);
		bundle.putBoolean("canRelease", canSet);

		sendDataHandler(179, bundle);
	}

	private void recvReservationCarResult(ReservationCarType type) {
		int resultCode = Utils.ByteaToInt(inBuffer, 0);
		reservedCarResultSubject.onNext(new ReservationCarResult(type, resultCode));
	}

	private void recvCarToReserveTime() {
		int sec = Utils.ByteaToInt(inBuffer, 0);
		carToReserveTimeSubject.onNext(sec);
	}

	private void recvCanSetMovingToSourceAddressState() {
		boolean canSet = inBuffer[0] == 1;
		Bundle bundle = new Bundle();
		bundle.putBoolean("right", canSet);
		sendDataHandler(182, bundle);
	}

	private void recvDriverOnReservedCar() {
		boolean onCar = inBuffer[0] == 1;
		driverOnReservedCar.onNext(onCar);
		if (onCar) {
			sendGetCarToReserve();
		}
	}

	private void recvGlobalAttributes() {
		int i = 0;
		int count = Utils.ByteaToInt(inBuffer, i);
		i+=4;
		checkSize(count, i);
		ArrayList<GlobalAttribute> globalAttributes = new ArrayList<>(count);

		for (int j = 0; j < count; j++) {
			int id = Utils.ByteaToInt(inBuffer, i);
			i+=4;

			boolean enabled = inBuffer[i] == 1;
			i++;

			float value = Utils.ByteaToFloat(inBuffer, i);
			i+=4;

			int textSize = Utils.ByteaToInt(inBuffer, i);
			i+=4;
			checkSize(textSize, i);

			String text = Utils.ByteaToString(inBuffer, i, textSize, charsetName);
			i+=textSize;

			GlobalAttribute globalAttribute = new GlobalAttribute(id, false, enabled, value, text);
			globalAttributes.add(globalAttribute);
		}
		globalAttributeSubject.onNext(new SubjectWrapper(globalAttributes, true));
	}

	private void recvMeetingLogo() {
		int i = 0;
		int type = Utils.ByteaToInt(inBuffer, i);
		i+=4;

		int id = Utils.ByteaToInt(inBuffer, i);
		i+=4;

		int filenameSize = Utils.ByteaToInt(inBuffer, i);
		i+=4;
		checkSize(filenameSize, i);

		String filename = Utils.ByteaToString(inBuffer, i, filenameSize, charsetName);
		i+=filenameSize;

		boolean exists = inBuffer[i] == 1;
		i++;
		if (!exists) return;

		int dataSize = Utils.ByteaToInt(inBuffer, i);
		i+=4;
		checkSize(dataSize, i);
		byte[] data = new byte[dataSize];
		System.arraycopy(inBuffer, i, data, 0, dataSize);

		switch (Enums.MeetingLogoTypeEnum.value(type)) {
			case Order:
			case Client:
				if (currentOrder!=null && currentOrder.id == id) {
					Orders.setMeetingLogo(new ImageObj(data, filename));
					meetingLogoSubject.onNext(id);
				}
				break;
			default: break;
		}

		if (DriverInfo.crewGroupId == id) {
			DriverInfo.meetingLogo = new ImageObj(data, filename);
			meetingLogoSubject.onNext(id);
		}
	}

	private int countMsgId;

	private MessageBox mMessageBox;

	private void writeOneByteCache(byte b) {
		if (mMessageBox==null) mMessageBox = new MessageBox();
		outBuffer[0] = b;
		mMessageBox.push(outBuffer, ++countMsgId, 1);
		writeOneByte(b);
		getInstance().sendMsgId();
	}

	private void writeOneByte(byte b) {
		OutMessage message = new OutMessage(b);
		write(message);
	}

	private int writeCache(OutMessage message) {
		return writeCache(message, null);
	}

	private int writeCache(OutMessage message, OrderBox orderBox) {
		if (mMessageBox==null) mMessageBox = new MessageBox();

		countMsgId++;
		mMessageBox.push(message.getBuffer(), countMsgId, message.getSize());

		if (orderBox!=null) {
			OrderStorage.getInstance().saveOrderBox(countMsgId, orderBox);
			firstConnected = true;
		}

		write(message);
		getInstance().sendMsgId();
		return countMsgId;
	}

	private void writeListener(OutMessage message, NetworkResultListener listener) {
		if (mMessageBox==null) mMessageBox = new MessageBox();
		mMessageBox.push(++countMsgId, listener);

		write(message);
		getInstance().sendMsgId();
	}

	private void write(OutMessage message) {
		outMessages.add(message);
	}

	private class OutThread extends Thread implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					if (outputStream != null && isConnectionServer()) {

						if (outMessages.isEmpty()) {
							sleep(100);
							continue;
						}

						OutMessage message = outMessages.getFirst();
						writeOutMessage(message);
						outMessages.removeFirst();

					}else {
						outMessages.clear();
						sleep(500);
					}
				} catch (Exception e) {
					Logger.error("OutThread");
					Logger.error(e);
					outMessages.clear();
				}
			}
		}

		private void sleep(int i) {
			try { Thread.sleep(i); } catch (InterruptedException e) { }
		}

		private void writeOutMessage(OutMessage message) throws IOException {
			outputStream.write(message.getBuffer(), 0, message.getSize());
		}
	}

	private Socket tcp;
	private InputStream inputStream;
	private OutputStream outputStream;
	private int socketDisconnectTimeout;
	private long lastConnectTime;

	private final PublishSubject<Enums.NetworkStateEnum> connectStatusSubject;

	private class ReadThread extends Thread implements Runnable {
		@Override
		public void run() {
			while (true) {
				NetworkAddressSettings addressSettings = connectSettings.getAddress(isFirstAddress);
				isFirstAddress = !isFirstAddress;

				if (addressSettings == null || !addressSettings.isNotNull() || isStopConnected) {
					try { sleep(300); } catch (InterruptedException ignored) { }
					continue;
				}

				InetSocketAddress socketAddress = null;
				try {
					socketAddress = new InetSocketAddress(addressSettings.getAddress(), addressSettings.getPort());
				} catch (IllegalArgumentException e) {
					Logger.error(e);
				}
				if (socketAddress != null) {
					try {
						sleep(500);

						if (longReconnectPause) {
							int ms = 0;
							while (longReconnectPause && ms < 20) {
								sleep(500);
								ms++;
							}
						}

						tcp = new Socket();
						tcp.connect(socketAddress, socketDisconnectTimeout);

						connectStatusSubject.onNext(Enums.NetworkStateEnum.connected);

						inputStream = tcp.getInputStream();
						outputStream = tcp.getOutputStream();

						lastConnectTime = System.currentTimeMillis();

						try {
							getInstance().sendVersion();
							getInstance().sendProtoVersion();
							getInstance().sendExtraProtoVersion();
							getInstance().sendAppInfo();

							getInstance().sendAuth();

							setDefaultData();
							getInstance().sendCacheMessages();

							readThreadProc();
						} catch (Exception e) {
							disconnect();
							Logger.error(e);
						}

						tcp.close();
					} catch (Exception e) {
						Logger.error(e);
					}
				}
				connectStatusSubject.onNext(Enums.NetworkStateEnum.disconnected);
				tcp = null;
				inputStream = null;
				outputStream = null;

				delayCounterPing.clearList();
				try { sleep(4000); } catch (InterruptedException ignored) { }
			}
		}
	}

	private long lastIncomingDataTime;
	private boolean useDelayPingStatistics;
	private boolean longReconnectPause;
	private boolean isStopConnected;

	private class DelayTimerHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (useDelayPingStatistics && delayCounterPing.getTotalCount() > 0) {
				getInstance().sendStatistic(1);
				delayCounterPing.clearCounters();
			}

			removeMessages(0);
			sendEmptyMessageDelayed(0, 60000);
		}
	}

	private class SendPingHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);

			if (isConnectionServer()) {
				getInstance().sendPing();
				if (lastIncomingDataTime != 0) {
					long l = SystemClock.uptimeMillis();
					long elapsedTime = l - lastIncomingDataTime;
					if (elapsedTime > socketDisconnectTimeout) {
						disconnect();
						Logger.error(new TimeoutException("Disconnect: socket timeout " + elapsedTime));
					}
				}
			}

			resetTimer();

			removeMessages(0);
			sendEmptyMessageDelayed(0, 3000);
		}
	}
}
