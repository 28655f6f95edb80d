/*
 * Builds osmdroid XY tile sources through three static factories: one for a user-supplied URL
 * template, one for the GOOGLE_URLS hosts and one for the YANDEX_URLS host. getTileURLString then
 * formats each tile request. The source name chosen by the factory decides the argument order: the
 * custom template gets zoom, x, y, and the other two get x, y, zoom and the app language.
 */
package ru.zenrenix.www.view.tmnavigator;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.LocaleManager;

public class MyTileSource extends XYTileSource {

    private static final String CUSTOM_NAME = "Custom";
    private static final String GOOGLE_NAME = "Google-Map";
    private static final String YANDEX_NAME = "YandexMap";
    private static final String IMAGE_FILE_NAME_ENDING = ".png";
    /**
     * Upper zoom bound for sources built through the three-argument constructor, which are the
     * custom and GOOGLE_URLS sources.
     */
    private static final int MAX_ZOOM_LVL = 23;

    private static final String[] YANDEX_URLS = {
            "https://core-renderer-tiles.maps.yandex.net/tiles?l=map&x=%s&y=%s&z=%s&scale=3&lang=%s"
    };

    private static final String[] GOOGLE_URLS = {
            "http://mt0.google.com/vt/lyrs=m&x=%s&y=%s&z=%s&s=Galileo&hl=%s",
            "http://mt1.google.com/vt/lyrs=m&x=%s&y=%s&z=%s&s=Galileo&hl=%s",
            "http://mt2.google.com/vt/lyrs=m&x=%s&y=%s&z=%s&s=Galileo&hl=%s",
            "http://mt3.google.com/vt/lyrs=m&x=%s&y=%s&z=%s&s=Galileo&hl=%s"
    };


    private MyTileSource(String name, int maxZoomLvl, int pixelSize, String[] baseUrl) {
        super(name, 0, maxZoomLvl, pixelSize, IMAGE_FILE_NAME_ENDING, baseUrl);
    }

    private MyTileSource(String name, int pixelSize, String[] baseUrl) {
        super(name, 0, MAX_ZOOM_LVL, pixelSize, IMAGE_FILE_NAME_ENDING, baseUrl);
    }

    @Override
    public String getTileURLString(MapTile mapTile) {
        // mName is the name given at construction, so only sources from createCustomTileSource
        // take this branch, and their template must place its three specifiers in zoom, x, y
        // order.
        if (mName.equals(CUSTOM_NAME)) {
            return String.format(getBaseUrl(), mapTile.getZoomLevel(), mapTile.getX(), mapTile.getY());
        } else {
            // getBaseUrl returns one entry of the URL array held by the base class. The fourth
            // argument fills the hl or lang parameter with the language LocaleManager reports for
            // the application.
            return String.format(getBaseUrl(), mapTile.getX(), mapTile.getY(),
                    mapTile.getZoomLevel(), LocaleManager.getLanguage(Core.getApplication()));
        }
    }

    static public MyTileSource createCustomTileSource(String baseUrl, int pixelSize) {
        String[] urls = {baseUrl};
        return new MyTileSource(CUSTOM_NAME, pixelSize, urls);
    }

    static public MyTileSource createGoogleTileSource(int pixelSize) {
        return new MyTileSource(GOOGLE_NAME, pixelSize, GOOGLE_URLS);
    }

    /**
     * zoomLevel becomes the maximum zoom of the source, not a current zoom.
     */
    static public MyTileSource createYandexTileSource(int zoomLevel, int pixelSize) {
        return new MyTileSource(YANDEX_NAME, zoomLevel, pixelSize, YANDEX_URLS);
    }
}
