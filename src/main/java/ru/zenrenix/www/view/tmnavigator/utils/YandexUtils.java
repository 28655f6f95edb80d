package ru.zenrenix.www.view.tmnavigator.utils;

// Пересчёт координат для тайлов Яндекса: эллиптическая проекция Меркатора (WGS84),
// глобальные пиксельные координаты 2^31 x 2^31 (zoom 23 при тайле 256), номера тайлов.
// Массивы координат: {долгота|x, широта|y}.
public class YandexUtils {
    private static final double RADIUS = 6378137;            // большая полуось WGS84
    private static final double E = 0.0818191908426;         // эксцентриситет WGS84
    private static final double EQUATOR_HALF = 20037508.342789; // половина длины экватора в метрах
    private static final double PIXELS_PER_METER = 53.5865938;  // 2^31 / (2 * EQUATOR_HALF)
    private static final long MAX_PIXEL = 2147483647L;

    public static double[] geoToMercator(double[] geo) {
        double lon = Math.toRadians(geo[0]);
        double lat = Math.toRadians(geo[1]);
        double esin = E * Math.sin(lat);
        double ts = Math.tan(Math.PI / 4 + lat / 2) / Math.pow(Math.tan(Math.PI / 4 + Math.asin(esin) / 2), E);
        return new double[]{RADIUS * lon, RADIUS * Math.log(ts)};
    }

    public static double[] mercatorToGeo(long[] merc) {
        double lon = Math.toDegrees(merc[0] / RADIUS);
        double ts = Math.exp(-merc[1] / RADIUS);
        double lat = Math.PI / 2 - 2 * Math.atan(ts);
        for (int i = 0; i < 15; i++) { // итерации обратной эллиптической проекции
            double esin = E * Math.sin(lat);
            double next = Math.PI / 2 - 2 * Math.atan(ts * Math.pow((1 - esin) / (1 + esin), E / 2));
            if (Math.abs(next - lat) < 1e-12) {
                lat = next;
                break;
            }
            lat = next;
        }
        return new double[]{lon, Math.toDegrees(lat)};
    }

    // метры проекции -> глобальные пиксели
    public static long[] mercatorToTiles(double[] merc) {
        long x = Math.round((EQUATOR_HALF + merc[0]) * PIXELS_PER_METER);
        long y = Math.round((EQUATOR_HALF - merc[1]) * PIXELS_PER_METER);
        return new long[]{Math.max(0, Math.min(MAX_PIXEL, x)), Math.max(0, Math.min(MAX_PIXEL, y))};
    }

    // глобальные пиксели -> метры проекции
    public static long[] tileToMercator(long[] pixels) {
        return new long[]{Math.round(pixels[0] / PIXELS_PER_METER - EQUATOR_HALF),
                Math.round(EQUATOR_HALF - pixels[1] / PIXELS_PER_METER)};
    }

    // глобальные пиксели -> номер тайла на уровне zoom
    public static long[] getTile(long[] pixels, int zoom) {
        int shift = 31 - zoom;
        return new long[]{pixels[0] >> shift, pixels[1] >> shift};
    }

    // номер тайла на уровне zoom -> глобальные пиксели его левого верхнего угла
    public static double[] ReGetTile(long[] tile, int zoom) {
        double scale = Math.pow(2, 31 - zoom);
        return new double[]{tile[0] * scale, tile[1] * scale};
    }
}
