#!/usr/bin/env python3
"""Lists every literal resource path that src/main/java loads and reports those missing from resource/.

Paths resolve as app/resource/TextureCache resolves them on the desktop: a name without an extension
tries ".png", ".jpg", then the name as given. Beyond the literals it follows what those files name in
turn: a skeleton's mesh images (its <name>_texture.atlas, else the <name>_texture/ folder under
images/dbres, else the skeleton's own folder), a particle effect's images (in the effect's folder), a
font's page images, and the level files and stage backgrounds of config/stages.txt. Atlases are
optional: the code loads them only when they exist. The paths the code computes are expanded over the
values that the code and its data give them (COMPUTED); the few it can't expand (names a server gives at
run time) are listed with -v. Exits 1 when anything is missing.
Usage, from the project's root: python3 resource/check_resources.py [-v]  (-v lists every path).
"""
import itertools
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


def fmt(pattern, *values):
    """Every name a pattern takes over the values of its fields, in order."""
    return [pattern % v for v in itertools.product(*values)]


# The name prefixes of app/beltemex/MapRegion's regions.
REGIONS = ["", "chengbao", "conglin", "mohuansenlin", "shuijindongxue", "mudi", "huoshan", "gebi",
           "wanshengjiegubao", "bingshan", "shatan"]

