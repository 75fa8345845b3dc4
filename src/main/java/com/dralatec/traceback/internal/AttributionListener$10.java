package com.dralatec.traceback.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AttributionListener$10
  extends BroadcastReceiver
{
  private AttributionListener owner;
  
  AttributionListener$10(AttributionListener listener)
  {
    this.owner = listener;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    DeviceInfo.captureBatteryInfo(intent);
  }
}
