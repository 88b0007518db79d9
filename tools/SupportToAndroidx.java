/*
 * Rewrites class files in place: main walks each directory argument, rewrite re-emits the constant
 * pool with every Utf8 string passed through map, and the bytes after the pool are copied
 * unchanged. A file is written back only if some string changed, and strings that keep an
 * android/support/ prefix MAP does not cover are reported on standard error.
 */
import java.io.*;
import java.nio.file.*;
import java.util.stream.Stream;

/**
 * Rewrites android.support class names to their androidx names in the constant pool (class names, descriptors,
 * signatures) of every class file under the given directories. Run as {@code java tools/SupportToAndroidx.java DIR...}.
 */
public class SupportToAndroidx {
    // Most specific prefixes first.
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    };

    /**
     * Arguments that are not directories are skipped silently, and an IOException from any file
     * ends the run with earlier files already rewritten.
     */
    public static void main(String[] args) throws IOException {
        for (String dir : args) {
            if (!Files.isDirectory(Paths.get(dir))) continue;
            try (Stream<Path> files = Files.walk(Paths.get(dir))) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    byte[] out = rewrite(Files.readAllBytes(p), p);
                    if (out != null) Files.write(p, out);
                }
            }
        }
    }

    /**
     * Copies s, replacing each android/support/ occurrence left to right with the first matching
     * MAP entry. For example, "Landroid/support/v4/view/ViewCompat;" keeps "L", matches the
     * 24-character v4/view/ prefix, resumes at index 25 and gives
     * "Landroidx/core/view/ViewCompat;".
     */
    static String map(String s) {
        int i = s.indexOf("android/support/");
        if (i < 0) return s;
        StringBuilder b = new StringBuilder(s.length());
        int from = 0;
        while (i >= 0) {
            b.append(s, from, i);
            from = i;
            for (String[] m : MAP) {
                if (s.startsWith(m[0], i)) {
                    b.append(m[1]);
                    from = i + m[0].length();
                    break;
                }
            }
            if (from == i) { // no mapping known: keep, and say so
                b.append("android/support/");
                from = i + "android/support/".length();
            }
            // Searching from the end of the last prefix means an unmapped prefix is never found
            // again, so the loop always ends.
            i = s.indexOf("android/support/", from);
        }
        return b.append(s.substring(from)).toString();
    }

    /** Returns the rewritten class file, or null when nothing changed. */
    static byte[] rewrite(byte[] bytes, Path p) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buf = new ByteArrayOutputStream(bytes.length + 64);
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(in.readInt()); // magic
        out.writeInt(in.readInt()); // minor, major
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        // Pool indices run from 1 to count-1, and Long and Double entries take two slots, hence
        // the extra i++.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            // Each non-Utf8 payload is copied by its fixed size; an unknown tag throws, since its
            // length is unknown and everything after it would be misread.
            switch (tag) {
                case 1: {
                    // Class-file Utf8 entries use a two-byte length and modified UTF-8, as readUTF
                    // and writeUTF do, so strings round-trip; a result over 65535 encoded bytes
                    // makes writeUTF throw.
                    String s = in.readUTF();
                    String t = map(s);
                    changed |= !t.equals(s);
                    if (t.contains("android/support/")) System.err.println("unmapped in " + p + ": " + t);
                    out.writeUTF(t);
                    break;
                }
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 15: out.writeByte(in.readByte()); out.writeShort(in.readShort()); break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readShort()); break;
                default: throw new IOException("constant pool tag " + tag + " in " + p);
            }
        }
        // Nothing after the pool refers to byte offsets inside it, only to indices, so the rest is
        // copied verbatim even when entries changed length.
        if (!changed) return null;
        in.transferTo(out);
        out.flush();
        return buf.toByteArray();
    }
}
