/*
 * A service with no behaviour of its own; onBind returns null, refusing binding.
 */
package com.ralrizo.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SendVersion extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
