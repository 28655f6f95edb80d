package ru.zenrenix.www.Network;

import android.os.Bundle;
import java.util.ArrayList;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Attributes.Attribute;
import ru.zenrenix.www.Storage.Attributes.AttributeField;
import ru.zenrenix.www.Storage.Attributes.Attributes;
import ru.zenrenix.www.Storage.Attributes.AttributesStorage;
import ru.zenrenix.www.Storage.Market.Market;
import ru.zenrenix.www.Storage.Market.MarketsStorage;
import ru.zenrenix.www.Storage.Tariff.Tariff;
import ru.zenrenix.www.Storage.Zone.ZonePath;
import ru.zenrenix.www.TariffShifts;
import ru.zenrenix.www.core.data.network.CarAttributesNetwork;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class Network
{
    private byte[] inBuffer;

    private int[] zonePathsGroupsId;

    private String charsetName;

    private ArrayList<ZonePath> zonePaths;

    private ArrayList<Tariff> tariffsList;

    private ArrayList<TMDriverClasses.TermAccount> termAccounts;

    private ArrayList<Market> marketsList;

    private boolean extraServerTimeReceived;
    private ArrayList<TMDriverClasses.TariffShift> tariffShiftsList;

    private OrderListItem currentOrder; //кеш заказа для отправки

    private static TMService tmService = null;

    private Enums.MeetOrderExtraInfoForEnum meetOrderExtraInfoFor;

    private String lastMinutesTemplatesStr;

    private boolean ignoreNextOrderCancelDispMsg = false;
    private boolean ignoreNextOrderAnotherDriverMsg = false;


    public final CarAttributesNetwork carAttributesNetwork;

    private void recvZonePaths()
    {
        int curVersion = Utils.ByteaToInt(this.inBuffer, 0);
        boolean sendDataTo904 = this.inBuffer[4] == (byte) 1;
        if(sendDataTo904)
        {
            int total = Utils.ByteaToInt(this.inBuffer, 5);
            int offset = 9;
            this.zonePaths = new ArrayList(total);
            for(int i = 0; i < total; i++)
            {
                ZonePath zonePath = new ZonePath();
                zonePath.id = Utils.ByteaToInt(this.inBuffer, offset);
                offset += 4;
                zonePath.fromZone = Utils.ByteaToInt(this.inBuffer, offset);
                offset += 4;
                zonePath.toZone = Utils.ByteaToInt(this.inBuffer, offset);
                offset += 4;
                zonePath.cost = Utils.ByteaToFloat(this.inBuffer, offset);
                offset += 4;

                //Группы путей берутся из ранее полученного списка, если его размер совпадает
                if(zonePathsGroupsId != null && zonePathsGroupsId.length == total)
                {
                    zonePath.groupId = zonePathsGroupsId[i];
                }
                this.zonePaths.add(zonePath);
            }
            Bundle bdl = new Bundle();
            bdl.putInt("version", curVersion);
            sendDataHandler(70, bdl);
            return;
        }

        if(tmService != null && tmService.getZonesStorage() != null && curVersion == tmService.getZonesStorage().getZonePathsVersion())
        {
            return;
        }
        getInstance().sendZonePathsReq();
    }

    private void recvMarkets()
    {
        int curVersion = Utils.ByteaToInt(this.inBuffer, 0);
        boolean sendDataTo904 = this.inBuffer[4] == (byte) 1;
        if(sendDataTo904)
        {
            int total = Utils.ByteaToInt(this.inBuffer, 5);
            int offset = 9;
            marketsList = new ArrayList<Market>(total);
            for(int i = 0; i < total; i++)
            {
                Market market = new Market();
                market.id = Utils.ByteaToInt(this.inBuffer, offset);
                offset += 4;

                int tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
                offset += 4;
                market.name = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
                offset += tmpStringLen;

                market.type = Utils.ByteaToInt(this.inBuffer, offset);
                offset += 4;

                market.showCreatorTaxiName = this.inBuffer[offset] == 1;
                offset += 1;

                market.canPutOrdersInQueue = this.inBuffer[offset] == 1;
                offset += 1;

                marketsList.add(market);
            }
            Bundle dataBundle = new Bundle();
            dataBundle.putInt("version", curVersion);
            sendDataHandler(75, dataBundle);
            return;
        }

        if(curVersion != MarketsStorage.getMarketVersion())
        {
            getInstance().sendMarketsReq();
        }
    }

    private void recvMarketsExtraInfo()
    {
        if(marketsList == null || marketsList.isEmpty()) //Проверяем только что пустоту.
        {
            return;
        }
        int total = Utils.ByteaToInt(this.inBuffer, 0);
        int offset = 4;
        for(int i = 0; i < total; i++)
        {
            int marketId = Utils.ByteaToInt(this.inBuffer, offset);
            boolean useMarketCallback = this.inBuffer[offset + 4] == 1;
            offset += 5;

            for(int j = 0; j < marketsList.size(); j++)
            {
                if(marketId == marketsList.get(j).id)
                {
                    marketsList.get(j).canConnectClientAndDriver = useMarketCallback;
                    break;
                }
            }
        }

        Bundle dataBundle = new Bundle();
        dataBundle.putInt("version", -1);
        sendDataHandler(75, dataBundle);
    }

    private void recvMarketsExtraInfo2()
    {
        int total = Utils.ByteaToInt(this.inBuffer, 0);
        ArrayList<Market> marketsExtraInfo = new ArrayList<>(total);
        int offset = 4;
        for(int i = 0; i < total; i++)
        {
            Market market = new Market();
            market.id = Utils.ByteaToInt(this.inBuffer, offset);
            market.useMarketCallback = this.inBuffer[offset + 4] == 1;
            offset += 5;
            marketsExtraInfo.add(market);
        }
        if(total > 0)
        {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("val1", marketsExtraInfo);
            sendDataHandler(137, dataBundle);
        }
    }

    private void recvDriverAlarm()
    {
        TMDriverClasses.DriverAlarmInfo who = new TMDriverClasses.DriverAlarmInfo();

        int tmpStringLen = Utils.ByteaToInt(this.inBuffer, 0);
        int offset = 4;
        who.driverName = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
        offset += tmpStringLen;

        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        who.driverPhone = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
        offset += tmpStringLen;

        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        who.crewCode = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
        offset += tmpStringLen;

        who.lat = Utils.ByteaToFloat(this.inBuffer, offset);
        offset += 4;

        who.lon = Utils.ByteaToFloat(this.inBuffer, offset);

        sendDataHandler(76, who.getBundle());
    }

    private void recvTaximeterOptions()
    {
        ServerSettings.setShowBill(this.inBuffer[1] == 1);
    }

    private void recvAttributes(int len)
    {
        int i, j;

        int curVersion = Utils.ByteaToInt(this.inBuffer, 0);
        boolean sendDataTo904 = this.inBuffer[4] == (byte) 1;
        if(sendDataTo904)
        {
            int total = Utils.ByteaToInt(this.inBuffer, 5);
            int offset = 9;
            Attributes attributes = new Attributes(total);
            attributes.setVersion(curVersion);
            for(i = 0; i < total; i++)
            {
                Attribute attribute = new Attribute();

                attribute.id = Utils.ByteaToInt(this.inBuffer, offset); //0:3 - ID
                offset += 4;

                int tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset); //+4 - Name
                offset += 4;
                attribute.name = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
                offset += tmpStringLen;

                attribute.sum = Utils.ByteaToFloat(this.inBuffer, offset); //Sum
                offset += 4;

                attribute.percent = Utils.ByteaToFloat(this.inBuffer, offset); //Percent
                offset += 4;

                attributes.add(attribute);
            }

            //Проверка на старый протокол
            if(offset < len)
            {
                for(i = 0; i < total; i++)
                {
                    Attribute attribute = attributes.get(i);

                    int tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset); //ShortName
                    offset += 4;
                    attribute.shortName = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
                    offset += tmpStringLen;

                    attribute.rgbColor = Utils.ByteaToInt(this.inBuffer, offset); //Color (RGB)
                    offset += 4;
                }
            }

            //Проверка на старый протокол
            if(offset < len)
            {
                for(i = 0; i < total; i++)
                {
                    Attribute attribute = attributes.get(i);

                    attribute.curValue = "";
                    attribute.isGlobal = this.inBuffer[offset++] == 1;
                    attribute.isHidden = this.inBuffer[offset++] == 1;
                    attribute.valueType = Utils.ByteaToInt(this.inBuffer, offset); //ValueType
                    offset += 4;

                    attribute.typeNumFracLen = Utils.ByteaToInt(this.inBuffer, offset); //TypeNumFracLen
                    offset += 4;

                    attribute.typeNumIncrement = Utils.ByteaToFloat(this.inBuffer, offset); //TypeNumIncrement
                    offset += 4;

                    attribute.typeNumMinValue = Utils.ByteaToFloat(this.inBuffer, offset); //TypeNumMinValue
                    offset += 4;

                    attribute.typeNumMaxValue = Utils.ByteaToFloat(this.inBuffer, offset); //TypeNumMaxValue
                    offset += 4;

                    int countNumListValues = Utils.ByteaToInt(this.inBuffer, offset); //TypeNumListCount
                    offset += 4;

                    attribute.typeNumListValues.clear();
                    for(j = 0; j < countNumListValues; j++)
                    {
                        attribute.typeNumListValues.add(Utils.ByteaToFloat(this.inBuffer, offset)); //TypeNumListValue
                        offset += 4;
                    }

                    attribute.typeStrMaxLen = Utils.ByteaToInt(this.inBuffer, offset); //TypeStrMaxLen
                    offset += 4;

                    int countEnumValues = Utils.ByteaToInt(this.inBuffer, offset); //TypeEnumCount
                    offset += 4;

                    attribute.typeEnumValues.clear();
                    for(j = 0; j < countEnumValues; j++)
                    {
                        int id = Utils.ByteaToInt(this.inBuffer, offset); //TypeEnumValueID
                        offset += 4;

                        int tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset); //TypeEnumValueText
                        offset += 4;
                        String text = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, charsetName);
                        offset += tmpStringLen;

                        attribute.typeEnumValues.add(new AttributeField(id, text));
                    }
                }
            }

            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("val1", attributes);
            sendDataHandler(74, dataBundle);
            return;
        }

        if(AttributesStorage.getInstance().getVersion() == curVersion)
        {
            return;
        }
        getInstance().sendOrderParamsReq();
    }

    private void recvCrewInfo(int len)
    {
        int offset;
        int tmpStringLen;
        DriverInfo oDriverInfo = new DriverInfo();

        offset = 0;
        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        oDriverInfo.drvCarMark = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, this.charsetName);
        offset += tmpStringLen;

        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        oDriverInfo.drvCarModel = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, this.charsetName);
        offset += tmpStringLen;

        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        oDriverInfo.drvCarColor = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, this.charsetName);
        offset += tmpStringLen;

        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        oDriverInfo.drvCarGosnumber = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, this.charsetName);
        offset += tmpStringLen;

        oDriverInfo.drvGroupId = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        tmpStringLen = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        oDriverInfo.drvGroupName = Utils.ByteaToString(this.inBuffer, offset, tmpStringLen, this.charsetName);
        offset += tmpStringLen;

        if(offset < len)
        {
            oDriverInfo.drvCarId = Utils.ByteaToInt(this.inBuffer, offset);
            this.carAttributesNetwork.receiveCarId(oDriverInfo.drvCarId);
        }

        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("driverInfo", oDriverInfo);
        sendDataHandler(73, dataBundle);
    }

    private void recvMinutesTemplates()
    {
        int[] minutesTemplates;

        int strLen = Utils.ByteaToInt(this.inBuffer, 0);
        String minutesTemplatesStr = Utils.ByteaToString(this.inBuffer, 4, strLen, charsetName);

        if(!minutesTemplatesStr.equals(lastMinutesTemplatesStr))
        {
            if(strLen > 0)
            {
                int tmpMinutesTemplates[] = new int[8];
                String tmpStr = "";
                int tmpMinutesTemplatesCount = 0;
                for(int i = 0; i < strLen; i++)
                {
                    if(minutesTemplatesStr.charAt(i) >= '0' && minutesTemplatesStr.charAt(i) <= '9')
                    {
                        tmpStr = tmpStr + minutesTemplatesStr.charAt(i);
                    }
                    if(minutesTemplatesStr.charAt(i) == ',' || (i == (strLen - 1)))
                    {
                        if(!tmpStr.equals(""))
                        {
                            int tmpInt = 0;
                            try
                            {
                                tmpInt = Integer.parseInt(tmpStr);
                            }
                            catch(NumberFormatException e)
                            {
                                tmpInt = 0;
                            }
                            if(tmpInt != 0 && tmpMinutesTemplatesCount < 8)
                            {
                                tmpMinutesTemplates[tmpMinutesTemplatesCount] = tmpInt;
                                tmpMinutesTemplatesCount++;
                            }
                        }
                        tmpStr = "";
                    }
                }
                minutesTemplates = new int[tmpMinutesTemplatesCount];
                System.arraycopy(tmpMinutesTemplates, 0, minutesTemplates, 0, tmpMinutesTemplatesCount);
            }
            else
            {
                minutesTemplates = new int[0];
            }

            Bundle dataBundle = new Bundle();
            dataBundle.putIntArray("minutes", minutesTemplates);
            sendDataHandler(46, dataBundle);
            lastMinutesTemplatesStr = minutesTemplatesStr;
        }
    }

    private void recvResendChangedOrder()
    {
        this.meetOrderExtraInfoFor = Enums.MeetOrderExtraInfoForEnum.CHANGED_ORDER;

        int offset = 0;

        int orderId = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        int orderChangesCount = Utils.ByteaToInt(this.inBuffer, offset);
        offset += 4;
        String changedFields = Utils.ByteaToString(this.inBuffer, offset, orderChangesCount, charsetName);

        if((Orders.getCurrentOrder() != null) && (Orders.getCurrentOrder().id == orderId))
        {
            Logger.info("recvResendChangedOrder orderId = " + orderId);
            Logger.info(" recvResendChangedOrder orderId getCurrentOrder() = " + Orders.getCurrentOrder().id);
            if(this.currentOrder == null)
            {
                this.currentOrder = new OrderListItem();
            }
            if(getTaximeterData() != null && getTaximeterData().isUseSystemLog())
            {
                getTaximeterData().addLog("Network.recvResendChangedOrder(): orderid =" + orderId, false);
            }
            this.currentOrder.id = orderId;
            if(!changedFields.isEmpty())
            {
                this.currentOrder.parseOrder(changedFields);
            }

            OutMessage msg = new OutMessage((short) 12, 0);
            writeCache(msg);
        }
    }

    private void recvOrderFinishedByDisp()
    {
        this.ignoreNextOrderCancelDispMsg = true;
        Bundle dataBundle = new Bundle();
        dataBundle.putBoolean("success", this.inBuffer[0] != 0);
        sendDataHandler(52, dataBundle);
        OutMessage msg = new OutMessage((short) 57, 0);
        writeCache(msg);
    }

    private void recvCantGetOrderCrewOnBreak()
    {
        this.ignoreNextOrderAnotherDriverMsg = true;
        sendDataHandler(55, null);
        OutMessage msg = new OutMessage((short) 44, 0);
        writeCache(msg);
    }

    private void recvBlockTime()
    {
        int blockPeriod = Utils.ByteaToInt(this.inBuffer, 0);
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("blockPeriodSeconds", blockPeriod);
        sendDataHandler(56, dataBundle);
    }

    private void recvTariffs()
    {
        int tariffsVersion;
        int total = Utils.ByteaToInt(this.inBuffer, 0);
        tariffsVersion = Utils.ByteaToInt(this.inBuffer, 4);
        int offset = 8;
        this.tariffsList = new ArrayList(total);
        for(int i = 0; i < total; i++)
        {
            Tariff tariff = new Tariff();
            tariff.id = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            int strLen = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            tariff.name = Utils.ByteaToString(this.inBuffer, offset, strLen, charsetName);
            offset += strLen;
            strLen = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            tariff.exec = new byte[strLen];
            System.arraycopy(this.inBuffer, offset, tariff.exec, 0, strLen);
            offset += strLen;

            this.tariffsList.add(tariff);
        }
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("version", tariffsVersion);
        sendDataHandler(40, dataBundle);
    }

    private void recvTermAccounts()
    {
        int total = Utils.ByteaToInt(this.inBuffer, 0);
        this.termAccounts = new ArrayList(total);
        int offset = 4;
        for(int i = 0; i < total; i++)
        {
            TMDriverClasses.TermAccount termAccount = new TMDriverClasses.TermAccount();
            int strLen = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            termAccount.paySystem = Utils.ByteaToString(this.inBuffer, offset, strLen, charsetName);
            offset += strLen;
            strLen = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            termAccount.account = Utils.ByteaToString(this.inBuffer, offset, strLen, charsetName);
            offset += strLen;

            this.termAccounts.add(termAccount);
        }
        sendDataHandler(59);
    }

    private void recvTariffShiftsVersion()
    {
        int tariffShiftsVersion = Utils.ByteaToInt(this.inBuffer, 0);
        if(tariffShiftsVersion != TariffShifts.getVersion())
        {
            OutMessage msg = new OutMessage((short) 81, 0);
            writeCache(msg);
        }
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("id", Utils.ByteaToInt(this.inBuffer, 4));
        sendDataHandler(61, dataBundle);
    }

    private void recvTariffShifts()
    {
        int tariffShiftsVersion;
        int total = Utils.ByteaToInt(this.inBuffer, 0);
        tariffShiftsVersion = Utils.ByteaToInt(this.inBuffer, 4);
        int offset = 8;
        this.tariffShiftsList = new ArrayList(total);
        for(int i = 0; i < total; i++)
        {
            TMDriverClasses.TariffShift oTariffShift = new TMDriverClasses.TariffShift();
            oTariffShift.id = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            int strLen = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            oTariffShift.name = Utils.ByteaToString(this.inBuffer, offset, strLen, charsetName);
            offset += strLen;
            strLen = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            oTariffShift.exec = new byte[strLen];
            System.arraycopy(this.inBuffer, offset, oTariffShift.exec, 0, strLen);
            offset += strLen;

            this.tariffShiftsList.add(oTariffShift);
        }
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("version", tariffShiftsVersion);
        sendDataHandler(62, dataBundle);
    }

    private void recvDriverReleaseParkAndTime()
    {
        try
        {
            TMDriverClasses.DriverRelease driverRelease = new TMDriverClasses.DriverRelease();

            int offset = 0;
            driverRelease.parkId = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;

            int releaseTimeSec = Utils.ByteaToInt(this.inBuffer, offset);
            driverRelease.time = Utils.unixTime2Date(releaseTimeSec).getTime();

            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("driverRelease", driverRelease);
            sendDataHandler(71, dataBundle);
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }

    private void recvExtraServerTime()
    {
        try
        {
            int offset = 0;
            int serverTimeSec = Utils.ByteaToInt(this.inBuffer, offset);
            offset += 4;
            long serverTimeDelta = Utils.unixTime2Date(serverTimeSec).getTime() - System.currentTimeMillis();
            int serverTimeZoneMinute = Utils.ByteaToInt(this.inBuffer, offset);

            Bundle dataBundle = new Bundle();
            dataBundle.putLong("serverTimeDelta", serverTimeDelta);
            dataBundle.putInt("serverTimeZone", serverTimeZoneMinute);
            sendDataHandler(72, dataBundle);

            this.extraServerTimeReceived = true;
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }

    private void recvExtraDriverSourceTime()
    {
        int offset = 0;
        int sourceTimeDriverSec = Utils.ByteaToInt(this.inBuffer, offset);
        long sourceTimeDriverMs = Utils.unixTime2Date(sourceTimeDriverSec).getTime();

        Bundle dataBundle = new Bundle();
        dataBundle.putLong("val1", sourceTimeDriverMs);
        sendDataHandler(146, dataBundle);
    }

    private void recvDontShowParks()
    {
        try
        {
            int offset = 0;
            boolean dontShowParks = this.inBuffer[offset] == (byte) 1;

            Bundle dataBundle = new Bundle();
            dataBundle.putBoolean("dontShowParks", dontShowParks);
            sendDataHandler(77, dataBundle);
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }

    private void recvFastGetOrderButton()
    {
        try
        {
            int offset = 0;
            boolean enable = this.inBuffer[offset] == (byte) 1;
            offset += 1;
            byte availablePeriod = this.inBuffer[offset];

            Bundle dataBundle = new Bundle();
            dataBundle.putBoolean("useFastGetOrderButton", enable);
            dataBundle.putByte("fastGetOrderButtonMinute", availablePeriod);
            sendDataHandler(78, dataBundle);
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }


}
