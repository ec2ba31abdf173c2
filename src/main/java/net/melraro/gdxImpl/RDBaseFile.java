package net.melraro.gdxImpl;

import java.io.File;

/**
 * Path helpers of the 3D scenes.
 */
public class RDBaseFile {
	/**
	 * dir and name with one separator between them: "a/b" and "c" give "a/b/c", as do "a/b/"
	 * and "/c".
	 */
	public static String JoinString(String dir, String name) {
		if (dir == null || dir.isEmpty()) {
			return name;
		}
		if (name == null || name.isEmpty()) {
			return dir;
		}
		boolean dirEnds = dir.endsWith(File.separator);
		boolean nameStarts = name.startsWith(File.separator);
		if (dirEnds && nameStarts) {
			return dir + name.substring(1);
		}
		return dirEnds || nameStarts ? dir + name : dir + File.separator + name;
	}

	public static boolean IsExist(String path) {
		return path != null && new File(path).exists();
	}
}
