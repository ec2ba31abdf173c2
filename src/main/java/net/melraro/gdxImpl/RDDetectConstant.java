package net.melraro.gdxImpl;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The face data handed to the 3D engine, in protocol buffers: a face mesh is its transform matrix
 * (field 1, packed floats), its landmarks as x, y, z triples (field 2, packed floats) and whether
 * it was refined (field 3).
 */
public class RDDetectConstant {

	public static byte[] SetFaceMeshProtobuf(float[] matrix, float[] landmarks, boolean refined) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CodedOutputStream out = CodedOutputStream.newInstance(bytes);
		try {
			writePacked(out, 1, matrix);
			writePacked(out, 2, landmarks);
			out.writeBool(3, refined);
			out.flush();
		} catch (IOException e) {
			return null;
		}
		return bytes.toByteArray();
	}

	static void writePacked(CodedOutputStream out, int field, float[] values) throws IOException {
		if (values == null || values.length == 0) {
			return;
		}
		out.writeTag(field, com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED);
		out.writeUInt32NoTag(values.length * 4);
		for (float v : values) {
			out.writeFloatNoTag(v);
		}
	}
}
