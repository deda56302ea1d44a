/*
 * Holds fifteen empty annotation types; without a @Retention they default to CLASS retention, so
 * reflection cannot read them at runtime.
 */
package app.markers;

public class ApiMarkers {

    public @interface MarkerK {}

    public @interface MarkerL {}

    public @interface MarkerN {}

    public @interface MarkerM {}

    public @interface MarkerF {}

    public @interface MarkerO {}

    public @interface MarkerI {}

    public @interface MarkerB {}

    public @interface MarkerJ {}

    public @interface MarkerC {}

    public @interface MarkerA {}

    public @interface MarkerH {}

    public @interface MarkerD {}

    public @interface MarkerE {}

    public @interface MarkerG {}
}
