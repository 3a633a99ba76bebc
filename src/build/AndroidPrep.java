import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android build step for the Maven build; JDK only, run as {@code java src/build/AndroidPrep.java basedir=DIR}
 * in generate-sources, after maven-dependency-plugin wrote target/android/classpath.txt (all scopes)
 * and target/android/main-classpath.txt (runtime scope).
 *
 * <ol>
 * <li>Maven resolves .aar files but never puts their classes on a class path, so each AAR's classes.jar
 *     and libs/*.jar are unpacked into target/classes (which javac and surefire use), or into
 *     target/test-classes for AARs that only the tests depend on. META-INF/services files are merged.</li>
 * <li>Each AAR's res/ and R.txt are copied to target/android/aar/NAME and patched (rules R1-R7) so that
 *     Debian's aapt v1 accepts them; target/android/resource-fixes.txt logs the changes.</li>
 * <li>aapt links the app's res with the AARs' res into target/android/resources.ap_ (Robolectric reads
 *     it through test_config.properties) and writes R.txt.</li>
 * <li>The ids pinned in src/main/res/values/public.xml are honoured; aapt v1 insists that attr is
 *     type 0x01, so when attr is pinned elsewhere the types are swapped after linking (see swapTypes).</li>
 * <li>R.java files go to target/generated-sources/android: the app's R with every symbol, and one R per
 *     library package holding that AAR's R.txt symbols with the app's ids.</li>
 * </ol>
 * Steps whose inputs are unchanged are skipped (stamps in target/android).
 */
public class AndroidPrep {
    static final String AAPT = "aapt";
    static final Path FRAMEWORK = Paths.get("/usr/share/android-framework-res/framework-res.apk");

    static Path base, target, work, log;
    static final List<String> fixes = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        String dir = ".";
        for (String a : args) if (a.startsWith("basedir=")) dir = a.substring(8);
        base = Paths.get(dir).toAbsolutePath().normalize();
        target = base.resolve("target");
        work = target.resolve("android");
        Files.createDirectories(work);
        long t0 = System.currentTimeMillis();

        List<Path> all = readClassPath(work.resolve("classpath.txt"));
        Set<Path> main = new HashSet<>(readClassPath(work.resolve("main-classpath.txt")));
        List<Path> aars = all.stream().filter(p -> p.toString().endsWith(".aar")).collect(Collectors.toList());
        List<Path> mainAars = aars.stream().filter(main::contains).collect(Collectors.toList());
        String self = fingerprint(List.of(base.resolve("src/build/AndroidPrep.java")));

        // 1. classes
        String classesStamp = self + fingerprint(aars) + "main:" + mainAars;
        if (!upToDate("classes.stamp", classesStamp) || !Files.isDirectory(target.resolve("classes"))) {
            unpackClasses(aars, main);
            writeStamp("classes.stamp", classesStamp);
        } else {
            System.out.println("[android] AAR classes up to date");
        }

