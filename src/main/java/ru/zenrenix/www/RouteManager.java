package ru.zenrenix.www;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.misc.GeoInfo;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.utils.ApiWrapper;
import ru.zenrenix.www.utils.Utils;

//класс для работы с маршрутом
//запрос посылается либо на сервер ТМ через Network, либо через ApiWrapper
//тут синхронизируется работа с посылкой запроса и приемом ответа


public class RouteManager {
    private static final int ADDRESS_COUNT = 20;
    private static final String FILE_FOR_ROUTE_LIST = "RouteResultListFile";

    private int reqIdGetAddressLike = 0;
    private int reqIdFindNearestAddress = 0;
    private int reqIdCalcFullRoute = 0;
    private IGeoInfoListener geoInfoListener = null;
    private IAddressListener addressListener = null;

    private IRouteReceiver resultRouteReciver = null;

    private static final RouteManager ourInstance = new RouteManager();

    public static RouteManager getInstance() {
        return ourInstance;
    }

    private boolean isUseTMForCalcRoute() {
        return ServerSettings.isUseTMForCalcRoute();
    }


    public interface IAddressListener {
        void onResult(String address);
    }

    // функция для того, чтобы по точке получить ближайший адрес
    public void findNearestAddress(Context context, GeoPoint point, IAddressListener addressListener) {
        if (isUseTMForCalcRoute()) {
            this.addressListener = addressListener;
            // Every send increments the id. A reply carrying an older id is ignored, so only the
            // latest request reaches the listener.
            Network.getInstance().sendFindNearestAddress(++reqIdFindNearestAddress, point.getLatitude(), point.getLongitude());
        } else
            ApiWrapper.reverseGeoCode(context, point, addressListener);
    }

    //если нашли ближайший адрес, то передаем его в тот объект, откуда была вызвана FindNearestAddress
    public void setNearestAddress(int reqId, boolean success, RoutePoint routePoint) {
        // Replies from the server arrive here. The ApiWrapper path calls the listener directly and
        // never passes through this check.
        if (addressListener != null && reqId == reqIdFindNearestAddress)
            addressListener.onResult(success ? routePoint.name : null);
    }


    public interface IGeoInfoListener {
        void onResult(List<GeoInfo> geoInfoList);
    }

    //получение списка адресов по начальным символам адреса из параметра name
    //результат передается через колббек geoInfoListener
    public void getAddressLike(Context context, GeoPoint center, String name, IGeoInfoListener geoInfoListener) {
        if (isUseTMForCalcRoute()) {
            this.geoInfoListener = geoInfoListener;
            // Asks for at most ADDRESS_COUNT (20) matches.
            Network.getInstance().sendGetAddressLike(++reqIdGetAddressLike, ADDRESS_COUNT, name);
        } else
            ApiWrapper.forwardGeoCode(context, center, name, geoInfoListener);
    }

    //если нашли список, то передаем его в тот объект, откуда была вызвана GetAddressLike
    public void setAddressLike(int reqId, boolean success, RoutePoints routePoints) {
        if (geoInfoListener != null && reqId == reqIdGetAddressLike)
            geoInfoListener.onResult(success ? routePoints.getGeoInfoList() : null);
    }


    public interface IRouteReceiver {
        void success(RoutePoints fullRoute);

        void failed();
    }

    /// Функция для того, чтобы по списку точек получить полный маршрут
    /// Сначала ищется подходящий среди сохраненных маршрутов, иначе маршрут рассчитывается заново
    public void calcFullRoute(Context context, RoutePoints route, IRouteReceiver routeReceiver) {
        // A cache hit answers synchronously, without any network call.
        RoutePoints resultRoute = checkRouteList(route); //есть ли среди сохраненных маршрутов такой же
        if (resultRoute != null)
            routeReceiver.success(resultRoute);
        else {
            resultRouteReciver = new IRouteReceiver() {
                @Override
                public void success(RoutePoints fullRoute) {
                    writeToRouteList(new FullRoute(route, fullRoute)); //попутно сохраняем в списке маршрутов
                    routeReceiver.success(fullRoute);
                }

                @Override
                public void failed() {
                    routeReceiver.failed();
                }
            };

            // Shares reqIdCalcFullRoute and resultRouteReciver with calcOrderRouteFromTariff, so
            // whichever of the two is called last wins.
            if (isUseTMForCalcRoute())
                Network.getInstance().sendCalcFullRoute(++reqIdCalcFullRoute, route);
            else
                ApiWrapper.getMapQuestRoute(context, route, resultRouteReciver);
        }
    }

