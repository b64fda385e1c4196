#!/usr/bin/env python3
"""Android resources and AAR classes for a plain-JVM Maven build tested with Robolectric.
Run from the project folder by maven-antrun-plugin (generate-sources), after maven-dependency-plugin
copied every AAR to <target>/aars/.      Usage: android-res.py <target dir>
Needs Debian's aapt (v1) and framework-res.apk:  apt-get install -y aapt android-framework-res python3
 1. each AAR: classes.jar and libs/*.jar unpacked into <target>/classes (so they are on the compile and
    test class paths); res/, R.txt and AndroidManifest.xml into <target>/aar/<name>/
 2. the AARs' resources, written for aapt2, are made acceptable to aapt v1 (compat() says what changes)
 3. aapt links src/main/res + every AAR's res -> <target>/android/resources.ap_ and R.txt.  Its R.java is
    not compiled: the app's R is hand-written, its ids pinned in res/values/public.xml; checked against R.txt
 4. an R class for each AAR package with that library's symbols (its R.txt) and the final ids
    -> <target>/generated-sources/r  (the pom adds it as a source root)
 5. <target>/test-classes/com/android/tools/test_config.properties tells Robolectric where they are
"""
import os, re, shutil, subprocess, sys, zipfile
from pathlib import Path

FW = '/usr/share/android-framework-res/framework-res.apk'
T = Path(sys.argv[1] if len(sys.argv) > 1 else 'target').resolve()
MANIFEST = Path('src/main/AndroidManifest.xml').resolve()
if not shutil.which('aapt') or not os.path.exists(FW):
    sys.exit('android-res.py: needs "apt-get install -y aapt android-framework-res"')


def unpack():
    shutil.rmtree(T / 'aar', ignore_errors=True)
    libs = []
    for aar in sorted((T / 'aars').glob('*.aar')):
        d = T / 'aar' / aar.stem
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n in ('AndroidManifest.xml', 'R.txt') or n.startswith('res/') and not n.endswith('/'):
                    z.extract(n, d)
                elif n == 'classes.jar' or n.startswith('libs/') and n.endswith('.jar'):
                    with z.open(n) as jar, zipfile.ZipFile(jar) as j:
                        for e in j.namelist():
                            if not re.match(r'META-INF/(MANIFEST\.MF|.*\.(SF|RSA|DSA))$', e):
                                j.extract(e, T / 'classes')
        libs.append(d)
    return libs


def known_attrs():
    dump = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True, check=True).stdout
    return set(re.findall(r'spec resource 0x\w+ android:attr/(\w+): flags=0x40000000', dump))


def aapt_manifest(known):
    """The manifest as aapt v1 takes it: attributes newer than API 29's framework-res (android:dataExtractionRules)
    are left out of the compiled copy; Robolectric reads the source manifest."""
    out = T / 'android' / 'AndroidManifest.xml'
    out.write_text(re.sub(r'\sandroid:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '',
                          MANIFEST.read_text(encoding='utf-8')), encoding='utf-8')
    return out


def compat(res_dirs, known):
    """aapt2 syntax -> aapt v1:
    <id name="x"/>                 -> <item type="id" name="x"/>
    <macro name="m">v</macro>      -> removed; each @macro/m replaced by v
    <dimen name="x">30%</dimen>    -> <item name="x" type="dimen">30%</item>
    <attr name="android:x" format> -> format dropped ("already defined" in aapt v1)
    "@id/x" outside values         -> "@+id/x" (aapt v1 allows no forward reference to an id)
    android:x unknown to API 29's framework-res (android:lStar) -> removed
    folders for API 30+ (-v30...)  -> removed (API 29's framework-res lacks their colors and attributes)"""
    drop_unknown = lambda m: m.group(0) if m.group(1) in known else ''
    for r in res_dirs:
        for sub in list(r.iterdir()):
            v = re.search(r'-v(\d+)$', sub.name)
            if v and int(v.group(1)) > 29:
                shutil.rmtree(sub)
    files = {f: f.read_text(encoding='utf-8') for r in res_dirs for f in r.rglob('*.xml')}
    macro = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
    macros = {m.group(1): m.group(2).strip() for s in files.values() for m in macro.finditer(s)}
    for f, s in files.items():
        n = macro.sub('', s)
        n = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', n)
        n = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', n)
        n = re.sub(r'<attr\s[^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), n)
        n = re.sub(r'<attr\s+name="android:(\w+)"[^>]*/>', drop_unknown, n)
        n = re.sub(r'<item\s+name="android:(\w+)"\s*>[^<]*</item>', drop_unknown, n)
        n = re.sub(r'\sandroid:(\w+)="[^"]*"', drop_unknown, n)
        if not f.parent.name.startswith('values'):
            n = n.replace('="@id/', '="@+id/')
        for _ in range(10):  # macros may use macros
            if '@macro/' not in n:
                break
            n = re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), n)
        if n != s:
            f.write_text(n, encoding='utf-8')


