package res.app.values;

import com.ixvarex.myupchardoctor.R;

/**
 * String resources of the permission dialogs.
 */
public final class AppStrings {
    public static final int OPEN_SETTINGS = R.string.open_settings;
    public static final int CANCEL = R.string.cancel;
}
