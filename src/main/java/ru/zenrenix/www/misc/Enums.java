/*
 * Groups the app's enumerations for network, order, payment, navigation and display states. Most
 * of them carry an integer code. Many have a static lookup (value or parseOf) that returns a fixed
 * fallback constant when no code matches, so an unexpected number yields a constant instead of an
 * exception. The is* helpers give callers named checks for one state or a set of states. Some
 * enums also map constants to localized strings through a Context or Core.getString.
 */
package ru.zenrenix.www.misc;

import android.content.Context;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;

public class Enums {
    public enum NetworkStateEnum
    {
        connected (0),
        disconnected (1);

        private int N;

        private NetworkStateEnum(int n) {N = n;}

        public int getNumber() {return N;}
    }

    public enum ButtonColorEnum
    {
        green, yellow, blue, simple, red
    }

    /**
     * Negative codes are the cancellation and unconfirmed states, 0 is None, and 1 to 4 follow the
     * order's progress up to Inside.
     */
    public enum GPRSOrderStateEnum
    {
        UnConfirmed (-3),
        CancelledDisp (-2),
        CancelledDrv (-1),
        None (0),
        Confirmed (1),
        Accepted (2),
        AtPlace (3),
        Inside (4);

        private int N;

        GPRSOrderStateEnum(int n) {this.N = n;}

        public int getNumber() {return N;}

        /**
         * Unknown numbers fall back to None: 5 gives None, while -1 gives CancelledDrv.
         */
        public static GPRSOrderStateEnum value(int number)
        {
            for(GPRSOrderStateEnum candidate : GPRSOrderStateEnum.values())
                if (candidate.N == number) return candidate;

            return GPRSOrderStateEnum.None;
        }

        public boolean isNone(){
            return this.equals(None);
        }
        public boolean isAtPlace(){
            return this.equals(AtPlace);
        }
        public boolean isInside(){
            return this.equals(Inside);
        }
        public boolean isAccepted(){
            return this.equals(Accepted);
        }
    }
    public enum CancelledOrderByDispState{
        DriverRemovedFromOrder (0),
        DispFinishedOrder (1),
        DispAbortedOrder (2);

        private int n;

        CancelledOrderByDispState(int n) {this.n = n;}
        public int getNumber() {return n;}
    }

    public enum OrderViewActEnum
    {
        None (0),
        GetOrder (1),
        CurrentOrder (2),
        TakePreOrder (3),
        MyPreOrder (4),
        InsideOrder(5),
        InQueueOrder(6),
        RequestOrder(7),
        OrderHistory(8),
        CombinedOrder (9)
        ;

        private int n;

        OrderViewActEnum(int n) {this.n = n;}
        public int getNumber() {
            return n;
        }

        /**
         * Reverse of getNumber: 9 gives CombinedOrder, and any number outside 0 to 9 gives None.
         */
        public static OrderViewActEnum value(int number)
        {
            for(OrderViewActEnum candidate : OrderViewActEnum.values())
                if (candidate.n == number) return candidate;

            return OrderViewActEnum.None;
        }

        // special (negative) parking ids map to their own views, any other parking shows free orders
        public static OrderViewActEnum getOrderViewActEnumByParkId(int parkId){
            switch (parkId) {
                case -2: return TakePreOrder;
                case -3: return MyPreOrder;
                case -4: return InQueueOrder;
                default: return GetOrder;
            }
        }

        public boolean isGetOrder(){
            return this == GetOrder;
        }

        public boolean isCurrentOrder(){
            return this == CurrentOrder;
        }
        public boolean isMyPreOrder(){return this == MyPreOrder;}
        public boolean isTakePreOrder(){return this == TakePreOrder;}
        public boolean isInQueueOrder(){return this == InQueueOrder;}
        public boolean isInside() {return this == InsideOrder;}
    }

