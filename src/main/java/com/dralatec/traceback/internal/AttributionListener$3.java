package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.UidReadyCallback;

final class AttributionListener$3
  extends SafeRunnable
{
  private AttributionListener owner;
  private Context context;
  final UidReadyCallback callback;
  
  AttributionListener$3(AttributionListener listener, Context context, UidReadyCallback callback)
  {
    this.owner = listener;
    this.context = context;
    this.callback = callback;
  }
  
  @Override
  public final void safeRun()
  {
    final String uid = DeviceInfo.getAdvertisingId(this.context);
    // deliver the id on the main thread
    new Handler(Looper.getMainLooper()).post(new SafeRunnable()
    {
      @Override
      public final void safeRun()
      {
        callback.onUidReady(uid);
      }
    });
  }
}
