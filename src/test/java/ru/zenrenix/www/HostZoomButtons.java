package ru.zenrenix.www;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host: Robolectric builds ZoomButtonsController without its internal zoom controls; osmdroid's MapView enables them. */
@Implements(ZoomButtonsController.class)
public class HostZoomButtons {
    /**
     * Both setters do nothing, so MapView's calls never touch the missing controls.
     */
    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }
}