    public enum AttrValueTypeEnum
    {
        Unknown(0),
        Bool(1),
        Num(2),
        NumList(3),
        Str(4),
        Enum(5)
        ;

        private int N;
        AttrValueTypeEnum(int n) {N = n;}

        /**
         * Scans every constant for the code; an unmatched code gives Unknown.
         */
        public static AttrValueTypeEnum value(int number)
        {
            for(AttrValueTypeEnum avte: AttrValueTypeEnum.values()) {
                if (avte.N == number) {
                    return avte;
                }
            }
            return Unknown;
        }
        /**
         * Num and NumList count as numeric here, while isInteger instead groups Bool with NumList.
         */
        public boolean isNum(){
            return this.equals(Num) || this.equals(NumList);
        }
        public boolean isInteger(){return this.equals(Bool) || this.equals(NumList);}
        public boolean isEnum(){
            return this.equals(Enum);
        }
        /**
         * Unknown is grouped with Bool, so an attribute whose type code was unmatched passes this
         * check.
         */
        public boolean isBool(){
            return this.equals(Bool) || this.equals(Unknown);
        }
        public boolean isOld(){
            return isBool() || this.equals(Unknown);
        }
    }

    public enum AmountModify {
        Always(0),
        IfZero(1),
        Never(2);

        private int N;
        AmountModify(int n){ N = n;}

        /**
         * An unmatched code gives Always.
         */
        public static AmountModify parseOf(int number){
            for(AmountModify am : AmountModify.values()) {
                if (am.N == number) return am;
            }
            return Always;
        }

        public boolean isNever(){
            return this == Never;
        }

        public boolean isIfZero(){
            return this == IfZero;
        }
    }

    public enum CommonAccessEnum
    {
        Always(0),
        FreeOrdersParking(1),
        AfterAtPlace(2),
        AfterInCar(3),
        Never(4),
        AfterAccepted(5),
        AfterClientAbsent(6);

        private int N;

        CommonAccessEnum(int n) {N = n;}
        /**
         * An unmatched code gives Always, so an unrecognized access code grants access in
         * isHaveAccess.
         */
        public static CommonAccessEnum parseOf(int number){
            for(CommonAccessEnum commonAccessEnum : CommonAccessEnum.values()) {
                if(commonAccessEnum.N == number) return commonAccessEnum;
            }
            return Always;
        }

        /**
         * Decides access from the order state. Always always passes. AfterAccepted passes for
         * Accepted, AtPlace and Inside. AfterAtPlace passes for AtPlace and Inside. AfterInCar
         * passes only for Inside. FreeOrdersParking passes only when isActualFreeOrders is false.
         * AfterClientAbsent passes only at AtPlace with the client absent. Never has no branch, so
         * it returns false. Example: AfterAtPlace with Accepted gives false, and with Inside gives
         * true.
         */
        public boolean isHaveAccess(OrderState orderState, boolean isActualFreeOrders, boolean isClientAbsent){
            if (this.equals(Always)) {
                return true;
            } else if (this.equals(AfterAtPlace) && (orderState == OrderState.AtPlace || orderState == OrderState.Inside)) {
                return true;
            } else if (this.equals(AfterInCar) && orderState == OrderState.Inside) {
                return true;
            } else if (this.equals(AfterAccepted) && (orderState == OrderState.AtPlace || orderState == OrderState.Inside || orderState == OrderState.Accepted)) {
                return true;
            } else if (this.equals(FreeOrdersParking) && !isActualFreeOrders) {
                return true;
            } else return this.equals(AfterClientAbsent) && orderState == OrderState.AtPlace && isClientAbsent;
        }
    }

    public enum DriverStates
    {
        None (0),
        AtPlace (1),
        InCar (2),
        All (3)
        ;

        private int N;

        DriverStates(int n) {N = n;}
        /**
         * An unmatched code gives None.
         */
        public static DriverStates parseOf(int number)
        {
            for(DriverStates candidate : DriverStates.values())
                if (candidate.N == number) return candidate;

            return DriverStates.None;
        }
    }

