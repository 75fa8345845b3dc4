package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;

final class AttributionListener$8$1
  extends SafeRunnable
{
  private static int mixSeed = 0;
  private static int mixState = 1;
  private static char[] charTable = {};
  private AttributionListener$8 host;
  
  AttributionListener$8$1(AttributionListener$8 host)
  {
    this.host = host;
  }
  
  private static String decode(String source, boolean reverse, int[] params)
    throws UnsupportedEncodingException
  {
    int index = 0;
    Object bytes;
    if (source != null)
    {
      int next = mixSeed + 75;
      mixState = next % 128;
      if (next % 2 == 0)
      {
        bytes = source.getBytes("ISO-8859-1");
        ((AttributionListener$8$1)null).superHashCode();
      }
      else
      {
        bytes = source.getBytes("ISO-8859-1");
      }
    }
    else
    {
      bytes = source;
    }
    byte[] flags = (byte[])bytes;
    int start = params[0];
    int length = params[1];
    int subtrahend = params[2];
    int rotation = params[3];
    char[] table = charTable;
    char[] chars = new char[length];
    System.arraycopy(table, start, chars, 0, length);
    if (flags != null)
    {
      char[] mixed = new char[length];
      int step = mixState + 63;
      mixSeed = step % 128;
      int position;
      char previous;
      if (step % 2 != 0)
      {
        position = 0;
        previous = '\0';
      }
      else
      {
        position = 0;
        previous = '\0';
      }
      for (; position < length; position++)
      {
        int inner = mixState + 65;
        mixSeed = inner % 128;
        if (inner % 2 != 0) {}
        if (flags[position] == 1)
        {
          int branch = mixState + 43;
          mixSeed = branch % 128;
          if (branch % 2 != 0) {
            mixed[position] = ((char)((chars[position] + 0) * 0 % previous));
          } else {
            mixed[position] = ((char)((chars[position] << 1) + 1 - previous));
          }
        }
        else
        {
          mixed[position] = ((char)((chars[position] << 1) - previous));
        }
        previous = mixed[position];
      }
      chars = mixed;
    }
    if (rotation > 0)
    {
      char[] copy = new char[length];
      System.arraycopy(chars, 0, copy, 0, length);
      System.arraycopy(copy, 0, chars, length - rotation, rotation);
      System.arraycopy(copy, rotation, chars, 0, length - rotation);
    }
    char[] result;
    if (reverse)
    {
      int step = mixSeed + 31;
      mixState = step % 128;
      if (step % 2 == 0) {}
      result = new char[length];
      for (int position = 0; position < length; position++)
      {
        int inner = mixState + 69;
        mixSeed = inner % 128;
        if (inner % 2 != 0) {}
        result[position] = chars[(length - position - 1)];
      }
    }
    else
    {
      result = chars;
    }
    if (subtrahend > 0)
    {
      int step = mixState + 37;
      mixSeed = step % 128;
      if (step % 2 != 0) {}
      for (; index < length; index++)
      {
        int inner = mixSeed + 113;
        mixState = inner % 128;
        if (inner % 2 == 0) {}
        result[index] -= params[2];
      }
    }
    return new String(result);
  }
  
  @Override
  public final void safeRun()
    throws UnsupportedEncodingException
  {
    synchronized (this.host.this$0)
    {
      try
      {
        AttributionListener.runDeferred(this.host.this$0);
      }
      catch (Throwable throwable)
      {
        LogUtils.LogError(decode("", true, new int[]{}).intern(), decode("", true, new int[]{}).intern(), throwable);
      }
    }
  }
  
  private int superHashCode()
  {
    return super.hashCode();
  }
}