# The paths the code computes, by the literal that -v lists: every name that the code and its data give
# them (the bounds and frame counts at the call, the ids and tiers of the tables). Others stay listed.
COMPUTED = {
    "1.jpg": lambda: fmt("images/beltemex/%s1.jpg", REGIONS),  # MapRegion's background of each region
    "2.jpg": lambda: fmt("images/beltemex/%s2.jpg", REGIONS),  # MapRegion's overlay of each region
    "3.png": lambda: fmt("images/beltemex/%s3.png", REGIONS),  # MapRegion's preview of each region
    "images/avata/tx (%d).png": lambda: fmt("images/avata/tx (%d).png", range(1, 17)),  # avatars 1-16 (clamped)
    "images/beltemex/": lambda: fmt(  # LoadingScene preloads every region
        "images/beltemex/%s%s", REGIONS, ["1.jpg", "2.jpg", "3.png"]),
    "images/dbres/": lambda: fmt("images/dbres/%s.json", ["aiji"]),  # MapSkeletons: stages.txt has only mapId=1
    "images/dbres/mdz%d.json": lambda: fmt("images/dbres/mdz%d.json", range(1, 5)),  # owl colours red..purple
    "images/dbres/zuma2-boss%d.json": lambda: [],  # BossManager.bossIds is empty; ResourcePreloader only unloads
    "images/game/%d.png": lambda: fmt("images/game/%d.png", range(1, 5)),  # playAttackEffect: frames 1-4
    "images/game/boss/boss-%dgongji.png": lambda: fmt(
        "images/game/boss/boss-%dgongji.png", [1]),  # boss_default.txt's only boss; BossEnemy's fixed 1
    "images/game/combo-%d.png": lambda: fmt("images/game/combo-%d.png", range(10)),  # ComboCounter: digits 0-9
    "images/game/combo/lj-dltx%d.png": lambda: fmt("images/game/combo/lj-dltx%d.png", range(1, 9)),  # 8 frames
    "images/game/combo/lj-dlxian%d.png": lambda: fmt("images/game/combo/lj-dlxian%d.png", range(1, 5)),  # 4 frames
    "images/game/combo/ljsd-dj%d.png": lambda: fmt("images/game/combo/ljsd-dj%d.png", range(1, 9)),  # 8 frames
    "images/game/combo/ljsd-fase%d.png": lambda: fmt(
        "images/game/combo/ljsd-fase%d.png", range(1, 13)),  # BattleScene.playComboEffect: 12 frames
    "images/game/effect/ballbomb/bird/z-danpo%d.png": lambda: fmt(
        "images/game/effect/ballbomb/bird/z-danpo%d.png", range(1, 6)),  # 5 frames
    "images/game/effect/ballbomb/boli/boli_%d.png": lambda: fmt(
        "images/game/effect/ballbomb/boli/boli_%d.png", range(0, 17)),  # YoulingBallPainter: frames 0-16
    "images/game/effect/ballbomb/glowworm/kaichang-zhadan-xiao%d.png": lambda: fmt(
        "images/game/effect/ballbomb/glowworm/kaichang-zhadan-xiao%d.png", range(1, 8)),  # FireflyBall: frames 1-7
    "images/game/effect/ballbomb/lightning_boom/bz (%d).png": lambda: fmt(
        "images/game/effect/ballbomb/lightning_boom/bz (%d).png", range(1, 18)),  # frames 1-17
    "images/game/effect/ballbomb/lightning_idle/dj (%d).png": lambda: fmt(
        "images/game/effect/ballbomb/lightning_idle/dj (%d).png", range(1, 23)),  # frames 1-22
    "images/game/effect/ballbomb/ppcover/paopao (%d).png": lambda: fmt(
        "images/game/effect/ballbomb/ppcover/paopao (%d).png", range(1, 27)),  # BallActor.fireCageEffect: 1-26
    "images/game/effect/skill/lianji-sx-dj%d.png": lambda: fmt(
        "images/game/effect/skill/lianji-sx-dj%d.png", range(1, 7)),  # BuffSkill.createArrowSprite: 6 frames
    "images/game/effect/skill/lianji-sx-po%d.png": lambda: fmt(
        "images/game/effect/skill/lianji-sx-po%d.png", range(1, 9)),  # BuffSkill.fireLaser: loadAnimation(.., 8)
    "images/game/effect/skill/tishi-yunyan%d.png": lambda: fmt(
        "images/game/effect/skill/tishi-yunyan%d.png", range(1, 9)),  # EffectHelper.showTip: 8 frames
    "images/game/effect/skillbomb/get-diguang%d.png": lambda: fmt(
        "images/game/effect/skillbomb/get-diguang%d.png", range(1, 7)),  # BallShooter.playDiguangEffect: 6
    "images/game/funcball/anime/bs-dz%d.png": lambda: fmt(
        "images/game/funcball/anime/bs-dz%d.png", range(1, 13)),  # BallActor.playBombAnimation: 12 frames
    "images/game/funcball/anime/hudie%d.png": lambda: fmt(
        "images/game/funcball/anime/hudie%d.png", range(1, 9)),  # JianBallPainter: 1-8
    "images/game/funcball/anime/kaichang-zhadan-po%d.png": lambda: fmt(
        "images/game/funcball/anime/kaichang-zhadan-po%d.png", range(1, 5)),  # BombPoEffectPainter: 1-4
    "images/game/funcball/anime/sjst-po%d.png": lambda: fmt(
        "images/game/funcball/anime/sjst-po%d.png", range(1, 7)),  # playBlueStoneBall, HelpScreen: 6
    "images/game/funcball/anime/tongsui%d.png": lambda: fmt(
        "images/game/funcball/anime/tongsui%d.png", range(1, 7)),  # playWoodBall 6, HelpScreen 6 and 5
    "images/game/funcball/anime/yongpo%d.png": lambda: fmt(
        "images/game/funcball/anime/yongpo%d.png", range(1, 8)),  # JianBallPainter: 1-7
    "images/game/funcball/anime/z-maotouyingpo%d.png": lambda: fmt(
        "images/game/funcball/anime/z-maotouyingpo%d.png", range(1, 6)),  # playOwlBall, HelpScreen: 5
    "images/game/funcball/anime/z-niao%d.png": lambda: fmt(
        "images/game/funcball/anime/z-niao%d.png", range(1, 9)),  # BallEffects, HelpScreen: 1-8
    "images/game/funcball/anime/z-yaoshi%d.png": lambda: fmt(
        "images/game/funcball/anime/z-yaoshi%d.png", range(1, 9)),  # playCatBesomLink, HelpScreen: 8
    "images/game/funcball/anime/z-zaozi%d.png": lambda: fmt(
        "images/game/funcball/anime/z-zaozi%d.png", range(1, 6)),  # BallActor.clearIceLayer: 5 frames
    "images/game/funcball/anime/zz-po%d.png": lambda: fmt(
        "images/game/funcball/anime/zz-po%d.png", range(1, 11)),  # playSpiderBall level > 1: 10
    "images/game/funcball/anime/zzw-po%d.png": lambda: fmt(
        "images/game/funcball/anime/zzw-po%d.png", range(1, 8)),  # playSpiderBall level 1: 7
    "images/game/funcball/z-xue%d.png": lambda: fmt(
        "images/game/funcball/z-xue%d.png", range(1, 4)),  # setIceLevel: ice 1-3 (maps, ice rules)
    "images/gameeffect2/prop/cuizi%d.png": lambda: fmt(
        "images/gameeffect2/prop/cuizi%d.png", range(1, 13)),  # BattleScene.smashBlocks: range 1-12
    "images/gameeffect2/prop/jnhq-dj%d.png": lambda: fmt(
        "images/gameeffect2/prop/jnhq-dj%d.png", range(1, 9)),  # PropFireEffect.createFrames: 8 frames
    "images/ui/activeDraleTix/lsjl-levelanniu%d.png": lambda: fmt(
        "images/ui/activeDraleTix/lsjl-levelanniu%d.png", range(1, 3)),  # LevelButton: 1 unlocked, 2 locked
    "images/ui/activeFenreDor/kn-nengliang-kapai%d-%d.png": lambda: fmt(
        "images/ui/activeFenreDor/kn-nengliang-kapai%d-%d.png", [1], range(1, 7)),  # card values 1-6 (6 = bomb)
    "images/ui/activediamond/gem-fudong%d.png": lambda: fmt(
        "images/ui/activediamond/gem-fudong%d.png", range(1, 4)),  # buildGemHeader: 3 icons, i + 1
    "images/ui/activedouble/sb-icon_vip%d.png": lambda: fmt(
        "images/ui/activedouble/sb-icon_vip%d.png", range(1, 5)),  # ActiveDoubleView: 4 badge slots, i + 1
    "images/ui/activekeys/bx%d.png": lambda: fmt(
        "images/ui/activekeys/bx%d.png", range(1, 5)),  # RewardScreen 1-4; local LevelTreasure: 4 levels
    "images/ui/activekeys/bxopen%d.png": lambda: fmt(
        "images/ui/activekeys/bxopen%d.png", range(1, 5)),  # TreasureBoxScreen: size - i, 4 local levels
    "images/ui/activeskillenegy/jn-zhuangtai%d.json": lambda: fmt(
        "images/ui/activeskillenegy/jn-zhuangtai%d.json", range(1, 5)),  # createStatusIcon clamps to 1-4
    "images/ui/activetreasure/cbt-%d.png": lambda: fmt(
        "images/ui/activetreasure/cbt-%d.png", range(1, 7)),  # TreasureBoard: 6 slots; MapTreasureEffect: 0-5 + 1
    "images/ui/activetreasure/zhezhao-%d.png": lambda: fmt(
        "images/ui/activetreasure/zhezhao-%d.png", range(1, 7)),  # TreasureBoard: 6 slots, index + 1
    "images/ui/boss/boss-%d.png": lambda: [],  # BossManager.bossIds is empty: only the literal boss-1
    "images/ui/common/baoxiang-%d.png": lambda: fmt(
        "images/ui/common/baoxiang-%d.png", [1, 6]),  # EvteTor/DayTask configs -> 1; TreasureChest 7 - tier 1
    "images/ui/common/baoxiang-kaigai-%d.png": lambda: fmt(
        "images/ui/common/baoxiang-kaigai-%d.png", [1, 6]),  # as baoxiang-%d (ObteVo times 0: unused)
    "images/ui/elrivia/jp-zhaungshi%d.png": lambda: fmt(
        "images/ui/elrivia/jp-zhaungshi%d.png", range(1, 4)),  # ElriViaScreen: 3 decorations, i + 1
    "images/ui/loseGift/shibai-libaozhekou%d.png": lambda: fmt(
        "images/ui/loseGift/shibai-libaozhekou%d.png", range(1, 4)),  # lose_gift.txt: 3 gifts, i + 1
    "images/ui/luckTurnTable/zhuan-guangdian%d.png": lambda: fmt(
        "images/ui/luckTurnTable/zhuan-guangdian%d.png", range(1, 3)),  # loadAnimationRange frames 1-2
    "images/ui/melveza/dt-huodongdi%d.png": lambda: fmt(
        "images/ui/melveza/dt-huodongdi%d.png", range(1, 7)),  # bgIndex 1-6 in the entry subclasses
    "images/ui/melveza/dt-huodongdi%d_%d.png": lambda: [
        "images/ui/melveza/dt-huodongdi%d_%d.png" % (i, i) for i in range(1, 7)],  # (bgIndex, bgIndex), 1-6
    "images/ui/melveza/mapselect/map%d-%d.png": lambda: fmt(
        "images/ui/melveza/mapselect/map%d-%d.png", [1], range(1, 6)),  # stages.txt mapId 1; layouts 1-5
    "images/ui/melveza/touxiangkuang%d.png": lambda: fmt(
        "images/ui/melveza/touxiangkuang%d.png", [22, 23]),  # CoinWallet AvatarFrameProp ids 22, 23
    "images/ui/newcard/card/pai-show-kuang%d.png": lambda: fmt(
        "images/ui/newcard/card/pai-show-kuang%d.png", [1]),  # Card.star: config/card.txt has only star 1
    "images/ui/newcard/card/pai-show-lock%d.png": lambda: fmt(
        "images/ui/newcard/card/pai-show-lock%d.png", [1]),  # Card.star: config/card.txt has only star 1
    "images/ui/newcard/cards/chapter%d": lambda: [
        "images/ui/newcard/cards/chapter%d/zj%d-%d.png" % (g, g, i)
        for g in range(1, 49) for i in range(1, 11)],  # Card.getImagePath: card.txt groups 1-48, ids 1-10
    "images/ui/newcard/dlg/pai-zhangjie%d": lambda: fmt(
        "images/ui/newcard/dlg/pai-zhangjie%d.png", range(1, 49)),  # CardPackScene: cardgroup.txt ids 1-48
    "images/ui/passreward/xunzhang-%d.png": lambda: fmt(
        "images/ui/passreward/xunzhang-%d.png", range(1, 4)),  # LuckyBallConfig default rewards: 3 levels
    "images/ui/puzzle/pt-%d-%d.png": lambda: fmt(
        "images/ui/puzzle/pt-%d-%d.png", range(2, 27), range(1, 9)),  # pieceImagePath: main levels 1-200
    "images/ui/puzzle/pt-1-%d.png": lambda: fmt("images/ui/puzzle/pt-1-%d.png", range(1, 9)),  # 8 pieces
    "images/ui/puzzle/pt-2-%d.png": lambda: fmt("images/ui/puzzle/pt-2-%d.png", range(1, 9)),  # row 0
    "images/ui/puzzle/pt-3-%d.png": lambda: fmt("images/ui/puzzle/pt-3-%d.png", range(1, 9)),  # row 1
    "images/ui/rank/rank-%d.png": lambda: fmt("images/ui/rank/rank-%d.png", range(1, 4)),  # RankBadge: places 1-3
    "images/ui/shop/biaoqian-%d.png": lambda: fmt(
        "images/ui/shop/biaoqian-%d.png", [1]),  # GarsaNexItem: branch only for isDayGift false
    "images/ui/shop/coins/shop-jinbi%d.png": lambda: fmt(
        "images/ui/shop/coins/shop-jinbi%d.png", [1]),  # only caller CoinPackageItem passes 1
    "images/ui/shop/gifts/shop-libao%d.png": lambda: fmt(
        "images/ui/shop/gifts/shop-libao%d.png",
        range(1, 7)),  # GiftPanel min(6, idx); shop.txt 6 gift packs; NordaNix.getLevel clamps to 1-6
    "maps/level": lambda: fmt("maps/level%d.json", range(1, 201)),  # main levels 1..levelCount (10 stages x 20)
    "moregame/": lambda: fmt("moregame/%s", ["game1.png"]),  # image column of moregame/links.txt
    "sound/se/combo": lambda: fmt("sound/se/combo%d.mp3", range(1, 6)),  # min(chain + 1, 5), chain >= 0
    "sound/se/combo_ve_": lambda: fmt("sound/se/combo_ve_%d.mp3", range(2, 6)),  # clamp(chainLevel, 2, 5)
    "sound/se/star%d.mp3": lambda: fmt("sound/se/star%d.mp3", range(1, 4)),  # LevelNode: up to 3 stars
}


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
    for value, place in list(dynamic.items()):
        if value in COMPUTED:
            del dynamic[value]
            for name in COMPUTED[value]():
                places.setdefault(name, place)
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
        print("computed from code, not expanded (not checked): %d" % len(dynamic))
        for value, place in sorted(dynamic.items()):
            print("  %-62s %s" % (value, place))
    print("%d missing" % len(missing))
    return 1 if missing else 0


if __name__ == "__main__":
    sys.exit(main())
