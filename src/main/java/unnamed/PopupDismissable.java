/*
 * Contract for a showable, dismissable popup exposing its MenuListView content.
 */
package unnamed;

public interface PopupDismissable {

    /**
     * Dismiss the popup
     */
    public void dismiss();

    public boolean isShowing();

    public void show();

    public MenuListView getContentView();


}
