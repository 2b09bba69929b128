// Build helper run by maven-antrun-plugin: unpacks the AARs that maven-dependency-plugin copied into
// target/aars and target/test-aars (Maven cannot put an AAR on a class path), jetifies the onboarder
// (built on the old support library), puts their classes into target/classes (test AARs into
// target/test-classes), rewrites the few aapt2-era values that Debian's aapt1 rejects, runs aapt once
// for R and target/resources.ap_, and writes Robolectric's test_config.properties.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Aars {
    /**
     * Passed to aapt with -I, so that android: attributes and framework resources referenced by
     * the app and the libraries resolve without being packaged.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Captures the package attribute in a manifest's text; main uses only the first match, so a
     * manifest without one adds no extra package.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * The allowed characters stop the name at a quote or slash, so android:id="@+id/title" yields
     * title.
     */
    static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    /**
     * The (?s) flag lets the lazy body span lines, so each match runs from one opening tag to the
     * nearest closing tag and two blocks are never merged.
     */
    static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>");
    /**
     * Group 1 is the attribute name. The match ends either at a self-closing /> or at the first
     * </attr>, so an attr with enum or flag children is taken whole. Only an attr whose name is
     * written first matches.
     */
    static final Pattern ATTR = Pattern.compile("(?s)<attr name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]), target = base.resolve("target"), work = target.resolve("aar");
        List<String> packages = new ArrayList<>();
        // The app's own target/res is the first -S folder, and aapt gives earlier folders
        // precedence; --auto-add-overlay lets the later library folders add resources the earlier
        // ones lack.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", target.resolve("res").toString()));
        // Sorted and deduplicated, so an id declared by several libraries is written once and
        // ids.xml comes out the same on every run.
        Set<String> ids = new TreeSet<>();
        // Checked by the test loop, so an AAR in both folders is unpacked and copied only once,
        // into target/classes.
        Set<String> mainAars = new LinkedHashSet<>();
        for (Path aar : list(target.resolve("aars"), ".aar")) {
            // replace drops every .aar occurrence, e.g. foo-1.0.aar gives foo-1.0, which names the
            // unpack folder.
            String name = aar.getFileName().toString().replace(".aar", "");
            mainAars.add(name);
            Path dir = work.resolve(name);
            // The jetified copy replaces aar, so the unpacking below reads it and the original is
            // never unpacked.
            if (name.startsWith("onboarder")) {
                Path jetified = work.resolve(name + "-jetified.aar");
                Files.createDirectories(work);
                Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true,
                        false, false, null).transform2(Set.of(new FileMapping(aar.toFile(), jetified.toFile())), true, false);
                aar = jetified;
            }
            unzip(aar, dir);
            // All main AARs write into one class folder with REPLACE_EXISTING, so a class present
            // in two AARs comes from the later one in name order.
            takeClasses(dir, target.resolve("classes"));
            Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            // Each library package goes to --extra-packages, so aapt also writes an R class under
            // it.
            if (m.find()) packages.add(m.group(1));
            if (Files.isDirectory(dir.resolve("res"))) {
                fixRes(dir.resolve("res"), ids);
                command.addAll(List.of("-S", dir.resolve("res").toString()));
            }
        }
        for (Path aar : list(target.resolve("test-aars"), ".aar")) {
            String name = aar.getFileName().toString().replace(".aar", "");
            // Test AARs contribute only classes: no resources, package or ids reach aapt from
            // them.
            if (mainAars.contains(name)) continue;
            unzip(aar, work.resolve(name));
            takeClasses(work.resolve(name), target.resolve("test-classes"));
        }
        // aapt1 cannot resolve a library's forward @id reference: declare each id up front.
        Path idValues = work.resolve("ids/values/ids.xml");
        Files.createDirectories(idValues.getParent());
        // With no ids the file still holds an empty resources element, so the extra -S folder
        // always exists. For ids {a, b} it holds two item lines in sorted order.
        Files.writeString(idValues, "<resources>\n" + ids.stream().map(id -> "<item type=\"id\" name=\"" + id + "\"/>\n")
                .collect(Collectors.joining()) + "</resources>\n");
        // -J names where the R sources go and -F the packaged resource file; packages are joined
        // with colons, e.g. a.b and c.d give a.b:c.d.
        command.addAll(List.of("-S", work.resolve("ids").toString(), "-J", target.resolve("generated-sources/r").toString(),
                "--extra-packages", String.join(":", packages), "-F", target.resolve("resources.ap_").toString()));
        Files.createDirectories(target.resolve("generated-sources/r"));
        // inheritIO sends aapt's messages to the build output; a nonzero exit stops the build with
        // the full command in the message.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: " + command);

        // Written under test-classes so it is found on the test class path at this resource path;
        // the custom package names the package of the app's R.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=com.valmetro.diwalipuja\n");
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // normalize folds .. segments before the check, so an entry like ../x resolves
                // outside dir and is skipped. META-INF entries are skipped too, so no jar manifest
                // or signature files land in the class folders.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) Files.createDirectories(out);
                else {
                    // Parent folders are created for each file because an archive need not list
                    // directory entries; REPLACE_EXISTING lets a later archive overwrite an
                    // earlier file.
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** classes.jar and libs/*.jar of an unpacked AAR go into a class folder. */
    static void takeClasses(Path dir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        jars.addAll(list(dir.resolve("libs"), ".jar"));
        // classes.jar goes first, then the libs jars in name order, so a later jar overwrites a
        // same-named class from an earlier one.
        for (Path jar : jars) unzip(jar, classes);
    }

    /** The files of a folder whose names end so, in name order; none when the folder is absent. */
    static List<Path> list(Path dir, String ending) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // The ending is tested against the whole path string; sorting paths from one folder
            // orders them by file name.
            return s.filter(p -> p.toString().endsWith(ending)).sorted().collect(Collectors.toList());
        }
    }

    /** Rewrites what aapt1 rejects and collects the library's @+id names. */
    static void fixRes(Path res, Set<String> ids) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path file : files) {
            String text = Files.readString(file, StandardCharsets.UTF_8);
            Matcher id = NEW_ID.matcher(text);
            while (id.find()) ids.add(id.group(1));
            // Only files in a values folder, qualified or not, are rewritten.
            if (!file.getParent().getFileName().toString().startsWith("values")) continue;
            // Example: <id name="x"/> becomes <item type="id" name="x"/>, and both <attr
            // format="color" name="android:textColor"/> and its name-first form lose the format.
            // Attrs outside the android namespace keep theirs.
            String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("(<attr)\\s+format=\"[^\"]*\"(\\s+name=\"android:)", "$1$2")
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            StringBuilder out = new StringBuilder();
            Matcher block = STYLEABLE.matcher(fixed);
            // Within each styleable only the first attr of a name is kept, so two <attr name="a"/>
            // lines leave one. seen is per block, so the same name in two styleables stays in
            // both.
            while (block.find()) {
                Set<String> seen = new LinkedHashSet<>();
                StringBuilder once = new StringBuilder();
                Matcher attr = ATTR.matcher(block.group());
                while (attr.find()) attr.appendReplacement(once, seen.add(attr.group(1)) ? "$0" : "");
                attr.appendTail(once);
                // quoteReplacement keeps any $ or backslash in the block literal, which
                // appendReplacement would otherwise read as group references.
                block.appendReplacement(out, Matcher.quoteReplacement(once.toString()));
            }
            block.appendTail(out);
            // The result is compared with the text as read, so a file is rewritten only when one
            // of the steps changed it.
            if (!out.toString().equals(text)) Files.writeString(file, out.toString(), StandardCharsets.UTF_8);
        }
    }
}
