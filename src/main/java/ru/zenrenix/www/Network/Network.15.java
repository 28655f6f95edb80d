package ru.zenrenix.www.Network;

import android.os.Bundle;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Photo.CameraAngle;
import ru.zenrenix.www.Storage.Photo.CameraAngleList;
import ru.zenrenix.www.Storage.Photo.PhotoExams;
import ru.zenrenix.www.Storage.Priority.PriorityStorage;
import ru.zenrenix.www.Storage.Priority.SellPriorities;
import ru.zenrenix.www.Storage.Priority.SellPriority;
import ru.zenrenix.www.Storage.RefusalReasons.RefusalReason;
import ru.zenrenix.www.Storage.RefusalReasons.RefusalReasonManager;
import ru.zenrenix.www.Storage.RefusalReasons.RefusalReasons;
import ru.zenrenix.www.Storage.Shift.Shift;
import ru.zenrenix.www.Storage.Shift.ShiftList;
import ru.zenrenix.www.Storage.Tariff.PreservingClassTariffs;
import ru.zenrenix.www.Storage.Tariff.Tariff;
import ru.zenrenix.www.media.SoundsParams;
import ru.zenrenix.www.misc.AvgSpeedInterval;
import ru.zenrenix.www.misc.AvgSpeedSettings;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.utils.Utils;

public class Network {
	private byte[] inBuffer;
	private String charsetName;
	public PublishSubject<SellPriorities> sellPrioritiesSubject;

	private void  recvPhotoInspTasks(){
		boolean usePlan = (inBuffer[0] == 0x01);
		int pos = 1;
		int nextCheckHours = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		float maxUsedMem = Utils.ByteaToFloat(inBuffer, pos);
		pos += 4;
		int nextCheckMinutes = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		boolean needPlan = (inBuffer[pos] == 0x01);
		pos++;
		boolean needExpress = (inBuffer[pos] == 0x01);
		pos++;
		byte planState = inBuffer[pos];
		pos++;

		int cnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		CameraAngleList availableCameras = new CameraAngleList(cnt);
		for (int i = 0; i < cnt; i++) {
			int angleId = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			CameraAngle camera = new CameraAngle(angleId);
			availableCameras.add(camera);
		}

		cnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		ArrayList<CameraAngle> checkedAngles = new ArrayList<>(cnt);
		for (int i = 0; i < cnt; i++) {
			int angleId = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			CameraAngle angle = new CameraAngle(angleId);
			checkedAngles.add(angle);
		}
		pos++;

		cnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		CameraAngleList availableExpressCameras = new CameraAngleList(cnt);
		for (int i = 0; i < cnt; i++) {
			int angleId = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			CameraAngle camera = new CameraAngle(angleId);
			availableExpressCameras.add(camera);
		}

		cnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		ArrayList<CameraAngle> expressCheckedAngles = new ArrayList<>(cnt);
		for (int i = 0; i < cnt; i++) {
			int angleId = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			CameraAngle angle = new CameraAngle(angleId);
			expressCheckedAngles.add(angle);
		}

		PhotoExams photoExams = new PhotoExams();
		photoExams.usePlan = usePlan;
		photoExams.maxPhotoSize = maxUsedMem;
		photoExams.nextPlanTime = nextCheckHours * 3600 + nextCheckMinutes;
		photoExams.needPlan = needPlan;
		photoExams.needExpress = needExpress;
		photoExams.planState = planState;

		CameraAngleList planList = availableCameras.removeCheckedTasks(checkedAngles);
		photoExams.planTasks = planList;
		CameraAngleList expressList = availableExpressCameras.removeCheckedTasks(expressCheckedAngles);
		photoExams.expressTasks = expressList;

		Bundle data = new Bundle();
		data.putSerializable("data", photoExams);
		sendDataHandler(125, data);
	}

	private void recvLastReceivedPhoto() {
		int pos = 0;
		int imageNameLen = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		String imageName = Utils.ByteaToString(inBuffer, pos, imageNameLen, charsetName);
		pos += imageNameLen;
		int photoCntForExam = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		int currPhotoCnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		Bundle data = new Bundle();
		data.putString("val1", imageName);
		data.putInt("val2", photoCntForExam);
		data.putInt("val3", currPhotoCnt);

		sendDataHandler(149, data);
	}

	private void recvBannedAppList() {
		int pos = 0;
		int bannedAppCount = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		ArrayList<String> bannedAppList = new ArrayList<>(bannedAppCount);

		for (int i = 0; i < bannedAppCount; i++) {
			int appNameLen = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			String appName = Utils.ByteaToString(inBuffer, pos, appNameLen, charsetName);
			pos += appNameLen;

			bannedAppList.add(appName);
		}

		Bundle data = new Bundle();
		data.putStringArrayList("val1", bannedAppList);

		sendDataHandler(126, data);
	}

