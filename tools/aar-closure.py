#!/usr/bin/env python3
"""Flatten the dependency graph of Android libraries for a Maven-only build.

Why: Maven cannot consume AndroidX/Material/Koin transitively.  Their POMs name AAR
dependencies without <type>aar</type> (Maven then asks for a .jar that does not exist), pin
families with ranges such as [2.9.4] (Maven: "Could not resolve version conflict"), and
Kotlin-multiplatform modules (koin-core, lifecycle-*, navigation-*, collection, annotation ...)
hide their real artifact behind Gradle module metadata (*.module, "available-at").
So pom.xml lists the whole closure flat, every entry with a wildcard exclusion, and Maven
resolves nothing below them.

This tool resolves the closure the way Gradle does: it reads each module's Gradle metadata
(.module) when the POM says it was published with it, else the POM; picks the Android/JVM
runtime variant; follows "available-at" to the -android/-jvm module; highest requested version
wins; dependency constraints (AndroidX's family alignment) apply to modules in the graph;
scopes compile+runtime, optional deps skipped.  It orders the result dependents-before-
dependencies (the -S overlay order aapt needs) and rewrites the block between
    <!-- BEGIN generated android deps -->  and  <!-- END generated android deps -->
in pom.xml.

Input: android-deps.txt next to pom.xml, one  group:artifact:version  per line, optionally
followed by  test  (a test-scope root); '#' starts a comment.  A line  !group:artifact  leaves that
module out of the closure (it is not served; a stand-in in stubs/ takes its place).
Usage:  python3 tools/aar-closure.py [project dir]      (fetches missing POMs/.module files with mvn)
"""
import json
import os
import re
import subprocess
import sys
import tempfile
import xml.etree.ElementTree as ET

NS = {'m': 'http://maven.apache.org/POM/4.0.0'}
PROJECT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
REPO = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
# kotlin-stdlib is declared in pom.xml at ${kotlin.version}; never emitted here
PINNED_ELSEWHERE = {('org.jetbrains.kotlin', a) for a in
                    ('kotlin-stdlib', 'kotlin-stdlib-jdk7', 'kotlin-stdlib-jdk8', 'kotlin-stdlib-common')}
BEGIN = '<!-- BEGIN generated android deps -->'
END = '<!-- END generated android deps -->'


def vkey(v):
    """Version order close to Maven's: numeric release part, then qualifier (alpha < beta < rc < release)."""
    m = re.match(r'[\d.]*', v)
    release = [int(x) for x in m.group(0).split('.') if x]
    release += [0] * (6 - len(release))
    rest = v[m.end():].lstrip('-.').lower()
    qual = re.match(r'[a-z]*', rest).group(0)
    rank = {'alpha': -5, 'a': -5, 'beta': -4, 'b': -4, 'milestone': -3, 'm': -3, 'rc': -2, 'cr': -2,
            'snapshot': -1, '': 0, 'ga': 0, 'final': 0, 'release': 0}.get(qual, 1)
    return (release, rank, [int(x) for x in re.findall(r'\d+', rest)])


def path(g, a, v, ext):
    return f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"


