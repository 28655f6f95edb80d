package ru.zenrenix.www.Network;

import android.os.Bundle;

import java.io.IOException;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Cars.ReservationCarType;
import ru.zenrenix.www.core.data.network.CarAttributesNetwork;
import ru.zenrenix.www.core.data.network.ChatNetwork;
import ru.zenrenix.www.core.data.network.NewsNetwork;
import ru.zenrenix.www.core.data.network.PollsNetwork;
import ru.zenrenix.www.core.data.network.TemplateMessagesNetwork;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.utils.Utils;

public class Network {
    private int lastParkingReq;
    private byte[] inBuffer;
    private int socketDisconnectTimeout;
    public final NewsNetwork newsNetwork;
    public final ChatNetwork chatNetwork;
    public final TemplateMessagesNetwork templateMessagesNetwork;
    public final CarAttributesNetwork carAttributesNetwork;
    public final PollsNetwork pollsNetwork;

    // Reads a 6-byte header (message id and body length), then the body, and routes it by message id.
    private void recvUniMessage() throws IOException {
        readBuffer(inBuffer, 6);

        final short packetId = Utils.ByteaToShort(inBuffer, 0);
        final int size = Utils.ByteaToInt(inBuffer, 2);

        adjustInBuffer(size);
        readBuffer(inBuffer, size);

        switch (packetId) {
            case 1: {
                final short serverProtoVersion = Utils.ByteaToShort(inBuffer, 0);

                final Bundle vData = new Bundle();
                vData.putInt("version", serverProtoVersion);
                sendDataHandler(58, vData);
                ServerSettings.setExtraProtoVersion(serverProtoVersion);

                break;
            }
            case 2: {
                recvTariffShiftsVersion();
                break;
            }
            case 4: {
                recvOrderExtraInfoList1();
                break;
            }
            case 5: {
                recvExtraDriverInfo(size);
                break;
            }
            case 9: {
                recvTaximeterState();
                break;
            }
            case 11: {
                final Bundle bData = new Bundle();
                bData.putInt("phoneAccess", inBuffer[0]);
                sendDataHandler(120, bData);
                break;
            }
            case 12: {
                recvResendChangedOrder();
                break;
            }
            case 13: {
                recvExtraShiftsPlan();
                break;
            }
            case 14: {
                recvExtraBuyShift();
                break;
            }
            case 15: {
                recvExtraShiftHistory();
                break;
            }
            case 16: {
                recvExtraSellShift();
                break;
            }
            case 19: {
                recvAutoStartTaimeter();
                break;
            }
            case 20: {
                recvOrderExtraInfoList2();
                break;
            }
            case 22: {
                recvTaximeterOptions();
                break;
            }
            case 23: {
                recvUseShifts();
                break;
            }
            case 24: {
                recvOrderExtraInfoList3();
                break;
            }
            case 26: {
                final Bundle bData = new Bundle();
                bData.putInt("code", inBuffer[0]);

                sendDataHandler(1, bData);
                break;
            }
            case 27: {
                recvExtraShiftsPlanExtraInfo();
                break;
            }
            case 28: {
                recvExtraShiftsHistoryExtraInfo();
                break;
            }
            case 29: {
                final Bundle data = new Bundle();
                data.putInt("val1", inBuffer[0]);
                sendDataHandler(122, data);
                break;
            }
            case 30: {
                recvCrewStates();
                break;
            }
            case 31: {
                recvCurCrewState();
                break;
            }
            case 32: {
                recvOrderExtraInfoList4();
                break;
            }
            case 33: {
                recvExtraBorderCrewState();
                break;
            }
            case 36: {
                recvTermAccounts();
                break;
            }
            case 37: {
                recvOrderExtraInfoList5();
                break;
            }
            case 41: {
                recvOrdersHistory();
                break;
            }
            case 42: {
                recvAllowCancelPriorOrder();
                break;
            }
            case 43: {
                recvPriorOrderCancelDrv();
                break;
            }
            case 44: {
                recvCantGetOrderCrewOnBreak();
                break;
            }
            case 45: {
                templateMessagesNetwork.receiveTemplateMessages(inBuffer);
                break;
            }
            case 46: {
                recvOrderExtraInfoList6();
                break;
            }
            case 48: {
                recvAllowOrdersHistory();
                break;
            }
            case 50: {
                recvAllCitiesInfo();
                break;
            }
            case 51: {
                socketDisconnectTimeout = Utils.ByteaToInt(inBuffer, 0) * 1000;
                break;
            }
            case 52: {
                newsNetwork.receiveNews(inBuffer, size);
                break;
            }
            case 53: {
                newsNetwork.receiveNewsDetail(inBuffer, size);
                break;
            }
            case 56: {
                recvBlockTime();
                break;
            }
            case 57: {
                recvOrderFinishedByDisp();
                break;
            }
            case 58: {
                recvMinutesTemplates();
                break;
            }
            case 59: {
                removeCacheMessages(Utils.ByteaToInt(inBuffer, 0));
                break;
            }
            case 60: {
                final Bundle data = new Bundle();
                data.putBoolean("val1", inBuffer[0] == 0);
                sendDataHandler(121, data);
                break;
            }
            case 61: {
                recvOrderExtraInfoList7();
                break;
            }
            case 62: {
                sendDataHandler(57);
                break;
            }
            case 63: {
                recvOrderExtraInfoList8();
                break;
            }
            case 66: {
                recvExtraServerTime();
                break;
            }
            case 67: {
                recvExtraDriverSourceTime();
                break;
            }
            case 68: {
                recvTariffs();
                break;
            }
            case 69: {
                recvOrderExtraInfoList9();
                break;
            }
            case 70: {
                recvOrdersHistory2();
                break;
            }
            case 71: {
                final Bundle data = new Bundle();
                data.putInt("val1", inBuffer[0]);
                sendDataHandler(123, data);
                break;
            }
            case 73: {
                ServerSettings.setPaymentTypeAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                break;
            }
            case 80: {
                final TaximeterData taximeterData = getTaximeterData();
                taximeterData.setUseTaximeter(inBuffer[0] == 1);
                taximeterData.setHandSumLessRestrict(inBuffer[1] == 1);
                break;
            }
            case 81: {
                recvTariffShifts();
                break;
            }
            case 82: {
                getTaximeterData().setVisibilityStopingBtn(inBuffer[0] == 1);
                break;
            }
            case 83: {
                recvOrderExtraInfoList10();
                break;
            }
            case 84: {
                final byte sortType = inBuffer[0];
                if (sortType == 0) {
                    ServerSettings.setOrdersSortType(Enums.OrdersSortType.BySourceTime);
                } else if (sortType == 1) {
                    ServerSettings.setOrdersSortType(Enums.OrdersSortType.ByDistance);
                }
                break;
            }
            case 85: {
                ServerSettings.setQueueOrdersCount(Utils.ByteaToInt(inBuffer, 0));
                break;
            }
            case 86: {
                if (Core.ordersQueueHandler != null) {
                    final int what = Utils.ByteaToInt(inBuffer, 0);
                    Core.ordersQueueHandler.sendEmptyMessage(what);
                }
                break;
            }
            case 87: {
                recvGetMarketOrderReqSent();
                break;
            }
            case 88: {
                recvOrderExtraInfoList11();
                break;
            }
            case 89: {
                recvMarketTariffs();
                break;
            }
            case 90: {
                recvOrderExtraInfoList12();
                break;
            }
            case 91: {
                recvZones();
                break;
            }
            case 92: {
                recvZonePaths();
                break;
            }
            case 93: {
                getTaximeterData().setVisibilityPausingBtn(inBuffer[0] == 1);
                break;
            }
            case 94: {
                ServerSettings.setUseDriverRelease(inBuffer[0] == 1);
                break;
            }
            case 95: {
                recvDriverReleaseParkAndTime();
                break;
            }
            case 96: {
                recvMarketTariffsExtraInfo();
                break;
            }
            case 97: {
                recvOrderMarketCity();
                break;
            }
            case 98: {
                recvParksStates();
                break;
            }
            case 99: {
                recvFreeOrdersNotifyOptions();
                break;
            }
            case 100: {
                recvCrewInfo(size);
                break;
            }
            case 101: {
                recvAttributes(size);
                break;
            }
            case 102: {
                recvOrderExtraInfoList13();
                break;
            }
            case 104: {
                recvOrderExtraInfoList14();
                break;
            }
            case 106: {
                recvMarkets();
                break;
            }
            case 107: {
                recvDriverAlarm();
                break;
            }
            case 108: {
                recvOrderExtraInfoList15();
                break;
            }
            case 110: {
                recvDontShowParks();
                break;
            }
            case 111: {
                recvFastGetOrderButton();
                break;
            }
            case 112: {
                recvTemplateForFreeOrder();
                break;
            }
            case 113: {
                recvClientGroupsAccessSettings();
                break;
            }
            case 114: {
                recvOrderExtraInfoList16();
                break;
            }
            case 115: {
                recvMarketsExtraInfo();
                break;
            }
            case 117: {
                recvAtPlaceButtonSetting(size);
                break;
            }
            case 118: {
                recvTaximetrSoundPlayRules();
                break;
            }
            case 119: {
                recvSounds();
                break;
            }
            case 120: {
                recvSoundPlayRules();
                break;
            }
            case 121: {
                sendDataHandler(86);
                break;
            }
            case 122: {
                final int orderId = Utils.ByteaToInt(inBuffer, 0);
                final Bundle data = new Bundle();
                data.putInt("orderId", orderId);
                sendDataHandler(87, data);
                break;
            }
            case 123: {
                recvStatisticsOptions();
                break;
            }
            case 125: {
                recvOrderFilters();
                break;
            }
            case 126: {
                recvZonePathsGroups();
                break;
            }
            case 128: {
                recvPriority(size);
                break;
            }
            case 129: {
                recvParkCarsExtraInfo();
                break;
            }
            case 130: {
                recvShowOtherCrewsPriorityAndState();
                break;
            }
            case 131: {
                ServerSettings.setCommentAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                break;
            }
            case 132: {
                recvConnectClientAndDriverOptions(size);
                break;
            }
            case 133: {
                recvConfirmPayment();
                break;
            }
            case 134: {
                ServerSettings.setCanReplenishBalanceMPos(inBuffer[0] == 1);
                break;
            }
            case 135: {
                recvOrderExtraInfoList17();
                break;
            }
            case 137: {
                ServerSettings.setUdsNameAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                ServerSettings.setPrizeAccess(Enums.CommonAccessEnum.parseOf(inBuffer[1]));
                break;
            }
            case 138: {
                ServerSettings.setCustomerAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                break;
            }
            case 139: {
                recvOrderTypeAccessAndAutoCloseBillTime();
                break;
            }
            case 141: {
                recvDriverReleaseAddressAndCoords();
                break;
            }
            case 142: {
                recvDriverReleaseSettings();
                break;
            }
            case 143: {
                recvDistribOrdersParams(size);
                break;
            }
            case 144: {
                lastParkingReq = Utils.ByteaToInt(inBuffer, 0);
                break;
            }
            case 145: {
                recvAllowCancelOrderInQueue();
                break;
            }
            case 146: {
                ServerSettings.setUseBorder(inBuffer[0] == 1);
                break;
            }
            case 147: {
                recvCharsetName(size);
                break;
            }
            case 148: {
                recvOrderExtraInfoList18();
                break;
            }
            case 149: {
                ServerSettings.setAllowOrderRefuseAfterConfirmSec(Utils.ByteaToInt(inBuffer, 0));
                break;
            }
            case 150: {
                ServerSettings.setAccessAlarmButton(inBuffer[0] == 1);

                ServerSettings.setUseWaitAlarmTimer(inBuffer[1] == 1);
                ServerSettings.setUseLongPressAlarm(inBuffer[2] == 1);
                break;
            }
            case 151: {
                recvCrewBlockedByBalanceLimit();
                break;
            }
            case 155: {
                recvOrderExtraInfoList19();
                break;
            }
            case 156: {
                final Bundle data = new Bundle();
                data.putInt("value", Utils.ByteaToInt(inBuffer, 0));
                sendDataHandler(100, data);
                break;
            }
            case 157: {
                recvOrderExtraInfoList20();
                break;
            }
            case 159: {
                recvMarketZones();
                break;
            }
            case 160: {
                recvMarketZonesPathsGroups();
                break;
            }
            case 161: {
                recvOrderExtraInfoList21();
                break;
            }
            case 162: {
                final Bundle bData = new Bundle();
                bData.putByte("val1", inBuffer[0]);
                bData.putByte("val2", inBuffer[1]);
                sendDataHandler(103, bData);
                break;
            }
            case 163: {
                recvDistribAndFilterCollection();
                break;
            }
            case 165: {
                recvCurrentCrewShift();
                break;
            }
            case 166: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                sendDataHandler(108, bData);
                break;
            }
            case 167: {
                recvAutoStartTaximeter1(size);
                break;
            }
            case 168: {
                recvOrderExtraInfoList22();
                break;
            }
            case 169: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                bData.putBoolean("val2", inBuffer[1] == 1);

                sendDataHandler(110, bData);
                break;
            }
            case 171: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);

                sendDataHandler(111, bData);
                break;
            }
            case 172: {
                recvCreatorTaxiPhone();
                break;
            }
            case 173: {
                recvDriverBalance();
                break;
            }
            case 174: {
                recvMarketCrewId();
                break;
            }
            case 176: {
                recvOrderExtraInfoList23();
                break;
            }
            case 177: {
                recvCanReplenishBalanceOnline();
                break;
            }
            case 178: {
                recvOrderExtraInfoList24(size);
                break;
            }
            case 179: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                sendDataHandler(114, bData);
                break;
            }
            case 180: {
                recvCameraAngleStorage();
                break;
            }
            case 181: {
                recvPhotoInspTasks();
                break;
            }
            case 183: {
                recvBannedAppList();
                break;
            }
            case 184: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                sendDataHandler(127, bData);
                break;
            }
            case 185: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                sendDataHandler(128, bData);
                break;
            }
            case 186: {
                recvDriverSoundsParams();
                break;
            }
            case 187: {
                recvOrderExtraInfoList25();
                break;
            }
            case 188: {
                recvOrdersHistory3();
                break;
            }
            case 189: {
                recvCurrencyName();
                break;
            }
            case 190: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                sendDataHandler(132, bData);
                break;
            }
            case 192: {
                recvShiftsForSelect();
                break;
            }
            case 193: {
                ServerSettings.setBonusAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                ServerSettings.setBankCardAccess(Enums.CommonAccessEnum.parseOf(inBuffer[1]));
                break;
            }
            case 196: {
                recvSubscribedOrdersChanges();
                break;
            }
            case 197: {
                recvOrderExtraInfoList26();
                break;
            }
            case 198: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                bData.putBoolean("val2", inBuffer[1] == 1);

                sendDataHandler(133, bData);
                break;
            }
            case 199: {
                recvCrewBlockedByNoCoords();
                break;
            }
            case 200: {
                recvTariffsVersions();
                break;
            }
            case 201: {
                recvGetTariffInfo();
                break;
            }
            case 202: {
                recvMarketsExtraInfo2();
                break;
            }
            case 203: {
                recvOrderExtraInfoList27();
                break;
            }
            case 204: {
                final Bundle bData = new Bundle();
                bData.putBoolean("val1", inBuffer[0] == 1);
                sendDataHandler(139, bData);
                break;
            }
            case 205: {
                recvTaxophoneOrderTimeBlock();
                break;
            }
            case 207: {
                recvShortSourceAddressBeforeAccept();
                break;
            }
            case 208: {
                recvOrderExtraInfoList28();
                break;
            }
            case 209: {
                recvForbidViewOrderDetailsBeforeAccept();
                break;
            }
            case 210: {
                recvOrderExtraInfoList29();
                break;
            }
            case 211: {
                recvDelayedOrderAcceptOptions();
                break;
            }
            case 212: {
                recvZelloOptions();
                break;
            }
            case 213: {
                recvAutoPaymentStatus(size);
                break;
            }
            case 214: {
                ServerSettings.setShowOrderId(inBuffer[0] == 1);
                break;
            }
            case 215: {
                recvLastReceivedPhoto();
                break;
            }
            case 217: {
                recvSellPriorityRules();
                break;
            }
            case 218: {
                recvBuyPriority();
                break;
            }
            case 219: {
                recvRating();
                break;
            }
            case 220: {
                recvDistDetermination();
                break;
            }
            case 221: {
                recvTaximeterExtraInfo();
                break;
            }
            case 222: {
                ServerSettings.setTaxophoneOrderAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                break;
            }
            case 223: {
                recvCalculatedRouteFromTM(size);
                break;
            }
            case 224: {
                recvAvgSpeed();
                break;
            }
            case 225: {
                ServerSettings.setCanRecvOrderBankCardOnlinePayment(inBuffer[0] == 1);
                break;
            }
            case 226: {
                ServerSettings.setDriverMessages(inBuffer[0] == 1);
                ServerSettings.setAllDriversMessages(inBuffer[1] == 1);
                break;
            }
            case 227: {
                ServerSettings.setRegisterParkAndCanSeePriorOrders(inBuffer[0] == 1, inBuffer[1] == 1);
                break;
            }
            case 228: {
                ServerSettings.setCreatorTaxiNameAccess(Enums.CommonAccessEnum.parseOf(inBuffer[0]));
                break;
            }
            case 229: {
                ServerSettings.setUseFixedShifts(inBuffer[0] == 1);
                break;
            }
            case 230: {
                recvFixedShifts();
                break;
            }
            case 231: {
                int timeOffset = Utils.ByteaToInt(inBuffer, 0);
                ServerSettings.setServerTimeOffset(timeOffset);
                break;
            }
            case 232: {
                recvOrderExtraInfoList30();
                break;
            }
            case 233: {
                recvOrdersHistory4();
                break;
            }
            case 234: {
                recvRefusalReasons();
                break;
            }
            case 236: {
                recvDecisionTimeForOrder();
                break;
            }
            case 237: {
                recvClientEmail();
                break;
            }
            case 239: {
                recvOrderExtraInfoList31();
                break;
            }
            case 240: {
                recvOrderExtraInfoList32();
                break;
            }
            case 241: {
                recvIsCanStartFinishShift();
                break;
            }
            case 242: {
                recvOrderExtraInfoList33();
                break;
            }
            case 244: {
                recvFiscalOptions();
                break;
            }
            case 245: {
                recvOrderExtraInfoList34();
                break;
            }
            case 247: {
                recvFiscalOperationInfo();
                break;
            }
            case 249: {
                recvOrderExtraInfoList35();
                break;
            }
            case 250: {
                recvGoogleGeocodingKey();
                break;
            }
            case 251: {
                recvOrderExtraInfoList36();
                break;
            }
            case 252: {
                recvOrderExtraInfoList37();
                break;
            }
            case 253: {
                recvUseAvailableCars();
                break;
            }
            case 254: {
                recvAvailableCars();
                break;
            }
            case 255: {
                recvLostOrderReason();
                break;
            }
            case 256: {
                recvCarToReserve();
                break;
            }
            case 257: {
                recvReservedCarAlowed();
                break;
            }
            case 258: {
                recvReservationCarResult(ReservationCarType.ACCEPT);
                break;
            }
            case 259: {
                recvReservationCarResult(ReservationCarType.RELEASE);
                break;
            }
            case 260: {
                recvCarToReserveTime();
                break;
            }
            case 261: {
                recvDriverOnReservedCar();
                break;
            }
            case 262: {
                recvRatingAccessCAnRateOrder();
                break;
            }
            case 263: {
                recvOrderExtraInfoList38();
                break;
            }
            case 265: {
                recvGetAddressLike();
                break;
            }
            case 266: {
                recvFindNearestAddress();
                break;
            }
            case 267: {
                recvRoadEventsRights();
                break;
            }
            case 268: {
                recvRoadEventTypes();
                break;
            }
            case 269: {
                recvRoadEventsChanges();
                break;
            }
            case 271: {
                recvCanHistDynPriority();
                break;
            }
            case 272: {
                recvDynPriorities();
                break;
            }
            case 273: {
                recvDriverAccounts();
                break;
            }
            case 274: {
                recvAllowOperations();
                break;
            }
            case 275: {
                recvAccountOperations();
                break;
            }
            case 276: {
                recvOrderBundleType();
                break;
            }
            case 277: {
                recvOrderExtraInfoList39();
                break;
            }
            case 278: {
                recvOrdersHistory5();
                break;
            }
            case 279: {
                chatNetwork.receiveConfirmationOfClientReadMessage(inBuffer);
                chatNetwork.receiveCanSendMessageToClient(inBuffer);
                break;
            }
            case 280: {
                chatNetwork.receiveMessage(inBuffer);
                break;
            }
            case 282: {
                recvOrdersHistory6();
                break;
            }
            case 283: {
                chatNetwork.receiveClientHistoryMessage(inBuffer);
                break;
            }
            case 284: {
                recvCanSetMovingToSourceAddressState();
                break;
            }
            case 286: {
                recvOrderExtraInfoList40();
                break;
            }
            case 287: {
                final byte[] allowedSettings = inBuffer;
                ServerSettings.setCanGetPriorOrdersBeforeStartShift(allowedSettings[0] == 1, allowedSettings[1] == 1);
                break;
            }
            case 289: {
                recvGlobalAttributes();
                break;
            }
            case 290: {
                chatNetwork.receiveConfirmationOfDeliveringMessage(inBuffer);
                break;
            }
            case 291: {
                ServerSettings.setMeetingAttribute(Utils.ByteaToInt(inBuffer, 0));
                break;
            }
            case 292: {
                recvMeetingLogo();
                break;
            }
            case 293: {
                recvOrderExtraInfoList41();
                break;
            }
            case 294: {
                ServerSettings.setClientInfoAccess(inBuffer[0]);
                break;
            }
            case 295: {
                ServerSettings.setUseCallCenter(inBuffer[0] == 1);
                break;
            }
            case 298: {
                carAttributesNetwork.receiveCarAttributes(inBuffer);
                break;
            }
            case 299: {
                carAttributesNetwork.receiveCrewGroupSettings(inBuffer);
                break;
            }
            case 301: {
                pollsNetwork.receivePollTypes(inBuffer);
                break;
            }
            case 302: {
                pollsNetwork.receiveActivePolls(inBuffer);
                break;
            }
            default:
                break; // MsgID not supported, the body has been read and is ignored
        }
    }
}
