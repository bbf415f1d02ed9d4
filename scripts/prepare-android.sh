#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each AAR that target/aar holds, puts its
# classes on the class path (the test-only ones beside the tests), and runs Debian's aapt once over
# the app's resources and every AAR's, making R for each package and the resource package that
# Robolectric reads.
set -euo pipefail
pkg="$1"
t="${2:-target}"
cd "$(dirname "$0")/.."
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-extra/com/android/tools" "$t/generated-sources/r"
res=(); extra=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$t/aar-x/$name"
  mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  dest="$t/classes"; case "$name" in monitor-*|espresso-*) dest="$t/test-extra";; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x "META-INF/*" 2>/dev/null || true
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ -d "$dir/res" ] && extra+=("$p")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-extra/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$t/resources.ap_")
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