	// Получаем список параметров звуков водителя //
	private void recvDriverSoundsParams() {
		int pos = 0;
		int soundsCount = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		SoundsParams soundsParams = new SoundsParams(soundsCount);

		for (int i = 0; i < soundsCount; i++) {
			int eventType = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			int numResource = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			soundsParams.add(eventType, numResource);
		}

		Bundle data = new Bundle();
		data.putSerializable("val1", soundsParams);

		sendDataHandler(129, data);
	}

	// Получаем название валюты //
	private void recvCurrencyName() {
		int pos = 0;
		int nameLength = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		String currencyName = Utils.ByteaToString(inBuffer, pos, nameLength, charsetName);

		Bundle data = new Bundle();
		data.putString("val1", currencyName);

		sendDataHandler(131, data);
	}

	private void recvZelloOptions() {
		int pos = 0;
		int outChannelLength = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		String outChannel = Utils.ByteaToString(inBuffer, pos, outChannelLength, charsetName);

		Bundle data = new Bundle();
		data.putString("val1", outChannel);

		sendDataHandler(147, data);
	}

	private void recvAutoPaymentStatus(int inBufferLength) {
		int pos = 0;
		int personID = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		boolean isPersonalAutoPayment = inBuffer[pos] == 1;
		pos++;
		// Если автоматическая оплата для физ. лица (isPersonalAutoPayment == true) то
		// значения полей: paymentMode (false - ручной запрос, true - автоматически) и
		// viaBonuses (false - перевод денежных средств, true - списание с бонусного счета)
		// если автоматическая оплата для юр. лица (isPersonalAutoPayment == false) то
		// значения полей: paymentMode (false - постоплата, true - предоплата) и
		// viaBonuses (false - обычная оплата, true - оплата по бонусу)
		byte paymentMode = inBuffer[pos];
		pos++;

		// для предоплаты
		long prepayParam = -1; // итог расчета
		if (pos < inBufferLength) {
			prepayParam = inBuffer[pos];
			pos++;
		}

		long appSumPrepayParam = 0; // суммма совершения заказа в приложении;
		if (pos < inBufferLength) {
			appSumPrepayParam = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
		}

		Bundle data = new Bundle();
		data.putInt("val1", personID);
		data.putBoolean("val2", isPersonalAutoPayment);
		data.putByte("val3", paymentMode);
		data.putBoolean("val4", prepayParam == 1);
		data.putInt("val5", (int) appSumPrepayParam);

		sendDataHandler(148, data);
	}

	private void recvShiftsForSelect() {
		int pos = 0;
		int shiftCount = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		ShiftList shiftList = new ShiftList(shiftCount);
		for (int i = 0; i < shiftCount; i++) {
			Shift shift = new Shift();
			shift.shiftID = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			int nameLen = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			shift.name = Utils.ByteaToString(inBuffer, pos, nameLen, charsetName);
			pos += nameLen;
			shift.startTime = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			shift.finishTime = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			shift.cost = Utils.ByteaToFloat(inBuffer, pos);
			pos += 4;
			shift.type = inBuffer[pos++];
			shift.smenType = inBuffer[pos++];
			shift.smenLength = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			shift.count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			shift.status = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			shiftList.add(shift);
		}

		Bundle data = new Bundle();
		data.putSerializable("val1", shiftList);
		sendDataHandler(142, data);
	}

	private void recvTariffsVersions() {
		int pos = 0;
		int cnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		ArrayList<Tariff> preservingClasses = new ArrayList<>(cnt);

		for (int i = 0; i < cnt; i++) {
			Tariff classTariffIds = new Tariff();

			classTariffIds.id = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			classTariffIds.version = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			preservingClasses.add(classTariffIds);
		}

		PreservingClassTariffs preservingClassTariffs = new PreservingClassTariffs(0, preservingClasses);

		Bundle data = new Bundle();
		data.putSerializable("val1", preservingClassTariffs);
		sendDataHandler(134, data);
	}

	private void recvGetTariffInfo() {
		Tariff tariff = new Tariff();

		int tariffID = Utils.ByteaToInt(inBuffer, 0);
		tariff.id = tariffID;
		int tariffVersion = Utils.ByteaToInt(inBuffer, 4);
		tariff.version = tariffVersion;
		int nextLen = Utils.ByteaToInt(inBuffer, 8);
		String tariffName = Utils.ByteaToString(inBuffer, 12, nextLen, charsetName);
		tariff.name = tariffName;
		int execLen = Utils.ByteaToInt(inBuffer, nextLen + 12);
		byte[] tariffExec = new byte[execLen];
		System.arraycopy(inBuffer, nextLen + 16, tariffExec, 0, execLen);
		tariff.exec = tariffExec;

		Bundle data = new Bundle();
		data.putSerializable("val1", tariff);
		sendDataHandler(135, data);
	}