        // 2-5. resources
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path res = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        if (!Files.isRegularFile(manifest)) throw new IllegalStateException("missing " + manifest);
        String resStamp = self + fingerprint(mainAars) + fingerprint(List.of(manifest, res, assets, FRAMEWORK));
        if (!upToDate("resources.stamp", resStamp) || !Files.isRegularFile(work.resolve("resources.ap_"))
                || !Files.isDirectory(target.resolve("generated-sources/android"))) {
            Files.deleteIfExists(work.resolve("resources.stamp"));
            buildResources(mainAars, manifest, res, assets);
            writeStamp("resources.stamp", resStamp);
        } else {
            System.out.println("[android] resources and R up to date");
        }
        System.out.printf("[android] done in %.1f s%n", (System.currentTimeMillis() - t0) / 1000.0);
    }

    // ------------------------------------------------------------------------------------------------
    // 1. Unpacking AAR classes

    static void unpackClasses(List<Path> aars, Set<Path> main) throws IOException {
        Map<Path, Map<String, LinkedHashSet<String>>> services = new HashMap<>();
        for (Path aar : aars) {
            // AARs only the tests need (androidx.test monitor, espresso-idling-resource) stay off the main output
            Path out = target.resolve(main.contains(aar) ? "classes" : "test-classes");
            Map<String, LinkedHashSet<String>> svc = services.computeIfAbsent(out, k -> new TreeMap<>());
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            unpackJar(in, out, svc);
                        }
                    }
                }
            }
        }
        for (var o : services.entrySet()) {
            for (var s : o.getValue().entrySet()) {
                Path f = o.getKey().resolve("META-INF/services").resolve(s.getKey());
                Files.createDirectories(f.getParent());
                Files.write(f, s.getValue());
            }
        }
        System.out.println("[android] unpacked classes of " + aars.size() + " AARs");
    }

    static void unpackJar(InputStream in, Path out, Map<String, LinkedHashSet<String>> services) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")
                    || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            if (n.startsWith("META-INF/services/")) { // several AARs may register providers of one service
                String text = new String(jar.readAllBytes(), StandardCharsets.UTF_8);
                LinkedHashSet<String> lines = services.computeIfAbsent(n.substring(18), k -> new LinkedHashSet<>());
                for (String l : text.split("\r?\n")) if (!l.isBlank()) lines.add(l.trim());
                continue;
            }
            Path f = out.resolve(n).normalize();
            if (!f.startsWith(out)) continue;
            Files.createDirectories(f.getParent());
            Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ------------------------------------------------------------------------------------------------
    // 2-5. Resources

    static void buildResources(List<Path> aars, Path manifest, Path appRes, Path assets) throws Exception {
        // framework-res (API 29 on Debian bookworm) bounds what the AARs may use
        int frameworkApi = Integer.parseInt(match(run(AAPT, "dump", "badging", FRAMEWORK.toString()),
                "sdkVersion:'(\\d+)'", "framework-res API"));
        Set<String> frameworkAttrs = new HashSet<>();
        Matcher fm = Pattern.compile("android:attr/(\\w+):").matcher(run(AAPT, "dump", "resources", FRAMEWORK.toString()));
        while (fm.find()) frameworkAttrs.add(fm.group(1));

        // 2. copy and patch every AAR's res and R.txt, in class-path order (the first -S wins on clashes)
        Path aarDir = work.resolve("aar");
        deleteTree(aarDir);
        List<Lib> libs = new ArrayList<>();
        Map<String, String> macros = new HashMap<>();
        for (Path aar : aars) {
            Lib lib = new Lib(aar.getFileName().toString().replaceFirst("\\.aar$", ""), aarDir);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory() || !(n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml"))) continue;
                    Path f = lib.dir.resolve(n).normalize();
                    if (!f.startsWith(lib.dir)) continue;
                    Files.createDirectories(f.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, f); }
                }
            }
            Path m = lib.dir.resolve("AndroidManifest.xml");
            if (Files.exists(m)) lib.pkg = attr(Files.readString(m), "package");
            collectMacros(lib, macros);
            libs.add(lib);
        }
        for (Lib lib : libs) patchRes(lib, macros, frameworkApi, frameworkAttrs);
        Files.write(work.resolve("resource-fixes.txt"), fixes);

        // 4. pinned ids: aapt v1 aborts ("First type is not attr!") unless attr is type 0x01
        Path publicXml = appRes.resolve("values/public.xml");
        int attrType = pinnedAttrType(publicXml);
        Path linkRes = appRes;
        if (attrType > 1) {
            // link from a copy of the app's res whose public.xml has types 0x01 and attrType exchanged
            linkRes = work.resolve("app-res");
            deleteTree(linkRes);
            copyTree(appRes, linkRes);
            String swapped = swapIdsInText(Files.readString(publicXml), attrType);
            Files.writeString(linkRes.resolve("values/public.xml"), swapped);
            System.out.println("[android] linking from target/android/app-res: a copy of src/main/res whose"
                    + " public.xml has types 0x01 and 0x" + hex2(attrType) + " exchanged");
        }

        // 3. link
        Path apk = work.resolve("resources.ap_");
        Path gen = work.resolve("aapt-gen");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.deleteIfExists(apk);
        List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK.toString(), "-S", linkRes.toString()));
        for (Lib lib : libs) if (Files.isDirectory(lib.dir.resolve("res"))) { cmd.add("-S"); cmd.add(lib.dir.resolve("res").toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-F", apk.toString(), "-J", gen.toString(), "--output-text-symbols", work.toString()));
        long t = System.currentTimeMillis();
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.out.println(out);
            throw new IllegalStateException("aapt failed (" + String.join(" ", cmd) + ")");
        }
        Files.writeString(work.resolve("aapt.log"), out);
        System.out.printf("[android] aapt linked app res + %d AARs in %.1f s (output in target/android/aapt.log)%n",
                libs.size(), (System.currentTimeMillis() - t) / 1000.0);

        Path rTxt = work.resolve("R.txt");
        if (attrType > 1) {
            swapTypes(apk, attrType);
            Files.writeString(rTxt, swapIdsInText(Files.readString(rTxt), attrType));
        }
        checkPins(publicXml, rTxt);

        // 5. R classes
        writeRClasses(rTxt, attr(Files.readString(manifest), "package"), libs);
    }

    static class Lib {
        final String name;
        final Path dir;
        String pkg;
        Lib(String name, Path aarDir) { this.name = name; this.dir = aarDir.resolve(name); }
    }

    static final Pattern MACRO = Pattern.compile("\\s*<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    static void collectMacros(Lib lib, Map<String, String> macros) throws IOException {
        for (Path f : xmlFiles(lib.dir.resolve("res"))) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    static void patchRes(Lib lib, Map<String, String> macros, int api, Set<String> frameworkAttrs) throws IOException {
        Path res = lib.dir.resolve("res");
        if (!Files.isDirectory(res)) return;
        int[] count = new int[8];
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path d : dirs.sorted().collect(Collectors.toList())) {
                // R1: framework-res only knows API <= 29; -v31 folders use system colours and android:lStar
                Matcher v = Pattern.compile("-v(\\d+)(?=-|$)").matcher(d.getFileName().toString());
                if (v.find() && Integer.parseInt(v.group(1)) > api) {
                    deleteTree(d);
                    fixes.add(lib.name + ": R1 dropped " + d.getFileName());
                    continue;
                }
                boolean values = d.getFileName().toString().startsWith("values");
                for (Path f : xmlFiles(d)) {
                    String s = Files.readString(f), o = s;
                    // R2: aapt v1 knows no <macro>: drop the definitions, inline the references
                    if (values) { s = MACRO.matcher(s).replaceAll(""); count[2] += countOf(o, "<macro "); }
                    s = inlineMacros(s, macros, count);
                    if (values) {
                        // R3: <id name=x/> -> <item type="id" name=x/>
                        String b = s;
                        s = s.replaceAll("<id(\\s[^>]*?)\\s*/>", "<item type=\"id\"$1/>")
                             .replaceAll("<id(\\s[^>]*?)\\s*>\\s*</id>", "<item type=\"id\"$1/>");
                        if (!b.equals(s)) count[3]++;
                        s = patchStyleables(s, frameworkAttrs, count);
                        // R7: aapt v1 rejects fractions in <dimen> ("Fraction types not allowed")
                        b = s;
                        s = s.replaceAll("<dimen(\\s[^>]*)>(\\s*-?[0-9.]+%p?\\s*)</dimen>", "<item type=\"dimen\"$1>$2</item>");
                        if (!b.equals(s)) count[7]++;
                    } else {
                        // R6: aapt v1 has no forward id references in XML files
                        String b = s;
                        s = s.replaceAll("\"@id/", "\"@+id/");
                        if (!b.equals(s)) count[6]++;
                    }
                    if (!s.equals(o)) Files.writeString(f, s);
                }
            }
        }
        String[] what = {"", "", "macro definitions removed", "files with <id> tags", "android: attrs lost format=",
                "android: attrs renamed android_X", "files with @id/ made @+id/", "files with % dimens"};
        for (int i = 2; i < 8; i++) if (count[i] > 0) fixes.add(lib.name + ": R" + i + " " + count[i] + " " + what[i]);
        if (count[1] > 0) fixes.add(lib.name + ": R2 " + count[1] + " @macro references inlined");
    }

    static String inlineMacros(String s, Map<String, String> macros, int[] count) {
        for (int depth = 0; depth < 10 && s.contains("@macro/"); depth++) {
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String val = macros.get(m.group(1));
                if (val == null) throw new IllegalStateException("undefined @macro/" + m.group(1));
                m.appendReplacement(sb, Matcher.quoteReplacement(val));
                count[1]++;
            }
            s = m.appendTail(sb).toString();
        }
        return s;
    }

    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\b([^>]*?)\\s*/>");
    static final String ALL_FORMATS = "reference|string|integer|boolean|color|float|dimension|fraction";

    static String patchStyleables(String s, Set<String> frameworkAttrs, int[] count) {
        Matcher sm = STYLEABLE.matcher(s);
        StringBuilder out = new StringBuilder();
        while (sm.find()) {
            Matcher am = ATTR_TAG.matcher(sm.group());
            StringBuilder block = new StringBuilder();
            while (am.find()) {
                String name = attr(am.group(1), "name"), format = attr(am.group(1), "format");
                String repl = am.group();
                if (name != null && name.startsWith("android:")) {
                    String x = name.substring(8);
                    if (!frameworkAttrs.contains(x)) {
                        // R5: an attr API 29 lacks becomes an app attr, so Styleable_android_X still exists;
                        // its index then points at an attr nothing sets (deleting it would break library code)
                        repl = "<attr name=\"android_" + x + "\" format=\"" + (format != null ? format : ALL_FORMATS) + "\"/>";
                        count[5]++;
                    } else if (format != null) {
                        // R4: re-declaring a framework attr's format fails with "already defined"
                        repl = "<attr name=\"" + name + "\"/>";
                        count[4]++;
                    }
                }
                am.appendReplacement(block, Matcher.quoteReplacement(repl));
            }
            am.appendTail(block);
            sm.appendReplacement(out, Matcher.quoteReplacement(block.toString()));
        }
        return sm.appendTail(out).toString();
    }

    // ------------------------------------------------------------------------------------------------
    // 4. Pinned ids and the attr type swap

    /** Type id that public.xml gives attr, or 0 when attr is not pinned. Also checks pins are consistent. */
    static int pinnedAttrType(Path publicXml) throws IOException {
        if (!Files.exists(publicXml)) return 0;
        Map<String, Integer> typeIds = new TreeMap<>();
        Matcher m = Pattern.compile("<public\\b[^>]*>").matcher(Files.readString(publicXml));
        while (m.find()) {
            String type = attr(m.group(), "type"), id = attr(m.group(), "id");
            if (type == null || id == null) continue;
            int t = (int) (Long.decode(id) >> 16) & 0xff;
            Integer old = typeIds.put(type, t);
            if (old != null && old != t) throw new IllegalStateException("public.xml pins " + type + " at types 0x" + hex2(old) + " and 0x" + hex2(t));
        }
        System.out.println("[android] public.xml pins types " + typeIds.entrySet().stream()
                .map(e -> e.getKey() + "=0x" + hex2(e.getValue())).collect(Collectors.joining(", ")));
        return typeIds.getOrDefault("attr", 0);
    }

    /** Exchanges type ids 0x01 and t in every 0x7fTTEEEE literal of a text (public.xml, R.txt). */
    static String swapIdsInText(String s, int t) {
        Matcher m = Pattern.compile("0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})\\b").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            int type = Integer.parseInt(m.group(1), 16);
            int nt = type == 1 ? t : type == t ? 1 : type;
            m.appendReplacement(sb, "0x7f" + hex2(nt) + m.group(2));
        }
        return m.appendTail(sb).toString();
    }

    static int swapId(int id, int t) {
        if ((id >>> 24) != 0x7f) return id;
        int type = (id >> 16) & 0xff;
        int nt = type == 1 ? t : type == t ? 1 : type;
        return (id & 0xff00ffff) | (nt << 16);
    }

    /**
     * Exchanges type ids 0x01 and t in the linked apk: in resources.arsc (type chunks, type-string order,
     * references, bag parents and keys) and in every binary XML. Within each type the order is unchanged,
     * and attr ids only move between 0x7f01.... and 0x7fTT...., so sorted lists (bag keys, styleable
     * arrays, XML attributes) stay sorted.
     */
    static void swapTypes(Path apk, int t) throws IOException {
        Path tmp = apk.resolveSibling("resources.ap_.tmp");
        int xmls = 0;
        try (ZipFile in = new ZipFile(apk.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data;
                try (InputStream is = in.getInputStream(e)) { data = is.readAllBytes(); }
                if (e.getName().equals("resources.arsc")) data = swapArsc(data, t);
                else if (e.getName().endsWith(".xml") && isBinaryXml(data)) { swapXml(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), t); xmls++; }
                ZipEntry ne = new ZipEntry(e.getName());
                ne.setMethod(e.getMethod());
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    ne.setSize(data.length); ne.setCompressedSize(data.length); ne.setCrc(crc.getValue());
                }
                out.putNextEntry(ne);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
        System.out.println("[android] swapped types 0x01 and 0x" + hex2(t) + " in resources.arsc, " + xmls + " binary XMLs and R.txt");
    }

    static boolean isBinaryXml(byte[] d) {
        return d.length >= 8 && d[0] == 3 && d[1] == 0 && d[2] == 8 && d[3] == 0;
    }

    static byte[] swapArsc(byte[] data, int t) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int pos = b.getShort(2) & 0xffff; // after the table header: global string pool, then packages
        while (pos < data.length) {
            int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0200) swapPackage(b, pos, t);
            pos += size;
        }
        return data;
    }

    static void swapPackage(ByteBuffer b, int pkg, int t) {
        if (b.getInt(pkg + 8) != 0x7f) return;
        int headerSize = b.getShort(pkg + 2) & 0xffff, size = b.getInt(pkg + 4);
        // type strings: type id N is named by string N-1, so exchange the two offsets
        int typeStrings = pkg + b.getInt(pkg + 8 + 4 + 256);
        int count = b.getInt(typeStrings + 8), offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        if (t > count) throw new IllegalStateException("attr pinned at type 0x" + hex2(t) + " but only " + count + " types");
        int o1 = b.getInt(offsets), ot = b.getInt(offsets + 4 * (t - 1));
        b.putInt(offsets, ot);
        b.putInt(offsets + 4 * (t - 1), o1);
        b.putInt(typeStrings + 16, b.getInt(typeStrings + 16) & ~1); // no longer sorted

        // chunks after the header: type strings, key strings, then typeSpec/type chunks
        List<int[]> chunks = new ArrayList<>(); // {offset, size, new type id or 0}
        for (int pos = pkg + headerSize; pos < pkg + size; ) {
            int type = b.getShort(pos) & 0xffff, csize = b.getInt(pos + 4);
            int id = 0;
            if (type == 0x0202 || type == 0x0201) {
                id = swapId(0x7f000000 | (b.get(pos + 8) & 0xff) << 16, t) >> 16 & 0xff;
                b.put(pos + 8, (byte) id);
                if (type == 0x0201) swapTypeChunk(b, pos, t);
            }
            chunks.add(new int[] {pos, csize, id});
            pos += csize;
        }
        // keep the type chunks in ascending id order (stable: a typeSpec stays before its types)
        List<int[]> sorted = new ArrayList<>(chunks);
        sorted.sort(Comparator.comparingInt(c -> c[2]));
        byte[] copy = new byte[size - headerSize];
        int w = 0;
        for (int[] c : sorted) { b.get(c[0], copy, w, c[1]); w += c[1]; }
        b.put(pkg + headerSize, copy);
    }

    static void swapTypeChunk(ByteBuffer b, int chunk, int t) {
        int headerSize = b.getShort(chunk + 2) & 0xffff;
        if ((b.get(chunk + 9) & 1) != 0) throw new IllegalStateException("sparse resource types are not handled");
        int entryCount = b.getInt(chunk + 12), entriesStart = chunk + b.getInt(chunk + 16);
        for (int i = 0; i < entryCount; i++) {
            int off = b.getInt(chunk + headerSize + 4 * i);
            if (off == -1) continue;
            int entry = entriesStart + off;
            int esize = b.getShort(entry) & 0xffff, flags = b.getShort(entry + 2) & 0xffff;
            if ((flags & 1) == 0) { swapValue(b, entry + esize, t); continue; }
            // bag: parent, count, then {key, value} pairs
            b.putInt(entry + 8, swapId(b.getInt(entry + 8), t));
            int n = b.getInt(entry + 12);
            for (int k = 0, map = entry + esize; k < n; k++, map += 12) {
                b.putInt(map, swapId(b.getInt(map), t));
                swapValue(b, map + 4, t);
            }
        }
    }

    /** Res_value: size(2) res0(1) dataType(1) data(4); references and attribute references carry ids. */
    static void swapValue(ByteBuffer b, int v, int t) {
        int type = b.get(v + 3) & 0xff;
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) b.putInt(v + 4, swapId(b.getInt(v + 4), t));
    }

    static void swapXml(ByteBuffer b, int t) {
        int end = b.getInt(4);
        for (int pos = b.getShort(2) & 0xffff; pos < end; ) {
            int type = b.getShort(pos) & 0xffff, hs = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0180) { // resource map: the attribute names' ids
                for (int i = pos + hs; i < pos + size; i += 4) b.putInt(i, swapId(b.getInt(i), t));
            } else if (type == 0x0102) { // start element: attributes' typed values
                int ext = pos + hs;
                int start = b.getShort(ext + 8) & 0xffff, asize = b.getShort(ext + 10) & 0xffff, n = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < n; i++) swapValue(b, ext + start + i * asize + 12, t);
            } else if (type == 0x0104) { // CDATA
                swapValue(b, pos + hs + 4, t);
            }
            pos += size;
        }
    }

    /** Every id that public.xml pins must come out of the link (and the swap) unchanged. */
    static void checkPins(Path publicXml, Path rTxt) throws IOException {
        if (!Files.exists(publicXml)) return;
        Map<String, String> r = new HashMap<>();
        for (String l : Files.readAllLines(rTxt)) {
            String[] p = l.split(" ", 4);
            if (p.length == 4 && p[0].equals("int")) r.put(p[1] + "/" + p[2], p[3]);
        }
        List<String> bad = new ArrayList<>();
        Matcher m = Pattern.compile("<public\\b[^>]*>").matcher(Files.readString(publicXml));
        int n = 0;
        while (m.find()) {
            String key = attr(m.group(), "type") + "/" + attr(m.group(), "name").replace('.', '_');
            long want = Long.decode(attr(m.group(), "id"));
            String got = r.get(key);
            if (got == null || Long.decode(got) != want) bad.add(key + " wanted 0x" + Long.toHexString(want) + " got " + got);
            n++;
        }
        if (!bad.isEmpty()) throw new IllegalStateException("pinned ids not honoured: " + bad);
        System.out.println("[android] all " + n + " ids pinned in public.xml verified in R.txt");
    }

    // ------------------------------------------------------------------------------------------------
    // 5. R classes

    static void writeRClasses(Path rTxt, String appPkg, List<Lib> libs) throws IOException {
        Path gen = target.resolve("generated-sources/android");
        deleteTree(gen);
        // type -> name -> line "int type name value"
        Map<String, Map<String, String[]>> app = readRTxt(rTxt);
        writeR(gen, appPkg, app);

        // one R per library package: the symbols of its R.txt, with the app's ids
        Map<String, Map<String, Map<String, String[]>>> byPkg = new TreeMap<>();
        for (Lib lib : libs) {
            Path r = lib.dir.resolve("R.txt");
            if (lib.pkg == null || lib.pkg.equals(appPkg) || !Files.exists(r) || Files.size(r) == 0) continue;
            Map<String, Map<String, String[]>> dest = byPkg.computeIfAbsent(lib.pkg, k -> new TreeMap<>());
            for (var type : readRTxt(r).entrySet())
                dest.computeIfAbsent(type.getKey(), k -> new TreeMap<>()).putAll(type.getValue());
        }
        List<String> missing = new ArrayList<>();
        for (var pkg : byPkg.entrySet()) {
            Map<String, Map<String, String[]>> syms = new TreeMap<>();
            for (var type : pkg.getValue().entrySet()) {
                for (var sym : type.getValue().entrySet()) {
                    String[] own = app.getOrDefault(type.getKey(), Map.of()).get(sym.getKey());
                    if (own == null || !own[0].equals(sym.getValue()[0])) {
                        // stale symbol (older transitive R.txt, or defined only in a dropped -v31 folder)
                        missing.add(pkg.getKey() + " " + type.getKey() + " " + sym.getKey());
                        String[] s = sym.getValue().clone();
                        s[3] = s[0].equals("int") ? "0" : "{ }";
                        own = s;
                    }
                    syms.computeIfAbsent(type.getKey(), k -> new TreeMap<>()).put(sym.getKey(), own);
                }
            }
            writeR(gen, pkg.getKey(), syms);
        }
        Files.write(work.resolve("missing-r-symbols.txt"), missing);
        System.out.println("[android] wrote R for " + appPkg + " and " + byPkg.size() + " library packages ("
                + missing.size() + " stale library symbols set to 0: target/android/missing-r-symbols.txt)");
    }

    static Map<String, Map<String, String[]>> readRTxt(Path f) throws IOException {
        Map<String, Map<String, String[]>> m = new TreeMap<>();
        for (String l : Files.readAllLines(f)) {
            String[] p = l.split(" ", 4); // int|int[] type name value
            if (p.length == 4) m.computeIfAbsent(p[1], k -> new LinkedHashMap<>()).put(p[2], p);
        }
        return m;
    }

    static void writeR(Path gen, String pkg, Map<String, Map<String, String[]>> syms) throws IOException {
        StringBuilder sb = new StringBuilder("/* Generated by src/build/AndroidPrep.java from aapt's R.txt. */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (var type : syms.entrySet()) {
            sb.append("    public static final class ").append(type.getKey()).append(" {\n");
            for (String[] s : type.getValue().values()) {
                String value = s[0].equals("int[]") ? s[3].replace("{", "{ ").replace("}", " }") : s[3];
                sb.append("        public static final ").append(s[0]).append(' ').append(s[2]).append(" = ").append(value).append(";\n");
            }
            sb.append("    }\n");
        }
        sb.append("}\n");
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb);
    }

    // ------------------------------------------------------------------------------------------------
    // helpers

    static List<Path> readClassPath(Path f) throws IOException {
        if (!Files.exists(f)) throw new IllegalStateException("missing " + f + " (written by maven-dependency-plugin)");
        return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator))
                .filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toList());
    }

    /** Paths, sizes and modification times of the given files and of everything under the given folders. */
    static String fingerprint(List<Path> roots) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Path r : roots) {
            if (!Files.exists(r)) { sb.append(r).append(" absent\n"); continue; }
            try (Stream<Path> s = Files.walk(r)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
                    sb.append(f).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append('\n');
            }
        }
        return sb.toString();
    }

    static boolean upToDate(String stamp, String content) throws IOException {
        Path f = work.resolve(stamp);
        return Files.exists(f) && Files.readString(f).equals(content);
    }

    static void writeStamp(String stamp, String content) throws IOException {
        Files.writeString(work.resolve(stamp), content);
    }

    static String run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + " failed:\n" + out);
        return out;
    }

    static String match(String s, String regex, String what) {
        Matcher m = Pattern.compile(regex).matcher(s);
        if (!m.find()) throw new IllegalStateException("cannot find " + what);
        return m.group(1);
    }

    /** Value of an XML attribute in a tag's text, or null. */
    static String attr(String tag, String name) {
        Matcher m = Pattern.compile("(?<![\\w:])" + Pattern.quote(name) + "\\s*=\\s*\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    static int countOf(String s, String sub) {
        int n = 0;
        for (int i = s.indexOf(sub); i >= 0; i = s.indexOf(sub, i + 1)) n++;
        return n;
    }

    static String hex2(int v) { return String.format("%02x", v); }

    static List<Path> xmlFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(f -> f.toString().endsWith(".xml") && Files.isRegularFile(f)).sorted().collect(Collectors.toList());
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.collect(Collectors.toList())) {
                Path d = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(d);
                else Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        Files.walkFileTree(p, new SimpleFileVisitor<>() {
            @Override public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException { Files.delete(f); return FileVisitResult.CONTINUE; }
            @Override public FileVisitResult postVisitDirectory(Path d, IOException e) throws IOException { Files.delete(d); return FileVisitResult.CONTINUE; }
        });
    }
}
