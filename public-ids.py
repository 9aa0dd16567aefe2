#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that res defines and the first commit's
R files name to the value they give it, so numeric ids keep their values. Run after changing res."""
import glob, os, re

R_FILES = ['src/main/java/com/taltator/ibpct/R.java', 'src/main/java/com/mellaza/player/R.java',
           'src/main/java/androidx/recyclerview/R.java', 'src/main/java/com/fenlenia/lsplat/wechatlogin/R.java']
given = {}
for path in R_FILES:
    kind = None
    for line in open(path):
        m = re.search(r'class (\w+) \{', line)
        if m and m.group(1) != 'R':
            kind = m.group(1)
        m = re.search(r'public static int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            given.setdefault((kind, m.group(1)), int(m.group(2), 0))

defined = set()
for path in glob.glob('src/main/res/*/*'):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    text = open(path, errors='ignore').read() if path.endswith('.xml') else ''
    if folder == 'values':
        if os.path.basename(path) == 'public.xml':
            continue
        for tag, name in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|bool|integer|attr|plurals)\s[^>]*?name="([^"]+)"', text):
            kind = {'string-array': 'array', 'integer-array': 'array', 'plurals': 'plurals'}.get(tag, tag)
            defined.add((kind, name))
        for name in re.findall(r'<item\s+type="id"\s+name="([^"]+)"', text):
            defined.add(('id', name))
    else:
        defined.add((folder, os.path.splitext(os.path.basename(path))[0].split('.')[0]))
    defined.update(('id', n) for n in re.findall(r'"@\+id/(\w+)"', text))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Made by public-ids.py: the first commit\'s resource ids. -->', '<resources>']
for kind, name in sorted(defined):
    key = (kind, name.replace('.', '_'))
    if key in given:
        if kind == 'id':
            lines.append(f'    <item type="id" name="{name}" />')
        lines.append(f'    <public type="{kind}" name="{name}" id="0x{given[key]:08x}" />')
lines.append('</resources>')
open('src/main/res/values/public.xml', 'w').write('\n'.join(lines) + '\n')
