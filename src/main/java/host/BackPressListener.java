package host;

/**
 * The page asked to handle the back key itself: the host stops closing on back and tells the
 * page instead.
 */
public interface BackPressListener {

    void onPreventClose();
}
