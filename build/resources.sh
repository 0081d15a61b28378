#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): unpacks each AAR's classes into
# target/classes, compiles the project's and the AARs' res with aapt2, links them against
# Debian's framework-res into the resource table Robolectric reads, writes R for the app,
# com.cmcm.cmgame and each AAR package, and the test_config.properties that points Robolectric at them.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aapt2=/usr/lib/android-sdk/build-tools/debian/aapt2
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aapt
links=()
packages=com.cmcm.cmgame
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$work/compiled"
for aar in "$work"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/unpacked/$name
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  # The support library 25 AARs are there for Glide 3's signatures only: their classes, not their res.
  case $name in support-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    "$aapt2" compile --dir "$dir/res" -o "$work/compiled/$name.zip"
    links+=(-R "$work/compiled/$name.zip")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done
"$aapt2" compile --dir "$base/src/main/res" -o "$work/compiled/app.zip"
"$aapt2" link -o "$target/app.ap_" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  "${links[@]}" -R "$work/compiled/app.zip" --auto-add-overlay \
  --java "$target/generated-sources/r" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.taldalin.gather
PROPS
