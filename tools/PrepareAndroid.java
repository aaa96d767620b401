/*
 * Prepares Android library archives and resources so the app can be compiled and tested on a plain
 * JVM. main reads two class-path lists of AARs, unpacks each one, copies its jars' classes into
 * the runtime or test output, builds a merged manifest and a merged asset tree, then runs aapt
 * once over the app's and the libraries' resource directories. The R.txt that aapt writes is then
 * joined with each library's own R.txt to emit per-package R sources, and a properties file points
 * the test runner at the merged outputs. Every helper reads the static paths that main assigns
 * first. A digest stamp and marker files inside unpacked directories let repeated runs skip
 * unchanged work.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step of the Telecity Android app, run by Maven in generate-sources (single-file launch:
 * {@code java tools/PrepareAndroid.java <basedir> <targetDir> <aapt> <framework-res.apk>}).
 *
 * <ul>
 * <li>reads the AAR lists written by {@code dependency:build-classpath} (target/aar-runtime.txt, target/aar-test.txt);</li>
 * <li>unpacks each AAR; its classes.jar and libs/*.jar go into target/classes (test-only AARs into target/test-classes);</li>
 * <li>rewrites the resource constructs Debian's aapt 1 rejects;</li>
 * <li>merges the AAR manifests' application meta-data into target/AndroidManifest.xml;</li>
 * <li>merges assets, runs aapt (target/resources.ap_, target/R.txt, the app's R);</li>
 * <li>writes one small R class per library package with the final ids;</li>
 * <li>writes com/android/tools/test_config.properties for Robolectric.</li>
 * </ul>
 */
public class PrepareAndroid {

    /**
     * Used with getAttributeNS to read android:name, so it must match the xmlns:android URI in
     * each manifest; otherwise the lookups return empty strings.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Shared by every helper and null until main assigns them, so main's first lines must run
     * before anything else.
     */
    static Path base, target, classes, testClasses, aarDir, gen;
    /**
     * Set by mergeManifest and read by writeLibraryR, so the manifest merge must come before the
     * library R step.
     */
    static String appPackage;

