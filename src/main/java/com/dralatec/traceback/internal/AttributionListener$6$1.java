package com.dralatec.traceback.internal;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AttributionListener$6$1
  extends LocalEvent
{
  private AttributionListener$6 host;
  
  AttributionListener$6$1(AttributionListener$6 host)
  {
    this.host = host;
  }
  
  @Override
  public final void onEvent(JSONObject event, Object... args)
  {
    AttributionListener.onPause(this.host.owner);
  }
}
