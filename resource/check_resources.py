#!/usr/bin/env python3
"""Lists every literal resource path that src/main/java loads and reports those missing from resource/.

Paths resolve as app/resource/TextureCache resolves them on the desktop: a name without an extension
tries ".png", ".jpg", then the name as given. Beyond the literals it follows what those files name in
turn: a skeleton's mesh images (its <name>_texture.atlas, else the <name>_texture/ folder under
images/dbres, else the skeleton's own folder), a particle effect's images (in the effect's folder), a
font's page images, and the level files and stage backgrounds of config/stages.txt. Atlases are
optional: the code loads them only when they exist. Exits 1 when anything is missing.
Usage, from the project's root: python3 resource/check_resources.py [-v]  (-v lists every path).
"""
import json
import os
import re
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src", "main", "java")
RES = os.path.join(ROOT, "resource")
TOP = ("images/", "sound/", "fnt/", "shader/", "config/", "cfg/", "maps/", "moregame/", "adimages/")
LITERAL = re.compile(r'"((?:[^"\\\n]|\\.)*)"')


def strip_comments(text):
    """Blanks comments, keeping strings, char literals and line numbers."""
    out, i, n = [], 0, len(text)
    while i < n:
        c = text[i]
        if text.startswith("//", i):
            j = text.find("\n", i)
            i = n if j < 0 else j
        elif text.startswith("/*", i):
            j = text.find("*/", i + 2)
            j = n if j < 0 else j + 2
            out.append("\n" * text.count("\n", i, j))
            i = j
        elif c in "\"'":
            j = i + 1
            while j < n and text[j] != c and text[j] != "\n":
                j += 2 if text[j] == "\\" else 1
            out.append(text[i:j + 1])
            i = j + 1
        else:
            out.append(c)
            i += 1
    return "".join(out)


def literals():
    """Yields (path, place, dynamic): joined "a" + "b" literals; dynamic when joined with code."""
    for d, _, files in os.walk(SRC):
        for f in sorted(files):
            if not f.endswith(".java"):
                continue
            path = os.path.join(d, f)
            with open(path, encoding="utf-8", errors="replace") as fh:
                code = strip_comments(fh.read())
            rel = os.path.relpath(path, SRC)
            for m in re.finditer(r'"(?:[^"\\\n]|\\.)*"(?:\s*\+\s*"(?:[^"\\\n]|\\.)*")*', code):
                value = "".join(LITERAL.findall(m.group(0)))
                before = code[:m.start()].rstrip()
                after = code[m.end():].lstrip()
                dynamic = before.endswith("+") or after.startswith("+") or "%" in value
                yield value, "%s:%d" % (rel, code.count("\n", 0, m.start()) + 1), dynamic


def exists(name):
    return os.path.exists(os.path.join(RES, name))


def image_file(name):
    """TextureCache.resolveFile: a bare name tries .png, then .jpg, then itself."""
    if "." not in name[-6:].split("/")[-1]:
        for ext in (".png", ".jpg"):
            if exists(name + ext):
                return name + ext
    return name if exists(name) else None


def kind_of(name):
    base = name.rsplit("/", 1)[-1]
    ext = os.path.splitext(base)[1]
    if name.startswith("maps/"):
        return "level"
    if name.startswith(("config/", "cfg/", "adimages/")) or ext == ".txt":
        return "config"
    if ext == ".p" or (name.startswith("images/particles/") and not ext):
        return "particle"
    if ext == ".json":
        return "skeleton"
    if ext == ".atlas":
        return "atlas"
    if ext == ".fnt":
        return "font"
    if ext in (".mp3", ".ogg", ".wav"):
        return "sound"
    if ext in (".frag", ".vert"):
        return "shader"
    return "image"