    /// функция для расчета маршрута заказа
    public int calcOrderRouteFromTariff(RoutePoints route, IRouteReceiver routeReceiver) {
        // Order routes skip the cache lookup and are not written to it.
        resultRouteReciver = new IRouteReceiver() {
            @Override
            public void success(RoutePoints fullRoute) {
                routeReceiver.success(fullRoute);
            }

            @Override
            public void failed() {
                routeReceiver.failed();
            }
        };
        Network.getInstance().sendCalcFullRoute(++reqIdCalcFullRoute, route);
        // The returned id lets the caller match it against the reply.
        return reqIdCalcFullRoute;
    }

    //если получили ответ с маршоутом, то передаем его тому, кто использовал calcFullRoute
    public void setFullRoute(int reqId, boolean success, int timeInMin, float dist, float cityDist, float countryDist, RoutePoints routePoints) {
        // Fields are filled before the success check, so they are set even when the reply is a
        // failure.
        if (resultRouteReciver != null && reqId == reqIdCalcFullRoute) {
            routePoints.timeInMinute = timeInMin;
            routePoints.totalDist = dist;
            routePoints.cityDist = cityDist;
            routePoints.countryDist = countryDist;
            if (success)
                resultRouteReciver.success(routePoints);
            else
                resultRouteReciver.failed();
        }
    }

    //если получен маршрут с таким же набором точек и отличием первых точек и последних точек меньше 100метров, то видимо, этот маршрут можно использовать вместо полученного только что
    private static RoutePoints checkRouteList(RoutePoints route) {
        FullRouteList frList = (FullRouteList) Utils.loadFileBySerializable(FILE_FOR_ROUTE_LIST);
        if (frList == null || frList.getList() == null) {
            // A missing or unreadable cache file is deleted so the next write starts fresh.
            Core.getApplication().deleteFile(FILE_FOR_ROUTE_LIST);
            return null;
        }

        for (FullRoute frRoute : frList.getList()) {
            // A saved route matches only if it has the same number of points and its first, last
            // and every intermediate point lie under 100 apart.
            if (frRoute.route != null && frRoute.route.size() == route.size()) {
                double dist1 = Utils.accurateCalcSegmentLength(frRoute.route.get(0).lon, frRoute.route.get(0).lat, route.get(0).lon, route.get(0).lat);
                double dist2 = Utils.accurateCalcSegmentLength(frRoute.route.get(frRoute.route.size() - 1).lon, frRoute.route.get(frRoute.route.size() - 1).lat, route.get(route.size() - 1).lon, route.get(route.size() - 1).lat);
                if (dist1 < 100 && dist2 < 100 && isSameIntermediatePoints(frRoute.route, route)) {
                    return frRoute.fullRoute;
                }
            }
        }
        return null;
    }

    private static boolean isSameIntermediatePoints(RoutePoints saved, RoutePoints route) {
        // Checks indices 1 to size-2, so routes with two points or fewer pass trivially. The
        // caller's size check guarantees that saved has as many points.
        for (int i = 1; i < route.size() - 1; i++) {
            if (Utils.accurateCalcSegmentLength(saved.get(i).lon, saved.get(i).lat, route.get(i).lon, route.get(i).lat) >= 100)
                return false;
        }
        return true;
    }

    private static void writeToRouteList(FullRoute fullRoute) {
        FullRouteList frList = (FullRouteList) Utils.loadFileBySerializable(FILE_FOR_ROUTE_LIST);
        if (frList == null)
            frList = new FullRouteList();
        // The whole file is read, extended and rewritten on every new route.
        frList.add(fullRoute);
        Utils.saveFileBySerializable(FILE_FOR_ROUTE_LIST, frList);
    }

    //здесь хранятся последние рассчитанные маршруты во избежание повторного расчета
    //список сериализуется в файл

    private static class FullRouteList implements Serializable {
        private List<FullRoute> list = new ArrayList<>();

        void add(FullRoute fullRoute) {
            if (list != null) {
                list.add(fullRoute);
                // Keeps the three newest routes and drops the oldest at index 0. A list
                // deserialized as null ignores additions.
                if (list.size() > 3)
                    list.remove(0);
            }
        }

        void setList(List<FullRoute> list) {
            this.list = list;
        }

        List<FullRoute> getList() {
            return list;
        }
    }

    private static class FullRoute implements Serializable {
        private RoutePoints route;
        private RoutePoints fullRoute;

        FullRoute(RoutePoints route, RoutePoints fullRoute) {
            this.route = route;
            this.fullRoute = fullRoute;
        }
    }
}
