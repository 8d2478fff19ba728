package com.devlomi.fireapp.activities.authentication;

import androidx.lifecycle.f0;
import androidx.lifecycle.x_2;

/**
 * Holds no state; the object built in the constructor is dropped at once.
 */
public final class AuthViewModel extends f0 {
    public AuthViewModel() {
        new x_2<>();
    }

}