def skeleton_images(name):
    """The images a skeleton's mesh attachments resolve to, as game/battle/LoadingScene finds them."""
    if name.startswith("images/dbres") and exists(name[:-5] + "_texture.atlas"):
        return []
    with open(os.path.join(RES, name), encoding="utf-8") as fh:
        data = json.load(fh)
    skins = data.get("skins", {})
    skins = skins.values() if isinstance(skins, dict) else [s.get("attachments", {}) for s in skins]
    stem = name.rsplit("/", 1)[-1][:-5]
    folder = "images/dbres/" + stem + "_texture/" if name.startswith("images/dbres") else name[:name.rfind("/") + 1]
    found = []
    for skin in skins:
        for slot in skin.values():
            for key, att in slot.items():
                if att.get("type", "region") in ("mesh", "linkedmesh"):
                    found.append(folder + att.get("path", att.get("name", key)))
    return found


def particle_images(name):
    with open(os.path.join(RES, name), encoding="utf-8") as fh:
        lines = fh.read().splitlines()
    folder, found, reading = name[:name.rfind("/") + 1], [], False
    for line in lines:
        if line.startswith("- Image Path"):
            reading = True
        elif line.startswith("- "):
            reading = False
        elif reading and line.strip():
            found.append(folder + os.path.basename(line.strip().replace("\\", "/")))
    return found


def font_pages(name):
    with open(os.path.join(RES, name), encoding="utf-8") as fh:
        pages = re.findall(r'^page .*?file="([^"]+)"', fh.read(), re.M)
    return [name[:name.rfind("/") + 1] + p for p in pages]


def stage_files():
    """config/stages.txt: 20 levels a stage (app/prefs/Stage), maps/level<id>.json, each bg= image."""
    if not exists("config/stages.txt"):
        return []
    with open(os.path.join(RES, "config/stages.txt"), encoding="utf-8") as fh:
        lines = fh.read().splitlines()[1:]
    stages = sum(1 for line in lines if line.startswith("name="))
    found = [("maps/level%d.json" % i, "config/stages.txt") for i in range(1, stages * 20 + 1)]
    found += [(line[3:], "config/stages.txt") for line in lines if line.startswith("bg=")]
    return found


def collect():
    """Rows (kind, path, where it is named, found) and the paths computed in code."""
    places, dynamic = {}, {}
    for value, place, dyn in literals():
        if not value.startswith(TOP) and not re.fullmatch(r"\w[\w\-]*\.(png|jpg)", value) or value == "particle.png":
            continue
        if dyn:
            dynamic.setdefault(value, place)
        elif not value.endswith("/"):
            places.setdefault(value, place)
    queue = sorted(places.items()) + stage_files()
    rows, seen = [], set()
    while queue:
        name, place = queue.pop(0)
        if name in seen:
            continue
        seen.add(name)
        kind = kind_of(name)
        found = image_file(name) if kind == "image" else (name if exists(name) else None)
        rows.append((kind, name, place, found is not None))
        if found is None or os.path.isdir(os.path.join(RES, found)):
            continue
        derived = {"skeleton": skeleton_images, "particle": particle_images, "font": font_pages}.get(kind)
        for dep in derived(name) if derived else []:
            queue.append((dep, name))
    return rows, dynamic


def main():
    verbose = "-v" in sys.argv[1:]
    rows, dynamic = collect()
    missing = [r for r in rows if not r[3] and r[0] != "atlas"]
    for kind in sorted({r[0] for r in rows}):
        group = [r for r in rows if r[0] == kind]
        lost = [r for r in group if not r[3]]
        state = "absent (optional: loaded only when present)" if kind == "atlas" else "missing"
        print("%-9s %4d paths, %4d %s" % (kind, len(group), len(lost), state))
        for r in group if verbose else ([] if kind == "atlas" else lost):
            print("  %s %-60s %s" % ("ok  " if r[3] else "MISS", r[1], r[2]))
    if verbose:
        print("computed from code (not checked): %d" % len(dynamic))
        for value, place in sorted(dynamic.items()):
            print("  %-62s %s" % (value, place))
    print("%d missing" % len(missing))
    return 1 if missing else 0


if __name__ == "__main__":
    sys.exit(main())
