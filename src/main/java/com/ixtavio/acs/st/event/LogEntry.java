/*
 * Mutable holder for an entry with title, detail, count, priority and id, whose toString joins
 * title, detail and count between decoded labels and a closing brace.
 */
package com.ixtavio.acs.st.event;

public final class LogEntry
{
  private static short[] encodedStrings = new short[] { 20234, 20269, 20280, 20269, 20251, 20280, 20269, 20282, 20273, 20252, 20279, 20269, 20272, 20269, 20256, 20258, 20283, 20280, 20269, 20282, 20273, 20240, 20285, 20324, 16705, 16652, 16654, 16670, 16701, 16642, 16670, 16676, 16649, 16670, 16720, 28735, 28723, 28790, 28789, 28789, 28790, 28784, 28775, 28794, 28773, 28790, 28743, 28786, 28788, 28718 };
  public int count;
  public long id;
  public String detail;
  public int priority;
  public String title;

  // XOR-decodes the range [start, end) of encodedStrings with the given key
  private static String decodeString(int start, int end, int key)
  {
    char[] chars = new char[end - start];
    for (int i = 0; ; i++)
    {
      if (i >= end - start)
        return new String(chars);
      chars[i] = (char)(key ^ encodedStrings[(start + i)]);
    }
  }

  @Override
  public final String toString()
  {
    // id and priority are left out of the text, and a null title or detail prints as "null"
    // because of StringBuilder.append.
    return new StringBuilder(decodeString(0, 24, 20313)).append(this.title).append(decodeString(24, 35, 16749)).append(this.detail).append(decodeString(35, 50, 28691)).append(this.count).append('}').toString();
  }
}
