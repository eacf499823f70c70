package res.app.values;

import com.ixvarex.myupchardoctor.R;

/**
 * Colour resources of the app's notifications.
 */
public final class AppColors {
    public static final int PRIMARY = R.color.colorPrimary;
}
