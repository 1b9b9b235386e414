/*
 * Reads and writes UTF-8 text files, by folder and name, in the app's files folder.
 */
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.BA;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the B4A runtime's File keyword: text files in the app's folders.
 */
public class File {
	public static String getDirInternal() {
		return BA.applicationContext.getFilesDir().toString();
	}

	public static boolean Exists(String dir, String name) {
		return new java.io.File(dir, name).exists();
	}

	public static String ReadString(String dir, String name) throws java.io.IOException {
		return new String(Files.readAllBytes(new java.io.File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	public static void WriteString(String dir, String name, String text) throws java.io.IOException {
		Files.write(new java.io.File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