    public enum AutoPayStatusEnum{
        Unknown(-1),
        None(0),
        SendReq(1),
        Create(2),
        WaitConfirm(3),
        WaitPay(4),
        Success(5),
        Error(6),
        Cancel(7);

        private int number;
        AutoPayStatusEnum(int number){ this.number = number; }
        /**
         * An unmatched code gives Unknown, which itself has code -1.
         */
        public static AutoPayStatusEnum value(int number) {
            for(AutoPayStatusEnum apse : AutoPayStatusEnum.values()) {
                if(apse.number == number) return apse;
            }
            return Unknown;
        }

        public boolean isNone(){
            return equals(None);
        }
        public boolean isSuccess(){
            return equals(Success);
        }
        public boolean isError(){
            return equals(Error);
        }

        /**
         * True once the payment outcome is known, either Success or Error; Cancel does not count.
         */
        public boolean isReceivedPaymentResult(){
            return equals(Error) || equals(Success);
        }

        /**
         * The in-progress statuses plus Error and Cancel return true; Unknown, None and Success
         * return false.
         */
        public boolean isVisibleStatus(){
            switch (this){
                case SendReq:
                case Create:
                case WaitPay:
                case WaitConfirm:
                case Error:
                case Cancel:
                    return true;
            }
            return false;
        }

        /**
         * SendReq, Create and WaitPay share the waiting text, and WaitConfirm asks the client to
         * confirm. Error and Cancel share the error text, and every other status maps to
         * R.string.simple_null.
         */
        public int getResStringId(){
            switch (this){
                case WaitConfirm:
                    return R.string.ask_client_confirm_pay;
                case SendReq:
                case Create:
                case WaitPay:
                    return R.string.pay_bank_card_wait;
                case Error:
                case Cancel:
                    return R.string.err_auto_pay;
                default:
                    return R.string.simple_null;
            }
        }
        /**
         * Same set as isVisibleStatus minus Error and Cancel, so only the statuses still in
         * progress return true.
         */
        public boolean isAnimStateForPayRow(){
            switch (this){
                case SendReq:
                case Create:
                case WaitPay:
                case WaitConfirm:return true;
                default: return false;
            }
        }
    }

    public enum FiscalOperationStatusEnum{
        None(0),
        New(1),
        InProgress(2),
        Completed(3),
        Error(4);

        private int main;
        FiscalOperationStatusEnum(int main){this.main = main;}
        /**
         * An unmatched code gives None.
         */
        public static FiscalOperationStatusEnum value(int paramMain){
            for(FiscalOperationStatusEnum foe : FiscalOperationStatusEnum.values()) if(foe.main == paramMain) return foe;
            return None;
        }

        public boolean isError(){
            return equals(Error);
        }
        public boolean isCompleted(){return equals(Completed);}
    }

    public enum NavigatorAppEnum {
        None,
        TMNavigator,
        CityGuide,
        YandexNavigator,
        GoogleMaps,
        Waze,
        DGis;

        /**
         * Each app yields the "use app" string joined by a space to that app's own name string;
         * None gives the not-used string.
         */
        public String getSummary(Context context) {
            switch (this) {
                case CityGuide:
                    return context.getString(R.string.pref_route_use_app) + " " + context.getString(R.string.pref_route_app_city_guide);

                case YandexNavigator:
                    return context.getString(R.string.pref_route_use_app) + " " + context.getString(R.string.pref_route_app_yandex_navigate);

                case TMNavigator:
                    return context.getString(R.string.pref_route_use_app) + " " + context.getString(R.string.pref_route_app_tm_navigate);

                case GoogleMaps:
                    return context.getString(R.string.pref_route_use_app) + " " + context.getString(R.string.pref_route_app_google_maps);

                case Waze:
                    return context.getString(R.string.pref_route_use_app) + " " + context.getString(R.string.pref_route_app_waze);

                case DGis:
                    return context.getString(R.string.pref_route_use_app) + " " + context.getString(R.string.pref_route_app_dgis);

                case None:
                default:
                    return context.getString(R.string.pref_route_not_use);
            }
        }

