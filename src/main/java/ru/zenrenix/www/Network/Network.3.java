package ru.zenrenix.www.Network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.IOException;
import java.io.InputStream;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.core.data.network.PollsNetwork;
import ru.zenrenix.www.misc.DelayCounter;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.utils.Logger;

public class Network {

    private static volatile Network instance;
    private static TMService tmService;

    private NetworkConnectSettings connectSettings;

    private Handler orderGetedHandler;
    private Handler orderRefuseHandler;
    private Handler parkingCrewsHandler;
    private Handler priorOrderCancelDrvHandler;

    private final EverySecTimer reconnectTimer;

    private String charsetName;
    private long lastIncomingDataTime;

    private Enums.NetworkStateEnum networkState;

    private final DelayCounter delayCounterPing;
    private boolean useDelayPingStatistics;

    private boolean extraServerTimeReceived;
    private boolean longReconnectPause;

    private final PublishSubject<Enums.NetworkStateEnum> connectStatusSubject;
    private Disposable connectStatusObserver;

    private final Subject<Boolean> connectedSubject;
    public final PollsNetwork pollsNetwork;

    public static Network getInstance() {
        Network localInstance = instance;
        if (localInstance == null) {
            synchronized (Network.class){

                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new Network();
                }
            }
        }
        return localInstance;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public Enums.NetworkStateEnum getConnectionServerState() {
        return networkState;
    }

    public Observable<Boolean> observeIsConnected(){
        return connectedSubject.hide();
    }

    public boolean isConnectionServer() {
        return networkState == Enums.NetworkStateEnum.connected;
    }

    public boolean isWasConnectedServer() {
        return extraServerTimeReceived;
    }

    private void subscribeConnectionServerState(){

        connectStatusObserver = connectStatusSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((nse) -> setConnectionServerState(nse),
                            e -> Logger.error("connectStatusObserver " + e.getMessage()));
    }

    private void setConnectionServerState(Enums.NetworkStateEnum nse){

        if(networkState != nse) {

            lastIncomingDataTime = 0;
            networkState = nse;
            connectedSubject.onNext(nse.equals(Enums.NetworkStateEnum.connected));

            Core.updateServerConnectStatusBar(nse.equals(Enums.NetworkStateEnum.connected));
            Core.observeTMConnect(nse.equals(Enums.NetworkStateEnum.connected));

            if(nse == Enums.NetworkStateEnum.disconnected && Core.getTMService() != null && Core.getSuccessAuth()){

                Core.updateHomeAndParking(false);
                Core.updateParkingSubject.onNext(true);
                startShiftSubject.onNext(false);

                if(Core.isWaitingForStartShift() && ServerSettings.isUseShiftsForSelect()){
                    Core.showShiftList();
                    Core.showToast(R.string.server_is_not_responding);
                    Core.setWaitingForStartShift(false);
                }
            }

            if(Preferences.getDisconnectSoundDelay() >= 0 && nse == Enums.NetworkStateEnum.disconnected){

                // the delay setting is in seconds
                int delay = Preferences.getDisconnectSoundDelay()*1000;
                handlerDisconnectSound.sendEmptyMessageDelayed(0, delay);
            }
        }
    }

    public void setLongReconnectPause(boolean lrp){
        longReconnectPause = lrp;
    }

    public void setOrderGetedHandler(Handler orderGetedHandler){
        this.orderGetedHandler = orderGetedHandler;
    }

    public void setPriorOrderCancelDrvHandler(Handler priorOrderCancelDrvHandler){
        this.priorOrderCancelDrvHandler = priorOrderCancelDrvHandler;
    }

    public void setOrderRefuseHandler(Handler orderRefuseHandler){
        this.orderRefuseHandler = orderRefuseHandler;
    }

    public void setParkingCrewsHandler(Handler parkingCrewsHandler){
        this.parkingCrewsHandler = parkingCrewsHandler;
    }

    private void setDefaultData(){

        Orders.startLastRequestOrder();
        Core.updateParkingSubject.onNext(true);
    }

    private TaximeterData getTaximeterData(){
        return tmService.getTaximeterData();
    }

    private InputStream inputStream;
    private int readOneByte() throws IOException {

        InputStream stream = inputStream;
        if(stream == null){
            throw new IOException("readOneByte " + tmService.getString(R.string.log_io_n));
        }

        int value = stream.read();
        if(value == -1){
            throw new IOException("readOneByte " + Core.getString(R.string.log_io_r1));
        }

        lastIncomingDataTime = SystemClock.uptimeMillis();

        return value;
    }