	private void recvTaximeterState() {
		int pos = 0;
		int statusTm = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		int currTariffId = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		Bundle data = new Bundle();
		data.putInt("status", statusTm);
		data.putInt("id", currTariffId);

		sendDataHandler(138, data);
	}

	private void recvTaxophoneOrderTimeBlock() {
		int pos = 0;
		int availableTimeSeconds = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		Bundle data = new Bundle();
		data.putInt("time", availableTimeSeconds);

		sendDataHandler(140, data);
	}

	private void recvShortSourceAddressBeforeAccept() {
		boolean enableShortSourceAddress = inBuffer[0] == 1;

		Bundle data = new Bundle();
		data.putBoolean("val1", enableShortSourceAddress);

		sendDataHandler(143, data);
	}

	private void recvForbidViewOrderDetailsBeforeAccept() {
		boolean isForbidViewInfoOrderBeforeAccept = inBuffer[0] == 1;

        Bundle data = new Bundle();
        data.putBoolean("val1", isForbidViewInfoOrderBeforeAccept);

        sendDataHandler(144, data);
    }

	private void recvDelayedOrderAcceptOptions() {
		int pos = 0;
		boolean isNeedNotifyAboutArrivalForMinuteToAddress = inBuffer[pos] == 1;
		pos++;
		int orderTypeForWhichDelayAreFunctional = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		Bundle data = new Bundle();
		data.putBoolean("val1", isNeedNotifyAboutArrivalForMinuteToAddress);
		data.putInt("val2", orderTypeForWhichDelayAreFunctional);
		sendDataHandler(145, data);
	}

	private void recvSellPriorityRules() {
		int pos = 0;
		int version = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		boolean needUpdate = inBuffer[pos] == 1;
		pos++;

		if (needUpdate) {
			int count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			SellPriorities priorities = new SellPriorities(count);

			for (int i = 0; i < count; i++) {
				SellPriority priority = new SellPriority();
				priority.setId(Utils.ByteaToInt(inBuffer, pos));
				pos += 4;
				int nameLen = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				priority.setName(Utils.ByteaToString(inBuffer, pos, nameLen, charsetName));
				pos += nameLen;
				priority.setValue(Utils.ByteaToInt(inBuffer, pos));
				pos += 4;
				priority.setDuration(Utils.ByteaToInt(inBuffer, pos));
				pos += 4;
				priority.setCost(Utils.ByteaToFloat(inBuffer, pos));
				pos += 4;

				priorities.add(priority);
			}

			priorities.setVersion(version);

			sellPrioritiesSubject.onNext(priorities);
		} else {
			if (version != PriorityStorage.INSTANCE.getVersion())
				getInstance().sendSellPriorityRulesReq();
		}
	}

	private void recvBuyPriority() {
		Bundle data = new Bundle();
		data.putByte("val1", inBuffer[0]);

		sendDataHandler(151, data);
	}

	private void recvDistDetermination() {
		Bundle data = new Bundle();
		data.putByte("val1", inBuffer[0]);
		data.putInt("val2", 1);

		sendDataHandler(152, data);
	}

	private void recvRating() {
		Bundle data = new Bundle();
		data.putFloat("val1", Utils.ByteaToFloat(inBuffer, 0));

		sendDataHandler(153, data);
	}

	private void recvTaximeterExtraInfo() {
		int pos = 0;
		int extraIDFieldLen = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		String extraIDField = Utils.ByteaToString(inBuffer, pos, extraIDFieldLen, charsetName);

		Bundle data = new Bundle();
		data.putString("val1", extraIDField);

		sendDataHandler(154, data);
	}

	private void recvAvgSpeed() {
		AvgSpeedSettings avgSpeedSettings = new AvgSpeedSettings();
		int pos = 0;
		avgSpeedSettings.useAutoCalcDriverSourceTime = (inBuffer[pos] == 1);
		pos++;
		avgSpeedSettings.defaultAvgSpeed = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		avgSpeedSettings.rushHourAvgSpeed = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;


		int rushHourSettingsCount = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		ArrayList<AvgSpeedInterval> rushHours = new ArrayList<>(rushHourSettingsCount);

		for (int i = 0; i < rushHourSettingsCount; i++) {
			AvgSpeedInterval rush = new AvgSpeedInterval();
			rush.dayOfWeek = inBuffer[pos];
			pos++;
			rush.startTimeMinuteOfDay = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			rush.avgSpeed = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			rushHours.add(rush);
		}

		avgSpeedSettings.setAvgSpeedIntervalsDays(rushHours);

		ServerSettings.setAvgSpeedSettings(avgSpeedSettings);
	}

