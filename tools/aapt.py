#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
maven-dependency-plugin copied, puts their classes on the class paths, runs Debian's aapt over
the app's and the libraries' resources to make R and the resource apk, and writes the file that
tells Robolectric where they are."""
import glob, io, os, re, subprocess, sys, zipfile

target = os.path.abspath("target")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unpack_classes(archive, into):
    for name in [n for n in archive.namelist() if n == "classes.jar" or re.match(r"libs/.*\.jar$", n)]:
        with zipfile.ZipFile(io.BytesIO(archive.read(name))) as jar:
            jar.extractall(into, [n for n in jar.namelist() if not n.startswith("META-INF/")])


def rewrite(res):
    """aapt 1 rejects some syntax of newer libraries: rewrite the unpacked copies."""
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"\s*/>', r'<attr name="\1"/>', text)
            text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
        else:
            text = text.replace('"@id/', '"@+id/')
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)


def main():
    resources, packages = [], []
    for folder, classes in (("aar", "classes"), ("aar-test", "test-classes")):
        for aar in sorted(glob.glob(os.path.join(target, folder, "*.aar"))):
            with zipfile.ZipFile(aar) as archive:
                unpack_classes(archive, os.path.join(target, classes))
                if folder != "aar":
                    continue
                manifest = archive.read("AndroidManifest.xml").decode("utf-8")
                packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
                if any(n.startswith("res/") for n in archive.namelist()):
                    out = os.path.join(target, "aar-res", os.path.basename(aar)[:-4])
                    archive.extractall(out, [n for n in archive.namelist() if n.startswith("res/")])
                    rewrite(os.path.join(out, "res"))
                    resources += ["-S", os.path.join(out, "res")]
    r = os.path.join(target, "generated-sources", "r")
    os.makedirs(r, exist_ok=True)
    apk = os.path.join(target, "resources.ap_")
    subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay",
                    "-M", "src/main/AndroidManifest.xml", "-I", framework, "-S", "src/main/res",
                    *resources, "-J", r, "-F", apk, "--extra-packages", ":".join(packages)], check=True)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={os.path.abspath('src/main/AndroidManifest.xml')}\n"
                f"android_resource_apk={apk}\nandroid_custom_package=com.talvenex.nowatermark\n")


if __name__ == "__main__":
    sys.exit(main())
