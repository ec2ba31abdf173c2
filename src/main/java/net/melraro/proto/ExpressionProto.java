/*
 * Writes the expression message's wire bytes by hand. The Builder collects coefficients and an
 * optional eye rotation, build fixes them into a message, and toByteArray encodes them.
 */
package net.melraro.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The message expression { repeated float expressions = 1 [packed]; Vector eye_rotate = 2; } of
 * the 3D engine's face data: a face's expression coefficients and its eyes' rotation.
 */
public final class ExpressionProto {
	private ExpressionProto() {
	}

	public static final class expression {
		private final List<Float> expressions;
		private final VectorProto.Vector eyeRotate;

		private expression(Builder b) {
			// Copies the list, so adding to the builder after build leaves this message unchanged.
			expressions = new ArrayList<>(b.expressions);
			eyeRotate = b.eyeRotate;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public byte[] toByteArray() {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			CodedOutputStream out = CodedOutputStream.newInstance(bytes);
			try {
				if (!expressions.isEmpty()) {
					out.writeTag(1, com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED);
					// The packed length is in bytes, and each float is a fixed 4 bytes, so 3
					// coefficients give 12. An empty list writes no field 1.
					out.writeUInt32NoTag(expressions.size() * 4);
					for (float f : expressions) {
						out.writeFloatNoTag(f);
					}
				}
				if (eyeRotate != null) {
					byte[] vector = eyeRotate.toByteArray();
					// Written as a length-delimited embedded message: tag 2, the vector's byte
					// length, then its bytes. Without an eye rotation, field 2 is left out.
					out.writeByteArray(2, vector);
				}
				out.flush();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return bytes.toByteArray();
		}

		public static final class Builder {
			private final List<Float> expressions = new ArrayList<>();
			private VectorProto.Vector eyeRotate;

			public Builder addExpressions(float value) {
				expressions.add(value);
				return this;
			}

			public Builder setEyeRotate(VectorProto.Vector.Builder vector) {
				// Builds the vector now, so later changes to that builder are not seen.
				eyeRotate = vector.build();
				return this;
			}

			public Builder setEyeRotate(VectorProto.Vector vector) {
				eyeRotate = vector;
				return this;
			}

			public expression build() {
				return new expression(this);
			}
		}
	}
}
