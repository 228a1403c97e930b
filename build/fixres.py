# Rewrites forms in the libraries' res/ that Debian's aapt (Android 10) can't read: <id name="x"/>
# becomes <item type="id" name="x"/>, a framework attr in a declare-styleable loses the format it
# restates, and a layout's forward @id/ reference declares the id (@+id/).
import re, sys, pathlib
for f in pathlib.Path(sys.argv[1]).glob('*/*.xml'):
    s = f.read_text(encoding='utf-8')
    t = re.sub(r'<id name=', '<item type="id" name=', s)
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', t)
    if f.parent.name.startswith('layout'):
        t = t.replace('"@id/', '"@+id/')
    if t != s:
        f.write_text(t, encoding='utf-8')
