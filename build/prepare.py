#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources), argument: the target dir.

1. Copies src/main/java to target/src, less the files named in build/not-built.txt
   (the first-commit sources that don't compile yet).
2. Unpacks each AAR (target/aar-files, from maven-dependency-plugin): classes.jar and
   libs/*.jar onto the class path (target/classes; test-only AARs to target/test-classes),
   res/ into target/aar-res with the three fix-ups that Debian's aapt 1 needs.
3. Copies src/main/res to target/res and writes values/public.xml there: every resource that
   res/ defines is pinned to its value in the hand-written R.java, which stays the authority.
4. Runs aapt (framework-res API 29) into target/resources.ap_ and the library R classes into
   target/generated-r (the app's own R is not taken from aapt), then checks aapt's values
   against R.java.
5. Writes com/android/tools/test_config.properties, which Robolectric reads.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target"))
SRC = os.path.join(ROOT, "src/main/java")
RES = os.path.join(ROOT, "src/main/res")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TEST_ONLY_AARS = {"monitor", "espresso-idling-resource"}
R_JAVA = os.path.join(SRC, "com/android/shenyin/R.java")


def sync(src, dst, skip=()):
    """Mirror src into dst (copying only changed files), leaving out relative paths in skip."""
    keep = set()
    for base, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(base, f), src)
            if rel in skip:
                continue
            keep.add(rel)
            s, d = os.path.join(src, rel), os.path.join(dst, rel)
            if not os.path.exists(d) or os.path.getmtime(d) != os.path.getmtime(s) \
                    or os.path.getsize(d) != os.path.getsize(s):
                os.makedirs(os.path.dirname(d), exist_ok=True)
                shutil.copy2(s, d)
    for base, _, files in os.walk(dst):
        for f in files:
            rel = os.path.relpath(os.path.join(base, f), dst)
            if rel not in keep:
                os.remove(os.path.join(base, f))


def not_built():
    path = os.path.join(ROOT, "build/not-built.txt")
    if not os.path.exists(path):
        return set()
    return {l.strip() for l in open(path, encoding="utf-8") if l.strip() and not l.startswith("#")}


MACROS = {}


def fix_aar_xml(text):
    # aapt 1 knows no <id name=".."/> element, no android:lStar (API 31) and refuses an attr
    # named twice in one declare-styleable (constraintlayout repeats android:translationX/Y/Z).
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'\s*android:lStar="[^"]*"', '', text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = text.replace('="@id/', '="@+id/')  # aapt 1 wants an id declared before a layout names it
    text = re.sub(r'(<attr) format="[^"]*" (name="android:[^"]+")', r'\1 \2', text)
    # material's <macro> (newer build tools): put each macro's value where it is referenced
    for name, value in MACROS.items():
        text = text.replace("@macro/" + name + "<", value + "<").replace('"@macro/' + name + '"', '"' + value + '"')
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.match(r'\s*<attr name="(android:[^"]+)"\s*/>\s*$', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, text, flags=re.S)


def unpack_aars():
    aar_files = os.path.join(TARGET, "aar-files")
    packages, res_dirs = [], []
    for f in sorted(os.listdir(aar_files)) if os.path.isdir(aar_files) else []:
        if not f.endswith(".aar"):
            continue
        name = f[:-4]
        aar = os.path.join(aar_files, f)
        out = os.path.join(TARGET, "aar", name)
        stamp = os.path.join(out, ".stamp")
        # the stamp names the AAR's size and time: another version of it unpacks afresh
        mark = "%d %d" % (os.path.getsize(aar), os.path.getmtime(aar))
        fresh = not os.path.exists(stamp) or open(stamp).read() != mark
        if fresh:
            shutil.rmtree(out, ignore_errors=True)
            zipfile.ZipFile(aar).extractall(out)
        classes = os.path.join(TARGET, "test-classes" if name in TEST_ONLY_AARS else "classes")
        unpacked = os.path.join(classes, ".aar-" + name)
        if fresh or not os.path.exists(unpacked):
            if os.path.exists(unpacked):
                os.remove(unpacked)
            jars = [os.path.join(out, "classes.jar")]
            libs = os.path.join(out, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
            for j in jars:
                if os.path.exists(j):
                    with zipfile.ZipFile(j) as z:
                        for e in z.namelist():
                            if not e.startswith("META-INF/") or e.startswith("META-INF/services/"):
                                z.extract(e, classes)
                        names = [e for e in z.namelist() if not e.endswith("/")]
                    open(unpacked, "a", encoding="utf-8").write("\n".join(names) + "\n")
            os.makedirs(classes, exist_ok=True)
            open(unpacked, "a").close()
        if fresh:
            res = os.path.join(out, "res")
            if os.path.isdir(res):
                for base, _, files in os.walk(res):
                    for x in files:
                        if x.endswith(".xml"):
                            MACROS.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(base, x), encoding="utf-8").read()))
                fixed = os.path.join(TARGET, "aar-res", name)
                shutil.rmtree(fixed, ignore_errors=True)
                for base, _, files in os.walk(res):
                    if re.search(r"-v(3[1-9]|[4-9]\d)\b", os.path.basename(base)):
                        continue  # framework-res is API 29: leave out the resources of later APIs
                    for x in files:
                        s = os.path.join(base, x)
                        d = os.path.join(fixed, os.path.relpath(s, res))
                        os.makedirs(os.path.dirname(d), exist_ok=True)
                        if x.endswith(".xml"):
                            open(d, "w", encoding="utf-8").write(fix_aar_xml(open(s, encoding="utf-8").read()))
                        else:
                            shutil.copy2(s, d)
            open(stamp, "w").write(mark)
        if name in TEST_ONLY_AARS:
            continue
        fixed = os.path.join(TARGET, "aar-res", name)
        if os.path.isdir(fixed) and os.listdir(fixed):
            res_dirs.append(fixed)
            m = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read())
            packages.append(m.group(1))
    return packages, res_dirs


