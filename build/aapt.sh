#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes), then links
# src/main/res with their res/ by Debian's aapt:
# one R for the app, its second package and each library package that reads its own R
# (androidx.cardview keeps its checked-in R), the linked resources for Robolectric, and
# Robolectric's test_config.properties that names them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
res=(-S src/main/res)
pkgs=com.belvito.cabsoluitdriver
assets=(src/main/assets)
mkdir -p "$T/classes"
for a in "$T"/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' 'assets/*' AndroidManifest.xml R.txt -d "$d" || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$T/classes" || true; fi; done
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && assets+=("$d/assets")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  if [ -n "$p" ] && [ "$p" != androidx.cardview ] && [ -s "$d/R.txt" ]; then pkgs="$pkgs:$p"; fi
done
# the app's assets merged with the libraries' (libphonenumber reads its metadata from them)
rm -rf "$T/assets" && mkdir -p "$T/assets" && for a in "${assets[@]}"; do cp -r "$a"/. "$T/assets"; done
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A "$T/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --custom-package com.belvito.umiridesdriver --extra-packages "$pkgs" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.belvito.umiridesdriver
PROPS
