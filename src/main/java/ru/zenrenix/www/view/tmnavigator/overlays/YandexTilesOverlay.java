/*
 * Draws map tiles using tile indices it computes through YandexUtils rather than the standard
 * TilesOverlay layout. Each frame it converts the corners of the visible bounding box to tile
 * indices at the current zoom and projects the upper-left tile's corner to screen pixels. It then
 * walks the tiles row by row, moving tileSize pixels per tile.
 */
package ru.zenrenix.www.view.tmnavigator.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.TilesOverlay;

import ru.zenrenix.www.view.tmnavigator.utils.YandexUtils;

public class YandexTilesOverlay extends TilesOverlay {

    private final int tileSize;
    /**
     * These objects are reused across draw calls. mTilePos is moved while drawing, so it holds a
     * meaningful position only inside draw.
     */
    private final Rect mTileRect = new Rect();
    private final Point mTilePos = new Point();

    public YandexTilesOverlay(MapTileProviderBase base, Context context, int _tileSize) {
        super(base, context);

        this.tileSize = _tileSize;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        final int zoomLevel = mapView.getZoomLevel();
        // Zoom above 17 is clamped by setting the map back to 17, and this frame draws nothing.
        if (zoomLevel > 17) {
            mapView.getController().setZoom(17);
            return;
        }

        final Projection pj = mapView.getProjection();
        BoundingBoxE6 bbox = mapView.getBoundingBox();

        // The corners are E6 integers, so dividing by 1E6 gives degrees; each array holds
        // longitude first, then latitude.
        double[] mercFrom = YandexUtils.geoToMercator(new double[]{
                (double) bbox.getLonWestE6() / 1E6,
                (double) bbox.getLatNorthE6() / 1E6
        });
        long[] tilesFrom = YandexUtils.mercatorToTiles(mercFrom);
        tilesFrom = YandexUtils.getTile(tilesFrom, zoomLevel);

        double[] mercTo = YandexUtils.geoToMercator(new double[]{
                (double) bbox.getLonEastE6() / 1E6,
                (double) bbox.getLatSouthE6() / 1E6
        });
        long[] tilesTo = YandexUtils.mercatorToTiles(mercTo);
        tilesTo = YandexUtils.getTile(tilesTo, zoomLevel);

        // Example: tiles from (10, 20) to (12, 21) give 3 * 2 = 6, so the provider is asked to
        // hold at least six tiles at once.
        long tilesCount = (tilesTo[0] - tilesFrom[0] + 1L) * (tilesTo[1] - tilesFrom[1] + 1L);
        mTileProvider.ensureCapacity((int) tilesCount);

        double[] start = YandexUtils.ReGetTile(new long[]{tilesFrom[0], tilesFrom[1]}, zoomLevel);
        long[] upperLeft = YandexUtils.tileToMercator(new long[]{(long) start[0], (long) start[1]});
        double[] upperLeftGeo = YandexUtils.mercatorToGeo(upperLeft);
        // The helper arrays are longitude-first while GeoPoint takes latitude first, hence the
        // swapped indices.
        pj.toPixels(new GeoPoint(upperLeftGeo[1], upperLeftGeo[0]), mTilePos);

        for (int y = (int) tilesFrom[1]; y <= tilesTo[1]; y++) {
            int tmp = 0;
            for (int x = (int) tilesFrom[0]; x <= tilesTo[0]; x++) {
                MapTile tile = new MapTile(zoomLevel, x, y);
                Drawable drawable = mTileProvider.getMapTile(tile);

                // A tile the provider has not returned is skipped but still advances the position
                // below, so the tiles after it keep their places.
                if (drawable != null) {
                    mTileRect.set(mTilePos.x, mTilePos.y, mTilePos.x + tileSize, mTilePos.y + tileSize);

                    drawable.setBounds(mTileRect);
                    drawable.draw(canvas);
                }

                tmp++;
                mTilePos.x += tileSize;
            }
            // tmp counts the tiles in the row, so this returns x to the row start before moving
            // down one tile.
            mTilePos.x -= (tmp * tileSize);
            mTilePos.y += tileSize;
        }


    }
}
