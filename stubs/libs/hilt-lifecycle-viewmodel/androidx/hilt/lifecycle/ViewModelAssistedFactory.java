/*
 * Stand-in for androidx.hilt:hilt-lifecycle-viewmodel (not served by any registry here): the
 * interface each view-model factory implements, creating its view model for a SavedStateHandle.
 */
package androidx.hilt.lifecycle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public interface ViewModelAssistedFactory<T extends ViewModel> {
    T create(SavedStateHandle handle);
}
