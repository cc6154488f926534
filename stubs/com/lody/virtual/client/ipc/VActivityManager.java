/*
 * Stand-in for the VirtualApp engine's activity manager: it starts the intent in this
 * process's own context, as no virtual environment runs here.
 */
package com.lody.virtual.client.ipc;

import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;

public class VActivityManager {
    private static final VActivityManager sManager = new VActivityManager();

    public static VActivityManager get() {
        return sManager;
    }

    public void startActivity(Intent intent, int userId) {
        VirtualCore.get().getContext().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
