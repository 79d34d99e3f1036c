#!/bin/bash
# Unzips every aar in <build dir>/aars (its classes into classes/, its res for aapt), runs Debian's
# aapt to make R for the app and for each library package (compiled into classes/ when it changes), and writes the resource package and
# test_config.properties that Robolectric reads. Usage: aapt.sh [build dir, default target]
set -e
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
rm -rf "$T/r"
mkdir -p "$T/classes/com/android/tools" "$T/aar-res" "$T/r"
RES=(-S src/main/res)
PKGS=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -f "$dir/.done" ] || [ ! -d "$T/classes/androidx" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    # aapt 1 rejects <id name="x"/> in values.
    [ -d "$dir/res" ] && grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
    touch "$dir/.done"
  fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  # The old support library's attrs clash with androidx's: its R comes from the androidx resources.
  case $name in com.android.support.*|android.arch.*) continue ;; esac
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx 'com.velneria.walloid' | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/r" \
  --extra-packages "$EXTRA" -F "$T/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > "$T/classes/com/android/tools/test_config.properties"
# R is millions of lines: compile it only when the resources changed.
sum=$(find "$T/r" -name R.java | sort | xargs cat | md5sum)
if [ "$sum" != "$(cat "$T/r.md5" 2>/dev/null)" ]; then
  find "$T/r" -name R.java > "$T/r.files"
  javac --release 11 -nowarn -encoding UTF-8 -J-Xmx2g -d "$T/classes" @"$T/r.files"
  # The app's classes inline R's ids: have Maven compile them again.
  rm -rf "$T/maven-status"
  echo "$sum" > "$T/r.md5"
fi
