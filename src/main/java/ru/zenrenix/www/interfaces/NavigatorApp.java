package ru.zenrenix.www.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;

/**
 * An external navigation app that can be opened for one RoutePoint or a whole RoutePoints route.
 * Both getIntent overloads may throw, so callers must catch Exception.
 */
public interface NavigatorApp {
    /**
     * @return пакет приложения как идентификатор
     */
    String getPackageName(Context context);

    /**
     * Возвращает имя приложения.
     */
    String getName(Activity context);

    /**
     * Создает Intent для данного приложения
     *
     * @param point точка, которую необходимо найти.
     */
    Intent getIntent(Activity activity, RoutePoint point) throws Exception;

    /**
     * Сформировать интент для полного маршрута, а не для отдельной точки
     *
     * @param m маршрут.
     */
    Intent getIntent(Activity activity, RoutePoints m) throws Exception;

}
