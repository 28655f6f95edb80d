package ru.zenrenix.www.Network;

import android.os.Bundle;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.SoundStorage;
import ru.zenrenix.www.Storage.Distrib.DistribOrdersParamsEnum;
import ru.zenrenix.www.Storage.OrderFilter.OrderFiltersEnum;
import ru.zenrenix.www.Storage.Priority.DriverPriority;
import ru.zenrenix.www.misc.BaseParam;
import ru.zenrenix.www.misc.ClientGroupsAccess;
import ru.zenrenix.www.misc.DelayCounter;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.SaveFileParam;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.SaveFileAT;
import ru.zenrenix.www.utils.Utils;

public class Network {
	private byte[] inBuffer;
	private String charsetName;

	private final DelayCounter delayCounterPing;
	private boolean useDelayPingStatistics;

	private BaseParam[] orderFilters;

	public PublishSubject<DriverPriority> driverPrioritySubject;

	private void recvTemplateForFreeOrder() {
		try {
			int pos = 0;

			// Шаблон обычного заказа.
			int templateNormalOrderSize = Utils.ByteaToInt(inBuffer, 0);
			String templateNormalOrder = Utils.ByteaToString(inBuffer, 4, templateNormalOrderSize, charsetName);
			pos += 4 + templateNormalOrderSize;

			// Шаблон предварительного заказа.
			int templatePriorOrderSize = Utils.ByteaToInt(inBuffer, pos);
			String templatePriorOrder = Utils.ByteaToString(inBuffer, pos + 4, templatePriorOrderSize, charsetName);

			Bundle bundle = new Bundle();
			bundle.putString("templateNormalOrder", templateNormalOrder);
			bundle.putString("templatePriorOrder", templatePriorOrder);
			sendDataHandler(79, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private ArrayList<ClientGroupsAccess> clientNameAccess;

	private void recvClientGroupsAccessSettings() {
		try {
			int pos = 0;

			int count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			checkItemCount(count, pos, 8);
			clientNameAccess = new ArrayList<>(count);
			for (int i = 0; i < count; i++) {
				ClientGroupsAccess item = new ClientGroupsAccess();

				// Id групы клиентов.
				item.clientGroupId = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				// Доступ к группе клиентов.
				int access = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				item.access = Enums.CommonAccessEnum.parseOf(access);
				clientNameAccess.add(item);
			}

			sendDataHandler(80);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvAtPlaceButtonSetting(int size) {
		try {
			// Параметры активации кнопки «На месте» по времени.
			boolean useButtonInTime = (inBuffer[0] == 1);
			int buttonInTime = Utils.ByteaToInt(inBuffer, 1);

			// Параметры активации кнопки «На месте» по радиусу.
			boolean useButtonInRadius = (inBuffer[5] == 1);
			int buttonInRadius = Utils.ByteaToInt(inBuffer, 6);

			// Параметры активации кнопки калькулятора по радиусу.
			boolean useButtonCalc = false;
			int buttonCalcInRadius = 0;
			if (10 < size) {
				useButtonCalc = (inBuffer[10] == 1);
				buttonCalcInRadius = Utils.ByteaToInt(inBuffer, 11);
			}

			Bundle bundle = new Bundle();
			bundle.putBoolean("useEnableButtonAtPlaceInTime", useButtonInTime);
			bundle.putInt("enableButtonAtPlaceInTime", buttonInTime);
			bundle.putBoolean("useEnableButtonAtPlaceInRadius", useButtonInRadius);
			bundle.putInt("enableButtonAtPlaceInRadius", buttonInRadius);
			bundle.putBoolean("useEnableButtonCalcInRadius", useButtonCalc);
			bundle.putInt("enableButtonCalcInRadius", buttonCalcInRadius);
			sendDataHandler(81, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvTaximetrSoundPlayRules() {
		try {
			int pos = 0;

			// Обработчик событий "Начало поездки".
			int startSoundPlayRules = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			// Обработчик событий "Завершение поездки".
			int finishSoundPlayRules = Utils.ByteaToInt(inBuffer, pos);

			Bundle bundle = new Bundle();
			bundle.putInt("startSoundPlayRules", startSoundPlayRules);
			bundle.putInt("finishSoundPlayRules", finishSoundPlayRules);
			sendDataHandler(82, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private ArrayList<SoundStorage.Sound> soundList;

	private void recvSounds() {
		try {
			int version = Utils.ByteaToInt(inBuffer, 0);
			boolean exec = (inBuffer[4] == 1);
			int count = Utils.ByteaToInt(inBuffer, 5);
			int pos = 9;

			// Загрузка соответствия Sound файл + Id звона
			checkItemCount(count, pos, 8);
			soundList = new ArrayList<>(count);

			for (int i = 0; i < count; i++) {
				// Id звона.
				final int id = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				// Хеш звука.
				int hashSize = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				String hash = Utils.ByteaToString(inBuffer, pos, hashSize, charsetName);
				pos += hashSize;

				if (exec) {
					int fileSize = Utils.ByteaToInt(inBuffer, pos);
					pos += 4;
					checkItemCount(fileSize, pos, 1);
					final byte[] file = new byte[fileSize];
					System.arraycopy(inBuffer, pos, file, 0, fileSize);
					pos += fileSize;

					try {
						if (Core.getMainActivity() != null) {
							Core.getMainActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									new SaveFileAT().execute(new SaveFileParam(id, id + ".s", SoundStorage.getHandler(), file));
								}
							});
						} else {
							version = -1;
						}
					} catch (ExceptionInInitializerError err) {
						version = 0;
					}
				} else {
					SoundStorage.Sound sound = new SoundStorage.Sound();
					sound.id = id;
					sound.hash = hash;
					soundList.add(sound);
				}
			}

			if (!exec) {
				Bundle bundle = new Bundle();
				bundle.putInt("version", version);
				sendDataHandler(83, bundle);
			}
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private ArrayList<SoundStorage.SoundPlayRule> soundPlayRuleList;

	private void recvSoundPlayRules() {
		try {
			int pos = 0;
			int version = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			boolean exec = (inBuffer[pos] == 1);
			pos += 1;

			if (exec) {
				// Загрузка списка правил обработки событий водительской программы.
				int count = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				checkItemCount(count, pos, 12);
				soundPlayRuleList = new ArrayList<>(count);

				for (int i = 0; i < count; i++) {
					SoundStorage.SoundPlayRule soundPlayRule = new SoundStorage.SoundPlayRule();

					// id правила.
					soundPlayRule.id = Utils.ByteaToInt(inBuffer, pos);
					pos += 4;

					// Название правила.
					int nameSize = Utils.ByteaToInt(inBuffer, pos);
					pos += 4;
					soundPlayRule.name = Utils.ByteaToString(inBuffer, pos, nameSize, charsetName);
					pos += nameSize;

					// Скомпилированое правило.
					int execSize = Utils.ByteaToInt(inBuffer, pos);
					pos += 4;
					if (execSize > 0) {
						checkItemCount(execSize, pos, 1);
						soundPlayRule.exec = new byte[execSize];
						System.arraycopy(inBuffer, pos, soundPlayRule.exec, 0, execSize);
						pos += execSize;
					}

					soundPlayRuleList.add(soundPlayRule);
				}

				Bundle bundle = new Bundle();
				bundle.putInt("version", version);
				sendDataHandler(85, bundle);
			} else {
				if (version != SoundStorage.getVersionSoundPlayRule()) {
					// Загрузка правил обработки событий водительской программы.
					Network.getInstance().sendSoundPlayRuleListReq();
				}
			}
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvStatisticsOptions() {
		try {
			int pos = 0;

			int maxStatisticsRequest = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			if (maxStatisticsRequest == 1) {
				// Использовать статистики задержки.
				useDelayPingStatistics = (inBuffer[pos] == 1);

				//Скидываем записанное количество пингов.
				delayCounterPing.clearList();
			}
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvOrderFilters() {
		try {
			int pos = 0;

			int count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			checkItemCount(count, pos, 9);
			orderFilters = new BaseParam[count];
			for (int i = 0; i < count; i++) {
				// Тип фильтра.
				BaseParam filter = new BaseParam();
				filter.type = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				// Флаг использования.
				filter.use = (inBuffer[pos] == 1);
				pos += 1;

				int optionsSize = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				String options = Utils.ByteaToString(inBuffer, pos, optionsSize, charsetName);
				pos += optionsSize;

				switch (OrderFiltersEnum.value(filter.type)) {
					case OrderDistances:
						String[] list = options.split(";");
						for (String filterValue : list) {
							filter.values.add(filterValue.replaceAll(";", ""));
						}
						filter.values = Utils.sortDistance(filter.values);
						break;
				}

				orderFilters[i] = filter;
			}

			sendDataHandler(88);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private int[] zonePathsGroupsId;

	private void recvZonePathsGroups() {
		try {
			int pos = 0;

			int count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			zonePathsGroupsId = null;
			checkItemCount(count, pos, 4);
			zonePathsGroupsId = new int[count];
			for (int i = 0; i < count; i++) {
				zonePathsGroupsId[i] = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
			}
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvPriority(int size) {
		int pos = 0;

		// Приоритет назначения
		int staticPriority = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		// Приоритет "получения" заказов
		int dynamicPriority = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		// Общий приоритет
		int commonPriority = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		int ratingPriority = 0;
		if (pos < size) {
			// Приоритет от рейтинга водителя
			ratingPriority = Utils.ByteaToInt(inBuffer, pos);
		}

		DriverPriority priority = new DriverPriority();
		priority.setStaticPriority(staticPriority);
		priority.setDynamicPriority(dynamicPriority);
		priority.setCommonPriority(commonPriority);
		priority.setRatingPriority(ratingPriority);
		driverPrioritySubject.onNext(priority);
	}

	private ArrayList<TMDriverClasses.CarListItem> parkingCrews;

	private void recvParkCarsExtraInfo() {
		try {
			int pos = 0;

			int count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			checkItemCount(count, pos, 8);
			parkingCrews = new ArrayList<>(count);

			for (int i = 0; i < count; i++) {
				int priority = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				int id = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
				parkingCrews.add(new TMDriverClasses.CarListItem(id, priority));
			}
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvShowOtherCrewsPriorityAndState() {
		try {
			int pos = 0;

			// Показывать приоритеты других водителей
			boolean showOtherCrewsPriority = (inBuffer[pos] == 1);
			pos += 1;

			// Показывать состояния других водителей.
			boolean showOtherCrewsState = (inBuffer[pos] == 1);

			Bundle bundle = new Bundle();
			bundle.putBoolean("showOtherCrewsPriority", showOtherCrewsPriority);
			bundle.putBoolean("showOtherCrewsState", showOtherCrewsState);
			sendDataHandler(90, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvConnectClientAndDriverOptions(int dataSize) {
		int pos = 0;

		// Тип подключения водителя и клиента.
		byte connectDriverAndClientType = inBuffer[pos];
		pos += 1;

		// Телефон службы поддержки.
		String servicePhone = "";
		if (pos < dataSize) {
			int servicePhoneSize = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			servicePhone = Utils.ByteaToString(inBuffer, pos, servicePhoneSize, charsetName);
		}

		Bundle bundle = new Bundle();
		bundle.putByte("connectDriverAndClientType", connectDriverAndClientType);
		bundle.putString("servicePhone", servicePhone);
		sendDataHandler(181, bundle);
	}

	private void recvConfirmPayment() {
		try {
			int pos = 0;

			// Сообщение для подтверждения оплаты.
			int confirmPaymentSize = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			String confirmPayment = Utils.ByteaToString(inBuffer, pos, confirmPaymentSize, charsetName);

			Bundle bundle = new Bundle();
			bundle.putString("payment", confirmPayment);
			sendDataHandler(91, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvOrderTypeAccessAndAutoCloseBillTime() {
		// Доступ к типам заказов.
		int pos = 0;
		byte orderTypeAccess = inBuffer[pos];
		pos++;

		// Время автозакрытия биллов.
		int autoCloseBillTime = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;
		boolean autoCloseBillEnabled = (inBuffer[pos] == 1);

		Bundle bundle = new Bundle();
		bundle.putByte("orderTypeAccess", orderTypeAccess);
		bundle.putInt("autoCloseBillTime", autoCloseBillTime);
		bundle.putBoolean("autoCloseBillEnabled", autoCloseBillEnabled);
		sendDataHandler(93, bundle);
	}

	private void recvDriverReleaseAddressAndCoords() {
		try {
			int pos = 0;

			int addressSize = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			RoutePoint releaseRoutePoint = new RoutePoint();
			releaseRoutePoint.name = Utils.ByteaToString(inBuffer, pos, addressSize, charsetName);
			pos += addressSize;
			releaseRoutePoint.lat = Utils.ByteaToFloat(inBuffer, pos);
			pos += 4;
			releaseRoutePoint.lon = Utils.ByteaToFloat(inBuffer, pos);

			Bundle bundle = new Bundle();
			bundle.putSerializable("routePoint", releaseRoutePoint);
			sendDataHandler(94, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvDriverReleaseSettings() {
		try {
			int pos = 0;

			boolean useDriverReleasePark = (inBuffer[pos] == 1);
			pos += 1;

			int minutesTemplatesCount = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;

			checkItemCount(minutesTemplatesCount, pos, 4);
			int[] driverReleaseMinutesTemplates = new int[minutesTemplatesCount];
			for (int i = 0; i < minutesTemplatesCount; i++) {
				driverReleaseMinutesTemplates[i] = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;
			}

			Bundle bundle = new Bundle();
			bundle.putBoolean("useDriverReleasePark", useDriverReleasePark);
			bundle.putIntArray("driverReleaseMinutesTemplates", driverReleaseMinutesTemplates);
			sendDataHandler(96, bundle);
		} catch (Exception ignored) {
			Logger.error(ignored);
		}
	}

	private void recvDistribOrdersParams(int dataSize) {
		try {
			int pos = 0;

			// Фильтры заказов в радиусе назначения и ограничение времени назначения.
			int count = Utils.ByteaToInt(inBuffer, pos);
			pos += 4;
			checkItemCount(count, pos, 9);
			BaseParam[] newDistribs = new BaseParam[count];

			for (int i = 0; i < count; i++) {
				// Тип фильтра.
				BaseParam filter = new BaseParam();

				filter.type = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				// Флаг использования.
				filter.use = (inBuffer[pos] == 1);
				pos += 1;

				int optionsSize = Utils.ByteaToInt(inBuffer, pos);
				pos += 4;

				String options = Utils.ByteaToString(inBuffer, pos, optionsSize, charsetName);
				pos += optionsSize;

				switch (DistribOrdersParamsEnum.value(filter.type)) {
					case SourceAddressRadius:
						String[] list = options.split(";");
						for (String filterValue : list) {
							filter.values.add(filterValue.replaceAll(";", ""));
						}
						filter.values = Utils.sortDistance(filter.values);
						break;
					case SourceTimeLimit:
						String[] list1 = options.split(";");
						for (String filterValue : list1) {
							filter.values.add(filterValue.replaceAll(";", ""));
						}
						filter.values = Utils.sortDistance(filter.values);
						break;
				}

				newDistribs[i] = filter;
			}

			// Признак возможности выключить фильтр ("true" - значит можно выключить)
			boolean canTurnOffDistrib = ((pos == dataSize && count > 0) || inBuffer[pos] == 1);

			Bundle bundle = new Bundle();
			bundle.putSerializable("distribs", newDistribs);
			bundle.putBoolean("canTurnOffDistrib", canTurnOffDistrib);
			sendDataHandler(95, bundle);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void recvAllowCancelOrderInQueue() {
		int pos = 0;

		// Разрешение на снятие заказа из очереди.
		boolean allowCancelOrderInQueue = (inBuffer[pos] == 1);

		Bundle bundle = new Bundle();
		bundle.putBoolean("allow", allowCancelOrderInQueue);
		sendDataHandler(97, bundle);
	}

	private void recvCharsetName(final int dataSize) {
		int pos = 0;

		int charsetCode = Utils.ByteaToInt(inBuffer, pos);
		pos += 4;

		charsetName = Utils.parseCodeToCharsetName(charsetCode);

		// Вторая кодировка; если не передана, совпадает с основной.
		String secondCharsetName;
		if (pos < dataSize) {
			int secondCharsetCode = Utils.ByteaToInt(inBuffer, pos);
			secondCharsetName = Utils.parseCodeToCharsetName(secondCharsetCode);
		} else {
			secondCharsetName = charsetName;
		}

		Bundle bundle = new Bundle();
		bundle.putString("val1", secondCharsetName);
		sendDataHandler(141, bundle);
	}

	private void recvCrewBlockedByBalanceLimit() {
		int pos = 0;

		// Блокировать экипаж, если он не уложился в лимит долга.
		boolean blockByBalanceLimit = (inBuffer[pos] == 1);

		Bundle bundle = new Bundle();
		bundle.putBoolean("blocked", blockByBalanceLimit);
		sendDataHandler(98, bundle);
	}

	private void recvCrewBlockedByNoCoords() {
		int pos = 0;

		// Блокировать экипаж, у которого нет данных координат.
		boolean blockCrewNoCoords = (inBuffer[pos] == 1);

		Bundle bundle = new Bundle();
		bundle.putBoolean("blocked", blockCrewNoCoords);
		sendDataHandler(136, bundle);
	}

	private void checkItemCount(int count, int pos, int minItemSize) {
		if (count < 0 || count > (inBuffer.length - pos) / minItemSize) {
			throw new IndexOutOfBoundsException("Invalid item count: " + count);
		}
	}
}
