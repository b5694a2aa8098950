package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

/**
 * Stand-in for the Facebook SDK's CallbackManagerImpl. No Facebook screen is ever opened here, so
 * no activity result is one of its own.
 */
public class CallbackManagerImpl implements CallbackManager {

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
