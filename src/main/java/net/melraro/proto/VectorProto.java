/*
 * Writes a four-float vector message by hand: the Builder sets the components, and toByteArray
 * encodes them through writeTo. ExpressionProto embeds these bytes.
 */
package net.melraro.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The message Vector { float x = 1; float y = 2; float z = 3; float w = 4; } of the 3D engine's
 * face data.
 */
public final class VectorProto {
	private VectorProto() {
	}

	public static final class Vector {
		final float x;
		final float y;
		final float z;
		final float w;

		private Vector(Builder b) {
			x = b.x;
			y = b.y;
			z = b.z;
			w = b.w;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		void writeTo(CodedOutputStream out) throws IOException {
			// Zero components are left out, as proto3 does for defaults, and they read back as 0.
			// Each present component is one tag byte plus 4 fixed bytes, so x = 1 with the rest 0
			// gives 5 bytes.
			if (x != 0) out.writeFloat(1, x);
			if (y != 0) out.writeFloat(2, y);
			if (z != 0) out.writeFloat(3, z);
			if (w != 0) out.writeFloat(4, w);
		}

		public byte[] toByteArray() {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			CodedOutputStream out = CodedOutputStream.newInstance(bytes);
			try {
				writeTo(out);
				out.flush();
			} catch (IOException e) {
				// The IOException is rethrown unchecked, so callers need no throws clause.
				throw new IllegalStateException(e);
			}
			return bytes.toByteArray();
		}

		public static final class Builder {
			private float x;
			private float y;
			private float z;
			private float w;

			public Builder setX(float v) {
				x = v;
				return this;
			}

			public Builder setY(float v) {
				y = v;
				return this;
			}

			public Builder setZ(float v) {
				z = v;
				return this;
			}

			public Builder setW(float v) {
				w = v;
				return this;
			}

			public Vector build() {
				return new Vector(this);
			}
		}
	}
}
