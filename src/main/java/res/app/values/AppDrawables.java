package res.app.values;

import com.ixvarex.myupchardoctor.R;

/**
 * Drawable resources of the app's notifications.
 */
public final class AppDrawables {
    public static final int ICON = R.drawable.ic_notification;
}
