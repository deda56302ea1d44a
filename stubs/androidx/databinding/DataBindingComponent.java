/* Stand-in for the androidx data-binding runtime: the component type the bindings pass on. */
package androidx.databinding;

public interface DataBindingComponent {
}