def read_symbols(r_txt):
    """R.txt -> {(type, name): (javatype, value)}"""
    syms = {}
    for line in r_txt.read_text().splitlines():
        jt, typ, name, val = line.split(' ', 3)
        syms[(typ, name)] = (jt, val)
    return syms


def package_of(manifest):
    return re.search(r'package="([^"]+)"', manifest.read_text()).group(1)


def r_classes(libs, app):
    out = T / 'generated-sources' / 'r'
    shutil.rmtree(out, ignore_errors=True)
    missing = []
    for d in libs:
        if not (d / 'R.txt').exists() or not (d / 'R.txt').read_text().strip():
            continue
        pkg = package_of(d / 'AndroidManifest.xml')
        types = {}
        for (typ, name), (jt, _) in read_symbols(d / 'R.txt').items():
            if (typ, name) in app:
                val = app[(typ, name)][1]
            else:  # resource dropped by compat(): keep the field so library code links
                alt = re.sub(r'_android_', '_', name)  # styleable X_android_lStar -> X_lStar
                val = app.get((typ, alt), (jt, '{ }' if jt == 'int[]' else '0'))[1]
                missing.append(f'{pkg}.R.{typ}.{name}')
            types.setdefault(typ, []).append(f'    public static final {jt} {name} = {val};')
        src = [f'package {pkg};', 'public final class R {']
        for typ in sorted(types):
            src += [f'  public static final class {typ} {{'] + sorted(types[typ]) + ['  }']
        p = out / pkg.replace('.', '/') / 'R.java'
        p.parent.mkdir(parents=True, exist_ok=True)
        p.write_text('\n'.join(src + ['}', '']))
    if missing:
        print(f'android-res.py: {len(missing)} library R fields have no resource for aapt v1 (e.g. {missing[:3]})')


def check_hand_written_r(app, pkg):
    """A hand-written R (the app's, coil.base's) must agree with the ids aapt assigned (res/values/public.xml pins them)."""
    r = Path('src/main/java', *pkg.split('.'), 'R.java')
    if not r.exists():
        return
    bad, typ = [], None
    for line in r.read_text().splitlines():
        m = re.search(r'class (\w+)', line)
        typ = m.group(1) if m else typ
        m = re.search(r'\bint (\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
        if m and (typ, m.group(1)) in app and int(app[(typ, m.group(1))][1], 16) != int(m.group(2), 16):
            bad.append(f'{typ}.{m.group(1)}: R.java {m.group(2)} but aapt {app[(typ, m.group(1))][1]}')
        elif m and (typ, m.group(1)) not in app:
            bad.append(f'{typ}.{m.group(1)}: no such resource')
    if bad:
        sys.exit(f'android-res.py: {r} disagrees with the compiled resources (pin ids in res/values/public.xml):\n  '
                 + '\n  '.join(bad))


libs = unpack()
known = known_attrs()
compat([d / 'res' for d in libs if (d / 'res').is_dir()], known)
(T / 'android').mkdir(parents=True, exist_ok=True)
cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-crunch', '-M', str(aapt_manifest(known)), '-I', FW,
       '-S', 'src/main/res'] + [a for d in libs if (d / 'res').is_dir() for a in ('-S', str(d / 'res'))] + \
      ['-F', str(T / 'android' / 'resources.ap_'), '--output-text-symbols', str(T / 'android'),
       '-J', str(T / 'android')]  # -J is needed for R.txt; that R.java is not compiled (no clash with the hand-written R)
subprocess.run(cmd, check=True)
app = read_symbols(T / 'android' / 'R.txt')
check_hand_written_r(app, package_of(MANIFEST))
check_hand_written_r(app, 'coil.base')
r_classes(libs, app)
cfg = T / 'test-classes' / 'com' / 'android' / 'tools' / 'test_config.properties'
cfg.parent.mkdir(parents=True, exist_ok=True)
cfg.write_text(f'android_merged_manifest={MANIFEST}\nandroid_resource_apk={T / "android" / "resources.ap_"}\n'
               f'android_custom_package={package_of(MANIFEST)}\n')