    private void readBuffer(byte[] buffer, int size) throws IOException {

        InputStream stream = inputStream;
        if(stream == null){
            throw new IOException("readBuffer " + tmService.getString(R.string.log_io_n));
        }

        int len = stream.read(buffer, 0, size);
        if(len == -1){
            throw new IOException("readBuffer " + tmService.getString(R.string.log_io_r1));
        }

        lastIncomingDataTime = SystemClock.uptimeMillis();

        while(size-len > 0){

            int len1 = inputStream.read(buffer, len, size-len);
            if(len1 == -1){
                throw new IOException(tmService.getString(R.string.log_io_r1));
            }
            lastIncomingDataTime = SystemClock.uptimeMillis();

            len+=len1;
        }
    }

    public void setConnectParams(NetworkConnectSettings connectSettings){
        this.connectSettings = connectSettings;

        if(Core.getBoolean(R.bool.is_available_double_settings) && this.connectSettings.isNeedStartTimer()){
            if(!reconnectTimer.isLaunched()){
                reconnectTimer.start();
            }
        } else {
            reconnectTimer.stop();
        }
    }

    public void readThreadProc(){

        while (true){
            try {

                // the first byte of each server message is its type
                int uiOperation = readOneByte();

                switch (uiOperation){

                    case 0:
                    case 5:
                        sendDataHandler(44);
                        break;

                    case 1:
                        if (useDelayPingStatistics) {
                            delayCounterPing.confirmMsg(1);
                        }
                        break;

                    case 4:
                    case 21:
                    case 41:
                        break;

                    case 6:
                        recvParksList();
                        break;

                    case 8:
                        recvParkCars();
                        break;

                    case 9:
                        recvParkingRegister();
                        break;

                    case 10:
                        recvParkingOrders();
                        break;

                    case 11:
                        recvGetOrder();
                        break;

                    case 12:
                        sendDataHandler(20);
                        break;

                    case 13:
                        recvOrderAccepted();
                        break;

                    case 14:
                        sendDataHandler(21);
                        break;

                    case 15:
                        recvMessage();
                        break;

                    case 16:
                        sendDataHandler(16);
                        pollsNetwork.receiveIsOnShift(true);
                        break;

                    case 17:
                        sendDataHandler(17);
                        pollsNetwork.receiveIsOnShift(false);

                        if(!ServerSettings.isUseAvailableCars()){
                            Core.tryToAutoStartShift();
                        }
                        break;

                    case 18:
                        sendDataHandler(28);
                        break;

                    case 19:
                        recvOrderCancelDisp();
                        break;

                    case 20:
                        recvIncomingOrder();
                        break;

                    case 22:
                        recvParkPosition();
                        break;

                    case 24:
                        sendDataHandler(68);
                        break;

                    case 25:
                        recvBalance();
                        break;

                    case 26:
                        sendDataHandler(48);
                        break;

                    case 27:
                        recvProperties();
                        break;

                    case 28:
                        sendDataHandler(22);
                        break;

                    case 29:
                        sendDataHandler(23);
                        break;

                    case 30:
                        sendDataHandler(43);
                        break;

                    case 32:
                        sendDataHandler(24);
                        break;

                    case 33:
                        sendDataHandler(50);
                        break;

                    case 34:
                        recvOrderAnotherDriver();
                        break;

                    case 35:
                        recvOrderTariffs();
                        break;

                    case 36: {
                        recvOldCityRanges();
                    }
                    break;

                    case 39:
                        recvOrderRoute();
                        break;

                    case 42: {
                        recvRushHour();
                    }
                    break;

                    case 43: {
                        recvUniMessage();
                    }
                    break;

                    case 44:
                        sendDataHandler(19);
                        break;

                    default:
                        Logger.error("readThreadProc unknown message: " + uiOperation);
                        disconnect();
                }

            }catch(IOException e){

                Logger.error(e);
                e.printStackTrace();

                disconnect();
                return;
            }
        }
    }

    public PublishSubject<Boolean> startShiftSubject;

    private final Handler handlerDisconnectSound;

    private Handler recvDataHandler;

    private void sendDataHandler(int cmd){
        sendDataHandler(cmd, null);
    }

    private void sendDataHandler(int cmd, Bundle bd){
        Message m = Message.obtain(recvDataHandler, cmd);
        if (bd != null) {
            m.setData(bd);
        }
        recvDataHandler.sendMessage(m);
    }
}
