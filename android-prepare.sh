#!/usr/bin/env bash
# Android steps that Maven has no plugin for here: unpacks the AARs that maven-dependency-plugin
# copied to target/aars, puts their classes on the class path (target/classes), runs Debian's aapt
# to generate R for the app and every AAR package with the resource apk, and tells Robolectric
# where that apk and the manifest are.
# usage: android-prepare.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")" && pwd)
unpacked=$target/aar-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_dirs=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
    done
    touch "$dir/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  # androidx twins of the support AARs redefine their attrs in another format: their R comes
  # from the support twins' identical resources
  if [ -d "$dir/res" ] && [[ $name != androidx.* ]]; then
    res_dirs+=(-S "$dir/res")
  fi
done
# the classes of target/classes that came from an AAR must not be taken for the project's own
rm -f "$target/classes/META-INF/MANIFEST.MF"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.solbenix.myaeroII' | paste -sd: -)
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_dirs[@]}" \
  "${assets[@]}" \
  --extra-packages "$extra" \
  -I "$framework" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
PROPS
