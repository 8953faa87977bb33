package androidx.databinding;

/**
 * Generated per app by the data binding compiler (getters for instance binding adapters; the app has none);
 * databinding-runtime is compiled against it but does not ship it.
 */
public interface DataBindingComponent {
}
