import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android steps of the Maven build, run at generate-sources (java build/AndroidBuild.java basedir framework-res.apk):
 * 1. unpacks each AAR (target/aars-*.txt): its classes onto the class path (target/classes, test-only ones into
 *    target/test-classes), its res/ for aapt;
 * 2. copies src/main/java less the parked files (build/parked.txt) into target/app-src;
 * 3. runs aapt over src/main/res and the AARs' res, writes the resource apk Robolectric loads, and writes R for the
 *    app's package, for each AAR's package and for every other package whose R the sources use, all with one set of ids.
 */
public class AndroidBuild {
    static Path base, target;
    static final String APP_PACKAGE = "com.kailintv.xiaotuailiao";

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String frameworkRes = args[1];
        long t0 = System.currentTimeMillis();
        List<Path> mainAars = readList(target.resolve("aars-main.txt"));
        List<Path> testAars = new ArrayList<>(readList(target.resolve("aars-test.txt")));
        testAars.removeAll(mainAars);
        List<Aar> aars = new ArrayList<>();
        for (Path p : mainAars) aars.add(unpack(p, target.resolve("classes")));
        for (Path p : testAars) unpack(p, target.resolve("test-classes"));
        copySources();
        runAapt(aars, frameworkRes);
        System.out.println("[android] done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    static List<Path> readList(Path f) throws IOException {
        if (!Files.exists(f)) return List.of();
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static class Aar {
        String name, pkg;
        Path dir;
        long rtxtSize;
    }

    /** Unpacks one AAR into target/aar/NAME (once), and its classes.jar and libs/*.jar into classesDir. */
    static Aar unpack(Path aarFile, Path classesDir) throws IOException {
        Aar a = new Aar();
        a.name = aarFile.getFileName().toString().replaceAll("\\.aar$", "");
        a.dir = target.resolve("aar").resolve(a.name);
        Path stamp = a.dir.resolve(".unpacked");
        Path classStamp = classesDir.resolve(".aar-" + a.name);
        if (!Files.exists(stamp)) {
            deleteTree(a.dir);
            unzip(aarFile, a.dir, null);
            Files.createDirectories(a.dir);
            Files.writeString(stamp, "");
        }
        if (!Files.exists(classStamp)) {
            Files.createDirectories(classesDir);
            Path cj = a.dir.resolve("classes.jar");
            if (Files.exists(cj)) unzip(cj, classesDir, n -> n.endsWith(".class") || n.endsWith(".kotlin_module") || !n.startsWith("META-INF/"));
            Path libs = a.dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    for (Path j : s.filter(x -> x.toString().endsWith(".jar")).collect(Collectors.toList()))
                        unzip(j, classesDir, n -> n.endsWith(".class") || n.endsWith(".kotlin_module") || !n.startsWith("META-INF/"));
                }
            }
            Files.writeString(classStamp, "");
        }
        Path manifest = a.dir.resolve("AndroidManifest.xml");
        if (Files.exists(manifest)) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            if (m.find()) a.pkg = m.group(1);
        }
        Path rtxt = a.dir.resolve("R.txt");
        a.rtxtSize = Files.exists(rtxt) ? Files.size(rtxt) : 0;
        return a;
    }

    interface NameFilter { boolean accept(String name); }

    static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (e.isDirectory()) continue;
                String n = e.getName();
                if (filter != null && !filter.accept(n)) continue;
                Path out = dest.resolve(n).normalize();
                if (!out.startsWith(dest.normalize())) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    /** The parked files: one relative path (under src/main/java) per line, then ": reason"; # starts a comment. */
    static Set<String> parked() throws IOException {
        Set<String> out = new HashSet<>();
        Path f = base.resolve("build/parked.txt");
        if (!Files.exists(f)) return out;
        for (String line : Files.readAllLines(f)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int c = line.indexOf(':');
            out.add((c < 0 ? line : line.substring(0, c)).trim());
        }
        return out;
    }

    /** src/main/java less the parked files, hard-linked (or copied) into target/app-src. */
    static void copySources() throws IOException {
        Path src = base.resolve("src/main/java");
        Path out = target.resolve("app-src");
        deleteTree(out);
        Set<String> parked = parked();
        int n = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(p).toString().replace(File.separatorChar, '/');
                if (parked.contains(rel) || rel.equals("com/bralefen/R$styleable.java")) continue;
                Path o = out.resolve(rel);
                Files.createDirectories(o.getParent());
                try {
                    Files.createLink(o, p);
                } catch (IOException | UnsupportedOperationException e) {
                    Files.copy(p, o);
                }
                n++;
            }
        }
        System.out.println("[android] " + n + " source files in the build, " + parked.size() + " parked");
    }

    // ---------------------------------------------------------------- aapt and R

    static void runAapt(List<Aar> aars, String frameworkRes) throws Exception {
        Path work = target.resolve("aapt");
        Path resCopies = work.resolve("res");
        deleteTree(work);
        Files.createDirectories(resCopies);
        // the app's res first, then the AARs' (a library before its dependencies: largest R.txt first)
        List<Path> resDirs = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) resDirs.add(appRes);
        List<Aar> sorted = new ArrayList<>(aars);
        sorted.sort(Comparator.comparingLong((Aar a) -> -a.rtxtSize).thenComparing(a -> a.name));
        for (Aar a : sorted) {
            Path r = a.dir.resolve("res");
            if (!Files.isDirectory(r)) continue;
            Path copy = resCopies.resolve(a.name);
            copyRewritten(r, copy);
            resDirs.add(copy);
        }
        // every id that a layout names, declared once, so that a forward @id/x resolves
        Set<String> ids = new TreeSet<>();
        Pattern idp = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        for (Path d : resDirs) {
            try (Stream<Path> s = Files.walk(d)) {
                for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = idp.matcher(Files.readString(f, StandardCharsets.UTF_8));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        Path idsDir = work.resolve("ids/values");
        Files.createDirectories(idsDir);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsDir.resolve("ids.xml"), sb.append("</resources>\n"));
        resDirs.add(work.resolve("ids"));

        // Debian's aapt (v1) aborts unless attr is type 0x01 ("First type is not attr!"), and the code's fixed ids
        // (res/values/public.xml) need anim 0x01, attr 0x04 and id 0x0a: aapt2, from the same package, takes them.
        // Each res folder is compiled, then linked as overlays, the last one winning: so in reverse order.
        Path gen = work.resolve("gen");
        Path compiled = work.resolve("compiled");
        Files.createDirectories(gen);
        Files.createDirectories(compiled);
        List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "--auto-add-overlay", "--no-version-vectors",
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "--java", gen.toString(), "-o", target.resolve("resources.ap_").toString()));
        for (int i = resDirs.size() - 1; i >= 0; i--) {
            Path zip = compiled.resolve(i + ".zip");
            run(List.of("aapt2", "compile", "--dir", resDirs.get(i).toString(), "-o", zip.toString()));
            cmd.add("-R");
            cmd.add(zip.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        run(cmd);
        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        RClass r = RClass.parse(Files.readString(appR));
        // an id item that names another id (<item type="id" name="a">@id/b</item>) is one view under two names: a takes b's id
        LinkedHashMap<String, String> idFields = r.types.getOrDefault("id", new LinkedHashMap<>());
        Pattern alias = Pattern.compile("<item\\s+type=\"id\"\\s+name=\"(\\w+)\">@id/(\\w+)</item>");
        try (Stream<Path> s = Files.list(appRes.resolve("values"))) {
            for (Path f : s.collect(Collectors.toList())) {
                Matcher m = alias.matcher(Files.readString(f, StandardCharsets.UTF_8));
                while (m.find()) idFields.put(m.group(1), idFields.get(m.group(2)).replace(" " + m.group(2) + "=", " " + m.group(1) + "="));
            }
        }
        writeRs(r, aars);
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(log);
            throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed");
        }
    }

    /** Copies an AAR's res, rewriting the forms that Debian's old aapt rejects. */
    static void copyRewritten(Path from, Path to) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        for (Path f : files) {
            if (!f.toString().endsWith(".xml")) continue;
            Matcher m = macro.matcher(Files.readString(f, StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            Path o = to.resolve(from.relativize(f).toString());
            Files.createDirectories(o.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, o); continue; }
            String s = Files.readString(f, StandardCharsets.UTF_8);
            s = macro.matcher(s).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet())
                s = s.replace("@macro/" + e.getKey() + "<", e.getValue() + "<").replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([-0-9.]+%p?)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            s = s.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            s = dropRepeatedStyleableAttrs(s);
            Files.writeString(o, s, StandardCharsets.UTF_8);
        }
    }

    static String dropRepeatedStyleableAttrs(String s) {
        if (!s.contains("<declare-styleable")) return s;
        Matcher m = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("<attr\\s+name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL).matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            while (a.find()) a.appendReplacement(body, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group(0) : ""));
            a.appendTail(body);
            m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The R.java that aapt wrote, by type: each field's declaration line (a styleable keeps its int[] and its indices). */
    static class RClass {
        final Map<String, LinkedHashMap<String, String>> types = new TreeMap<>();

        static RClass parse(String java) {
            RClass r = new RClass();
            Matcher cls = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n {2,4}\\}\\n", Pattern.DOTALL).matcher(java);
            Pattern field = Pattern.compile("public static (?:final )?(int\\[\\]|int) (\\w+)\\s*=\\s*(\\{.*?\\}|[^;]+);", Pattern.DOTALL);
            while (cls.find()) {
                LinkedHashMap<String, String> fields = new LinkedHashMap<>();
                Matcher f = field.matcher(cls.group(2));
                while (f.find()) fields.put(f.group(2), "        public static final " + f.group(1) + " " + f.group(2) + "=" + f.group(3).trim() + ";\n");
                r.types.put(cls.group(1), fields);
            }
            return r;
        }

        String write(String pkg, Map<String, Set<String>> only, String extraStyleable) {
            return write(pkg, "public final class R", only, extraStyleable, Set.of());
        }

        /** The class declared by cls, with the types of R that it takes (those in skip left out). */
        String write(String pkg, String cls, Map<String, Set<String>> only, String extraStyleable, Set<String> skip) {
            StringBuilder sb = new StringBuilder("/* Written by build/AndroidBuild.java from aapt's output. */\npackage ")
                    .append(pkg).append(";\n\n").append(cls).append(" {\n");
            Set<String> typeNames = new TreeSet<>(types.keySet());
            if (extraStyleable != null) typeNames.add("styleable");
            typeNames.removeAll(skip);
            for (String type : typeNames) {
                LinkedHashMap<String, String> fields = types.getOrDefault(type, new LinkedHashMap<>());
                StringBuilder body = new StringBuilder();
                Set<String> want = only == null ? null : only.getOrDefault(type, Set.of());
                Set<String> declared = new HashSet<>();
                if (type.equals("styleable") && extraStyleable != null) {
                    body.append(extraStyleable).append("\n");
                    declared.addAll(declaredIn(extraStyleable));
                }
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    if (declared.contains(e.getKey())) continue;
                    if (want == null || wanted(want, e.getKey())) body.append(own(fields, pkg, e));
                }
                if (body.length() == 0) continue;
                sb.append("    public static final class ").append(type).append(" {\n").append(body).append("    }\n");
            }
            return sb.append("}\n").toString();
        }

        /** One type's fields as the top-level class R$type, the form that a source's import of pkg.R$type names. */
        String writeTop(String pkg, String type, Set<String> want) {
            StringBuilder sb = new StringBuilder("/* Written by build/AndroidBuild.java from aapt's output. */\npackage ")
                    .append(pkg).append(";\n\npublic final class R$").append(type).append(" {\n");
            LinkedHashMap<String, String> fields = types.getOrDefault(type, new LinkedHashMap<>());
            for (Map.Entry<String, String> e : fields.entrySet())
                if (wanted(want, e.getKey())) sb.append(own(fields, pkg, e));
            return sb.append("}\n").toString();
        }

        /** A package whose short name means a resource of its own: the resource PKG__name (PKG: the package less
         *  com.bralefen., dots as _) stands for its name in that package's R. */
        static String own(Map<String, String> fields, String pkg, Map.Entry<String, String> e) {
            String own = fields.get(pkg.replace("com.bralefen.", "").replace('.', '_') + "__" + e.getKey());
            return own == null ? e.getValue() : own.replaceFirst(" \\w+__", " ");
        }
    }

    /** The field names that a styleable body (R$styleable.java's) declares. */
    static Set<String> declaredIn(String body) {
        Set<String> declared = new HashSet<>();
        Matcher d = Pattern.compile("\\b(\\w+)\\s*(;|=)").matcher(body.replaceAll("(?s)static \\{.*", ""));
        while (d.find()) declared.add(d.group(1));
        return declared;
    }

    static boolean wanted(Set<String> want, String key) {
        if (want.contains(key)) return true;
        for (int i = key.indexOf('_'); i > 0; i = key.indexOf('_', i + 1))
            if (want.contains(key.substring(0, i) + "_*")) return true;
        return false;
    }

    static void writeRs(RClass r, List<Aar> aars) throws IOException {
        Path out = target.resolve("generated-sources/r");
        deleteTree(out);
        deleteTree(kotlinR(out));
        writeR(out, APP_PACKAGE, r.write(APP_PACKAGE, null, null));
        Set<String> done = new HashSet<>(Set.of(APP_PACKAGE));
        Map<String, Map<String, Set<String>>> used = usedRSymbols();
        // each AAR's package: the symbols of its R.txt, and those of its dependencies that the sources name there
        for (Aar a : aars) {
            if (a.pkg == null || !done.add(a.pkg)) continue;
            Path rtxt = a.dir.resolve("R.txt");
            Map<String, Set<String>> only = new HashMap<>();
            if (Files.exists(rtxt)) {
                for (String line : Files.readAllLines(rtxt)) {
                    String[] w = line.split(" ");
                    if (w.length >= 3) only.computeIfAbsent(w[1], k -> new HashSet<>()).add(w[2]);
                }
            }
            used.getOrDefault(a.pkg, Map.of()).forEach((type, names) -> only.computeIfAbsent(type, k -> new HashSet<>()).addAll(names));
            writeR(out, a.pkg, r.write(a.pkg, only, null));
        }
        // every other package whose R the sources use: the symbols they use
        String styleableBody = styleableFile();
        used.computeIfAbsent("com.bralefen", k -> new HashMap<>());
        for (Map.Entry<String, Map<String, Set<String>>> e : used.entrySet()) {
            String pkg = e.getKey();
            if (done.contains(pkg)) continue;
            done.add(pkg);
            // R$styleable.java's members are part of the one resource set: every package whose R names one gets them
            boolean join = styleableBody != null && (pkg.equals("com.bralefen")
                    || !Collections.disjoint(e.getValue().getOrDefault("styleable", Set.of()), declaredIn(styleableBody)));
            // a type that the sources also import as the top-level class pkg.R$type can't be R's nested class of the
            // same binary name: R inherits it from RTypes instead (Java code only; Kotlin does not look there)
            Set<String> top = topLevel.getOrDefault(pkg, Map.of()).keySet();
            if (top.isEmpty()) {
                writeR(out, pkg, r.write(pkg, e.getValue(), join ? styleableBody : null));
            } else {
                writeClass(out, pkg, "R", r.write(pkg, "public final class R extends RTypes", e.getValue(), join ? styleableBody : null, top));
                Set<String> others = new HashSet<>(r.types.keySet());
                others.add("styleable");
                others.removeAll(top);
                writeClass(out, pkg, "RTypes", r.write(pkg, "public class RTypes", e.getValue(), null, others));
                // Kotlin compiles before javac and sees R (with its nested types) in a tree of its own
                writeClass(kotlinR(out), pkg, "R", r.write(pkg, e.getValue(), join ? styleableBody : null));
                for (String type : top)
                    writeClass(out, pkg, "R$" + type, r.writeTop(pkg, type, e.getValue().get(type)));
            }
        }
    }

    /** The R classes that Kotlin compiles against: the same, less R$type and RTypes. */
    static Path kotlinR(Path out) {
        return out.resolveSibling("r-kotlin");
    }

    static void writeClass(Path out, String pkg, String name, String java) throws IOException {
        Path f = out.resolve(pkg.replace('.', '/')).resolve(name + ".java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, java);
    }

    static void writeR(Path out, String pkg, String java) throws IOException {
        writeClass(out, pkg, "R", java);
        writeClass(kotlinR(out), pkg, "R", java);
    }

    /** com/bralefen/R$styleable.java is the nested class R.styleable of com.bralefen.R: its body goes there. */
    static String styleableFile() throws IOException {
        Path f = base.resolve("src/main/java/com/bralefen/R$styleable.java");
        if (!Files.exists(f)) return null;
        String s = Files.readString(f);
        int open = s.indexOf('{', s.indexOf("class R$styleable"));
        int close = s.lastIndexOf('}');
        return s.substring(open + 1, close);
    }

    /** For each package whose R$type a source file imports as a class of its own, the types and the names used. */
    static final Map<String, Map<String, Set<String>>> topLevel = new TreeMap<>();

    /** For each package whose R a source file refers to, the R fields (type to names) that the file names. */
    static Map<String, Map<String, Set<String>>> usedRSymbols() throws IOException {
        Map<String, Map<String, Set<String>>> used = new TreeMap<>();
        Pattern impTop = Pattern.compile("^import\\s+([\\w.]+)\\.R\\$(\\w+)\\s*;", Pattern.MULTILINE);
        List<Path> roots = List.of(target.resolve("app-src"), base.resolve("stubs"), base.resolve("src/test/java"));
        Pattern pkgP = Pattern.compile("^package\\s+([\\w.]+)", Pattern.MULTILINE);
        Pattern impR = Pattern.compile("^import\\s+([\\w.]+)\\.R(?:\\.(\\w+))?\\s*;?\\s*$", Pattern.MULTILINE);
        Pattern qualified = Pattern.compile("\\b([a-z][\\w]*(?:\\.[a-z][\\w]*)+)\\.R\\.(\\w+)\\.(\\w+)");
        Pattern plain = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
        for (Path root : roots) {
            if (!Files.isDirectory(root)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) {
                files = s.filter(x -> x.toString().endsWith(".java") || x.toString().endsWith(".kt")).collect(Collectors.toList());
            }
            for (Path f : files) {
                String src = Files.readString(f, StandardCharsets.UTF_8);
                if (!src.contains("R.") && !src.contains(".R")) continue;
                Matcher pm = pkgP.matcher(src);
                String own = pm.find() ? pm.group(1) : "";
                String rPkg = own;
                Matcher im = impR.matcher(src);
                while (im.find()) {
                    if (im.group(2) == null) rPkg = im.group(1);
                    else {
                        // import x.R.type: then "type.name" in the file
                        Matcher tm = Pattern.compile("(?<![\\w.])" + im.group(2) + "\\.(\\w+)").matcher(src);
                        while (tm.find()) add(used, im.group(1), im.group(2), tm.group(1));
                    }
                }
                Matcher it = impTop.matcher(src);
                while (it.find()) {
                    Matcher tm = Pattern.compile("(?<![\\w.$])R\\$" + it.group(2) + "\\.(\\w+)").matcher(src);
                    while (tm.find()) {
                        add(used, it.group(1), it.group(2), tm.group(1));
                        topLevel.computeIfAbsent(it.group(1), k -> new TreeMap<>()).computeIfAbsent(it.group(2), k -> new TreeSet<>()).add(tm.group(1));
                    }
                }
                Matcher q = qualified.matcher(src);
                while (q.find()) add(used, q.group(1), q.group(2), q.group(3));
                Matcher m = plain.matcher(src);
                while (m.find()) add(used, rPkg, m.group(1), m.group(2));
            }
        }
        return used;
    }

    static void add(Map<String, Map<String, Set<String>>> used, String pkg, String type, String name) {
        if (pkg.isEmpty()) return;
        used.computeIfAbsent(pkg, k -> new HashMap<>()).computeIfAbsent(type, k -> new HashSet<>()).add(name);
        if (type.equals("styleable")) {
            // an index constant X_attr comes with its array X, and an array with its indices
            used.get(pkg).get(type).add(name.replaceAll("_.*", ""));
            used.get(pkg).get(type).add(name + "_*");
        }
    }
}
