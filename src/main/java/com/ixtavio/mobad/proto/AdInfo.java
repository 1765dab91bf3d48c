/*
 * Holds one immutable ad record, with a required category and title, an optional subtitle and
 * seven optional CodeInfo slots, and converts it to and from protobuf bytes through the Wire
 * runtime. The nested adapter is the path between bytes and objects. Its decode fills a Builder
 * tag by tag and then calls build, which checks the two required fields. Its encode and
 * encodedSize walk the same ten tags in the same order and skip null optional slots. newBuilder
 * copies an instance back into a Builder, so an edited copy can be made without touching the
 * original.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;

import java.io.IOException;

import okio.ByteString;

public final class AdInfo
  extends com.squareup.wire.Message<AdInfo, AdInfo.Builder>
{
  /**
   * Assigned in the static block below and handed to the Message superclass by the constructor, so
   * every instance shares this one stateless adapter.
   */
  public static final com.squareup.wire.ProtoAdapter<AdInfo> ADAPTER;
  /**
   * Builder.build never applies this value; it throws on a null category instead.
   */
  public static final Category DEFAULT_CATEGORY = Category.DEFAULT;
  private static final long serialVersionUID = 0L;
  /**
   * Lookup table for decrypt; each label that toString prints is one slice of it, read with its
   * own XOR key.
   */
  private static short[] encodedChars = {17695, 17683, 17744, 17755, 17746, 17757, 17757, 17750, 17759, 17678, 17420, 17408,
      17473, 17488, 17488, 17513, 17476, 17437, 21846, 21850, 21782, 21781, 21789, 21781, 21807, 21768, 21782,
      21831, 16841, 16837, 16775, 16772, 16779, 16779, 16768, 16791, 16804, 16769, 16806, 16778, 16779, 16771,
      16780, 16770, 16856, 30483, 30495, 30550, 30545, 30539, 30554, 30541, 30540, 30539, 30550, 30539, 30550,
      30558, 30547, 30590, 30555, 30588, 30544, 30545, 30553, 30550, 30552, 30466, 19072, 19084, 19141, 19138,
      19160, 19145, 19166, 19167, 19160, 19141, 19160, 19141, 19149, 19136, 19194, 19141, 19144, 19145, 19139,
      19181, 19144, 19183, 19139, 19138, 19146, 19141, 19147, 19089, 20809, 20805, 20759, 20736, 20754, 20740,
      20759, 20737, 20787, 20748, 20737, 20736, 20746, 20772, 20737, 20774, 20746, 20747, 20739, 20748, 20738,
      20824, 23851, 23847, 23913, 23910, 23923, 23918, 23921, 23906, 23878, 23907, 23876, 23912, 23913, 23905,
      23918, 23904, 23866, 21381, 21385, 21447, 21448, 21469, 21440, 21471, 21452, 21501, 21452, 21444, 21465,
      21445, 21448, 21469, 21452, 21480, 21453, 21482, 21446, 21447, 21455, 21440, 21454, 21396, 17693, 17681,
      17730, 17729, 17757, 17744, 17730, 17753, 17776, 17749, 17778, 17758, 17759, 17751, 17752, 17750, 17676,
      23436, 23463, 23470, 23457, 23457, 23466, 23459, 23430, 23457, 23465, 23456, 23476};
  /**
   * The CodeInfo slots are optional. A null slot means absent: encode and encodedSize skip it, and
   * toString prints nothing for it.
   */
  public final CodeInfo banner;
  /**
   * Builder.build throws when this is null; the public constructor itself does no check.
   */
  public final Category category;
  public final CodeInfo cover;
  public final CodeInfo extra;
  public final CodeInfo icon;
  public final CodeInfo image;
  public final CodeInfo logo;
  public final String subtitle;
  /**
   * Like category, Builder.build requires the title, and encode writes it without a null check.
   */
  public final String title;
  public final CodeInfo video;
  
  static
  {
    ADAPTER = new ProtoAdapter();
  }
  
  // XOR-decodes the slice [start, end) of the encoded table with the given key
  private static String decrypt(int start, int end, int key)
  {
    // The result has end - start chars, so decrypt(0, 10, k) yields 10. An end below start gives a
    // negative array size and throws, and a slice past the table throws an index exception.
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      // XOR with the same key undoes itself, so each stored short maps back to exactly one char.
      chars[index] = (char) (encodedChars[start + index] ^ key);
    }
    return new String(chars);
  }
  
  /**
   * Stores the references as given, with no validation or defaulting. unknownFields goes to the
   * superclass so that re-encoding reproduces fields this class does not model.
   */
  public AdInfo(Category category, String title, String subtitle, CodeInfo banner, CodeInfo icon, CodeInfo image, CodeInfo video, CodeInfo logo, CodeInfo cover, CodeInfo extra, ByteString unknownFields)
  {
    super(ADAPTER, unknownFields);
    this.category = category;
    this.title = title;
    this.subtitle = subtitle;
    this.banner = banner;
    this.icon = icon;
    this.image = image;
    this.video = video;
    this.logo = logo;
    this.cover = cover;
    this.extra = extra;
  }
  
  @Override
  public Builder newBuilder() {
    // Copies every field plus the unknown bytes, so building the unchanged builder recreates an
    // equal message. The CodeInfo references are shared, not deep-copied.
    Builder builder = new Builder();
    builder.banner = this.banner;
    builder.category = this.category;
    builder.cover = this.cover;
    builder.extra = this.extra;
    builder.icon = this.icon;
    builder.image = this.image;
    builder.logo = this.logo;
    builder.subtitle = this.subtitle;
    builder.title = this.title;
    builder.video = this.video;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    // Category and title are appended unconditionally, so a null one prints as the text null.
    builder.append(decrypt(0, 10, 17715));
    builder.append(this.category);
    builder.append(decrypt(10, 18, 17440));
    builder.append(this.title);
    // Optional parts add their label and value only when present.
    if (this.subtitle != null)
    {
      builder.append(decrypt(18, 28, 21882));
      builder.append(this.subtitle);
    }
    if (this.banner != null)
    {
      builder.append(decrypt(28, 45, 16869));
      builder.append(this.banner);
    }
    if (this.icon != null)
    {
      builder.append(decrypt(45, 68, 30527));
      builder.append(this.icon);
    }
    if (this.image != null)
    {
      builder.append(decrypt(68, 96, 19116));
      builder.append(this.image);
    }
    if (this.video != null)
    {
      builder.append(decrypt(96, 118, 20837));
      builder.append(this.video);
    }
    if (this.logo != null)
    {
      builder.append(decrypt(118, 135, 23815));
      builder.append(this.logo);
    }
    if (this.cover != null)
    {
      builder.append(decrypt(135, 160, 21417));
      builder.append(this.cover);
    }
    if (this.extra != null)
    {
      builder.append(decrypt(160, 177, 17713));
      builder.append(this.extra);
    }
    // The first two characters are swapped for a 12-char decoded prefix, and a closing brace is
    // added. With the 10-char first label, the fixed text before the category becomes 10 - 2 + 12
    // = 20 chars.
    builder.replace(0, 2, decrypt(177, 189, 23503)).append('}');
    return builder.toString();
  }
  
  /**
   * Bridges AdInfo and the protobuf wire format. Tag numbers 1 to 10 must agree across
   * encodedSize, decode and encode, and with whatever reads or writes these bytes elsewhere.
   */
  private static final class ProtoAdapter
    extends com.squareup.wire.ProtoAdapter<AdInfo>
  {
    ProtoAdapter()
    {
      // LENGTH_DELIMITED because an embedded message is written as a length prefix followed by its
      // bytes.
      super(FieldEncoding.LENGTH_DELIMITED, AdInfo.class);
    }

    @Override
    public AdInfo redact(AdInfo value) {
      // No field of this message is marked redacted.
      return value;
    }
    
    @Override
    public int encodedSize(AdInfo adInfo)
    {
      // Required fields are sized without a null check, mirroring encode. For example, a 2-char
      // ASCII title at tag 2 costs 1 key byte, 1 length byte and 2 data bytes, 4 in all.
      int total = Category.ADAPTER.encodedSizeWithTag(1, adInfo.category) + com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(2, adInfo.title);
      // fieldSize is reused for each optional slot and reset to 0 when the slot is null, so the
      // sum matches exactly what encode writes.
      int fieldSize;
      if (adInfo.subtitle != null) {
        fieldSize = com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(3, adInfo.subtitle);
      } else {
        fieldSize = 0;
      }
      total = total + fieldSize;
      if (adInfo.banner != null) {
        fieldSize = CodeInfo.adapter.encodedSizeWithTag(4, adInfo.banner);
      } else {
        fieldSize = 0;
      }
      total = total + fieldSize;
      if (adInfo.icon != null) {
        fieldSize = CodeInfo.adapter.encodedSizeWithTag(5, adInfo.icon);
      } else {
        fieldSize = 0;
      }
      total += fieldSize;
      if (adInfo.image != null) {
        fieldSize = CodeInfo.adapter.encodedSizeWithTag(6, adInfo.image);
      } else {
        fieldSize = 0;
      }
      total += fieldSize;
      if (adInfo.video != null) {
        fieldSize = CodeInfo.adapter.encodedSizeWithTag(7, adInfo.video);
      } else {
        fieldSize = 0;
      }
      total += fieldSize;
      if (adInfo.logo != null) {
        fieldSize = CodeInfo.adapter.encodedSizeWithTag(8, adInfo.logo);
      } else {
        fieldSize = 0;
      }
      total += fieldSize;
      if (adInfo.cover != null) {
        fieldSize = CodeInfo.adapter.encodedSizeWithTag(9, adInfo.cover);
      } else {
        fieldSize = 0;
      }
      total += fieldSize;
      if (adInfo.extra != null) {
        fieldSize = CodeInfo.adapter.encodedSizeWithTag(10, adInfo.extra);
      } else {
        fieldSize = 0;
      }
      // Unknown fields are added last because encode appends their raw bytes after the known tags.
      // Any drift between this sum and encode would break the length prefix of an enclosing
      // message.
      return total + fieldSize + adInfo.unknownFields().size();
    }
    
    @Override
    public AdInfo decode(com.squareup.wire.ProtoReader reader)
      throws IOException
    {
      AdInfo.Builder builder = new AdInfo.Builder();
      // The token marks this message's bounds. nextTag returns -1 once they are reached, and
      // endMessage must then receive the same token.
      long token = reader.beginMessage();
      for (;;)
      {
        int tag = reader.nextTag();
        if (tag == -1)
        {
          reader.endMessage(token);
          // build enforces the required fields, so input lacking tag 1 or tag 2 fails here instead
          // of yielding a partial message.
          return builder.build();
        }
        switch (tag)
        {
        // Tags not listed are kept as raw values with their encoding, so encode can write them
        // back out unchanged.
        default: 
          FieldEncoding encoding = reader.peekFieldEncoding();
          builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
          break;
        // If a tag repeats, the later value wins, since each setter is a plain assignment.
        case 10: 
          builder.setExtra(CodeInfo.adapter.decode(reader));
          break;
        case 9: 
          builder.setCover(CodeInfo.adapter.decode(reader));
          break;
        case 8: 
          builder.setLogo(CodeInfo.adapter.decode(reader));
          break;
        case 7: 
          builder.setVideo(CodeInfo.adapter.decode(reader));
          break;
        case 6: 
          builder.setImage(CodeInfo.adapter.decode(reader));
          break;
        case 5: 
          builder.setIcon(CodeInfo.adapter.decode(reader));
          break;
        case 4: 
          builder.setBanner(CodeInfo.adapter.decode(reader));
          break;
        case 3: 
          builder.setSubtitle(com.squareup.wire.ProtoAdapter.STRING.decode(reader));
          break;
        case 2: 
          builder.setTitle(com.squareup.wire.ProtoAdapter.STRING.decode(reader));
          break;
        case 1: 
          try
          {
            // An enum number with no matching Category is kept as an unknown varint instead.
            // Category then stays unset unless another tag 1 supplies it, and build throws.
            builder.setCategory(Category.ADAPTER.decode(reader));
          }
          catch (com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException ex)
          {
            builder.addUnknownField(tag, FieldEncoding.VARINT, Long.valueOf(ex.value));
          }
        }
      }
    }
    
    @Override
    public void encode(com.squareup.wire.ProtoWriter writer, AdInfo adInfo)
      throws IOException
    {
      // Fields are written in tag order. The two required fields go out without a null check.
      Category.ADAPTER.encodeWithTag(writer, 1, adInfo.category);
      com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 2, adInfo.title);
      if (adInfo.subtitle != null) {
        com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 3, adInfo.subtitle);
      }
      if (adInfo.banner != null) {
        CodeInfo.adapter.encodeWithTag(writer, 4, adInfo.banner);
      }
      if (adInfo.icon != null) {
        CodeInfo.adapter.encodeWithTag(writer, 5, adInfo.icon);
      }
      if (adInfo.image != null) {
        CodeInfo.adapter.encodeWithTag(writer, 6, adInfo.image);
      }
      if (adInfo.video != null) {
        CodeInfo.adapter.encodeWithTag(writer, 7, adInfo.video);
      }
      if (adInfo.logo != null) {
        CodeInfo.adapter.encodeWithTag(writer, 8, adInfo.logo);
      }
      if (adInfo.cover != null) {
        CodeInfo.adapter.encodeWithTag(writer, 9, adInfo.cover);
      }
      if (adInfo.extra != null) {
        CodeInfo.adapter.encodeWithTag(writer, 10, adInfo.extra);
      }
      // Raw unknown bytes go last, matching the final term of encodedSize.
      writer.writeBytes(adInfo.unknownFields());
    }
  }
  
  /**
   * Mutable, unsynchronized holder filled by decode or by callers. Setters return this for
   * chaining, and only build validates.
   */
  public static final class Builder
    extends com.squareup.wire.Message.Builder<AdInfo, Builder>
  {
    /**
     * Separate table holding the two labels that build reports when required fields are missing.
     */
    private static short[] encodedChars = {2405, 2414, 2407, 2408, 2408, 2403, 2410, 2501, 2516, 2516, 2541, 2496};
    public CodeInfo banner;
    public Category category;
    public CodeInfo cover;
    public CodeInfo extra;
    public CodeInfo icon;
    public CodeInfo image;
    public CodeInfo logo;
    public String subtitle;
    public String title;
    public CodeInfo video;
    
    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decrypt(int start, int end, int key)
    {
      char[] chars = new char[end - start];
      for (int index = 0; index < end - start; index++) {
        chars[index] = (char) (encodedChars[start + index] ^ key);
      }
      return new String(chars);
    }
    
    public AdInfo build()
    {
      Category category = this.category;
      if ((category != null) && (this.title != null)) {
        // Optional slots may stay null. Unknown fields gathered through addUnknownField are folded
        // in by buildUnknownFields.
        return new AdInfo(category, this.title, this.subtitle, this.banner, this.icon, this.image, this.video, this.logo, this.cover, this.extra, super.buildUnknownFields());
      }
      // missingRequiredFields receives value and label pairs, with the labels decoded from this
      // builder's table. The exception it returns is thrown here.
      throw com.squareup.wire.internal.Internal.missingRequiredFields(this.category, decrypt(0, 7, 2310), this.title, decrypt(7, 12, 2468));
    }
    
    public Builder setBanner(CodeInfo banner)
    {
      this.banner = banner;
      return this;
    }
    
    public Builder setCategory(Category category)
    {
      this.category = category;
      return this;
    }
    
    public Builder setCover(CodeInfo cover)
    {
      this.cover = cover;
      return this;
    }
    
    public Builder setExtra(CodeInfo extra)
    {
      this.extra = extra;
      return this;
    }
    
    public Builder setIcon(CodeInfo icon)
    {
      this.icon = icon;
      return this;
    }
    
    public Builder setImage(CodeInfo image)
    {
      this.image = image;
      return this;
    }
    
    public Builder setLogo(CodeInfo logo)
    {
      this.logo = logo;
      return this;
    }
    
    public Builder setSubtitle(String subtitle)
    {
      this.subtitle = subtitle;
      return this;
    }
    
    public Builder setTitle(String title)
    {
      this.title = title;
      return this;
    }
    
    public Builder setVideo(CodeInfo video)
    {
      this.video = video;
      return this;
    }
  }
}
