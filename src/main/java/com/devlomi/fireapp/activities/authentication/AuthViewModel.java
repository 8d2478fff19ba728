/*
 * Empty androidx view model for authentication; it has no fields and no methods besides its
 * constructor.
 */
package com.devlomi.fireapp.activities.authentication;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public final class AuthViewModel extends ViewModel {
    public AuthViewModel() {
        new MutableLiveData<>();
    }

}
