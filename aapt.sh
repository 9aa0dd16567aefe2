#!/usr/bin/env bash
# Build step (generate-sources): puts each AAR's classes.jar on the class path (unpacked into
# target/classes, or target/test-classes for test AARs) and runs Debian's aapt over src/main/res and
# every AAR's res, making R for the app and each library package and the resource package that
# Robolectric reads (target/ibpct.ap_).
set -euo pipefail
cd "$(dirname "$0")"
# room-paging 2.8.4 (the only one served) drops an invalidation of its tables that comes before its
# paging source's first load has returned to the list's thread, so a list leaves out rows written
# meanwhile until the next write. Its refreshComplete flag starts true here, so such a write reloads it.
unpack() { for a in target/$1/*.aar; do d=${a%.aar}; unzip -qo "$a" -d "$d"; unzip -qo "$d/classes.jar" -d "$2"; done
  f=$2/androidx/room/paging/CommonLimitOffsetImpl.class
  [ ! -f "$f" ] || perl -0777 -pi -e 's/\xbb\x00\x3e\x59\x03\xb7\x00\x41/\xbb\x00\x3e\x59\x04\xb7\x00\x41/ or die "room-paging: unexpected $ARGV\n"' "$f"; }
if [ "${1:-}" = test ]; then unpack test-aars target/test-classes; exit 0; fi
mkdir -p target/classes target/generated-sources/r
unpack aars target/classes
res=() pkgs=(com.mellaza.player com.fenlenia.lsplat.wechatlogin)
for d in target/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt (API 29) reads neither <id> tags nor android: attributes given a format again
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/ibpct.ap_
# The first commit's androidx/recyclerview/R.java is excluded by a pattern that also hits the
# generated one, which RecyclerView needs when it is inflated from XML: compile that one here.
javac -nowarn -d target/classes target/generated-sources/r/androidx/recyclerview/R.java
