package com.seltaria.ricerecipes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class AppIndexingUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only the UPDATE_INDEX action starts an index update; null intents and any other action
        // are ignored.
        if (intent != null && Intrinsics.areEqual("com.google.firebase.appindexing.UPDATE_INDEX", intent.getAction())) {
            AppIndexingUpdateService.Companion.enqueue(context);
        }
    }
}
