/*
 * Carries seven optional StatusInfo sub-messages under tags 1–7, plus three optional flags and an
 * optional integer level under tags 8–11, as a Wire protobuf message. ConfigInfoAdapter sizes and
 * writes each non-null field in tag order, followed by the preserved unknown bytes. Decoding walks
 * the tags, hands each nested message to StatusInfo.adapter and collects the values in
 * ConfigInfoBuilder. Every field may be null, so build itself never fails, but a nested StatusInfo
 * without its code makes StatusInfo's decode throw. newBuilder and build round-trip a message and
 * share the nested StatusInfo instances rather than copying them.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class ConfigInfo extends Message<ConfigInfo, com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder> {
	private static final long serialVersionUID = 0L;
	/**
	 * Backs the eleven field labels and the leading text used by toString. Each sits in a fixed
	 * index range with its own key, and the last range ends before index 244, so entries must stay
	 * in place.
	 */
	private static short[] encodedChars = {16915, 16927, 16982, 16977, 16971, 16986, 16973, 16972, 16971, 16982, 16971, 16982,
			16990, 16979, 17022, 16987, 17020, 16976, 16977, 16985, 16982, 16984, 16898, 20969, 20965, 20908, 20907,
			20913, 20896, 20919, 20918, 20913, 20908, 20913, 20908, 20900, 20905, 20883, 20908, 20897, 20896, 20906,
			20868, 20897, 20870, 20906, 20907, 20899, 20908, 20898, 20984, 18034, 18046, 17964, 17979, 17961, 17983,
			17964, 17978, 17928, 17975, 17978, 17979, 17969, 17951, 17978, 17949, 17969, 17968, 17976, 17975, 17977,
			18019, 19455, 19443, 19389, 19378, 19367, 19386, 19365, 19382, 19346, 19383, 19344, 19388, 19389, 19381,
			19386, 19380, 19438, 16427, 16423, 16489, 16486, 16499, 16494, 16497, 16482, 16467, 16482, 16490, 16503,
			16491, 16486, 16499, 16482, 16454, 16483, 16452, 16488, 16489, 16481, 16494, 16480, 16442, 22718, 22706,
			22768, 22771, 22780, 22780, 22775, 22752, 22739, 22774, 22737, 22781, 22780, 22772, 22779, 22773, 22703,
			28840, 28836, 28919, 28916, 28904, 28901, 28919, 28908, 28869, 28896, 28871, 28907, 28906, 28898, 28909,
			28899, 28857, 21410, 21422, 21482, 21483, 21496, 21479, 21485, 21483, 21447, 21482, 21468, 21483, 21503,
			21499, 21479, 21500, 21483, 21482, 21427, 19312, 19324, 19249, 19261, 19236, 19224, 19251, 19243, 19250,
			19248, 19251, 19261, 19256, 19218, 19241, 19249, 19247, 19297, 21800, 21796, 21869, 21879, 21847, 21868,
			21867, 21875, 21824, 21867, 21875, 21866, 21864, 21867, 21861, 21856, 21840, 21867, 21861, 21879, 21872,
			21830, 21861, 21878, 21817, 29132, 29120, 29065, 29075, 29111, 29065, 29062, 29065, 29106, 29061, 29069,
			29065, 29070, 29060, 29092, 29071, 29079, 29070, 29068, 29071, 29057, 29060, 29149, 17634, 17619, 17619,
			17632, 17612, 17613, 17605, 17610, 17604, 17624};
	public static final ProtoAdapter<com.ixtavio.mobad.proto.ConfigInfo> adapter = new ConfigInfoAdapter();
	/**
	 * The static block sets enabled to false, level to 3 and visible to true, and makes tracked
	 * the same Boolean as visible. Neither decode nor build applies these defaults: a field absent
	 * from the input stays null.
	 */
	public static final Boolean defaultEnabled;
	public static final Integer defaultLevel;
	public static final Boolean defaultTracked;
	public static final Boolean defaultVisible;
	public final Boolean enabled;
	public final Integer level;
	public final StatusInfo partFive;
	public final StatusInfo partFour;
	public final StatusInfo partOne;
	public final StatusInfo partSeven;
	public final StatusInfo partSix;
	public final StatusInfo partThree;
	public final StatusInfo partTwo;
	public final Boolean tracked;
	public final Boolean visible;

	static {
		defaultEnabled = false;
		defaultLevel = 3;
		defaultVisible = true;
		defaultTracked = defaultVisible;
	}

	// XORs a slice of encodedChars with the given key to rebuild a string.
	private static String decode(int start, int end, int off) {
		char[] cArr = new char[(end - start)];
		for (int i = 0; i < end - start; i++) {
			cArr[i] = (char) (encodedChars[start + i] ^ off);
		}
		return new String(cArr);
	}

	private static final class ConfigInfoAdapter extends ProtoAdapter<com.ixtavio.mobad.proto.ConfigInfo> {
		ConfigInfoAdapter() {
			super(FieldEncoding.LENGTH_DELIMITED, ConfigInfo.class);
		}

		@Override
		public ConfigInfo redact(ConfigInfo value) {
			// No field of this message is marked redacted.
			return value;
		}

		@Override
		public int encodedSize(com.ixtavio.mobad.proto.ConfigInfo value) {
			// Each null field adds 0 bytes. Example: partOne holding a StatusInfo with code 7 and
			// no sub-code encodes to 2 bytes, so it adds 1 key byte + 1 length byte + 2 = 4.
			// enabled=true adds 1 + 1 = 2, and level=300 adds 1 key byte + 2 varint bytes = 3. All
			// eleven tags are below 16, so each key takes one byte. Wire uses this size as the
			// length prefix when the message is nested, so it must count exactly what encode
			// writes.
			return (value.partOne != null ? StatusInfo.adapter.encodedSizeWithTag(1, value.partOne) : 0) + (value.partTwo != null ? StatusInfo.adapter.encodedSizeWithTag(2, value.partTwo) : 0) + (value.partThree != null ? StatusInfo.adapter.encodedSizeWithTag(3, value.partThree) : 0) + (value.partFour != null ? StatusInfo.adapter.encodedSizeWithTag(4, value.partFour) : 0) + (value.partFive != null ? StatusInfo.adapter.encodedSizeWithTag(5, value.partFive) : 0) + (value.partSix != null ? StatusInfo.adapter.encodedSizeWithTag(6, value.partSix) : 0) + (value.partSeven != null ? StatusInfo.adapter.encodedSizeWithTag(7, value.partSeven) : 0) + (value.enabled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(8, value.enabled) : 0) + (value.level != null ? ProtoAdapter.INT32.encodedSizeWithTag(9, value.level) : 0) + (value.visible != null ? ProtoAdapter.BOOL.encodedSizeWithTag(10, value.visible) : 0) + (value.tracked != null ? ProtoAdapter.BOOL.encodedSizeWithTag(11, value.tracked) : 0) + value.unknownFields().size();
		}

		@Override
		public void encode(ProtoWriter writer, com.ixtavio.mobad.proto.ConfigInfo value) throws IOException {
			// Fields go out in ascending tag order. A null field writes nothing, so a decoder sees
			// it as absent.
			if (value.partOne != null) {
				StatusInfo.adapter.encodeWithTag(writer, 1, value.partOne);
			}
			if (value.partTwo != null) {
				StatusInfo.adapter.encodeWithTag(writer, 2, value.partTwo);
			}
			if (value.partThree != null) {
				StatusInfo.adapter.encodeWithTag(writer, 3, value.partThree);
			}
			if (value.partFour != null) {
				StatusInfo.adapter.encodeWithTag(writer, 4, value.partFour);
			}
			if (value.partFive != null) {
				StatusInfo.adapter.encodeWithTag(writer, 5, value.partFive);
			}
			if (value.partSix != null) {
				StatusInfo.adapter.encodeWithTag(writer, 6, value.partSix);
			}
			if (value.partSeven != null) {
				StatusInfo.adapter.encodeWithTag(writer, 7, value.partSeven);
			}
			if (value.enabled != null) {
				ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.enabled);
			}
			if (value.level != null) {
				ProtoAdapter.INT32.encodeWithTag(writer, 9, value.level);
			}
			if (value.visible != null) {
				ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.visible);
			}
			if (value.tracked != null) {
				ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.tracked);
			}
			// Unknown fields kept from an earlier decode are appended last, unchanged.
			writer.writeBytes(value.unknownFields());
		}

		@Override
		public com.ixtavio.mobad.proto.ConfigInfo decode(ProtoReader reader) throws IOException {
			com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder builder = new com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder();
			// beginMessage bounds this message's bytes. The token must go back to endMessage so
			// that the nested StatusInfo reads and the outer reader stay aligned.
			long token = reader.beginMessage();
			while (true) {
				int tag = reader.nextTag();
				if (tag == -1) {
					reader.endMessage(token);
					return builder.build();
				} else if (tag != 1) {
					switch (tag) {
						case 2:
							// Each nested part is decoded in full. If a tag appears twice, the
							// later value replaces the earlier one rather than merging with it.
							builder.setPartTwo(StatusInfo.adapter.decode(reader));
							continue;
						case 3:
							builder.setPartThree(StatusInfo.adapter.decode(reader));
							continue;
						case 4:
							builder.setPartFour(StatusInfo.adapter.decode(reader));
							continue;
						case 5:
							builder.setPartFive(StatusInfo.adapter.decode(reader));
							continue;
						case 6:
							builder.setPartSix(StatusInfo.adapter.decode(reader));
							continue;
						case 7:
							builder.setPartSeven(StatusInfo.adapter.decode(reader));
							continue;
						case 8:
							builder.setEnabled(ProtoAdapter.BOOL.decode(reader));
							continue;
						case 9:
							builder.setLevel(ProtoAdapter.INT32.decode(reader));
							continue;
						case 10:
							builder.setVisible(ProtoAdapter.BOOL.decode(reader));
							continue;
						case 11:
							builder.setTracked(ProtoAdapter.BOOL.decode(reader));
							continue;
						default:
							// Tags not listed above are read with their own wire encoding and
							// stored, so encode writes them back.
							FieldEncoding fieldEncoding = reader.peekFieldEncoding();
							builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
							continue;
					}
				} else {
					builder.setPartOne(StatusInfo.adapter.decode(reader));
				}
			}
		}
	}

	public ConfigInfo(StatusInfo partOne, StatusInfo partTwo, StatusInfo partThree, StatusInfo partFour, StatusInfo partFive, StatusInfo partSix, StatusInfo partSeven, Boolean enabled, Integer level, Boolean visible, Boolean tracked, ByteString unknownFields) {
		// The superclass keeps the unknown bytes. The fields are assigned as given, with null
		// meaning absent.
		super(adapter, unknownFields);
		this.partOne = partOne;
		this.partTwo = partTwo;
		this.partThree = partThree;
		this.partFour = partFour;
		this.partFive = partFive;
		this.partSix = partSix;
		this.partSeven = partSeven;
		this.enabled = enabled;
		this.level = level;
		this.visible = visible;
		this.tracked = tracked;
	}

	@Override
	public ConfigInfoBuilder newBuilder() {
		// Copies every field and the unknown bytes. The StatusInfo references are shared, and
		// StatusInfo has only final fields.
		ConfigInfoBuilder builder = new ConfigInfoBuilder();
		builder.partOne = this.partOne;
		builder.partTwo = this.partTwo;
		builder.partThree = this.partThree;
		builder.partFour = this.partFour;
		builder.partFive = this.partFive;
		builder.partSix = this.partSix;
		builder.partSeven = this.partSeven;
		builder.enabled = this.enabled;
		builder.level = this.level;
		builder.visible = this.visible;
		builder.tracked = this.tracked;
		builder.addUnknownFields(unknownFields());
		return builder;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Only non-null fields appear in the text. Each label comes from its own slice (for
		// example indices 0–22 for partOne) and is followed by the field's own toString, so a
		// nested StatusInfo's text is embedded.
		if (this.partOne != null) {
			sb.append(decode(0, 23, 16959));
			sb.append(this.partOne);
		}
		if (this.partTwo != null) {
			sb.append(decode(23, 51, 20933));
			sb.append(this.partTwo);
		}
		if (this.partThree != null) {
			sb.append(decode(51, 73, 18014));
			sb.append(this.partThree);
		}
		if (this.partFour != null) {
			sb.append(decode(73, 90, 19411));
			sb.append(this.partFour);
		}
		if (this.partFive != null) {
			sb.append(decode(90, 115, 16391));
			sb.append(this.partFive);
		}
		if (this.partSix != null) {
			sb.append(decode(115, 132, 22674));
			sb.append(this.partSix);
		}
		if (this.partSeven != null) {
			sb.append(decode(132, 149, 28804));
			sb.append(this.partSeven);
		}
		if (this.enabled != null) {
			sb.append(decode(149, 168, 21390));
			sb.append(this.enabled);
		}
		if (this.level != null) {
			sb.append(decode(168, 186, 19292));
			sb.append(this.level);
		}
		if (this.visible != null) {
			sb.append(decode(186, 211, 21764));
			sb.append(this.visible);
		}
		if (this.tracked != null) {
			sb.append(decode(211, 234, 29152));
			sb.append(this.tracked);
		}
		// replace drops the first two characters of whichever label came first and puts the
		// 10-character prefix in their place. If every field is null the builder is empty, replace
		// just inserts the prefix, and the result is the prefix followed by a brace.
		return sb.replace(0, 2, decode(234, 244, 17571)).append('}').toString();
	}

	/**
	 * Mutable holder with public fields. The setters return the builder for chaining and accept
	 * null to clear a field.
	 */
	public static final class ConfigInfoBuilder extends Message.Builder<com.ixtavio.mobad.proto.ConfigInfo, com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder> {
		public StatusInfo partOne;
		public StatusInfo partTwo;
        public StatusInfo partThree;
		public StatusInfo partFour;
        public StatusInfo partFive;
        public StatusInfo partSix;
        public StatusInfo partSeven;
        public Boolean enabled;
        public Integer level;
        public Boolean visible;
        public Boolean tracked;

		public com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder setPartOne(StatusInfo partOne) {
			this.partOne = partOne;
			return this;
		}

		public com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder setPartTwo(StatusInfo partTwo) {
			this.partTwo = partTwo;
			return this;
		}

		public com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder setPartThree(StatusInfo partThree) {
			this.partThree = partThree;
			return this;
		}

		public com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder setPartFour(StatusInfo partFour) {
			this.partFour = partFour;
			return this;
		}

		public com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder setPartFive(StatusInfo partFive) {
			this.partFive = partFive;
			return this;
		}

		public com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder setPartSix(StatusInfo partSix) {
			this.partSix = partSix;
			return this;
		}

		public com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder setPartSeven(StatusInfo partSeven) {
			this.partSeven = partSeven;
			return this;
		}

		public com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder setEnabled(Boolean enabled) {
			this.enabled = enabled;
			return this;
		}

		public com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder setLevel(Integer level) {
			this.level = level;
			return this;
		}

		public com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder setVisible(Boolean visible) {
			this.visible = visible;
			return this;
		}

		public com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder setTracked(Boolean tracked) {
			this.tracked = tracked;
			return this;
		}

		/**
		 * No checks are needed because every field is optional. buildUnknownFields gathers the
		 * unknown fields added during decode.
		 */
		public com.ixtavio.mobad.proto.ConfigInfo build() {
			return new com.ixtavio.mobad.proto.ConfigInfo(this.partOne, this.partTwo, this.partThree, this.partFour, this.partFive, this.partSix, this.partSeven, this.enabled, this.level, this.visible, this.tracked, super.buildUnknownFields());
		}
	}
}
