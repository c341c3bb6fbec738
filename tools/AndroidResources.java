// The Android resource step of the Maven build, run with the JDK's source launcher:
//   java tools/AndroidResources.java key=value ...
// 1. Puts the classes of the AARs (and of the test AARs) where the compilers and the tests see them.
// 2. Stages the app's res/ and the AARs' res/, rewriting what Debian's aapt (v1) can't read.
// 3. Builds a small "android" package of the framework attributes and colours that the libraries
//    use and API 29's framework-res lacks, with their real ids taken from android-all.
// 4. Packages the resources with aapt (the apk Robolectric reads) and writes R for the app and
//    for each library package whose R.txt names resources.
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All steps share the static arg map and run in the order main sets: AARs are unpacked, resources
 * are staged and rewritten, the framework extra is built from the staged files, then aapt packages
 * everything and R sources are written from its symbol output.
 */
public class AndroidResources {
    /**
     * Filled once from the key=value arguments and read by every step; a required key that is
     * missing reaches Paths.get as null and stops the run.
     */
    static Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Splits at the first '=', so a value may itself hold '='; an argument with no '=' throws,
        // and a repeated key keeps its last value.
        for (String a : args) arg.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        Path work = Paths.get(arg.get("work"));
        Path aarRoot = work.resolve("aar");
        // Only the main AARs are returned: test AARs add classes to the test class folder but take
        // no part in staging or R generation.
        List<Path> aars = extractAars(Paths.get(arg.get("aarFiles")), aarRoot, Paths.get(arg.get("classes")));
        if (arg.containsKey("testAarFiles")) {
            extractAars(Paths.get(arg.get("testAarFiles")), work.resolve("test-aar"), Paths.get(arg.get("testClasses")));
        }
        List<Path> resDirs = stage(work.resolve("stage"), aars);
        // Must follow stage, since it scans the staged, already rewritten XML for android:
        // references.
        Path fwextra = frameworkExtra(work.resolve("fwextra"), work.resolve("stage"));
        Path symbols = work.resolve("symbols");
        // Emptied first so writeR copies no R.java left by an earlier run.
        deleteTree(symbols);
        Files.createDirectories(symbols);
        Path apk = Paths.get(arg.get("apk"));
        Files.createDirectories(apk.getParent());
        // aapt v1 gives the first -S directory precedence, so the app's res, which stage lists
        // first, overrides the libraries, which follow in the order file's order;
        // --auto-add-overlay lets the later directories add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of(arg.get("aapt"), "package", "-f", "--auto-add-overlay",
                "--no-version-vectors", "-M", arg.get("manifest")));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // The extra package is included beside the real framework so references to newer framework
        // attrs and colours resolve; -m with -J puts R.java under package folders in symbols, and
        // R.txt lands there too for writeR.
        cmd.addAll(List.of("-I", fwextra.toString(), "-I", arg.get("framework"), "-m", "-J", symbols.toString(),
                "--output-text-symbols", symbols.toString(), "-F", apk.toString()));
        // A non-zero exit throws, so writeR never runs after a failed package.
        run(cmd, work.resolve("aapt-package.log"));
        writeR(symbols, aars, Paths.get(arg.get("gen")));
    }

    // ---- AARs -------------------------------------------------------------------------------

    static List<Path> extractAars(Path from, Path to, Path classes) throws IOException {
        // One directory per AAR is returned even when extraction is skipped; a missing source
        // folder gives an empty list and creates no classes folder.
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(from)) return out;
        List<Path> files;
        try (Stream<Path> s = Files.list(from)) {
            // Sorted so AARs are handled in the same order on every run.
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Files.createDirectories(classes);
        for (Path aar : files) {
            // Example: core-1.10.1.aar unpacks into to/core-1.10.1.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = to.resolve(name);
            out.add(dir);
            // An existing folder counts as done: neither its files nor its jars' classes are
            // written again.
            if (Files.isDirectory(dir)) continue;
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    // Native libraries under jni/ and directory entries are not written.
                    if (e.isDirectory() || e.getName().startsWith("jni/")) continue;
                    byte[] data = zip.readAllBytes();
                    Path target = dir.resolve(e.getName());
                    Files.createDirectories(target.getParent());
                    Files.write(target, data);
                    // classes.jar and jars directly under libs/ are unpacked into the shared
                    // classes folder, where a later jar's class file replaces an earlier one of
                    // the same path.
                    if (e.getName().equals("classes.jar") || e.getName().matches("libs/[^/]+\\.jar")) {
                        unjar(data, classes);
                    }
                }
            }
        }
        return out;
    }

    static void unjar(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Each jar's manifest is left out; other entries overwrite any file of the same
                // path already in classes.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path target = classes.resolve(e.getName());
                Files.createDirectories(target.getParent());
                Files.write(target, zip.readAllBytes());
            }
        }
    }

    // ---- Staging and rewrites for aapt v1 ---------------------------------------------------

    static List<Path> stage(Path stage, List<Path> aars) throws IOException {
        // The stage is rebuilt on each run, so every rewrite below starts from fresh copies.
        deleteTree(stage);
        List<Path> dirs = new ArrayList<>();
        Path app = stage.resolve("_app");
        // The app's res comes first in the returned list, which gives it precedence in aapt.
        copyTree(Paths.get(arg.get("res")), app);
        dirs.add(app);
        // Blank lines and lines starting with # in the order file are ignored.
        List<String> order = Files.readAllLines(Paths.get(arg.get("order"))).stream()
                .map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toList());
        List<Path> sorted = new ArrayList<>(aars);
        // AARs named in the order file come in its order, the rest after them by file name;
        // example: order core, appcompat and AARs appcompat-1.6.1, material-1.9.0, core-1.10.1
        // give core, appcompat, material.
        sorted.sort(Comparator.comparingInt((Path p) -> {
            int i = order.indexOf(artifactOf(p.getFileName().toString()));
            return i < 0 ? order.size() : i;
        }).thenComparing(p -> p.getFileName().toString()));
        for (Path aar : sorted) {
            Path res = aar.resolve("res");
            // AARs with no res folder, or an empty one, add no -S directory.
            if (!Files.isDirectory(res) || isEmpty(res)) continue;
            Path dir = stage.resolve(aar.getFileName().toString());
            copyTree(res, dir);
            dirs.add(dir);
        }
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(stage)) {
            // Collected once, before any rewrite, from the app and every library folder alike.
            xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // aapt2's <macro>s: collected, removed, and their text put in place of each @macro/ reference.
        Map<String, String> macros = new HashMap<>();
        // Only values folders are searched; DOTALL lets a macro's body span lines, and a name
        // defined twice keeps the body from the file the walk reaches last.
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
        for (Path p : xmls) {
            if (!p.getParent().getFileName().toString().startsWith("values")) continue;
            String text = read(p);
            Matcher m = macro.matcher(text);
            boolean found = false;
            while (m.find()) { macros.put(m.group(1), m.group(2).trim()); found = true; }
            // The file is rewritten without its macro elements only when it held one.
            if (found) Files.writeString(p, m.replaceAll(""));
        }
        Pattern macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        Pattern idTag = Pattern.compile("<id(\\s[^>]*?)/>");
        Pattern androidAttr = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>");
        Pattern fraction = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");
        for (Path p : xmls) {
            String text = read(p), before = text;
            // Up to five passes resolve macros that refer to other macros; an unknown name is left
            // as written, and quoteReplacement keeps $ and backslash in a body literal.
            for (int i = 0; i < 5 && text.contains("@macro/"); i++) {
                text = macroRef.matcher(text).replaceAll(m -> Matcher.quoteReplacement(
                        macros.getOrDefault(m.group(1), m.group())));
            }
            String folder = p.getParent().getFileName().toString();
            if (folder.startsWith("values")) {
                // Only self-closing tags are rewritten, e.g. <id name="a"/> becomes <item
                // type="id" name="a"/>.
                text = idTag.matcher(text).replaceAll("<item type=\"id\"$1/>");
                // Declarations of android: attributes lose their format, e.g. <attr
                // name="android:textSize" format="dimension"/> becomes <attr
                // name="android:textSize"/>.
                text = androidAttr.matcher(text).replaceAll(m -> Matcher.quoteReplacement(
                        m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                // Only percent values match: <dimen name="w">50%p</dimen> becomes an item of type
                // dimen with format fraction; plain dimensions stay as they are.
                text = fraction.matcher(text).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            }
            // Every @id/ reference in a layout becomes @+id/, so aapt creates the id even when no
            // file declares it.
            if (folder.startsWith("layout")) text = text.replace("=\"@id/", "=\"@+id/");
            if (!text.equals(before)) Files.writeString(p, text);
        }
        return dirs;
    }

    static String artifactOf(String aarName) {
        // Drops the version suffix: lifecycle-runtime-2.6.1 gives lifecycle-runtime and
        // foo-1.0.0-alpha01 gives foo, since a version part must have a digit right after its
        // dash.
        return aarName.replaceAll("-[0-9][^-]*(-[A-Za-z0-9.]+)?$", "");
    }

    // ---- Framework resources newer than API 29 ------------------------------------------------

    static Path frameworkExtra(Path dir, Path stage) throws Exception {
        deleteTree(dir);
        Path res = dir.resolve("res/values");
        Files.createDirectories(res);
        String dump = capture(List.of(arg.get("aapt"), "dump", "resources", arg.get("framework")));
        Map<String, Set<String>> known = new HashMap<>();
        Map<String, Integer> typeIds = new HashMap<>(), entryCounts = new HashMap<>();
        // Each spec line records a known name and its type id, the byte after 0x01; e.g.
        // 0x01010000 android:attr/theme marks theme as known and attr as type 0x01.
        Matcher spec = Pattern.compile("spec resource 0x01([0-9a-f]{2})[0-9a-f]{4} android:([a-z]+)/([A-Za-z0-9_.]+)").matcher(dump);
        while (spec.find()) {
            known.computeIfAbsent(spec.group(2), k -> new HashSet<>()).add(spec.group(3));
            typeIds.put(spec.group(2), Integer.parseInt(spec.group(1), 16));
        }
        Matcher type = Pattern.compile("type (\\d+) configCount=\\d+ entryCount=(\\d+)").matcher(dump);
        while (type.find()) entryCounts.putIfAbsent(String.valueOf(Integer.parseInt(type.group(1)) + 1), Integer.parseInt(type.group(2)));
        Map<String, Set<String>> used = new TreeMap<>();
        // A reference with no type, such as ?android:colorAccent, is counted as an attr.
        Pattern ref = Pattern.compile("[@?]android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)");
        // Also counts android: attribute names written in XML tags, and the names in <attr
        // name="android:..."> and <item name="android:...">, as attrs.
        Pattern attrName = Pattern.compile("(?:\\s|<(?:attr|item)\\s+name=\")android:([A-Za-z0-9_]+)");
        try (Stream<Path> s = Files.walk(stage)) {
            for (Path p : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = read(p);
                Matcher m = ref.matcher(text);
                while (m.find()) used.computeIfAbsent(m.group(1) == null ? "attr" : m.group(1), k -> new TreeSet<>()).add(m.group(2));
                m = attrName.matcher(text);
                while (m.find()) used.computeIfAbsent("attr", k -> new TreeSet<>()).add(m.group(1));
            }
        }
        // The null parent means android.R is looked up in the android-all jar; forName below does
        // not run its static initialisers.
        ClassLoader android = new URLClassLoader(new URL[]{Paths.get(arg.get("androidAll")).toUri().toURL()}, null);
        StringBuilder values = new StringBuilder("<resources>\n"), publics = new StringBuilder();
        for (Map.Entry<String, Set<String>> e : used.entrySet()) {
            String t = e.getKey();
            // Only attr and color names get extra definitions; other types are skipped.
            if (!t.equals("attr") && !t.equals("color")) continue;
            Class<?> rClass = Class.forName("android.R$" + t, false, android);
            int max = -1;
            for (String name : e.getValue()) {
                if (known.getOrDefault(t, Set.of()).contains(name)) continue;
                int id;
                // Names the framework already has, and names that android-all's R also lacks, are
                // skipped, so each emitted entry has a real id.
                try { id = rClass.getField(name).getInt(null); } catch (NoSuchFieldException x) { continue; }
                // Attrs are declared with format reference, except lStar with float; colours all
                // get #ff808080.
                values.append(t.equals("attr") ? "  <attr name=\"" + name + "\" format=\"" + ("lStar".equals(name) ? "float" : "reference") + "\"/>\n"
                        : "  <color name=\"" + name + "\">#ff808080</color>\n");
                // Each public entry pins the real id; max keeps the highest entry index, the id's
                // low 16 bits.
                publics.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, name, id));
                max = Math.max(max, id & 0xffff);
            }
            if (max < 0) continue;
            int typeId = typeIds.get(t), count = entryCounts.getOrDefault(String.valueOf(typeId), 0);
            // If the framework's type has entries past max, an extra entry takes the last index,
            // count - 1; e.g. entryCount 1700 and max 1520 for attr give id 0x010106a3, so this
            // type spans as far as the framework's.
            if (count - 1 > max) {
                values.append(t.equals("attr") ? "  <attr name=\"zz_fwextra_pad\" format=\"reference\"/>\n"
                        : "  <color name=\"zz_fwextra_pad\">#ff808080</color>\n");
                publics.append(String.format("  <public type=\"%s\" name=\"zz_fwextra_pad\" id=\"0x01%02x%04x\"/>\n", t, typeId, count - 1));
            }
        }
        Files.writeString(res.resolve("values.xml"), values + publics.toString() + "</resources>\n");
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("fwextra.apk");
        // -x makes aapt assign extending ids in package 0x01, the same package the public ids
        // above use.
        run(List.of(arg.get("aapt"), "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), dir.resolve("aapt.log"));
        return apk;
    }

    // ---- R classes ------------------------------------------------------------------------------

    static void writeR(Path symbols, List<Path> aars, Path gen) throws IOException {
        deleteTree(gen);
        Map<String, String> table = new HashMap<>();
        // Keys are type/name and values keep the Java kind and value, e.g. int attr foo 0x7f010000
        // maps attr/foo to int 0x7f010000; the split limit keeps a styleable's whole array as one
        // value.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) table.put(f[1] + "/" + f[2], f[0] + " " + f[3]);
        }
        try (Stream<Path> s = Files.walk(symbols)) {
            // aapt's own R.java files are copied first, so their packages are skipped below.
            for (Path p : s.filter(x -> x.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                Path target = gen.resolve(symbols.relativize(p));
                Files.createDirectories(target.getParent());
                Files.copy(p, target);
            }
        }
        // Sorted maps and sets keep the generated sources in repeatable order; AARs sharing a
        // package merge their names into one set.
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Path aar : aars) {
            Path rtxt = aar.resolve("R.txt"), manifest = aar.resolve("AndroidManifest.xml");
            // An AAR needs both R.txt and a manifest with a package attribute to get an R class.
            if (!Files.exists(rtxt) || !Files.exists(manifest)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(manifest));
            if (!m.find()) continue;
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length == 4) byPackage.computeIfAbsent(m.group(1), k -> new TreeSet<>()).add(f[1] + "/" + f[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            // A package whose R.java is already in gen, such as the app's, is left alone.
            if (Files.exists(gen.resolve(e.getKey().replace('.', '/')).resolve("R.java"))) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String key : e.getValue()) {
                String t = key.substring(0, key.indexOf('/')), name = key.substring(key.indexOf('/') + 1);
                // Values come from the final table, so a library's R holds the ids the whole apk
                // got, not those in its own R.txt.
                String found = table.get(key);
                String decl;
                if (found == null) {
                    System.err.println("warning: " + e.getKey() + " R." + key + " is not in the final table");
                    // A name absent from the final table still gets a field: a styleable without
                    // an underscore is the array and gets {}, any other gets 0.
                    decl = (t.equals("styleable") && !name.contains("_") ? "int[] " + name + " = {}" : "int " + name + " = 0");
                } else {
                    String kind = found.substring(0, found.indexOf(' ')), value = found.substring(found.indexOf(' ') + 1);
                    decl = kind + " " + name + " = " + value;
                }
                // Fields are public static but not final, grouped by type into nested classes.
                types.computeIfAbsent(t, k -> new StringBuilder()).append("    public static ").append(decl).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            }
            Path target = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(target.getParent());
            Files.writeString(target, src.append("}\n"));
        }
    }

    // ---- Helpers --------------------------------------------------------------------------------

    static String read(Path p) throws IOException { return new String(Files.readAllBytes(p), StandardCharsets.UTF_8); }

    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) { return s.findAny().isEmpty(); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        // A missing source still yields an empty target folder.
        if (!Files.isDirectory(from)) { Files.createDirectories(to); return; }
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path target = to.resolve(from.relativize(p).toString());
                // Files already at the target are replaced.
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before their parent folders.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void run(List<String> cmd, Path log) throws Exception {
        Files.createDirectories(log.getParent());
        // Standard output and error both go to the log file.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        if (p.waitFor() != 0) {
            // Shows at most 60 log lines, skipping those that mention ResourceType, before
            // throwing with the log's path.
            System.err.println(Files.readAllLines(log).stream().filter(l -> !l.contains("ResourceType"))
                    .limit(60).collect(Collectors.joining("\n")));
            throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed, see " + log);
        }
    }

    static String capture(List<String> cmd) throws Exception {
        // Output is read to the end before waiting, and the exit status is not checked.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }
}
