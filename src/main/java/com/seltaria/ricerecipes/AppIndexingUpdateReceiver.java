/*
 * Reacts to the app indexing update broadcast by passing the receiving context to
 * AppIndexingUpdateService's enqueue.
 */
package com.seltaria.ricerecipes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

public final class AppIndexingUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Objects.requireNonNull(context, "context");
        // A null intent or any other action is ignored, so only this one broadcast reaches the
        // service.
        if (intent != null && "com.google.firebase.appindexing.UPDATE_INDEX".equals(intent.getAction())) {
            AppIndexingUpdateService.Companion.enqueue(context);
        }
    }
}
