/*
 * Callbacks for osmdroid map touches: long press or single tap on an overlay item, and a long tap
 * at a GeoPoint.
 */
package ru.zenrenix.www.interfaces;

import org.osmdroid.util.GeoPoint;

import ru.zenrenix.www.view.tmnavigator.overlays.MyOverlayItem;

public interface IOsmMapListener {

    public boolean onItemLongPress(int index, MyOverlayItem item);

    public boolean onItemSingleTapUp(int index, MyOverlayItem item);

    public boolean onLongTap(GeoPoint p);

}
