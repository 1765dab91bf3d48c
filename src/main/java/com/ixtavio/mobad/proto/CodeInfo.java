/*
 * Holds one required 32-bit integer as a Wire protobuf message and converts it to and from the
 * wire format. CodeInfoAdapter writes the integer under tag 1, then any unknown fields kept from
 * an earlier decode. It reads the message back through CodeInfoBuilder, whose build rejects a
 * missing value. newBuilder copies a message into a builder so that a changed copy can be built
 * while the original stays as it was.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CodeInfo extends Message<CodeInfo, CodeInfo.CodeInfoBuilder> {
	private static final long serialVersionUID = 0L;
	/**
	 * Holds the characters of the two text pieces that toString joins: indices 0–15 and 16–31,
	 * each read with a different key. Changing any entry changes the printed text.
	 */
	private static short[] encodedChars = {29830, 29834, 29897, 29899, 29897, 29890, 29903, 29923, 29892, 29918, 29903, 29912,
			29892, 29899, 29894, 29847, 21108, 21087, 21078, 21081, 21081, 21074, 21083, 21110, 21075, 21108, 21080,
			21081, 21073, 21086, 21072, 21068};
	public static final ProtoAdapter<CodeInfo> adapter = new CodeInfoAdapter();
	public static final Integer defaultValue = 0;
	public final Integer value;

	// XORs a slice of encodedChars with the given key to rebuild a string.
	private static String decode(int start, int end, int off) {
		char[] cArr = new char[(end - start)];
		for (int i = 0; i < end - start; i++) {
			cArr[i] = (char) (encodedChars[start + i] ^ off);
		}
		return new String(cArr);
	}

	private static final class CodeInfoAdapter extends ProtoAdapter<CodeInfo> {
		CodeInfoAdapter() {
			super(FieldEncoding.LENGTH_DELIMITED, CodeInfo.class);
		}

		@Override
		public CodeInfo redact(CodeInfo value) {
			// No field of this message is marked redacted.
			return value;
		}

		public int encodedSize(CodeInfo value) {
			// The size is the tag 1 key byte plus the value as a varint. For value 5 that is 1 + 1
			// = 2 bytes, while a negative int32 takes a 10-byte varint, giving 11. Unknown fields
			// count at their raw length because encode copies them through unchanged.
			return ProtoAdapter.INT32.encodedSizeWithTag(1, value.value) + value.unknownFields().size();
		}

		public void encode(ProtoWriter writer, CodeInfo value) throws IOException {
			ProtoAdapter.INT32.encodeWithTag(writer, 1, value.value);
			writer.writeBytes(value.unknownFields());
		}

		public CodeInfo decode(ProtoReader reader) throws IOException {
			CodeInfoBuilder builder = new CodeInfoBuilder();
			long token = reader.beginMessage();
			while (true) {
				int tag = reader.nextTag();
				// nextTag returns -1 once this message's bytes are used up. endMessage must get
				// the token from beginMessage so the reader can go on with any enclosing data.
				if (tag == -1) {
					reader.endMessage(token);
					return builder.build();
				} else if (tag != 1) {
					// Any other tag is read with its own wire encoding and kept, so re-encoding
					// the message does not drop it.
					FieldEncoding fieldEncoding = reader.peekFieldEncoding();
					builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
				} else {
					builder.setValue(ProtoAdapter.INT32.decode(reader));
				}
			}
		}
	}

	public CodeInfo(Integer value, ByteString unknownFields) {
		super(adapter, unknownFields);
		this.value = value;
	}

	@Override
	public CodeInfoBuilder newBuilder() {
		CodeInfoBuilder builder = new CodeInfoBuilder();
		builder.value = this.value;
		builder.addUnknownFields(unknownFields());
		return builder;
	}

	public String toString() {
		// The first decoded piece has 16 characters. After the value is appended, replace swaps
		// the first two characters for the second 16-character piece, and a closing brace ends the
		// text.
		return new StringBuilder().append(decode(0, 16, 29866)).append(this.value).replace(0, 2, decode(16, 32, 21047)).append('}').toString();
	}

	public static final class CodeInfoBuilder extends Message.Builder<CodeInfo, CodeInfo.CodeInfoBuilder> {
		private static short[] encodedChars = {680, 682, 680, 675, 686, 642, 677, 703, 686, 697, 677, 682, 679};
		public Integer value;

		public CodeInfo.CodeInfoBuilder setValue(Integer value) {
			this.value = value;
			return this;
		}

		public CodeInfo build() {
			Integer num = this.value;
			if (num != null) {
				return new CodeInfo(this.value, super.buildUnknownFields());
			}
			// Reached when no value was set, including a decode whose input lacked tag 1. The
			// field name passed to missingRequiredFields is the 13 characters rebuilt from this
			// builder's own table.
			throw Internal.missingRequiredFields(num, decode(0, 13, 715));
		}

		// XORs a slice of encodedChars with the given key to rebuild a string.
		private static String decode(int start, int end, int off) {
			char[] cArr = new char[(end - start)];
			for (int i = 0; i < end - start; i++) {
				cArr[i] = (char) (encodedChars[start + i] ^ off);
			}
			return new String(cArr);
		}
	}
}
