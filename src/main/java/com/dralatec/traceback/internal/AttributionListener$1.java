package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class AttributionListener$1
  extends SafeRunnable
{
  private AttributionListener owner;
  
  AttributionListener$1(AttributionListener listener)
  {
    this.owner = listener;
  }
  
  @Override
  public final void safeRun()
  {
    // the batch is deleted once the back end took it
    boolean hasPending = AttributionListener.hasPendingEvents(this.owner) && AttributionListener.uploadPending(this.owner);
    if (hasPending)
    {
      for (JsonRecord record : AttributionListener.getPendingEvents(this.owner)) {
        AttributionListener.getEventQueue(this.owner).deleteEvent(record);
      }
    }
    synchronized (this.owner)
    {
      AttributionListener.releaseLock(this.owner);
    }
    if (hasPending) {
      AttributionListener.onFlushComplete(this.owner);
    }
  }
}