	private void recvCalculatedRouteFromTM(int inBufferLength) {
		int pos = 0;
		int reqId = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		boolean success = (inBuffer[pos] == 1);
		pos++;

		float distance = Utils.ByteaToFloat(inBuffer, pos);
		pos += 4;
		float distanceInCity = Utils.ByteaToFloat(inBuffer, pos);
		pos += 4;
		float distanceOutsideCity = Utils.ByteaToFloat(inBuffer, pos);
		pos += 4;

		int travelTime = 0;
		RoutePoints fullPoint = null;

		if (inBufferLength > 17) {
			travelTime = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			int fullPointCnt = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			fullPoint = new RoutePoints(fullPointCnt);

			for (int i = 0; i < fullPointCnt; i++) {
				RoutePoint point = new RoutePoint();
				point.lat = Utils.ByteaToFloat(inBuffer, pos);
				pos += 4;
				point.lon = Utils.ByteaToFloat(inBuffer, pos);
				pos += 4;

				fullPoint.add(point);
			}
		}

		Bundle data = new Bundle();
		data.putInt("reqId", reqId);
		data.putBoolean("success", success);
		data.putFloat("totalDist", distance);
		data.putFloat("cityDist", distanceInCity);
		data.putFloat("countryDist", distanceOutsideCity);
		data.putInt("duration", travelTime);
		data.putSerializable("fullPoint", fullPoint);

		// если время проезда или полный путь есть, то тогда отрабатываем дальнейший расчет //
		if (travelTime > 0 || fullPoint != null) {
			sendDataHandler(174, data);
		}
	}

	private void recvFixedShifts() {
		int pos = 0;
		int cnt = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		ShiftList fixedShiftsList = new ShiftList(cnt);
		for (int i = 0; i < cnt; i++) {
			Shift shift = new Shift();
			shift.startTime = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			shift.finishTime = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			fixedShiftsList.add(shift);
		}

		Bundle data = new Bundle();
		data.putSerializable("list", fixedShiftsList);

		sendDataHandler(156, data);
	}

	private void recvRefusalReasons() {
		int pos = 0;
		int version = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		boolean needUpdate = inBuffer[pos] == 0x01;
		pos++;

		if (needUpdate) {
			int cnt = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			RefusalReasons refusalReasons = new RefusalReasons(cnt);

			for (int i = 0; i < cnt; i++) {
				RefusalReason reason = new RefusalReason();
				reason.id = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				int nameLen = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				reason.name = Utils.ByteaToString(inBuffer, pos, nameLen, charsetName);
				pos += nameLen;
				reason.needComment = inBuffer[pos] == 0x01;
				pos++;

				refusalReasons.add(reason);
			}

			refusalReasons.setVersion(version);

			Bundle data = new Bundle();
			data.putSerializable("val1", refusalReasons);
			sendDataHandler(157, data);
		} else {
			if (version != RefusalReasonManager.getInstance().getVersion())
				getInstance().sendRefusalReasonsReq();
		}
	}

	private void recvDecisionTimeForOrder() {
		int pos = 0;
		int newTimeToDecisionSec = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		int orderID = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		Bundle data = new Bundle();
		data.putInt("val1", newTimeToDecisionSec);
		data.putInt("val2", orderID);

		sendDataHandler(158, data);
	}

	private void recvClientEmail() {
		int pos = 0;
		int emailLen = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		String email = Utils.ByteaToString(inBuffer, pos, emailLen, charsetName);

		Bundle data = new Bundle();
		data.putString("val1", email);

		sendDataHandler(159, data);
	}

	private void recvGoogleGeocodingKey() {
		int pos = 0;
		int keyLen = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		String googleAPIKey = Utils.ByteaToString(inBuffer, pos, keyLen, charsetName);

		Bundle data = new Bundle();
		data.putString("val1", googleAPIKey);

		sendDataHandler(167, data);
	}

	private void recvIsCanStartFinishShift() {
		int pos = 0;
		boolean startShift = inBuffer[pos] == 0x01;
		pos++;
		boolean stopShift = inBuffer[pos] == 0x01;

		Bundle data = new Bundle();
		data.putBoolean("val1", startShift);
		data.putBoolean("val2", stopShift);

		sendDataHandler(166, data);
	}

	private void recvFiscalOptions() {
		int pos = 0;
		byte fiscalizationKind = inBuffer[pos];
		pos++;
		boolean hasFiscalBox = inBuffer[pos] == 1;
		pos++;
		byte printCheckInTMDriver = inBuffer[pos];
		pos++;
		int waitDataTimeout = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		Bundle data = new Bundle();
		data.putByte("fiscalizationKind", fiscalizationKind);
		data.putBoolean("hasOwnFiscalBox", hasFiscalBox);
		data.putByte("printCheckInTMDriver", printCheckInTMDriver);
		data.putInt("waitFiscalDataTimeout", waitDataTimeout);

		sendDataHandler(168, data);
	}

}
