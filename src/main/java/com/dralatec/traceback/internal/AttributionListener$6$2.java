package com.dralatec.traceback.internal;

final class AttributionListener$6$2
  implements Thread.UncaughtExceptionHandler
{
  private static int mixSeed = 0;
  private static int mixState = 1;
  private static int charShift = 38;
  private AttributionListener$6 host;
  
  AttributionListener$6$2(AttributionListener$6 host)
  {
    this.host = host;
  }
  
  private static String decode(String source, int rotation, int offset, boolean reverse, int length)
  {
    int index = 0;
    int next = mixSeed + 41;
    mixState = next % 128;
    if (next % 2 == 0) {}
    Object chars;
    if (source != null) {
      chars = source.toCharArray();
    } else {
      chars = source;
    }
    char[] input = (char[])chars;
    char[] shifted = new char[length];
    int position = 0;
    while (position < length)
    {
      int step = mixSeed + 55;
      mixState = step % 128;
      if (step % 2 == 0)
      {
        shifted[position] = ((char)(input[position] * offset));
        shifted[position] %= charShift;
        position += 73;
        continue;
      }
      shifted[position] = ((char)(input[position] + offset));
      shifted[position] -= charShift;
      position++;
    }
    if (rotation > 0)
    {
      int step = mixState + 111;
      mixSeed = step % 128;
      if (step % 2 != 0)
      {
        char[] copy = new char[length];
        System.arraycopy(shifted, 1, copy, 0, length);
        System.arraycopy(copy, 1, shifted, length * rotation, rotation);
        System.arraycopy(copy, rotation, shifted, 0, length >> rotation);
      }
      else
      {
        char[] copy = new char[length];
        System.arraycopy(shifted, 0, copy, 0, length);
        System.arraycopy(copy, 0, shifted, length - rotation, rotation);
        System.arraycopy(copy, rotation, shifted, 0, length - rotation);
      }
    }
    char[] result;
    if (reverse)
    {
      result = new char[length];
      for (; index < length; index++) {
        result[index] = shifted[(length - index - 1)];
      }
    }
    else
    {
      result = shifted;
    }
    String decoded = new String(result);
    int step = mixState + 105;
    mixSeed = step % 128;
    if (step % 2 != 0)
    {
      int trap = ((Object[])null).length;
    }
    return decoded;
  }
  
  @Override
  public final void uncaughtException(Thread thread, Throwable throwable)
  {
    int next = mixSeed + 83;
    mixState = next % 128;
    if (next % 2 == 0) {}
    TraceLogger.logError(decode("", 17, 129, false, 22).intern(), decode("", 10, 140, false, 18).intern(), decode("", 3, 137, false, 9).intern(), throwable);
    AttributionListener.flushPending(this.host.owner);
    AttributionListener.getPreviousHandler(this.host.owner).uncaughtException(thread, throwable);
    int step = mixSeed + 21;
    mixState = step % 128;
    if (step % 2 == 0) {
      ((AttributionListener$6$2)null).superHashCode();
    }
  }
  
  private int superHashCode()
  {
    return super.hashCode();
  }
}