    /**
     * Takes four positional arguments in this order: the base directory, the target directory, the
     * aapt executable and the framework resource apk.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        String aapt = args[2];
        String frameworkRes = args[3];
        classes = target.resolve("classes");
        testClasses = target.resolve("test-classes");
        aarDir = target.resolve("aar");
        gen = target.resolve("generated-sources/r");

        List<Path> runtime = readList(target.resolve("aar-runtime.txt"));
        List<Path> test = readList(target.resolve("aar-test.txt"));
        // An archive on both lists is treated as runtime only; for example, runtime [a, b] with
        // test [a, b, c] leaves test as [c].
        test.removeAll(runtime);

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        Path appAssets = base.resolve("src/main/assets");
        Path mergedManifest = target.resolve("AndroidManifest.xml");
        Path mergedAssets = target.resolve("merged-assets");
        Path apk = target.resolve("resources.ap_");

        // Nothing changed since the last run: keep every output
        String stamp = stamp(runtime, test, manifest, appRes, appAssets);
        Path stampFile = target.resolve("prepare-android.stamp");
        // Skipping needs the stamp to match and every checked output to exist, so deleting classes
        // or gen forces a full run even when no input changed.
        if (Files.exists(stampFile) && Files.exists(apk) && Files.isDirectory(gen) && Files.isDirectory(classes)
                && Files.readString(stampFile).equals(stamp)) {
            System.out.println("[PrepareAndroid] up to date");
            // The config file is still written when skipping, because test-classes is not among
            // the outputs checked above.
            writeTestConfig(mergedManifest, mergedAssets, apk);
            return;
        }

        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        List<Path> unpacked = new ArrayList<>();
        // Class-path order is kept here and decides the order of the -S directories, which
        // manifest meta-data is added first and which asset copy wins.
        for (Path aar : runtime) {
            Path dir = unpack(aar);
            copyClasses(dir, classes);
            unpacked.add(dir);
        }
        for (Path aar : test) {
            copyClasses(unpack(aar), testClasses);
        }

        appPackage = mergeManifest(manifest, unpacked, mergedManifest);
        mergeAssets(appAssets, unpacked, mergedAssets);

        // Clearing gen drops R sources left behind by libraries that are no longer on the list.
        deleteTree(gen);
        Files.createDirectories(gen);
        // With -m, aapt writes R.java into package subdirectories under the -J directory. The
        // app's res is passed first, then each library's res in unpack order.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", mergedManifest.toString(), "-I", frameworkRes));
        if (Files.isDirectory(appRes)) {
            cmd.add("-S");
            cmd.add(appRes.toString());
        }
        for (Path dir : unpacked) {
            if (Files.isDirectory(dir.resolve("res"))) {
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
            }
        }
        cmd.addAll(List.of("-A", mergedAssets.toString(), "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", target.toString()));
        // stderr is merged into stdout and read to the end before waitFor, so the child cannot
        // stall on a full pipe; the text is printed only on failure.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }

        // Reads the R.txt that --output-text-symbols placed in the target directory.
        writeLibraryR(unpacked, target.resolve("R.txt"));
        writeTestConfig(mergedManifest, mergedAssets, apk);
        // The stamp is written last, so a run that throws before this point is redone on the next
        // invocation.
        Files.writeString(stampFile, stamp);
        System.out.println("[PrepareAndroid] " + runtime.size() + " AARs (+" + test.size() + " test-only), R for "
                + appPackage + " written");
    }

    /** Files named in a build-classpath output file, in class path order. */
    static List<Path> readList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (!Files.exists(file)) {
            return list;
        }
        // Splits on the platform path separator after trimming the trailing newline; a missing or
        // empty file yields an empty list because blank pieces are dropped.
        for (String s : Files.readString(file).trim().split(Pattern.quote(File.pathSeparator))) {
            if (!s.isBlank()) {
                list.add(Paths.get(s.trim()));
            }
        }
        return list;
    }

    /** A digest of every input, so an unchanged tree skips the work. */
    static String stamp(List<Path> runtime, List<Path> test, Path... inputs) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        List<Path> all = new ArrayList<>(runtime);
        all.addAll(test);
        // Includes this tool's own source, so editing it invalidates the stamp.
        all.add(base.resolve("tools/PrepareAndroid.java"));
        for (Path in : inputs) {
            if (Files.isDirectory(in)) {
                try (Stream<Path> s = Files.walk(in)) {
                    // Sorting makes the digest independent of the directory walk order.
                    s.filter(Files::isRegularFile).sorted().forEach(all::add);
                }
            } else {
                all.add(in);
            }
        }
        for (Path f : all) {
            // The path is always hashed, and size and modification time only when the file exists,
            // so an input that appears or disappears changes the stamp.
            md.update(f.toString().getBytes(StandardCharsets.UTF_8));
            if (Files.exists(f)) {
                md.update((Files.size(f) + ":" + Files.getLastModifiedTime(f).toMillis()).getBytes(StandardCharsets.UTF_8));
            }
        }
        // Produces 64 hex characters from the 32-byte SHA-256 digest.
        return HexFormat.of().formatHex(md.digest());
    }

    /** Unzips an AAR into target/aar/<name>, rewriting its res for aapt 1. */
    static Path unpack(Path aar) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = aarDir.resolve(name);
        Path done = dir.resolve(".unpacked");
        // An existing unpack is reused when its marker is at least as new as the archive; a newer
        // archive is unpacked again.
        if (Files.exists(done) && Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar)) >= 0) {
            return dir;
        }
        // Clears the old tree first so files from an earlier version of the archive do not linger.
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory()) {
                    continue;
                }
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path escapes the archive's directory, such as ones
                // containing "../", are skipped.
                if (!out.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                byte[] data = zin.readAllBytes();
                // Only XML under res/ is decoded as UTF-8 and rewritten; every other entry is
                // written byte for byte.
                if (e.getName().startsWith("res/") && e.getName().endsWith(".xml")) {
                    data = rewriteRes(e.getName(), new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                }
                Files.write(out, data);
            }
        }
        // The marker is written after the last entry, so an interrupted unpack leaves no marker
        // and is redone.
        Files.writeString(done, aar.toString());
        return dir;
    }

    /**
     * The whitespace after the tag name is captured so it survives the rewrite: <id  name="a"/>
     * becomes <item type="id"  name="a"/>.
     */
    static final Pattern ID_TAG = Pattern.compile("<id(\\s+)name=");
    /**
     * Matches the whole opening tag of an attr whose name carries the android: prefix, so the
     * format removal stays inside that tag.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s[^>]*name=\"android:[^\"]*\"[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    static final Pattern ID_REF = Pattern.compile("\"@id/");

    /** The three constructs aapt 1 rejects: <id name=..>, format on android: attrs, forward @id/ references. */
    static String rewriteRes(String name, String xml) {
        // Also matches qualified directories such as res/values-v21. This branch returns early, so
        // @id references inside values files are not touched.
        if (name.startsWith("res/values")) {
            xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\"$1name=");
            // Only closing tags need this; a self-closing <id .../> is already complete after the
            // opening-tag rewrite.
            xml = xml.replace("</id>", "</item>");
            Matcher m = ANDROID_ATTR.matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                // For example, <attr name="android:textColor" format="color"/> becomes <attr
                // name="android:textColor"/>. quoteReplacement stops $ or \ in the tag from being
                // read as group syntax.
                m.appendReplacement(sb, Matcher.quoteReplacement(FORMAT.matcher(m.group()).replaceAll("")));
            }
            m.appendTail(sb);
            return sb.toString();
        }
        // In layouts and other non-values XML, "@id/x" becomes "@+id/x", so the id is created
        // wherever it is referenced; only double-quoted values match.
        return ID_REF.matcher(xml).replaceAll("\"@+id/");
    }

    /** Puts an unpacked AAR's classes.jar and libs/*.jar classes into the given class directory. */
    static void copyClasses(Path dir, Path dest) throws IOException {
        // There is one marker per destination (.classes-classes or .classes-test-classes). The
        // second condition below also requires dest/.aar-classes, so wiping the destination forces
        // a fresh copy.
        Path done = dir.resolve(".classes-" + dest.getFileName());
        if (Files.exists(done) && Files.exists(dest.resolve(".aar-classes"))) {
            return;
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                // Library jars are sorted and come after classes.jar; with REPLACE_EXISTING, a
                // later jar overwrites an entry of the same name.
                s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                    String n = e.getName();
                    // Module descriptors, the jar manifest and signature files are skipped, since
                    // the destination is one directory holding the contents of many jars.
                    if (e.isDirectory() || n.equals("module-info.class") || n.endsWith("/module-info.class")
                            || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]*\\.(SF|RSA|DSA)")) {
                        continue;
                    }
                    Path out = dest.resolve(n).normalize();
                    if (!out.startsWith(dest)) {
                        continue;
                    }
                    Files.createDirectories(out.getParent());
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Files.writeString(dest.resolve(".aar-classes"), "");
        Files.writeString(done, "");
    }

    /** The app manifest plus the AARs' <application> meta-data and services; returns the app package. */
    static String mergeManifest(Path manifest, List<Path> aars, Path out) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc;
        if (Files.exists(manifest)) {
            doc = f.newDocumentBuilder().parse(manifest.toFile());
        } else {
            // Without an app manifest, a minimal one with a fixed package and an empty application
            // is parsed instead.
            doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(("<manifest xmlns:android=\"" + ANDROID_NS
                    + "\" package=\"com.lorronix.telecity\"><application/></manifest>").getBytes(StandardCharsets.UTF_8)));
        }
        String pkg = doc.getDocumentElement().getAttribute("package");
        Element app = firstChild(doc.getDocumentElement(), "application");
        if (app == null) {
            app = doc.createElement("application");
            doc.getDocumentElement().appendChild(app);
        }
        // Seeded with the app's own meta-data names. Set.add returns false for a name already
        // present, so the first declaration wins: the app first, then libraries in class-path
        // order.
        Set<String> names = new HashSet<>();
        for (Element md : children(app, "meta-data")) {
            names.add(md.getAttributeNS(ANDROID_NS, "name"));
        }
        for (Path dir : aars) {
            Path m = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) {
                continue;
            }
            // The placeholder is replaced in the raw text before parsing, so attributes that use
            // it resolve to the app package.
            String text = Files.readString(m).replace("${applicationId}", pkg);
            Document lib = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            Element libApp = firstChild(lib.getDocumentElement(), "application");
            if (libApp == null) {
                continue;
            }
            for (Element md : children(libApp, "meta-data")) {
                if (names.add(md.getAttributeNS(ANDROID_NS, "name"))) {
                    app.appendChild(doc.importNode(md, true));
                }
            }
            // a service that several libraries declare (Firebase's component discovery) gets the meta-data of each
            for (Element service : children(libApp, "service")) {
                // Searches the app's services by android:name, including services imported from
                // earlier libraries in this loop.
                Element same = children(app, "service").stream().filter(s -> s.getAttributeNS(ANDROID_NS, "name")
                        .equals(service.getAttributeNS(ANDROID_NS, "name"))).findFirst().orElse(null);
                if (same == null) {
                    app.appendChild(doc.importNode(service, true));
                } else {
                    // Meta-data from a repeated service is appended without any check for
                    // duplicate names.
                    for (Element md : children(service, "meta-data")) {
                        same.appendChild(doc.importNode(md, true));
                    }
                }
            }
        }
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        try (OutputStream os = Files.newOutputStream(out)) {
            t.transform(new DOMSource(doc), new StreamResult(os));
        }
        return pkg;
    }

    static Element firstChild(Element parent, String tag) {
        List<Element> l = children(parent, tag);
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * Only direct children are returned, in document order, matched on the full tag name including
     * any prefix.
     */
    static List<Element> children(Element parent, String tag) {
        List<Element> l = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
                l.add((Element) n);
            }
        }
        return l;
    }

    /** src/main/assets first, then each AAR's assets where the app has no file of that name. */
    static void mergeAssets(Path appAssets, List<Path> aars, Path out) throws IOException {
        deleteTree(out);
        Files.createDirectories(out);
        List<Path> roots = new ArrayList<>();
        roots.add(appAssets);
        for (Path dir : aars) {
            roots.add(dir.resolve("assets"));
        }
        for (Path root : roots) {
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (Stream<Path> s = Files.walk(root)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    // Files are keyed by their path relative to their root; the app's assets come
                    // first, so an existing destination from an earlier root is kept.
                    Path dest = out.resolve(root.relativize(f).toString());
                    if (!Files.exists(dest)) {
                        Files.createDirectories(dest.getParent());
                        Files.copy(f, dest);
                    }
                }
            }
        }
    }

    /** One R class per library package, holding the names its R.txt declares with the final ids of target/R.txt. */
    static void writeLibraryR(List<Path> aars, Path finalRTxt) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(finalRTxt)) {
            // R.txt lines look like "int string app_name 0x7f0a0001": the limit of 4 keeps an
            // array value with spaces whole. That line maps key "string app_name" to "int
            // 0x7f0a0001".
            String[] p = line.split(" ", 4);
            if (p.length == 4) {
                values.put(p[1] + " " + p[2], p[0] + " " + p[3]);
            }
        }
        Map<String, Map<String, TreeSet<String>>> byPackage = new TreeMap<>();
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        for (Path dir : aars) {
            Path rtxt = dir.resolve("R.txt");
            Path m = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(m)) {
                continue;
            }
            String pkg = f.newDocumentBuilder().parse(m.toFile()).getDocumentElement().getAttribute("package");
            // A library with no package is skipped, and so is one sharing the app's package, whose
            // R aapt already wrote into gen.
            if (pkg.isEmpty() || pkg.equals(appPackage)) {
                continue;
            }
            Map<String, TreeSet<String>> types = byPackage.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] p = line.split(" ", 4);
                // Only names that also appear in the final R.txt are kept, so every later lookup
                // in values finds an entry.
                if (p.length == 4 && values.containsKey(p[1] + " " + p[2])) {
                    types.computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
                }
            }
        }
        for (Map.Entry<String, Map<String, TreeSet<String>>> e : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder();
            sb.append("/* Generated by tools/PrepareAndroid.java from the library's R.txt with the app's final ids. */\n");
            sb.append("package ").append(e.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> type : e.getValue().entrySet()) {
                sb.append("    public static final class ").append(type.getKey()).append(" {\n");
                for (String name : type.getValue()) {
                    // For a styleable array, v[0] is "int[]" and v[1] is "{ 0x010100d4, 0x7f040001
                    // }", which is emitted as new int[]{ ... }; a plain int is copied as is.
                    String[] v = values.get(type.getKey() + " " + name).split(" ", 2);
                    sb.append("        public static final ").append(v[0]).append(' ').append(name).append(" = ")
                            .append(v[1].startsWith("{") ? "new int[]" + v[1] : v[1]).append(";\n");
                }
                sb.append("    }\n");
            }
            sb.append("}\n");
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
    }

    /** Tells Robolectric where the merged manifest, assets and resource apk are. */
    static void writeTestConfig(Path manifest, Path assets, Path apk) throws IOException {
        // Written under test-classes so the file is on the test class path.
        Path out = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(out.getParent());
        String text = "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.lorronix.telecity\n";
        Files.writeString(out, text);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order visits children before their parent, so each directory is empty
            // by the time it is deleted.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
    }
}