        /**
         * Parses the stored preference number. A string that is not an integer, including null,
         * keeps the default 1 and so yields TMNavigator. Example: "4" gives YandexNavigator, while
         * "2", "8" or any unlisted number gives None. These codes differ from the constants'
         * ordinals, for example CityGuide is code 3 but ordinal 2.
         */
        public static NavigatorAppEnum value(String str) {

            int num = 1;

            try {
                num = Integer.parseInt(str);
            } catch (NumberFormatException ignored) {}

            switch (num) {
                case 1:
                    return TMNavigator;
                case 3:
                    return CityGuide;
                case 4:
                    return YandexNavigator;
                case 5:
                    return GoogleMaps;
                case 6:
                    return Waze;
                case 7:
                    return DGis;
                case 2:
                case 8:
                default:
                    return None;
            }
        }

        public boolean isUseTMNavigator() {
            return this.equals(TMNavigator);
        }
        public boolean isUseCityGuide() {
            return this.equals(CityGuide);
        }
    }

    public enum ParkColor {
        NoParking,
        NoOrders,
        HasOrdersNoCars,
        HasOrdersAndCars,
        CurrentPark;
    }

    /**
     * The checks compare the stored code n rather than identity. Each constant has a distinct
     * code, so the results match identity comparison.
     */
    public enum OrderState {
        Border (-2),
        None (-1),
        NewOrder (0),
        Confirmed (1),
        Accepted (2),
        AtPlace (3),
        Inside (4);

        private int n;
        OrderState(int n){ this.n = n;}

        public boolean isBorder(){return this.n == Border.n;}
        public boolean isNone(){return this.n == None.n;}
        /**
         * True for every state from NewOrder through Inside.
         */
        public boolean isNotNoneOrBorder(){
            return !isNone() && !isBorder();
        }
        public boolean isInside(){return this.n == Inside.n;}
        public boolean isAtPlace(){return this.n == AtPlace.n;}
        public boolean isInsideOrAtPlace(){return isAtPlace() || isInside();}
        /**
         * Covers Accepted, AtPlace and Inside, the same states that satisfy AfterAccepted in
         * CommonAccessEnum.isHaveAccess.
         */
        public boolean isInsideOrAtPlaceOrAccepted() {return isAtPlace() || isInside() || isAccepted();}
        public boolean isInsideOrBorder(){return isInside() || isBorder();}


        public boolean isAccepted(){return this.n == Accepted.n;}
        public boolean isConfirmed(){return this.n == Confirmed.n;}
        public boolean isNewOrder(){return this.n == NewOrder.n;}
        public boolean isConfirmedOrAccepted(){
            return isConfirmed() || isAccepted();
        }
        public boolean isAcceptedOrAtPlace(){
            return isAccepted() || isAtPlace();
        }
        /**
         * True for None, NewOrder and Confirmed, the states below Accepted apart from Border.
         */
        public boolean isBeforeAccepted(){
            return isNone() || isNewOrder() || isConfirmed();
        }
        /**
         * Border, Inside, AtPlace, Accepted and Confirmed return true; None and NewOrder return
         * false.
         */
        public boolean isSaveOrder(){
            return isBorder() || isInside() || isAtPlace() || isAccepted() || isConfirmed();
        }

        /**
         * True only for None, NewOrder and Confirmed, the same set as isBeforeAccepted. Confirmed
         * therefore returns true both here and in isSaveOrder.
         */
        public boolean isDeleteSave() {
            return !isAtPlace() && !isInside()  && !isAccepted() && !isBorder();
        }
    }

