#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml). Unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes into target/classes, and links
# the app's resources and assets with every AAR's resources in one call of Debian's aapt: R.java
# for the app and each library package goes to target/generated-sources/r, the linked resources to
# target/app.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD/target
gen=$top/generated-sources/r
rm -rf "$top/aar-x" "$gen"
mkdir -p "$top/aar-x" "$gen" "$top/classes" "$top/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$top"/aar/*.aar; do
  dir=$top/aar-x/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$lib" ] && (cd "$top/classes" && jar xf "$lib")
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects the aapt2-only <id name="x"/> form.
    find "$dir/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$top/app.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
echo "android_resource_apk=$top/app.ap_" > "$top/test-classes/com/android/tools/test_config.properties"
