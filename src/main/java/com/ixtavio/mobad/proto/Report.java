/*
 * Holds one immutable report record with four required fields (name, count, timestamp and source)
 * and two optional integers, status and retryCount. It converts the record to and from protobuf
 * bytes through the Wire runtime. The nested adapter reads tags into a Builder, whose build checks
 * the four required fields. It writes the fields back in tag order with unknown bytes appended,
 * and encodedSize mirrors that same sequence. newBuilder turns an instance back into a Builder for
 * edited copies.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;

import java.io.IOException;

import okio.ByteString;

public final class Report
  extends com.squareup.wire.Message<Report, Report.Builder>
{
  public static final com.squareup.wire.ProtoAdapter<Report> ADAPTER;
  /**
   * Zero defaults are exposed here, but the shown builder never substitutes them for null.
   */
  public static final Integer DEFAULT_COUNT = Integer.valueOf(0);
  public static final Category DEFAULT_SOURCE = Category.DEFAULT;
  /**
   * Assigned in the static block, which runs after DEFAULT_COUNT's initializer because static
   * initializers run in textual order.
   */
  public static final Integer DEFAULT_STATUS;
  public static final Integer DEFAULT_RETRY_COUNT;
  public static final Long DEFAULT_TIMESTAMP = Long.valueOf(0L);
  private static final long serialVersionUID = 0L;
  /**
   * Lookup table for decrypt; each toString label is one slice of it, read with its own XOR key.
   */
  private static short[] encodedChars = {20212, 20216, 20155, 20144, 20153, 20150, 20150, 20157, 20148, 20104, 20151, 20139,
      20113, 20156, 20197, 16616, 16612, 16564, 16545, 16566, 16551, 16545, 16554, 16560, 16633, 23214, 23202,
      23286, 23275, 23279, 23271, 23277, 23287, 23286, 23231, 21453, 21441, 21378, 21385, 21376, 21391, 21391,
      21380, 21389, 21468, 21399, 21403, 21458, 21462, 21468, 21491, 21470, 21458, 21468, 21459, 21455, 21382,
      21132, 21120, 21193, 21197, 21191, 21239, 21193, 21188, 21204, 21192, 21149, 23126, 23165, 23156, 23163,
      23163, 23152, 23161, 23110, 23137, 23143, 23156, 23137, 23152, 23154, 23148, 23150};
  public final Integer count;
  public final String name;
  /**
   * status and retryCount are optional. Null means absent, and encode, encodedSize and toString
   * all skip them then.
   */
  public final Integer retryCount;
  public final Category source;
  public final Integer status;
  public final Long timestamp;
  
  static
  {
    // Both constants end up referring to the same Integer object as DEFAULT_COUNT, value 0.
    DEFAULT_STATUS = DEFAULT_COUNT;
    DEFAULT_RETRY_COUNT = DEFAULT_STATUS;
    ADAPTER = new ProtoAdapter();
  }
  
  // XOR-decodes the slice [start, end) of the encoded table with the given key
  private static String decrypt(int start, int end, int key)
  {
    // The result has end - start chars, so decrypt(0, 15, k) yields 15. An end below start throws
    // on the negative array size.
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      chars[index] = (char) (encodedChars[start + index] ^ key);
    }
    return new String(chars);
  }
  
  /**
   * Stores the values as given, with no checks. The unknown bytes go to the superclass so that
   * they survive re-encoding.
   */
  public Report(String name, Integer count, Long timestamp, Category source, Integer status, Integer retryCount, ByteString unknownFields)
  {
    super(ADAPTER, unknownFields);
    this.name = name;
    this.count = count;
    this.timestamp = timestamp;
    this.source = source;
    this.status = status;
    this.retryCount = retryCount;
  }
  
  @Override
  public Builder newBuilder() {
    // Copies all six fields and the unknown bytes, so an unchanged builder rebuilds an equal
    // message.
    Builder builder = new Builder();
    builder.count = this.count;
    builder.name = this.name;
    builder.retryCount = this.retryCount;
    builder.source = this.source;
    builder.status = this.status;
    builder.timestamp = this.timestamp;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    // The four required values are appended unconditionally, so a null prints as the text null.
    builder.append(decrypt(0, 15, 20184));
    builder.append(this.name);
    builder.append(decrypt(15, 25, 16580));
    builder.append(this.count);
    builder.append(decrypt(25, 35, 23170));
    builder.append(this.timestamp);
    builder.append(decrypt(35, 45, 21473));
    builder.append(this.source);
    // Optional values add their label only when present.
    if (this.status != null)
    {
      builder.append(decrypt(45, 57, 21435));
      builder.append(this.status);
    }
    if (this.retryCount != null)
    {
      builder.append(decrypt(57, 68, 21152));
      builder.append(this.retryCount);
    }
    // The first two characters are replaced by a 16-char decoded prefix. With the 15-char first
    // label, the fixed text before the name becomes 15 - 2 + 16 = 29 chars.
    builder.replace(0, 2, decrypt(68, 84, 23061)).append('}');
    return builder.toString();
  }
  
  private static final class ProtoAdapter
    extends com.squareup.wire.ProtoAdapter<Report>
  {
    ProtoAdapter()
    {
      super(FieldEncoding.LENGTH_DELIMITED, Report.class);
    }

    @Override
    public Report redact(Report value) {
      // No field of this message is marked redacted.
      return value;
    }
    
    @Override
    public int encodedSize(Report report)
    {
      // Sums each tag's key and value size, counting the optional tags only when non-null, plus
      // the unknown bytes. For example, count 5 at tag 2 costs 1 key byte and 1 varint byte.
      return com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(1, report.name) + com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(2, report.count) + com.squareup.wire.ProtoAdapter.INT64.encodedSizeWithTag(3, report.timestamp) + Category.ADAPTER.encodedSizeWithTag(4, report.source) + (report.status != null ? com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(5, report.status) : 0) + (report.retryCount != null ? com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(6, report.retryCount) : 0) + report.unknownFields().size();
    }
    
    @Override
    public Report decode(com.squareup.wire.ProtoReader reader)
      throws IOException
    {
      Report.Builder builder = new Report.Builder();
      // The token bounds this message. nextTag returns -1 at its end, and endMessage must get the
      // same token back.
      long token = reader.beginMessage();
      for (;;)
      {
        int tag = reader.nextTag();
        if (tag == -1)
        {
          reader.endMessage(token);
          // build throws if any of tags 1 to 4 never arrived.
          return builder.build();
        }
        switch (tag)
        {
        // Unrecognized tags are kept raw, so encode can write them back out.
        default: 
          FieldEncoding encoding = reader.peekFieldEncoding();
          builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
          break;
        // If a tag repeats, the later value wins, since each setter plain-assigns.
        case 6: 
          builder.setRetryCount(com.squareup.wire.ProtoAdapter.INT32.decode(reader));
          break;
        case 5: 
          builder.setStatus(com.squareup.wire.ProtoAdapter.INT32.decode(reader));
          break;
        case 4: 
          try
          {
            builder.setSource(Category.ADAPTER.decode(reader));
          }
          catch (com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException ex)
          {
            // An unmatched enum number becomes an unknown varint and leaves source unset, so build
            // throws unless another tag 4 supplies a known value.
            builder.addUnknownField(tag, FieldEncoding.VARINT, Long.valueOf(ex.value));
          }
          break;
        case 3: 
          // INT64 because the timestamp field is a Long; the other integers use INT32.
          builder.setTimestamp(com.squareup.wire.ProtoAdapter.INT64.decode(reader));
          break;
        case 2: 
          builder.setCount(com.squareup.wire.ProtoAdapter.INT32.decode(reader));
          break;
        case 1: 
          builder.setName(com.squareup.wire.ProtoAdapter.STRING.decode(reader));
        }
      }
    }
    
    @Override
    public void encode(com.squareup.wire.ProtoWriter writer, Report report)
      throws IOException
    {
      // The four required fields are written without null checks, in tag order.
      com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, report.name);
      com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 2, report.count);
      com.squareup.wire.ProtoAdapter.INT64.encodeWithTag(writer, 3, report.timestamp);
      Category.ADAPTER.encodeWithTag(writer, 4, report.source);
      if (report.status != null) {
        com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 5, report.status);
      }
      if (report.retryCount != null) {
        com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 6, report.retryCount);
      }
      // Unknown bytes are appended last, matching the final term of encodedSize.
      writer.writeBytes(report.unknownFields());
    }
  }
  
  /**
   * Mutable, unsynchronized holder. Setters return this for chaining, and only build checks
   * anything.
   */
  public static final class Builder
    extends com.squareup.wire.Message.Builder<Report, Builder>
  {
    /**
     * Holds the four labels that build reports for missing required fields.
     */
    private static short[] encodedChars = {8024, 8019, 8026, 8021, 8021, 8030, 8023, 8043, 8020, 8008, 8050, 8031, 6302, 6283,
        6300, 6285, 6283, 6272, 6298, 3304, 3317, 3313, 3321, 3315, 3305, 3304, 4127, 4116, 4125, 4114, 4114,
        4121, 4112};
    public Integer count;
    public String name;
    public Integer retryCount;
    public Category source;
    public Integer status;
    public Long timestamp;
    
    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decrypt(int start, int end, int key)
    {
      char[] chars = new char[end - start];
      for (int index = 0; index < end - start; index++) {
        chars[index] = (char) (encodedChars[start + index] ^ key);
      }
      return new String(chars);
    }
    
    public Report build()
    {
      String name = this.name;
      // All four required fields must be non-null. status and retryCount may stay null.
      if ((name != null) && (this.count != null) && (this.timestamp != null) && (this.source != null)) {
        return new Report(name, this.count, this.timestamp, this.source, this.status, this.retryCount, super.buildUnknownFields());
      }
      // Value and label pairs go to missingRequiredFields, with each label decoded from this
      // builder's table. The exception it returns is thrown here.
      throw com.squareup.wire.internal.Internal.missingRequiredFields(this.name, decrypt(0, 12, 7995), this.count, decrypt(12, 19, 6382), this.timestamp, decrypt(19, 26, 3228), this.source, decrypt(26, 33, 4220));
    }
    
    public Builder setCount(Integer count)
    {
      this.count = count;
      return this;
    }
    
    public Builder setName(String name)
    {
      this.name = name;
      return this;
    }
    
    public Builder setRetryCount(Integer retryCount)
    {
      this.retryCount = retryCount;
      return this;
    }
    
    public Builder setSource(Category source)
    {
      this.source = source;
      return this;
    }
    
    public Builder setStatus(Integer status)
    {
      this.status = status;
      return this;
    }
    
    public Builder setTimestamp(Long timestamp)
    {
      this.timestamp = timestamp;
      return this;
    }
  }
}