    public enum OrdersSortType {
        BySourceTime,
        ByDistance
    }

    public enum MPosReaderEnum{
        None (0),
        LifePay (1);

        private int number;

        MPosReaderEnum(int number){
            this.number = number;
        }

        /**
         * An unmatched code gives None.
         */
        public static MPosReaderEnum parseOf(int paramNumber){
            for(MPosReaderEnum mpre : MPosReaderEnum.values()) {
                if(mpre.number == paramNumber) return mpre;
            }
            return None;
        }

        /**
         * Resolves this constant through parseOf on its own code and returns a fixed label:
         * "LifePay" for LifePay, otherwise "None".
         */
        @Override
        public String toString() {
            switch (MPosReaderEnum.parseOf(number)){
                case LifePay:return "LifePay";
                default:return "None";
            }
        }
    }

    public enum OrderCreationWayEnum{
        Oper(1),
        SMS(2),
        Market(3),
        CommonAPI(4),
        TMTAPI(5),
        TaxoPhone(6),
        Driver(7),
        DailyOrder(8),
        None(-1);

        private int number;

        OrderCreationWayEnum(int number){ this.number = number;}
        public int getNumber() { return number; }

        /**
         * A direct switch over codes 1 to 8; -1 or any other number gives None.
         */
        public static OrderCreationWayEnum parseOf(int number) {
            switch (number){
                case 1:return Oper;
                case 2:return SMS;
                case 3:return Market;
                case 4:return CommonAPI;
                case 5:return TMTAPI;
                case 6:return TaxoPhone;
                case 7:return Driver;
                case 8:return DailyOrder;
            }
            return None;
        }

        public boolean isFromTaxophone() {
            return this == TaxoPhone;
                }
    }

    public enum CollectionType{
        Button(-1),
        User(0),
        System(1),
        Default(2);

        private int number;

        CollectionType(int number){this.number = number;}

        public int getNumber() { return number; }

        /**
         * An unmatched code gives User rather than a separate unknown constant.
         */
        public static CollectionType value(int number){
            for(CollectionType ct : CollectionType.values()){
                if(ct.number == number){
                    return ct;
                }
            }
            return User;
        }

        /**
         * Returns the localized label for each constant via Core.getString, for example Button
         * shows the add-button text.
         */
        @Override
        public String toString() {
            switch (value(number)){
                case Button:
                    return Core.getString(R.string.btn_add);
                case User:
                    return Core.getString(R.string.s_user);
                case System:
                    return Core.getString(R.string.s_system);
                case Default:
                    return Core.getString(R.string.s_default);
                default:
                    return super.toString();
            }
        }

        /**
         * Compares by code; each constant has a distinct code, so this agrees with identity.
         */
        public boolean isSystem(){return getNumber() == System.getNumber();};
        public boolean isDefault() {return getNumber() == Default.getNumber();}
    }

    public enum MeetOrderExtraInfoForEnum {
        PARKING_ORDERS,
        INCOMING_ORDER,
        CHANGED_ORDER;

        public boolean isParking(){
            return this.equals(PARKING_ORDERS);
        }
    }

    public enum MeetingLogoTypeEnum
    {
        CrewGroup (1),
        Client (2),
        Order (3);

        private int N;

        MeetingLogoTypeEnum(int n) {N = n;}
        /**
         * An unmatched code gives CrewGroup.
         */
        public static MeetingLogoTypeEnum value(int number){
            for(MeetingLogoTypeEnum meetingLogoTypeEnum : MeetingLogoTypeEnum.values()){
                if(meetingLogoTypeEnum.N == number) {
                    return  meetingLogoTypeEnum;
                }
            }
            return CrewGroup;
        }

        public int getValue(){return N;}
        public boolean isOrder(){
            return this.equals(Order);
        }
        public boolean isClient(){
            return this.equals(Client);
        }
        public boolean isGroup(){
            return this.equals(CrewGroup);
        }
    }
}
