#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), from the project's root.

1. Unpacks each aar of target/aars: its classes.jar goes into target/classes, so that the
   compiler and the tests see the libraries' classes (Maven puts no aar on a classpath).
2. Copies the libraries' res folders into target/res, rewritten from aapt2-only syntax into
   what Debian's aapt (version 1) reads: <macro> expanded, <id/> written <item type="id"/>,
   forward @id/ references written @+id/, format= dropped from android: attrs inside
   <declare-styleable>, percent dimens written as fractions, -v31 and newer folders and
   translations left out. android:lStar (API 31) is taken out of the styleables and put back
   into the generated R classes with its framework id.
3. Runs aapt over src/main/res and the libraries' res: R.java for the app and each library
   package (same ids) into target/generated-sources/r, and the resource apk that Robolectric
   loads, named with the manifest in com/android/tools/test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.getcwd()
TARGET = os.path.join(ROOT, 'target')
AARS = os.path.join(TARGET, 'aars')
LIBS = os.path.join(TARGET, 'aar-libs')
CLASSES = os.path.join(TARGET, 'classes')
RES = os.path.join(TARGET, 'res')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
APK = os.path.join(TARGET, 'resources.ap_')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
LSTAR_ID = '0x0101063f'  # android:lStar, API 31

QUALIFIER_VERSION = re.compile(r'-v(\d+)$')
LANGUAGE = re.compile(r'^[a-z]{2,3}$|^b\+|^r[A-Z]{2}$')


def unpack_aars():
    """Each aar into target/aar-libs/NAME; its classes into target/classes. Returns the dirs."""
    dirs = []
    os.makedirs(CLASSES, exist_ok=True)
    for aar in sorted(os.listdir(AARS)):
        if not aar.endswith('.aar'):
            continue
        src = os.path.join(AARS, aar)
        out = os.path.join(LIBS, aar[:-4])
        stamp = os.path.join(out, '.unpacked')
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(src):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(src) as z:
                z.extractall(out)
            jars = [os.path.join(out, 'classes.jar')]
            libdir = os.path.join(out, 'libs')
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for name in z.namelist():
                            if name.endswith('.class') and not name.startswith('META-INF'):
                                z.extract(name, CLASSES)
            open(stamp, 'w').close()
        dirs.append(out)
    return dirs


def keep_folder(name):
    parts = name.split('-')[1:]
    for p in parts:
        if LANGUAGE.match(p) and p not in ('land', 'port', 'night', 'notnight', 'large', 'small', 'xlarge'):
            return False
    m = QUALIFIER_VERSION.search(name)
    return not (m and int(m.group(1)) >= 31)


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def collect_macros(res_dirs):
    macros = {}
    for res in res_dirs:
        for folder in os.listdir(res):
            if not folder.startswith('values'):
                continue
            for f in os.listdir(os.path.join(res, folder)):
                if f.endswith('.xml'):
                    text = open(os.path.join(res, folder, f), encoding='utf-8').read()
                    for name, value in MACRO.findall(text):
                        macros[name] = value.strip()
    return macros


def expand_macros(text, macros):
    for _ in range(5):
        new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
        if new == text:
            break
        text = new
    return text


def fix_styleables(text):
    def fix(m):
        body = m.group(0)
        body = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', body)
        body = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', body)
        body = re.sub(r'\s*<attr\s+name="android:lStar"\s*/>', '', body)
        return body
    return re.sub(r'<declare-styleable\b.*?</declare-styleable>', fix, text, flags=re.S)


def rewrite_values(text, macros):
    text = MACRO.sub('', text)
    text = expand_macros(text, macros)
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = fix_styleables(text)
    return text


