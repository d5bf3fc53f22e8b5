package androidx.databinding;

/**
 * Written per app by the data-binding compiler (it lists the app's instance binding adapters); no
 * artifact ships it. The app has none, so it is empty.
 */
public interface DataBindingComponent {
}
