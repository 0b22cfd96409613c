#!/usr/bin/env python3
"""Copies src/main/java and stubs/java into target/staged, leaving out pom.xml's build.excludes
(paths relative to either root: a folder ends in '/', anything else is one file) and the
unmerged pieces named A.2.java, A.3.java ... that still wait to be moved into A.java."""
import os, re, shutil

roots = ['src/main/java', 'stubs/java']
pom = open('pom.xml', encoding='utf-8').read()
excludes = re.search(r'<build\.excludes>(.*?)</build\.excludes>', pom, re.S).group(1).split()
folders = tuple(e for e in excludes if e.endswith('/'))
files = set(e for e in excludes if not e.endswith('/'))
out = 'target/staged'
shutil.rmtree(out, ignore_errors=True)
piece = re.compile(r'\.\d+\.(java|kt)$')
count = 0
for root in roots:
    for d, _, names in os.walk(root):
        for n in names:
            if not n.endswith(('.java', '.kt')) or piece.search(n):
                continue
            rel = os.path.relpath(os.path.join(d, n), root)
            if rel in files or rel.startswith(folders):
                continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copy2(os.path.join(d, n), dst)
            count += 1
print(f'staged {count} sources')