def drop_stale_classes():
    """Deletes from target/classes all but the AARs' classes, so that every build compiles the
    app from its sources alone (a stale class file can hide a source that no longer compiles)."""
    classes = os.path.join(TARGET, "classes")
    keep = set()
    for f in os.listdir(classes):
        if f.startswith(".aar-"):
            keep.add(f)
            keep.update(l.strip() for l in open(os.path.join(classes, f), encoding="utf-8") if l.strip())
    for base, _, files in os.walk(classes):
        for f in files:
            rel = os.path.relpath(os.path.join(base, f), classes)
            if rel not in keep:
                os.remove(os.path.join(base, f))


def r_java_values():
    """{(type, name): value} from the hand-written R.java."""
    values, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r'\s*public static (?:final )?class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static int (\w+) = (\d+);', line)
        if m and kind:
            values[(kind, m.group(1))] = int(m.group(2))
    return values


VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "array": "array", "string-array": "array", "integer-array": "array",
              "drawable": "drawable", "bool": "bool", "integer": "integer"}


def defined_resources(res):
    found = set()
    for d in os.listdir(res):
        kind = d.split("-")[0]
        full = os.path.join(res, d)
        for f in os.listdir(full):
            if kind == "values":
                text = open(os.path.join(full, f), encoding="utf-8").read()
                for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
                    if tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], name.replace(".", "_")))
                for attrs in re.findall(r'<item\s+([^>]*)>', text):
                    t = re.search(r'type="(\w+)"', attrs)
                    n = re.search(r'name="([^"]+)"', attrs)
                    if t and n:
                        found.add((t.group(1), n.group(1)))
            else:
                found.add((kind, f.split(".")[0]))
    return found


def write_public(res_copy):
    values = r_java_values()
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- written by build/prepare.py from R.java -->", "<resources>"]
    for kind, name in sorted(defined_resources(res_copy) & set(values)):
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, values[(kind, name)]))
    lines.append("</resources>")
    open(os.path.join(res_copy, "values", "public.xml"), "w", encoding="utf-8").write("\n".join(lines) + "\n")
    # an R.java entry that res/ leaves undefined would get a library resource's value from aapt
    missing = sorted(used_resources() & set(values) - defined_resources(res_copy))
    if missing:
        sys.exit("resources the built code uses and src/main/res lacks: %s" % ", ".join("%s/%s" % m for m in missing))
    return values


def used_resources():
    used = set()
    for top in (os.path.join(TARGET, "src"), os.path.join(ROOT, "stubs")):
        for base, _, files in os.walk(top):
            for f in files:
                if f.endswith((".java", ".kt")) and f != "R.java":
                    text = open(os.path.join(base, f), encoding="utf-8").read()
                    if "com.android.shenyin.R" in text or base.endswith("com/android/shenyin"):
                        for kind, name in re.findall(r"\bR\.(\w+)\.(\w+)", text):
                            used.add((kind, name))
    return used


def newest(*paths):
    t = 0
    for p in paths:
        if os.path.isfile(p):
            t = max(t, os.path.getmtime(p))
        for base, _, files in os.walk(p):
            for f in files:
                t = max(t, os.path.getmtime(os.path.join(base, f)))
    return t


def aapt(packages, res_dirs):
    res_copy = os.path.join(TARGET, "res")
    sync(RES, res_copy)
    values = write_public(res_copy)
    apk = os.path.join(TARGET, "resources.ap_")
    gen = os.path.join(TARGET, "generated-r")
    if os.path.exists(apk) and os.path.getmtime(apk) > newest(res_copy, MANIFEST, R_JAVA, *res_dirs):
        return
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--non-constant-id", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-S", res_copy]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["--extra-packages", ":".join(packages + ["com.welmedex.ai"]), "-m", "-J", gen, "-F", apk + ".tmp"]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")
    os.replace(apk + ".tmp", apk)
    own = os.path.join(gen, "com/android/shenyin/R.java")
    produced = r_java_values_from(own)
    os.remove(own)
    wrong = [k for k in produced if k in values and produced[k] != values[k]]
    if wrong:
        sys.exit("aapt gave other values than R.java for %s" % wrong[:10])


def r_java_values_from(path):
    values, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.match(r'\s*public static (?:final )?class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
        if m and kind:
            values[(kind, m.group(1))] = int(m.group(2), 16)
    return values


def test_config():
    d = os.path.join(TARGET, "test-classes/com/android/tools")
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "test_config.properties"), "w").write(
        "android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.android.shenyin\n"
        % (os.path.join(TARGET, "resources.ap_"), MANIFEST))


if __name__ == "__main__":
    os.makedirs(os.path.join(TARGET, "classes"), exist_ok=True)
    sync(SRC, os.path.join(TARGET, "src"), not_built())
    pk, rd = unpack_aars()
    drop_stale_classes()
    aapt(pk, rd)
    test_config()
