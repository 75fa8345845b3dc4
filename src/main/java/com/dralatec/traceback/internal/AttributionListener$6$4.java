package com.dralatec.traceback.internal;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AttributionListener$6$4
  extends LocalEvent
{
  private AttributionListener$6 host;
  
  AttributionListener$6$4(AttributionListener$6 host)
  {
    this.host = host;
  }
  
  @Override
  public final void onEvent(JSONObject event, Object... args)
  {
    AttributionListener.onResume(this.host.owner);
  }
}
