/*
 * Holds the search screen's one argument and converts it to and from a Bundle or a
 * SavedStateHandle under the key "filter". Reading requires the key to be present, but its value
 * may be null. A missing key throws IllegalArgumentException, since there is no default value to
 * fall back on.
 */
package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class SearchFragmentArgs(
  val filter: String?
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putString("filter", this@SearchFragmentArgs.filter)
  }

  fun toSavedStateHandle(): SavedStateHandle = SavedStateHandle().apply {
  set("filter", this@SearchFragmentArgs.filter)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || other !is SearchFragmentArgs) return false
    if (filter != other.filter) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    result = 31 * result + (filter?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String = "SearchFragmentArgs(filter=$filter)"

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SearchFragmentArgs {
      // Sets the class loader before any value is read, so that Parcelable contents unpack with
      // this app's classes.
      bundle.setClassLoader(SearchFragmentArgs::class.java.classLoader)
      val __filter : String?
      if (bundle.containsKey("filter")) {
        __filter = bundle.getString("filter")
      } else {
        throw IllegalArgumentException("Required argument \"filter\" is missing and does not have an android:defaultValue")
      }
      return SearchFragmentArgs(__filter)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SearchFragmentArgs {
      val __filter : String?
      if (savedStateHandle.contains("filter")) {
        __filter = savedStateHandle["filter"]
      } else {
        throw IllegalArgumentException("Required argument \"filter\" is missing and does not have an android:defaultValue")
      }
      return SearchFragmentArgs(__filter)
    }
  }
}
