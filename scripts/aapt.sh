#!/bin/bash
# Unzips every aar in target/aars (its classes into target/classes, its res for aapt), runs Debian's
# aapt to make R for the app and for each library package, and writes the resource package and
# test_config.properties that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-res $T/generated-sources/r
mkdir -p $T/classes/com/android/tools $T/aar-res $T/generated-sources/r
RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
  done
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  # The old support library's attrs clash with androidx's: its R comes from the androidx resources.
  case $name in com.android.support.*|android.arch.*) continue ;; esac
  if [ -d "$dir/res" ]; then
    # aapt 1 rejects <id name="x"/> in values.
    grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
    RES+=(-S "$dir/res")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx 'com.velneria.walloid' | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$EXTRA" -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > $T/classes/com/android/tools/test_config.properties
