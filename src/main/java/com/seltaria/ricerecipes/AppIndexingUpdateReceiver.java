package com.seltaria.ricerecipes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import i.k.c.i_2;

public final class AppIndexingUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        i_2.b(context, "context");
        // Only the UPDATE_INDEX action starts an index update; null intents and any other action
        // are ignored.
        if (intent != null && i_2.a("com.google.firebase.appindexing.UPDATE_INDEX", intent.getAction())) {
            AppIndexingUpdateService.Companion.startUpdate(context);
        }
    }
}