def fetch(coords, ext):
    """Download the .pom or .module files of coords with one mvn call."""
    coords = sorted({c for c in coords if not os.path.exists(path(*c, ext))})
    if not coords:
        return
    deps = ''.join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>{ext}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
        f"</exclusion></exclusions></dependency>" for g, a, v in coords)
    pom = ("<project xmlns='http://maven.apache.org/POM/4.0.0'><modelVersion>4.0.0</modelVersion>"
           "<groupId>tmp</groupId><artifactId>fetch</artifactId><version>1</version>"
           f"<dependencies>{deps}</dependencies></project>")
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, 'pom.xml'), 'w') as f:
            f.write(pom)
        r = subprocess.run(['mvn', '-q', '-B', '-U', '-f', os.path.join(d, 'pom.xml'),
                            f'-Dmaven.repo.local={REPO}', 'dependency:resolve'],
                           stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        if r.returncode != 0:
            sys.exit(f'mvn could not fetch these .{ext} files (is that version served?):\n'
                     + '\n'.join(l for l in r.stdout.splitlines() if 'ERROR' in l)[:3000])


def pick_variant(variants):
    """The variant an Android app's runtime classpath would take."""
    best, best_score = None, -1
    for var in variants:
        at = var.get('attributes', {})
        if at.get('org.gradle.usage') not in ('java-runtime', 'kotlin-runtime'):
            continue
        if at.get('org.gradle.category', 'library') != 'library':
            continue
        plat = at.get('org.jetbrains.kotlin.platform.type', 'jvm')
        if plat not in ('androidJvm', 'jvm'):
            continue
        score = (4 if plat == 'androidJvm' else 2)
        score += 1 if at.get('org.gradle.jvm.environment') == 'android' else 0
        score += 1 if at.get('com.android.build.api.attributes.BuildTypeAttr') == 'release' else 0
        if score > best_score:
            best, best_score = var, score
    return best


def dep_version(d):
    ver = d.get('version', {})
    return ver.get('strictly') or ver.get('requires') or ver.get('prefer')


class Node:
    """What one module at one version contributes: artifact type, dependencies, constraints."""

    def __init__(self, g, a, v):
        self.redirect = None
        self.type = None          # 'aar', 'jar' or None (no artifact)
        self.deps = []            # (g, a, v)
        self.constraints = []     # (g, a, v)
        pom_text = open(path(g, a, v, 'pom')).read()
        if 'published-with-gradle-metadata' in pom_text and os.path.exists(path(g, a, v, 'module')):
            self._from_module(g, a, v)
        else:
            self._from_pom(g, a, pom_text)

    def _from_module(self, g, a, v):
        meta = json.load(open(path(g, a, v, 'module')))
        var = pick_variant(meta.get('variants', []))
        if var is None:
            return
        if 'available-at' in var:
            r = var['available-at']
            self.redirect = (r['group'], r['module'], r['version'])
            return
        for f in var.get('files', []):
            if f['name'].endswith('.aar'):
                self.type = 'aar'
            elif f['name'].endswith('.jar') and self.type is None:
                self.type = 'jar'
        for d in var.get('dependencies', []):
            if d.get('attributes', {}).get('org.gradle.category') in ('platform', 'enforced-platform'):
                continue
            ver = dep_version(d)
            if ver:
                self.deps.append((d['group'], d['module'], ver))
        for d in var.get('dependencyConstraints', []):
            ver = dep_version(d)
            if ver:
                self.constraints.append((d['group'], d['module'], ver))

    def _from_pom(self, g, a, text):
        root = ET.fromstring(text)
        packaging = root.findtext('m:packaging', namespaces=NS) or 'jar'
        self.type = {'aar': 'aar', 'pom': None}.get(packaging, 'jar')
        for d in root.findall('m:dependencies/m:dependency', NS):
            t = lambda k: (d.findtext('m:' + k, namespaces=NS) or '').strip()
            if (t('scope') or 'compile') not in ('compile', 'runtime') or t('optional') == 'true' or t('classifier'):
                continue
            ver = t('version')
            if not ver or '$' in ver:
                continue  # managed by an imported BOM (e.g. kotlin-stdlib)
            self.deps.append((t('groupId'), t('artifactId'), ver.strip('[]()').split(',')[0].strip()))
        for d in root.findall('m:dependencyManagement/m:dependencies/m:dependency', NS):
            t = lambda k: (d.findtext('m:' + k, namespaces=NS) or '').strip()
            if t('scope') == 'import' or not t('version') or '$' in t('version'):
                continue
            self.constraints.append((t('groupId'), t('artifactId'), t('version').strip('[]()').split(',')[0]))


LEFT_OUT = set()


def read_roots():
    roots = []
    with open(os.path.join(PROJECT, 'android-deps.txt')) as f:
        for line in f:
            parts = line.split('#')[0].split()
            if parts and parts[0].startswith('!'):
                LEFT_OUT.add(tuple(parts[0][1:].split(':')))
            elif parts:
                g, a, v = parts[0].split(':')
                roots.append(((g, a, v), 'test' if parts[1:2] == ['test'] else 'compile'))
    return roots


def bump(selected, ga, v):
    if ga not in selected or vkey(v) > vkey(selected[ga]):
        selected[ga] = v
        return True
    return False


def resolve(roots):
    selected = {}
    for (g, a, v), _ in roots:
        bump(selected, (g, a), v)
    nodes = {}
    while True:
        edges, scope_of, missing, changed, constraints = {}, {}, set(), False, {}
        stack = [((g, a), s) for (g, a, _), s in reversed(roots)]
        seen = set()
        while stack:
            ga, s = stack.pop()
            if (ga, s) in seen:
                continue
            seen.add((ga, s))
            if scope_of.get(ga) != 'compile':
                scope_of[ga] = s
            key = (ga[0], ga[1], selected[ga])
            if key not in nodes:
                if not os.path.exists(path(*key, 'pom')):
                    missing.add(key)
                    continue
                pom_text = open(path(*key, 'pom')).read()
                if 'published-with-gradle-metadata' in pom_text and not os.path.exists(path(*key, 'module')):
                    missing.add(key)
                    continue
                nodes[key] = Node(*key)
            n = nodes[key]
            succ = [d for d in ([n.redirect] if n.redirect else n.deps) if d[:2] not in LEFT_OUT]
            edges[ga] = [(g2, a2) for g2, a2, _ in succ]
            for g2, a2, v2 in succ:
                changed |= bump(selected, (g2, a2), v2)
            for g2, a2, v2 in n.constraints:
                bump(constraints, (g2, a2), v2)
            for g2, a2, _ in reversed(succ):
                stack.append(((g2, a2), s))
        for ga, v in constraints.items():
            if ga in scope_of:
                changed |= bump(selected, ga, v)
        if missing:
            fetch(missing, 'pom')
            fetch([k for k in missing if 'published-with-gradle-metadata' in open(path(*k, 'pom')).read()],
                  'module')
        elif not changed:
            return selected, edges, scope_of, nodes


def topo(edges, scope_of):
    """Dependents before dependencies (Kahn's algorithm), ties in first-seen order."""
    names = list(scope_of)
    indeg = {n: 0 for n in names}
    for n in names:
        for m in set(edges.get(n, [])):
            indeg[m] += 1
    order, ready = [], [n for n in names if indeg[n] == 0]
    while ready:
        n = ready.pop(0)
        order.append(n)
        for m in dict.fromkeys(edges.get(n, [])):
            indeg[m] -= 1
            if indeg[m] == 0:
                ready.append(m)
    return order + [n for n in names if n not in order]  # cycles, if any


def main():
    roots = read_roots()
    selected, edges, scope_of, nodes = resolve(roots)
    lines, counts = [], {'aar': 0, 'jar': 0}
    for g, a in topo(edges, scope_of):
        v = selected[(g, a)]
        n = nodes[(g, a, v)]
        if (g, a) in PINNED_ELSEWHERE or n.redirect or n.type is None:
            continue
        counts[n.type] += 1
        lines.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                     + ('<type>aar</type>' if n.type == 'aar' else '')
                     + ('<scope>test</scope>' if scope_of[(g, a)] == 'test' else '')
                     + '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                       '</exclusion></exclusions></dependency>')
    pom_path = os.path.join(PROJECT, 'pom.xml')
    text = open(pom_path).read()
    if BEGIN not in text or END not in text:
        sys.exit(f'{pom_path}: markers {BEGIN} / {END} not found')
    text = text[:text.index(BEGIN)] + BEGIN + '\n' + '\n'.join(lines) + '\n    ' + text[text.index(END):]
    open(pom_path, 'w').write(text)
    print(f"pom.xml: {counts['aar']} AARs and {counts['jar']} jars written between the markers")


if __name__ == '__main__':
    main()
