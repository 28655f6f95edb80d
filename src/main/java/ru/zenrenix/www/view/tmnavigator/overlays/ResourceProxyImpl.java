/*
 * Overrides osmdroid's default resource lookup so that strings, and the person and direction arrow
 * images, come from the app's own resources when it has them. Everything else comes from
 * DefaultResourceProxyImpl.
 */
package ru.zenrenix.www.view.tmnavigator.overlays;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;

import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.Logger;

public class ResourceProxyImpl extends DefaultResourceProxyImpl {

    private Resources resources;

    public ResourceProxyImpl(final Context pContext) {
        super(pContext);

        resources = pContext.getResources();
    }

    @Override
    public String getString(final ResourceProxy.string pResId) {
        // Доп магия - проверка что параметр есть в нашем ресурсе со строками
        // Если есть - берем перевод из нашего ресурса
        // Если нет - берем перевод из системного ресурса
        try {
            // определим идентификатор в нашем ресурсе для стандартного ключа
            final int id = R.string.class.getDeclaredField(pResId.name()).getInt(null);
            return resources.getString(id);
        } catch (final Exception e) {

            // Any failure, such as R.string having no field with the enum's name, falls back to
            // the library's own text.
            return super.getString(pResId);
        }
    }

    @Override
    public Bitmap getBitmap(final ResourceProxy.bitmap pResId) {
        try {
            Bitmap bitmap;

            // Only person and direction_arrow are replaced, with person drawn from the driver
            // image; every other key goes straight to the base class.
            switch (pResId) {

                case person:
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.driver);
                    break;

                case direction_arrow:
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.direction_arrow);
                    break;

                default:
                    return super.getBitmap(pResId);
            }

            return bitmap;

        } catch (final Exception pE) {
            // An exception while decoding is logged and the library bitmap is used instead.
            Logger.error(pE);

            return super.getBitmap(pResId);
        }
    }


    @Override
    public Drawable getDrawable(final ResourceProxy.bitmap pResId) {
        try {
            Drawable drawable;

            switch (pResId) {

                case person:
                    // The person drawable uses ic_nav_driver, a different resource from the driver
                    // bitmap that getBitmap uses.
                    drawable = resources.getDrawable(R.drawable.ic_nav_driver);
                    break;

                case direction_arrow:
                    drawable = resources.getDrawable(R.drawable.direction_arrow);
                    break;

                default:
                    return super.getDrawable(pResId);
            }

            return drawable;

        } catch (final Resources.NotFoundException e) {
            // Only a missing resource is caught here; any other exception from getDrawable reaches
            // the caller.
            Logger.error(e);

            return super.getDrawable(pResId);
        }
    }
}
