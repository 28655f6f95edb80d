package ru.zenrenix.www.Network;
import java.util.ArrayList;
import java.util.Date;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.SoundStorage;
import ru.zenrenix.www.Storage.Cars.AvailableCar;
import ru.zenrenix.www.Storage.Cars.AvailableCarStorage;
import ru.zenrenix.www.interfaces.NetworkResultListener;
import ru.zenrenix.www.misc.BaseParam;
import ru.zenrenix.www.misc.DelayCounter;
import ru.zenrenix.www.misc.OrderBox;
import ru.zenrenix.www.misc.ParkingOrder;
import ru.zenrenix.www.misc.PaymentInfo;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class Network
{
    private final String deviceId;
    private String charsetName;

    private final DelayCounter delayCounterPing;
    private boolean extraServerTimeReceived;

    // ************************************************************************
    public void sendShiftHistReq(int shiftNum)
    {
        final OutMessage sm = new OutMessage((short) 15, 1);
        sm.writeByte((byte) shiftNum);
        write(sm);
    }

    public void sendReqHistDynPriorities(int shiftId)
    {
        final OutMessage sm = new OutMessage((short) 272, 4);
        sm.writeInt(shiftId);
        write(sm);
    }

    public void sendSellShift(int shiftId)
    {
        final OutMessage sm = new OutMessage((short) 16, 4);
        sm.writeInt(shiftId);
        writeCache(sm);
    }

    public void prepareBeforeStartShift()
    {
        if (AvailableCarStorage.INSTANCE.getUseAvailableCars())
        {
            sendGetAvailableCars();
        }
        else
        {
            startOrSelectShift();
        }
    }

    public void startOrSelectShift()
    {
        Core.setTryGetAndStartShift(true);

        if (ServerSettings.isUseFixedShifts())
        {
            Core.setWaitingForStartShift(true);
            sendStartShift(0);
        }
        else if (ServerSettings.isUseShiftsForSelect())
        {
            Core.showShiftList();
        }
        else
        {
            sendOnLine();
        }
    }

    public void sendStartShift(int shiftId)
    {
        final AvailableCar car = AvailableCarStorage.INSTANCE.getCurrentCar();

        final int messageSize = AvailableCarStorage.INSTANCE.getUseAvailableCars() && car != null ? 8 : 4;
        final OutMessage sm = new OutMessage((short) 191, messageSize);

        sm.writeInt(shiftId);

        if (car != null)
        {
            sm.writeInt(car.getId());
        }

        writeCache(sm);
    }

    public void sendShiftForSelect()
    {
        final OutMessage sm = new OutMessage((short) 192, 0);
        writeCache(sm);
    }

    private void sendOnLine()
    {
        writeOneByte((byte) 16);
    }

    public void sendOffLine()
    {
        writeOneByte((byte) 17);
    }

    public void sendOrdersHistoryReq(int ordersCount)
    {
        final OutMessage sm = new OutMessage((short) 41, 4);
        sm.writeInt(ordersCount);
        writeCache(sm);
    }

    public void sendMsgTemplateReq()
    {
        write(new OutMessage((short) 45, 0));
    }

    public void sendServerTimeReq()
    {
        extraServerTimeReceived = false;
        write(new OutMessage((short) 66, 0));
    }

    public void sendAlarm()
    {
        writeOneByteCache((byte) 26);
    }

    private void sendDriverReleasePlaceAndTime(TMDriverClasses.DriverRelease driverRelease)
    {
        try
        {
            //Освобождение на стоянке/сек.стоянке с указанием времени
            final OutMessage sm = new OutMessage((short) 95, 8);
            sm.writeInt(driverRelease.parkId);
            sm.writeInt(Utils.date2UnixTime(new Date(driverRelease.time)));

            writeCache(sm);
        }
        catch (Exception e)
        {
            Logger.error(e);
            disconnect();
        }
    }

    public void sendConnectClientAndDriver(int orderId)
    {
        final OutMessage sm = new OutMessage((short) 116, 4);
        sm.writeInt(orderId);
        write(sm);
    }

    /**
     * Отправка информации по безналичным платежам
     */
    private void sendCashlessPayment(OutMessage sm, int orderId, ArrayList<PaymentInfo> payments)
    {
        if (payments == null || payments.isEmpty())
        {
            return;
        }

        try
        {
            if (orderId == -1)
            {
                orderId = 0;
            }

            // Считаем размер сообщения, без тегов
            int size = 8; // id + list.size
            final int paymentsSize = payments.size();

            for (int i = 0; i < paymentsSize; ++i)
            {
                final PaymentInfo pi = payments.get(i);

                size += 8;  // amount + date
                size += 4 + OutMessage.stringLength(pi.pan, charsetName);
                size += 4 + OutMessage.stringLength(pi.payment, charsetName);
            }

            // Добавляем размер на теги
            size += 1; // MAGIC_TAG
            size += 2; // msg_TagSize
            size += 4; // tag_TMPaymentsList6

            sm.adjustOutBuffer(size);
            sm.prepareUniMsgHead((short) 105, size - 7);

            sm.writeInt(orderId);
            sm.writeInt(paymentsSize);

            final Date date = new Date();

            for (int i = 0; i < paymentsSize; ++i)
            {
                final PaymentInfo pi = payments.get(i);
                sm.writeFloat(pi.amount);
                sm.writeString(pi.pan, charsetName);
                sm.writeString(pi.payment, charsetName);
                sm.writeInt(pi.date - (date.getTimezoneOffset() * 60));
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
            disconnect();
        }
    }

    /**
     * Отправка информации по безналичным платежам
     *
     * @param orderId id заказа
     * @param paymentInfo данные по платежу
     */
    public void sendPaymentInfo(int orderId, PaymentInfo paymentInfo)
    {
        if (paymentInfo == null)
        {
            return;
        }
        int id;
        if (orderId == -1)
        {
            id = 0;
        }
        else
        {
            id = orderId;
        }

        // Размер сообщения
        int size = 4; // OrderId (id)
        size += 1; // Kind
        size += 4; // amount
        size += 4 + OutMessage.stringLength(paymentInfo.pan, charsetName); // строка + размер
        size += 4 + OutMessage.stringLength(paymentInfo.payment, charsetName); // строка + размер
        size += 4; // date
        size += 4 + OutMessage.stringLength(paymentInfo.phone, charsetName); // phone
        size += 4; // currency
        size += 4 + OutMessage.stringLength("", charsetName); // remark
        size += 4; // paySystemType

        final OutMessage sm = new OutMessage((short) 133, size);

        sm.writeInt(id);
        sm.writeByte(paymentInfo.kind);
        sm.writeFloat(paymentInfo.amount);
        sm.writeString(paymentInfo.pan, charsetName);
        sm.writeString(paymentInfo.payment, charsetName);

        final Date date = new Date();
        sm.writeInt(paymentInfo.date - (date.getTimezoneOffset() * 60));
        sm.writeString(paymentInfo.phone, charsetName);
        sm.writeInt(paymentInfo.currency);
        sm.writeString("", charsetName);
        sm.writeInt(paymentInfo.paySystemType);
        write(sm);
    }

    public void sendReqSounds(ArrayList<SoundStorage.Sound> sounds)
    {
        try
        {
            final int soundsSize = sounds.size();
            final OutMessage sm = new OutMessage((short) 119, 4 + soundsSize * 4);
            sm.writeInt(soundsSize);

            for (int i = 0; i < soundsSize; i++)
            {
                sm.writeInt(sounds.get(i).id);
            }
            write(sm);
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    private void sendSoundPlayRuleListReq()
    {
        write(new OutMessage((short) 120, 0));
    }

    /**
     * Отправка статистики
     *
     * @param statistic_id - id статистики
     */
    private void sendStatistic(int statistic_id)
    {
        if (statistic_id == 1)
        {
            final OutMessage sm = new OutMessage((short) 124, 12);
            sm.writeInt(statistic_id);
            sm.writeInt(delayCounterPing.getTotalAVG());
            sm.writeInt(delayCounterPing.getTotalCount());
            write(sm);
        }
    }

    /**
     * Отправка фильтров поиска заказов
     *
     * @param orderFilters - массив фильтров
     */
    public void sendOrderFilters(ArrayList<BaseParam> orderFilters)
    {
        if (orderFilters == null)
        {
            return;
        }

        int paramsSize = 4;
        int okParams = 0;

        for (BaseParam param : orderFilters)
        {
            if (param.use)
            {
                okParams++;

                paramsSize += 4 + 1; //param.type + param.use(byte)

                int temp = 0;

                for (String str : param.values)
                {
                    if (temp > 0)
                    {
                        temp++;
                    }

                    temp += OutMessage.stringLength(str, charsetName);
                }

                temp += 4; //str.length
                paramsSize += temp;
            }
        }

        final OutMessage sm = new OutMessage((short) 125, paramsSize);
        sm.writeInt(okParams);

        for (BaseParam param : orderFilters)
        {
            if (param.use)
            {
                sm.writeInt(param.type);
                sm.writeByte((byte) (param.use ? 1 : 0));

                final StringBuilder str = new StringBuilder();

                for (String value : param.values)
                {
                    str.append(str.length() > 0 ? "," : "");
                    str.append(value);
                }

                sm.writeString(str.toString(), charsetName);
            }
        }
        write(sm);
    }

    public void sendDistribOrdersParams(ArrayList<BaseParam> params)
    {
        if (params == null)
        {
            return;
        }

        int paramsSize = 4;

        for (BaseParam param : params)
        {
            paramsSize += 4 + 1; //param.type + (byte)param.use

            int temp = 0;

            for (String str : param.values)
            {
                if (temp > 0)
                {
                    temp++;
                }

                temp += OutMessage.stringLength(str, charsetName);
            }

            temp += 4; //str.length
            paramsSize += temp;
        }

        final OutMessage sm = new OutMessage((short) 143, paramsSize);
        sm.writeInt(params.size());

        for (BaseParam param : params)
        {
            sm.writeInt(param.type);
            sm.writeByte((byte) (param.use ? 1 : 0));

            final StringBuilder str = new StringBuilder();

            for (String value : param.values)
            {
                str.append(str.length() > 0 ? "," : "");
                str.append(value);
            }

            sm.writeString(str.toString(), charsetName);
        }
        write(sm);
    }

    public void sendUseDistribOrdersParams(boolean useDistrib, boolean useFilters)
    {
        final OutMessage sm = new OutMessage((short) 153, 2);
        sm.writeByte((byte) (useDistrib ? 1 : 0));
        sm.writeByte((byte) (useFilters ? 1 : 0));
        write(sm);
    }

    // ****************************************************************************************************************
    // GPS
    // ****************************************************************************************************************

    public void sendGPS(float skLatitude, float skLongitude, float skSpeed, float skBearing, byte skFromGPS)
    {
        // не пишем координаты в сокет, если не пришло серверное время
        if (!extraServerTimeReceived) return;

        sendSpeedAndTime(skSpeed, skBearing, skFromGPS);

        final OutMessage sm = new OutMessage(9);
        sm.writeByte((byte) 31);
        sm.writeFloat(skLongitude);
        sm.writeFloat(skLatitude);
        writeCache(sm);
    }

    public void sendSpeedAndTime(float speed, float bearing, byte fromGPS)
    {
        if (!extraServerTimeReceived) return;

        final Date curTime = new Date(Core.getServerCurrentTimeMillis());
        final OutMessage sm = new OutMessage((short) 127, 13);
        sm.writeFloat(speed);
        sm.writeInt(Utils.date2UnixTime(curTime));
        sm.writeByte(fromGPS);
        sm.writeFloat(bearing);
        writeCache(sm);
    }

    /**
     * Отправка отметки освобождения
     */
    public void sendDriverRelease(TMDriverClasses.DriverRelease driverRelease)
    {
        // Освобождение на адресе с указанием времени и координат
        sendDriverReleaseAddressCoordsAndTime(driverRelease);

        //Освобождение на стоянке/сек.стоянке с указанием времени
        sendDriverReleasePlaceAndTime(driverRelease);
    }

    private void sendDriverReleaseAddressCoordsAndTime(TMDriverClasses.DriverRelease driverRelease)
    {
        int pnFullMsgSize = 0;
        pnFullMsgSize += 4 + OutMessage.stringLength(driverRelease.routePoint.name, charsetName); // длина + значение
        pnFullMsgSize += 4; // lat в float
        pnFullMsgSize += 4; // lon в float

        // Формируем тело сообщения об освобождении водителя
        final OutMessage sm = new OutMessage((short) 141, pnFullMsgSize);
        sm.writeString(driverRelease.routePoint.name, charsetName);
        sm.writeFloat((float) driverRelease.routePoint.lat);
        sm.writeFloat((float) driverRelease.routePoint.lon);
        writeCache(sm);
    }

    /**
     * Посылка данных о расчете стоимости поездки
     */
    public void sendCalcCompleted(OrderBox orderForSend)
    {
        // инициализируем сумму сообщения: четыре заголовка по 7 байт и их тела
        int size = 7 + 4 * 6
                + 7 + 4 * 2
                + 7 + 4
                + 7 + 4 * 3 + OutMessage.stringLength(orderForSend.getOrderBillExtra(), charsetName) + 4 + 4;

        // Начинаем формировать закрывающее сообщение
        OutMessage writeBuf = new OutMessage(size);

        //Головной тег проверки состояний
        writeBuf.prepareUniMsgHead((short) 109, 24); // Тело Номер заказа(4) + Сумма нал (4) +сумма безнал(4) + Сумма бонус + на банковской карте(4) +Общая сумма (4)

        // Номер заказа
        writeBuf.writeInt(orderForSend.getOrderId());

        // tag_OrderSum6
        float sumNal = orderForSend.getCashSum(); // наличными
        float sumCashLess = orderForSend.getCashlessSum();// безналичными
        float sumBonus = orderForSend.getBonusSum();// бонусами
        float sumBankCard = orderForSend.getBankCardSum();// на банковской карте
        float sumCommon = orderForSend.getSum();// общая

        writeBuf.writeFloat(sumNal);
        writeBuf.writeFloat(sumCashLess);
        writeBuf.writeFloat(sumBonus);
        writeBuf.writeFloat(sumBankCard);
        writeBuf.writeFloat(sumCommon);

        // tag_CostForDriver14
        writeBuf.prepareUniMsgHead((short) 238, 8);
        writeBuf.writeInt(orderForSend.getOrderId()); // OrderId
        writeBuf.writeFloat(orderForSend.getCostForDriver()); // Стоимость для водителя

        // TariffId
        writeBuf.prepareUniMsgHead((short) 136, 4);
        writeBuf.writeInt(orderForSend.getTariffId());

        // общая сумма + OrderId + сумма доп. услугами + длина пути + продолжительность
        writeBuf.prepareUniMsgHead((short) 154, 4 * 3 + OutMessage.stringLength(orderForSend.getOrderBillExtra(), charsetName) + 4 + 4);
        // общая
        writeBuf.writeFloat(orderForSend.getUseOnlyOperSum() ? -1 : orderForSend.getTotalSum());
        // OrderId
        writeBuf.writeInt(orderForSend.getOrderId());
        // сумма доп. услугами
        writeBuf.writeString(orderForSend.getOrderBillExtra(), charsetName);

        // Посылаем длину пути и продолжительность поездки
        writeBuf.writeFloat((float) orderForSend.getOrderTripDistance());
        writeBuf.writeInt((int) orderForSend.getOrderTripTime());

        writeCache(writeBuf, orderForSend);
    }

    public void sendConfirmOrderInQueue(int orderId)
    {
        final OutMessage sm = new OutMessage((short) 158, 4);
        sm.writeInt(orderId);
        writeCache(sm);
    }

    private void sendMarketZonesReq()
    {
        write(new OutMessage((short) 159, 0));
    }

    private void sendMarketZonesReq(int orderId, int tripId)
    {
        final OutMessage sm = new OutMessage((short) 159, 8);
        sm.writeInt(orderId);
        sm.writeInt(tripId);
        writeCache(sm);
    }

    private void sendMarketZonesPathsGroupsReq()
    {
        write(new OutMessage((short) 160, 0));
    }

    private void sendMarketZonesPathsGroupsReq(int orderId, int tripId)
    {
        final OutMessage sm = new OutMessage((short) 160, 8);
        sm.writeInt(orderId);
        sm.writeInt(tripId);
        writeCache(sm);
    }

    private void sendDistribAndFilterCollection()
    {
        write(new OutMessage((short) 163, 0));
    }

    public void sendRequestOrderById(ArrayList<ParkingOrder> possibleOrders)
    {
        if (possibleOrders == null || possibleOrders.size() <= 0) return;
        final int size = possibleOrders.size() * 4 + 4;
        final OutMessage sm = new OutMessage((short) 175, size);
        sm.writeInt(possibleOrders.size());
        for (ParkingOrder po : possibleOrders)
        {
            sm.writeInt(po.id);
        }
        writeCache(sm);
    }

    public void sendCurrentCrewShiftReq()
    {
        final OutMessage sm = new OutMessage((short) 165, 0);
        writeCache(sm);
    }

    private void sendCameraAngleListReq()
    {
        final OutMessage sm = new OutMessage((short) 180, 0);
        writeCache(sm);
    }

    public void sendPhotoUploadReq(byte[] data, String mimeType, int photoId, byte operation, int tripId, int cameraAngle, NetworkResultListener resultListener)
    {
        // Размер сообщения
        int size = 1; // op
        size += 4; // PhotoId
        size += 4 + OutMessage.stringLength(mimeType, charsetName); // строка + размер
        size += 4; // data.length
        size += data.length;
        size += 4; // cameraAngle
        size += 4; // TripId

        final OutMessage sm = new OutMessage((short) 182, size);

        sm.writeByte(operation);
        sm.writeInt(photoId);
        sm.writeString(mimeType, charsetName);
        sm.writeInt(data.length);
        sm.writeByte(data);
        sm.writeInt(cameraAngle);
        sm.writeInt(tripId);
        writeListener(sm, resultListener);
    }

    // ****************************************************************************************************************
    // Fixed shifts
    // ****************************************************************************************************************
    public void sendSubscribeOrdersReq(int shiftId)
    {
        final OutMessage sm = new OutMessage((short) 194, 4);
        sm.writeInt(shiftId);
        write(sm);
    }

    public void sendUnSubscribeOrdersReq(int shiftId)
    {
        final OutMessage sm = new OutMessage((short) 195, 4);
        sm.writeInt(shiftId);
        write(sm);
    }

    public void sendGetTariffInfoReq(int tariffId)
    {
        final OutMessage sm = new OutMessage((short) 201, 4);
        sm.writeInt(tariffId);
        writeCache(sm);
    }

    private void sendAppInfo()
    {
        final String packageName = "ru.taxi.id2722";
        int size = 0;
        size += 4 + OutMessage.stringLength(deviceId, charsetName); // строка + размер
        size += 4 + OutMessage.stringLength(packageName, charsetName); // строка + размер

        final OutMessage sm = new OutMessage((short) 206, size);
        sm.writeString(deviceId, charsetName);
        sm.writeString(packageName, charsetName);
        write(sm);
    }

    private void sendSellPriorityRulesReq()
    {
        write(new OutMessage((short) 217, 0));
    }

    private void sendRefusalReasonsReq()
    {
        write(new OutMessage((short) 234, 0));
    }

    public void sendBuyPriority(int rid)
    {
        final OutMessage sm = new OutMessage((short) 218, 4);
        sm.writeInt(rid);
        writeCache(sm);
    }

    public void sendCalcFullRoute(int orderId, ArrayList<RoutePoint> listRoute)
    {
        // Коорд маршрута описывается двумя float
        // Итого получаем четыре байта на float, два float на координаты
        // Четыре байта на количество точек
        // Итого получаем (кол-во точек)*8 + 8
        int size = listRoute.size() * 8 + 8;
        size += 1; // pnUseHist
        size += 1; // pnDontFindBetterRoute
        final OutMessage writeBuf = new OutMessage((short) 223, size);
        writeBuf.writeInt(orderId); // Посылаем маршрут для просчета на сервере
        writeBuf.writeInt(listRoute.size());

        for (RoutePoint rp : listRoute)
        {
            writeBuf.writeFloat((float) rp.lat);
            writeBuf.writeFloat((float) rp.lon);
        }

        writeBuf.writeByte((byte) 1);
        writeBuf.writeByte((byte) 1);
        writeCache(writeBuf);
    }

    public void sendGetAddressLike(int pnCityId, int pnStreetId, String pstrAddressLike)
    {
        int size = 12; // pnCityId(4) + pnStreetId(4) + pstrAddressLike(4+size)
        size += OutMessage.stringLength(pstrAddressLike, charsetName);
        OutMessage writeBuf = new OutMessage((short) 265, size);
        writeBuf.writeInt(pnCityId);
        writeBuf.writeInt(pnStreetId);
        writeBuf.writeString(pstrAddressLike, charsetName);
        write(writeBuf);
    }

    public void sendFindNearestAddress(int pnCityId, double pdLatitude, double pdLongitude)
    {
        int size = 12; // pnCityId(4) + pdLatitude(4) + pdLongitude(4)
        OutMessage writeBuf = new OutMessage((short) 266, size);
        writeBuf.writeInt(pnCityId);
        writeBuf.writeFloat((float) pdLatitude);
        writeBuf.writeFloat((float) pdLongitude);
        write(writeBuf);
    }

    public void sendFixedShifts(Date beginDate, Date endDate)
    {
        int size = 8; // beginDate(4) + endDate(4)
        OutMessage sm = new OutMessage((short) 230, size);
        sm.writeInt(Utils.date2UnixTime(beginDate));
        sm.writeInt(Utils.date2UnixTime(endDate));
        writeCache(sm);
    }

    // Разбор составного заказа
    // Выставление состояния части составного заказа
    // pnOrderLocalId - локальный идентификатор заказа
    // pnState - состояние части

    public void sendSetStateForPartCombinedOrder(int pnOrderLocalId, int pnState)
    {
        int size = 8; // pnOrderLocalId (4) +pnState(4)
        OutMessage sm = new OutMessage((short) 243, size);
        sm.writeInt(pnOrderLocalId);
        sm.writeInt(pnState);
        writeCache(sm);
    }

    // ****************************************************************************************************************
    // Fiscal
    // ****************************************************************************************************************
    // Отсылка запроса на создание фискальной операции
    public void sendCreateFiscalOperation(OrderBox box)
    {
        int size = 24; // pnOrderLocalId (4) +pdPaymentSum(4) +CashSum(4)+CashlessSum(4)+BonusSum(4)+BankCardSum(4)
        OutMessage sm = new OutMessage((short) 246, size);
        sm.writeInt(box.getOrderId());
        sm.writeFloat(box.getTotalSum());
        sm.writeFloat(box.getCashSum());
        sm.writeFloat(box.getCashlessSum());
        sm.writeFloat(box.getBonusSum());
        sm.writeFloat(box.getBankCardSum());
        writeCache(sm);
    }

    /**
     * Запрос на получение информации по операции
     *
     * @param pnOperationId - идентификатор операции
     */
    public void sendGetFiscalOperationInfo(int pnOperationId)
    {
        int size = 4; // pnOperationId (4)
        OutMessage sm = new OutMessage((short) 247, size);
        sm.writeInt(pnOperationId);
        writeCache(sm);
    }

    public void sendBorderGuid(String mGuidStr)
    {
        int sizeTheGuid = OutMessage.stringLength(mGuidStr, charsetName);
        int size = 4 + sizeTheGuid; // pstrGuid (4 + sizeTheGuid)
        OutMessage sm = new OutMessage((short) 248, size);
        sm.writeString(mGuidStr, charsetName);
        writeCache(sm);
    }

    // Причина недобора по поездке
    private void sendGetLostOrderReason(int pnTaximeterTripId, String pstrLostReason)
    {
        int sizeThePstrLostReason = OutMessage.stringLength(pstrLostReason, charsetName);
        int size = 4 + 4 + sizeThePstrLostReason; // pnTaximeterTripId (4) + pstrLostReason (4 + size)
        OutMessage sm = new OutMessage((short) 255, size);
        sm.writeInt(pnTaximeterTripId);
        sm.writeString(pstrLostReason, charsetName);
        writeCache(sm);
    }

    /**
     * Отправка оценки заказа
     *
     * @param mOrderId - идентификатор заказа
     * @param rating  - оценка
     * @param comment - комментарий к оценке
     */
    public void sendRateOrder(int mOrderId, byte rating, String comment)
    {
        int sizeTheComment = OutMessage.stringLength(comment, charsetName);
        int size = 4 + 1 + 4 + sizeTheComment; // mOrderId (4) + rating (1) + comment (4 + size)
        OutMessage sm = new OutMessage((short) 264, size);
        sm.writeInt(mOrderId);
        sm.writeByte(rating);
        sm.writeString(comment, charsetName);
        writeCache(sm);
    }

    // Запрос доступных автомобилей
    private void sendGetAvailableCars()
    {
        final OutMessage sm = new OutMessage((short) 254, 0);
        write(sm);
    }

    // Запрос на бронирование автомобиля
    public void sendGetCarToReserve()
    {
        final OutMessage sm = new OutMessage((short) 256, 0);
        write(sm);
    }

    // Запрос на подтверждение бронирования автомобиля
    public void sendAcceptReservedCar(int carId, String transactionIdHexadecimal)
    {
        int sizeTranId = OutMessage.stringLength(transactionIdHexadecimal, charsetName);
        int size = 4 + 4 + sizeTranId;
        OutMessage sm = new OutMessage((short) 258, size);
        sm.writeInt(carId);
        sm.writeString(transactionIdHexadecimal, charsetName);
        writeCache(sm);
    }

    // Запрос на отмену бронирования автомобиля
    public void sendReleaseReservedCar(int transactionId)
    {
        int size = 4;
        OutMessage sm = new OutMessage((short) 259, size);
        sm.writeInt(transactionId);
        writeCache(sm);
    }
    // Запрос на список событий дорожной обстановки
    public void sendRoadEventTypes()
    {
        OutMessage sm = new OutMessage((short) 268, 0);
        write(sm);
    }
    // Запрос на создание события дорожной обстановки
    public void sendCreateRoadEvent(long pnRoadEventTime, int rnRoadEventTypeRef, RoutePoint rnRoadEventPoint, String pstrInfo)
    {
        int sizeTheInfo = OutMessage.stringLength(pstrInfo, charsetName);
        int size = 4 + 4 + 4 + 4 + 4 + sizeTheInfo;
        OutMessage sm = new OutMessage((short) 270, size);
        sm.writeInt(Utils.date2UnixTime(new Date(pnRoadEventTime)));
        sm.writeInt(rnRoadEventTypeRef);
        sm.writeFloat((float) rnRoadEventPoint.lat);
        sm.writeFloat((float) rnRoadEventPoint.lon);
        sm.writeString(pstrInfo, charsetName);
        writeCache(sm);
    }

    // Запрос на получения счетов
    public void sendGetAccounts()
    {
        OutMessage sm = new OutMessage((short) 273, 0);
        write(sm);
    }

    // Запрос на получения типов заказов
    public void sendOrderBundleType()
    {
        final OutMessage sm = new OutMessage((short) 276, 0);
        write(sm);
    }

    // Переключение на автоматическое проставление "В пути к клиенту" в заявках
    public void sendSetMovingToSourceAddressOrderState(int value)
    {
        final OutMessage sm = new OutMessage((short) 285, 4);
        sm.writeInt(value);
        writeCache(sm);
    }

    // Запрос операций или последнего отчета
    // Запрос списка операций в период
    // pnBeginUnique - счетчик уникальности начала запрашиваемого периода
    // pnDays - количество дней за которое нужно получить операции
    // Запрос последней операции
    // iBeginUnique - если < 0, то берется последняя операция в очереди, иначе только операции, начиная с данного счетчика
    // pnDays - если > 0, , то все операции за период равный данному кол-ву дней от текущей даты, иначе только диапазон операций по счетчикам

    public void sendGetOperations(Integer pnDays, Integer pnBeginUnique)
    {
        final OutMessage sm = new OutMessage((short) 275, 8);
        sm.writeInt(pnBeginUnique);
        sm.writeInt(pnDays);
        writeCache(sm);
    }

    public void sendMessage(String messageText, int orderId, String driverInfo, String oldMessageText, int messageId, String driverName)
    {
        if (ServerSettings.getExtraProtoVersion() >= 199)
        {
            sendChatMessage(messageText, orderId, driverInfo, messageId, driverName);
        }
        else
        {
            sendMessage(oldMessageText, driverName);
        }
    }

    private void sendChatMessage(String smsTextOld, int orderId, String messageText, int fiId, String tariffName)
    {
        int size = 0;
        size += OutMessage.stringLength(smsTextOld, charsetName);
        size += 4;  // length
        size += 4;  // orderId
        size += OutMessage.stringLength(messageText, charsetName);
        size += 4;  //len
        size += 4;  //fiId
        size += 4;  //len
        size += OutMessage.stringLength(tariffName, charsetName);

        OutMessage sm = new OutMessage((short) 280, size);
        sm.writeString(smsTextOld, charsetName);
        sm.writeInt(orderId);
        sm.writeString(messageText, charsetName);
        sm.writeInt(fiId);
        sm.writeString(tariffName, charsetName);
        writeCache(sm);
    }

    public void sendChatMessageState(int fiChatMessageId, int fiState)
    {
        int size = 8;
        OutMessage sm = new OutMessage((short) 281, size);

        sm.writeInt(fiChatMessageId);
        sm.writeInt(fiState);

        writeCache(sm);
    }

    public void sendOrderChatMessagesHistory(int orderId, int chatMessageIdMin, int chatMessageIdMax)
    {
        int size = 12;
        OutMessage sm = new OutMessage((short) 283, size);

        sm.writeInt(orderId);
        sm.writeInt(chatMessageIdMin);
        sm.writeInt(chatMessageIdMax);

        writeCache(sm);
    }
}