def prepare_library_res(lib_dirs):
    res_dirs = [os.path.join(d, 'res') for d in lib_dirs if os.path.isdir(os.path.join(d, 'res'))]
    macros = collect_macros(res_dirs)
    out_dirs = []
    for res in res_dirs:
        lib = os.path.basename(os.path.dirname(res))
        out = os.path.join(RES, lib)
        stamp = os.path.join(RES, '.%s.prepared' % lib)
        out_dirs.append(out)
        if os.path.exists(stamp):
            continue
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        for folder in os.listdir(res):
            if not keep_folder(folder):
                continue
            os.makedirs(os.path.join(out, folder), exist_ok=True)
            for f in os.listdir(os.path.join(res, folder)):
                src = os.path.join(res, folder, f)
                dst = os.path.join(out, folder, f)
                if not f.endswith('.xml'):
                    shutil.copy(src, dst)
                    continue
                text = open(src, encoding='utf-8').read()
                if folder.startswith('values'):
                    text = rewrite_values(text, macros)
                else:
                    text = expand_macros(text, macros)
                    text = re.sub(r'"@id/', '"@+id/', text)
                open(dst, 'w', encoding='utf-8').write(text)
        open(stamp, 'w').close()
    return out_dirs


def package_of(manifest):
    m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
    return m.group(1) if m else None


def patch_lstar(java):
    """Puts android:lStar back into ColorStateListItem, at its place by attribute id."""
    text = open(java, encoding='utf-8').read()
    m = re.search(r'public static final int\[\] ColorStateListItem = \{([^}]*)\};', text)
    if not m or 'ColorStateListItem_android_lStar' in text:
        return
    ids = [x.strip() for x in m.group(1).split(',') if x.strip()]
    values = [int(x, 16) for x in ids]
    pos = sum(1 for v in values if v < int(LSTAR_ID, 16))
    ids.insert(pos, LSTAR_ID)
    text = text.replace(m.group(0), 'public static final int[] ColorStateListItem = {\n            %s\n        };' % ', '.join(ids))

    def shift(mm):
        n = int(mm.group(2))
        return '%s%d;' % (mm.group(1), n + 1 if n >= pos else n)
    text = re.sub(r'(public static( final)? int ColorStateListItem_\w+ = )(\d+);',
                  lambda mm: shift(re.match(r'(.*= )(\d+);', mm.group(0))), text)
    text = text.replace('public static final int[] ColorStateListItem = {',
                        'public static final int ColorStateListItem_android_lStar = %d;\n        public static final int[] ColorStateListItem = {' % pos, 1)
    open(java, 'w', encoding='utf-8').write(text)


def run_aapt(lib_res, packages):
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-I', FRAMEWORK, '-J', GEN, '-F', APK]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    if os.path.isdir(APP_RES):
        cmd += ['-S', APP_RES]
    for r in lib_res:
        cmd += ['-S', r]
    proc = subprocess.run(cmd, capture_output=True, text=True)
    if proc.returncode != 0:
        sys.stderr.write(proc.stdout + proc.stderr)
        sys.exit('aapt failed')
    for dirpath, _, files in os.walk(GEN):
        for f in files:
            if f == 'R.java':
                patch_lstar(os.path.join(dirpath, f))


def write_test_config():
    path = os.path.join(CLASSES, 'com', 'android', 'tools')
    os.makedirs(path, exist_ok=True)
    app = package_of(MANIFEST)
    with open(os.path.join(path, 'test_config.properties'), 'w') as out:
        out.write('android_merged_manifest=%s\n' % MANIFEST)
        out.write('android_resource_apk=%s\n' % APK)
        out.write('android_custom_package=%s\n' % app)


def main():
    lib_dirs = unpack_aars()
    lib_res = prepare_library_res(lib_dirs)
    packages = []
    for d in lib_dirs:
        if os.path.isdir(os.path.join(d, 'res')):
            p = package_of(os.path.join(d, 'AndroidManifest.xml'))
            if p and p not in packages:
                packages.append(p)
    run_aapt(lib_res, packages)
    write_test_config()


if __name__ == '__main__':
    main()
